/*
 * Sends messages to logcat and, separately, appends them to a text file in external storage; the
 * flags given to init switch each output. The print methods choose a logcat level and a flag
 * string. All file writes go through the three-argument appendLog, which writes one line per
 * message.
 */
package com.xl.libs.crosspromo.common.util;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class Logger {

	private static String appName = "XLAPPS";
	/**
	 * Built once when the class loads, from the default app name and the load time, so the app
	 * name passed to init never changes the file name; each process writes to its own file.
	 */
	private static final String fileName = appName + "_"
			+ System.currentTimeMillis() + ".log";
	private static boolean logEnabled;
	private static boolean logFileEnabled;

	public static void init(String appName, boolean enableLogCat,
			boolean enableLogFile) {
		Logger.appName = appName;
		logEnabled = enableLogCat;
		logFileEnabled = enableLogFile;
	}

	private static void appendLog(String text) {
		appendLog(appName, "Info", text);
	}

	private static void appendLog(String flag, String text) {
		appendLog(appName, flag, text);
	}

	private static void appendLog(String tag, String flag, String text) {

		if (!logFileEnabled) {
			return;
		}

		try {
			// The file sits at the root of external storage. Failures here, such as missing
			// storage permission, are caught so that a failed file write does not reach callers.
			File logFile = new File(Environment.getExternalStorageDirectory()
					.getAbsolutePath() + File.separator + fileName);
			if (!logFile.exists()) {
				try {
					logFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			try (BufferedWriter buf = new BufferedWriter(new FileWriter(logFile,
						true))) {
				// Each line holds the time in milliseconds, flag, tag and text, separated by " <->
				// ". Before init, printD("x") writes millis <-> Debug <-> XLAPPS <-> x.
				buf.append(System.currentTimeMillis() + " <-> " + flag + " <-> "
						+ tag + " <-> " + text);
				buf.newLine();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			// ignore it;
		}
	}

	public static void print(double text) {
		if (logEnabled) {
			Log.i(appName, "" + text);
		}
		appendLog(text + "");
	}

	public static void print(float text) {
		if (logEnabled) {
			Log.i(appName, "" + text);
		}
		appendLog(text + "");
	}

	public static void print(int text) {
		if (logEnabled) {
			Log.i(appName, "" + text);
		}
		appendLog(text + "");
	}

	public static void print(Exception e) {
		if (logEnabled && e != null) {
			e.printStackTrace();
		}
		// A null exception skips the stack trace but still writes "null" to the file under the
		// Exception flag.
		appendLog("Exception", e + "");
	}

	public static void print(Object text) {
		print(text + "");
	}

	public static void print(String text) {
		if (logEnabled) {
			Log.i(appName, text + "");
		}
		appendLog(text + "");
	}

	public static void print(String tag, String text) {
		if (logEnabled) {
			Log.i(tag, text + "");
		}
		appendLog(tag, "Info", text);
	}

	public static void printA(Object... params) {
		if (params == null || params.length <= 0) {
			return;
		}

		// Each argument becomes its own Info line; non-string arguments are converted to strings
		// first.
		for (int i = 0; i < params.length; i++) {
			Object obj = params[i];
			if (obj instanceof String) {
				print((String) obj);
			} else {
				print(obj + "");
			}
		}
	}

	public static void printD(String text) {
		if (logEnabled) {
			Log.d(appName, text + "");
		}
		appendLog("Debug", text);
	}

	public static void printD(String tag, String text) {
		if (logEnabled) {
			Log.d(tag, text + "");
		}
		appendLog(tag, "Debug", text);
	}

	public static void printE(String text) {
		if (logEnabled) {
			Log.e(appName, text + "");
		}
		appendLog("Error", text);
	}

	public static void printE(String tag, String text) {
		if (logEnabled) {
			Log.e(tag, text + "");
		}
		appendLog(tag, "Error", text);
	}

	public static void printV(String text) {
		if (logEnabled) {
			Log.v(appName, text + "");
		}
		appendLog("Verbose", text);
	}

	public static void printV(String tag, String text) {
		if (logEnabled) {
			Log.v(tag, text + "");
		}
		appendLog(tag, "Verbose", text);
	}

	public static void printW(String text) {
		if (logEnabled) {
			Log.w(appName, text + "");
		}
		appendLog("Warning", text);
	}

	public static void printW(String tag, String text) {
		if (logEnabled) {
			Log.w(tag, text + "");
		}
		appendLog(tag, "Warning", text);
	}

}
