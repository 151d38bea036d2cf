/*
 * Static helpers for taking a file name's extension and for reading byte blocks from a
 * RandomAccessFile, returning null instead of throwing.
 */
package com.lanmelix.io;

import java.io.RandomAccessFile;

/**
 * raf for reading bytes
 */
public class FileIoUtil {
    public static String getExtension(String fileName) {
        boolean hasSystemFileSeparator = (fileName != null) && (fileName.indexOf('.') != -1);
        if (hasSystemFileSeparator) {
            // Uses the last dot: "a.tar.gz" gives "gz", "name." gives "", and a name without a dot
            // gives "".
            int indexOfSystemFileSeparator = fileName.lastIndexOf('.');
            return fileName.substring(indexOfSystemFileSeparator + 1);
        } else {
            return "";
        }
    }

    // 从当前位置读取 sampleLen 个字节
    public static byte[] readBytes(RandomAccessFile raf, int sampleLen) {
        byte[] b = null;
        try {
            b = new byte[sampleLen];
            // One read call may fill less than sampleLen; only end of file (-1) counts as failure,
            // and any exception yields null.
            if (raf.read(b) == -1) {
                throw new Exception();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            b = null;
        }
        return b;
    }

    // 从当前位置读取 sampleLen 个字节, 存入数组的 index 位置起
    public static byte[] readBytesAt(RandomAccessFile raf, int sampleLen, int index) {
        byte[] b = null;
        try {
            b = new byte[sampleLen];
            if (raf.read(b, index, sampleLen) == -1) {
                throw new Exception();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            b = null;
        }
        return b;
    }
}
