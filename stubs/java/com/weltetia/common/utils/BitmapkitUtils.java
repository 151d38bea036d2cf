/*
 * Stand-in for the native decrypt library's Java entry point, which is not available here.
 * It behaves as that library being absent on this machine: every call fails as an unloaded
 * native method does, a case CommonHttpUtils already handles.
 */
package com.weltetia.common.utils;

import android.content.Context;

public class BitmapkitUtils {

    public static byte[] encodeJni(byte[] data, boolean flag, Context context) {
        throw new UnsatisfiedLinkError("native decrypt library not loaded");
    }
}
