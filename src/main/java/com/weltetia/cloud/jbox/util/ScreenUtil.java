/*
 * Reports the default display's width and height by looking up the Display once through the
 * application's WindowManager and caching it in a static field for later calls.
 */
package com.weltetia.cloud.jbox.util;

import android.content.Context;
import android.view.Display;
import android.view.WindowManager;

import com.weltetia.cloud.jbox.JDBoxApplication;

public class ScreenUtil {
	private static Display display = null;

	public static Display getDisplay() {
		// The lookup happens only while the cache is empty; every later call returns the same
		// cached Display.
		if (display == null) {
			WindowManager wm = (WindowManager) JDBoxApplication
					.getInstance().getSystemService(Context.WINDOW_SERVICE);
			display = wm.getDefaultDisplay();
		}
		return display;
	}

	public static int getScreenWidth() {
		Display display = getDisplay();
		return display.getWidth();
	}

	public static int getScreenHeight() {
		Display display = getDisplay();
		return display.getHeight();
	}
}
