package com.weltetia.cloud.jbox.util;

import android.webkit.MimeTypeMap;

import com.lanmelix.hash.FileFingerprinter;
import com.lanmelix.io.FileIoUtil;

/**
 * 按扩展名判断文件类型
 */
public class MimeUtil {

    public static String getMimeType(String fileName) {
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(getFileType(fileName));
        return null == mime ? "*/*" : mime;
    }

    /**
     * 文件的扩展名（小写），作为它的类型
     */
    public static String getFileType(String path) {
        return FileIoUtil.getExtension(path).toLowerCase();
    }

    public static boolean isDocumentType(String type) {
        // equals is case-sensitive, so the type must already be lower case, as getFileType returns
        // it.
        for (String ext : FileFingerprinter.documentExtensions) {
            if (ext.equals(type)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isSupportedType(String type) {
        return isDocumentType(type);
    }
}
