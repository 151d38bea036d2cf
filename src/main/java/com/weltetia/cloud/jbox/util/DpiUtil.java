/*
 * Converts between dp and pixels with a density that setDensity must set first, and reads screen
 * size from a Display fetched once from ScreenUtil and then cached.
 */
package com.weltetia.cloud.jbox.util;

import android.content.Context;
import android.view.Display;

import com.weltetia.cloud.jbox.JDBoxApplication;
import com.weltetia.cloud.jbox.log.Logger;

public class DpiUtil {
    private static Display display;

    private static float density;

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel: with density 2, 10.3 dp gives 20.6
     * + 0.5 = 21.1, so 21 px. Until setDensity runs, density is 0.
     */
    public static int dpToPx(float dp) {
        return (int) (density * dp + 0.5f);
    }

    public static int pxToDp(Context context, float px) {
        return (int) ((px / density) + 0.5f);
    }

    public static Display getDisplay() {
        if (display == null) {
            display = ScreenUtil.getDisplay();
        }
        return display;
    }

    public static void setDensity(float density) {
        DpiUtil.density = density;
        if (Logger.verbose) {
            Logger.info("DPIUtil", " -->> density=" + density);
        }
    }

    public static int getDensityDpi() {
        return JDBoxApplication.getInstance().getResources().getDisplayMetrics().densityDpi;
    }

    public static int getScreenWidth() {
        return getDisplay().getWidth();
    }

    public static int getScreenHeight() {
        return getDisplay().getHeight();
    }
}
