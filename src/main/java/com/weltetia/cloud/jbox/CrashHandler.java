/*
 * Turns an uncaught exception into a short text report, shows it in ErrorActivity and ends the
 * process. uncaughtException hands the throwable to reportCrash. That method closes the app's
 * activities, builds the text with getStackTraceString, starts the error screen in a new task and
 * then kills the process. getStackTraceString puts logBuffer first and lets the recursive
 * appendThrowable choose frames within 500 characters, favouring those whose class name contains
 * packagePrefix.
 */
package com.weltetia.cloud.jbox;

import android.content.Context;
import android.content.Intent;

import com.weltetia.cloud.jbox.activity.ErrorActivity;
import com.weltetia.cloud.jbox.log.Logger;

import java.io.PrintWriter;
import java.io.StringWriter;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static StringBuffer logBuffer = new StringBuffer();
	private static String tag = "ResolveException";
	/**
	 * Frames always written from the top of each printed throwable; with 3 these are indexes 0, 1
	 * and 2.
	 */
	private static int maxStackDepth = 3;
	/**
	 * Matched with contains, so a class name holding this text anywhere counts as an app frame.
	 */
	private static String packagePrefix = "com.weltetia";
	private Context context;
	private Thread.UncaughtExceptionHandler defaultHandler;

	public CrashHandler(Context context) {
		this.context = context;
		// Captures whichever handler is the default at construction, so building this object
		// before installing it keeps the earlier handler as the fallback.
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	}

	public static String getStackTraceString(Throwable tr){
		String rst = "";
		try {
			StringBuffer buffer = new StringBuffer();
			buffer.append(logBuffer.toString());

			appendThrowable(tr, buffer, true);

			if (Logger.DEBUG) {
				Logger.debug(tag, "size = " + buffer.length());
				Logger.debug(tag, buffer.toString());
			}

			rst = buffer.toString();
		} catch (Exception e) {
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			rst = sw.toString();
		}
		return rst;
	}

	private void killProcess() {
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(10);
	}

	private static void appendStackLine(int i, StackTraceElement[] elements, StringBuffer buffer) {
		buffer.append(elements[i].getClassName() + "."
				+ elements[i].getMethodName() + "("
				+ elements[i].getLineNumber() + ")" + "\n");
	}

	// Writes the first frames, then the frames from the first app frame on; at most 500 characters are kept.
	private static void appendThrowable(Throwable tr, StringBuffer buffer, boolean advance) {
		if (tr == null) {
			return;
		}
		StringBuffer rst = new StringBuffer();

		// Below the top level a throwable that has a cause is skipped and only its cause is
		// written. For A caused by B caused by C, the output is A with its first frames, then C; B
		// never appears.
		if (!advance && tr.getCause() != null) {
			appendThrowable(tr.getCause(), rst, advance);
		} else {
			rst.append(tr.toString());
			rst.append("-");

			int recordLine = -1;
			StackTraceElement[] elements = tr.getStackTrace();
			if (elements != null && elements.length > 0) {
				for (int i = 0; i < elements.length; i++) {
					if (i < maxStackDepth) {
						appendStackLine(i, elements, rst);
						if (elements[i].getClassName().contains(packagePrefix)) {
							// An app frame among the first frames makes every later frame from
							// index maxStackDepth on get written, as long as tr has no cause.
							recordLine = maxStackDepth;
						}
					} else if (tr.getCause() == null) {
						if (recordLine == -1) {
							if (elements[i].getClassName().contains(packagePrefix)) {
								recordLine = i;
								appendStackLine(i, elements, rst);
							}
						} else if (tr.getCause() == null && i >= recordLine) {
							appendStackLine(i, elements, rst);
						}
					} else {
						// When tr has a cause, only its first maxStackDepth frames are written and
						// the cause supplies the rest.
						break;
					}
				}
			}

			if (tr.getCause() != null) {
				appendThrowable(tr.getCause(), rst, false);
			} else {
				if(recordLine == -1){
					if (Logger.INFO) {
						Logger.info(tag, "recordLine == -1recordLine == -1");
					}
					// No app frame was found, so the frames from index maxStackDepth-1 to the end
					// are written.
					for(int i = maxStackDepth-1; i < elements.length; ++i){
						appendStackLine(i, elements, rst);
					}
				}
			}
		}
		// Room left under the 500-character limit. With an empty buffer this is 499, and an
		// 800-character rst then adds substring(301, 799): characters 301 to 798, 498 in all. The
		// head is cut and the tail is kept.
		int tmpLength = 500 - buffer.length() - 1;
		if (tmpLength < 1) {
			return;
		}
		if (rst.length() > tmpLength) {
			buffer.append(rst.substring(rst.length() - tmpLength, rst.length() - 1));
		} else {
			buffer.append(rst);
		}
	}

	private boolean reportCrash(Throwable ex) {
		if (ex == null) {
			return false;
		}

		if(JDBoxApplication.getInstance () != null) {
			JDBoxApplication.getInstance ().finishAllActivities();
		}
		String ss = getStackTraceString(ex);

		Intent intent = new Intent(context, ErrorActivity.class);
		intent.putExtra(Intent.EXTRA_TEXT, ss);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		context.startActivity(intent);
		killProcess();

		return true;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		if (Logger.ERROR) ex.printStackTrace();

		// reportCrash returns false only for a null throwable. The saved handler then runs; if
		// there is none, the thread waits three seconds before killing the process.
		if (!reportCrash(ex)) {
			if (defaultHandler != null) {
				defaultHandler.uncaughtException(thread, ex);
			} else {
				try {
					Thread.sleep(3000);
				} catch (InterruptedException e) {
					if (Logger.ERROR)
						Logger.error(tag,"Error : ",e);
				}
				killProcess();
			}
		}
	}

}
