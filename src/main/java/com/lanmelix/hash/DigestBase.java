/*
 * Holds one shared SHA-1 MessageDigest that subclasses reset with initSha1, feed through the
 * update methods and finish with digestHex, which also resets it; toHex renders bytes as uppercase
 * hex.
 */
package com.lanmelix.hash;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public abstract class DigestBase {
    static public int bufferSize = 10 * 1024;

    private static final char[] hexChr = "0123456789ABCDEF".toCharArray();

    // 6K（512*12）
    protected int sampleSize = 512 * 12;

    public MessageDigest digest;

    public void initSha1() {
        try {
            digest = MessageDigest.getInstance("SHA-1");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    public void updateDigest(byte[] data) {
        digest.update(data);
    }


    public void updateDigestRange(byte[] input, int offset, int len) {
        digest.update(input, offset, len);
    }

    public String digestHex() {
        byte[] sha1Bytes = digest.digest();
        return toHex(sha1Bytes);
    }

    public String toHex(byte[] bytes) {
        StringBuffer s = new StringBuffer();
        for (byte b : bytes) {
            // High nibble first: byte 0xAF gives (b >> 4) & 0x0F = 10, so 'A', then b & 0x0F = 15,
            // so 'F'.
            s.append(hexChr[(b >> 4) & 0x0F]);
            s.append(hexChr[b & 0x0F]);
        }
        return s.toString();
    }
}
