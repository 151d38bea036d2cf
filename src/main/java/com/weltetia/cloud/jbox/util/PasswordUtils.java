/*
 * Hashes a password with SHA-1 over its bytes in the platform default charset and returns the
 * digest as a hex string.
 */
package com.weltetia.cloud.jbox.util;

import com.lanmelix.hash.DigestBase;

/**
 * 登录密码不以明文发送：取其 SHA-1 十六进制串
 */
public class PasswordUtils extends DigestBase {

    public static String encrypt(String password) {
        PasswordUtils digest = new PasswordUtils();
        digest.initSha1();
        digest.updateDigest(password.getBytes());
        return digest.digestHex();
    }
}
