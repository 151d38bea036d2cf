/*
 * Builds a file fingerprint string: 16 hex characters of the first 8 bytes followed by a
 * 40-character SHA-1 hex digest. Document extensions and files up to sampleThreshold hash the
 * whole file; larger files hash a block after the first 8 bytes, three interior 6144-byte samples,
 * the tail block and the size. Each helper opens and closes its own read-only RandomAccessFile,
 * and a failure is printed and turns that part into "". Both hashes reuse the inherited digest, so
 * calls on one instance must not overlap.
 */
package com.lanmelix.hash;

import com.lanmelix.io.FileIoUtil;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class FileFingerprinter extends DigestBase {
    /**
     * 32 * 1024 * 1024 = 33554432 bytes; only non-document files strictly larger than this are
     * sampled.
     */
    public static long sampleThreshold = 32 * 1024 * 1024;
    public static String[] documentExtensions =
            {"txt", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "wps", "bmp"};

    private void appendLength(long fileSize) {
        // The size goes in as its decimal text, so a 41943040-byte file adds the eight digits of
        // "41943040".
        byte[] lengthData = Long.toString(fileSize).getBytes();
        updateDigest(lengthData);
    }

    private void appendHeader(RandomAccessFile rafile) throws IOException {
        rafile.seek(8);
        updateDigest(FileIoUtil.readBytes(rafile, sampleSize));
    }

    private void appendTail(RandomAccessFile rafile, long fileSize) throws IOException {
        // Reads the last sampleSize bytes, e.g. from 41943040 - 6144 = 41936896 on a 40 MiB file.
        rafile.seek(fileSize - sampleSize);
        updateDigest(FileIoUtil.readBytes(rafile, sampleSize));
    }

    private void appendSample(RandomAccessFile rafile, long fileSize, double samplePos) throws IOException {
        // With fileSize2 = 41943032 and samplePos 0.13: floor(5452594.16) = 5452594, plus 8 gives
        // offset 5452602.
        long index = 8 + ((long) Math.floor((fileSize) * samplePos));
        rafile.seek(index);
        updateDigest(FileIoUtil.readBytes(rafile, this.sampleSize));
    }

    private boolean isDocumentExtension(String extension) {
        boolean equal = false;
        for (String docExtension : documentExtensions) {
            // Extensions compare case-insensitively: "DOCX" matches "docx", and an empty extension
            // matches none.
            if (docExtension.equals(extension.toLowerCase())) {
                equal = true;
                break;
            }
        }
        return equal;
    }

    /**
     * 大文件 fingerprint, 文件头 + 采样 hash
     *
     * @param file 大文件
     * @return fingerprint
     */
    private String fingerprintLarge(File file) {
        String header = headerHash(file);
        String samples = sampleHash(file);
        return header + samples;
    }

    private void closeQuietly(RandomAccessFile rafile) {
        try {
            if (rafile != null) {
                rafile.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private String headerHash(File file) {
        RandomAccessFile rafile = null;
        try {
            rafile = new RandomAccessFile(file, "r");
            // Only fills the 8-byte buffer; no digest is involved, so this part is the raw first
            // bytes in hex.
            byte[] bytes = FileIoUtil.readBytesAt(rafile, 8, 0);
            return toHex(bytes);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            closeQuietly(rafile);
        }
        return "";
    }

    private String sampleHash(File file) {
        RandomAccessFile rafile = null;
        try {
            rafile = new RandomAccessFile(file, "r");
            long fileSize = rafile.length();
            long fileSize2 = fileSize - 8;
            // initSha1 must run before the append calls, and the order header, three samples,
            // tail, length fixes the digest; changing it changes every fingerprint.
            initSha1();
            appendHeader(rafile);
            appendSample(rafile, fileSize2, 0.13);
            appendSample(rafile, fileSize2, 0.37);
            appendSample(rafile, fileSize2, 0.62);
            appendTail(rafile, fileSize);
            appendLength(fileSize);
            return digestHex();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            closeQuietly(rafile);
        }
        return "";
    }


    /**
     * 小文件 fingerprint, 文件头 + 全文件 hash
     *
     * @param file 小文件
     * @return fingerprint
     */
    private String fingerprintSmall(File file) {
        String header = headHex(file);
        String wholeFile = wholeFileHash(file);
        return header + wholeFile;
    }

    private String headHex(File file) {
        RandomAccessFile rafile = null;
        try {
            rafile = new RandomAccessFile(file, "r");
            byte[] bytes = new byte[8];
            // A read of fewer than 8 bytes still passes with zeros left in the rest; only -1 at
            // the very start throws, so an empty file yields "".
            if (rafile.read(bytes) != -1) {
                return toHex(bytes);
            } else {
                throw new IOException(" read file head 8 byte error!");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            closeQuietly(rafile);
        }
        return "";
    }

    private String wholeFileHash(File file) {
        RandomAccessFile rafile = null;
        try {
            rafile = new RandomAccessFile(file, "r");
            byte[] buf = new byte[bufferSize];
            initSha1();
            int len;
            // Feeds only the len bytes actually read each pass, so the stale tail of the
            // 10240-byte buffer never reaches the digest.
            while ((len = rafile.read(buf)) != -1) {
                updateDigestRange(buf, 0, len);
            }
            return digestHex();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            closeQuietly(rafile);
        }
        return "";
    }


    public String fingerprint(File file) {
        long fileSize = file.length();
        String extension = FileIoUtil.getExtension(file.getName());

        // Document types always get the full-file hash, whatever their size.
        if (isDocumentExtension(extension)) {
            return fingerprintSmall(file);
        } else {
            // 超过阈值的大文件: 文件头 + 文件头/尾及 3 处采样的 hash
            if (fileSize > sampleThreshold) {
                return fingerprintLarge(file);
            } else {
                // 其余文件计算文件头 + 整个文件的 hash 值
                return fingerprintSmall(file);
            }
        }
    }

}
