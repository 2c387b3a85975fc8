/*
 * Filters log messages by level and sends them to one of three sinks: Android Log, standard
 * output, or an OutputStream supplied by the caller. Each public method compares its fixed level
 * with the static threshold mLevel, builds the text, and hands it to logWithCaller. That method
 * adds the calling file, line and method, then print picks the sink from mOutput. Level, sink,
 * stream, tag and thread display are static settings shared by the whole process, so a change
 * affects every later call.
 */
package com.raltarel.core;

import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Simple log utility, e.g. BLLog.error("error");
 * BLLog.setOutput(BLLog.OUTPUT_STDOUT, null); BLLog.setLevel(BLLog.LEVEL_ALL);
 */
public class BLLog {

	/**
	 * A message is logged when its level is at or above mLevel. LEVEL_ALL lets every call through,
	 * and LEVEL_OFF, which is above the highest message level LEVEL_ERROR, silences all of them.
	 */
	public static final int LEVEL_ALL = 0;
	public static final int LEVEL_DEBUG = 1;
	public static final int LEVEL_INFO = 2;
	public static final int LEVEL_WARNING = 3;
	public static final int LEVEL_ERROR = 4;
	public static final int LEVEL_OFF = 5;

	/**
	 * Values for mOutput. For any other value print writes nothing, because its switch has no
	 * default.
	 */
	public static final int OUTPUT_STDOUT = 0;
	public static final int OUTPUT_LOGGER = 1;
	public static final int OUTPUT_STREAM = 2;

	/**
	 * This is the threshold every logging method checks, and it is public, so it can be assigned
	 * directly as well as through setLevel.
	 */
	public static int mLevel = 0;
	public static int mOutput = OUTPUT_LOGGER;

	private static boolean displayThread = false;

	private static String tag = "BLLog";
	/**
	 * Read only when mOutput is OUTPUT_STREAM; while it is null, those messages are dropped.
	 */
	private static OutputStream stream = null;

	public static void d(String message) {
		if (LEVEL_DEBUG >= mLevel) {
			logWithCaller(LEVEL_DEBUG, message);
		}
	}

	public static void debug(String message) {
		if (LEVEL_DEBUG >= mLevel) {
			logWithCaller(LEVEL_DEBUG, message);
		}
	}

	public static void i(String message) {
		if (LEVEL_INFO >= mLevel) {
			logWithCaller(LEVEL_INFO, message);
		}
	}

	public static void info(String message) {
		if (LEVEL_INFO >= mLevel) {
			logWithCaller(LEVEL_INFO, message);
		}
	}

	public static void w(String message) {
		if (LEVEL_WARNING >= mLevel) {
			logWithCaller(LEVEL_WARNING, message);
		}
	}

	public static void warn(String message) {
		if (LEVEL_WARNING >= mLevel) {
			logWithCaller(LEVEL_WARNING, message);
		}
	}

	public static void e(String message) {
		if (LEVEL_ERROR >= mLevel) {
			logWithCaller(LEVEL_ERROR, message);
		}
	}

	public static void error(String message) {
		if (LEVEL_ERROR >= mLevel) {
			logWithCaller(LEVEL_ERROR, message);
		}
	}

	public static void e(String message, Exception e) {
		if (LEVEL_ERROR >= mLevel) {
			logWithCaller(LEVEL_ERROR, message + e);
		}
	}

	public static void error(String message, Exception e) {
		if (LEVEL_ERROR >= mLevel) {
			logWithCaller(LEVEL_ERROR, message + e);
		}
	}

	public static void e(String message, Throwable e) {
		if (LEVEL_ERROR >= mLevel) {
			logWithCaller(LEVEL_ERROR, message + e);
		}
	}

	public static void error(String message, Throwable e) {
		if (LEVEL_ERROR >= mLevel) {
			logWithCaller(LEVEL_ERROR, message + e);
		}
	}

	/**
	 * Logs the full stack trace, rendered into a string through a PrintWriter, rather than only
	 * toString. A null argument logs a fixed placeholder instead of throwing.
	 */
	public static void e(Exception e) {
		if (LEVEL_ERROR >= mLevel) {
			final String error;
			if (e != null) {
				StringWriter sw = new StringWriter();
				PrintWriter pw = new PrintWriter(sw, true);
				e.printStackTrace(pw);
				error = sw.toString();
			} else {
				error = "null Exception";
			}
			logWithCaller(LEVEL_ERROR, error);
		}
	}

	public static void error(Exception e) {
		if (LEVEL_ERROR >= mLevel) {
			final String error;
			if (e != null) {
				StringWriter sw = new StringWriter();
				PrintWriter pw = new PrintWriter(sw, true);
				e.printStackTrace(pw);
				error = sw.toString();
			} else {
				error = "null Exception";
			}
			logWithCaller(LEVEL_ERROR, error);
		}
	}

	public static void e(Throwable e) {
		if (LEVEL_ERROR >= mLevel) {
			final String error;
			if (e != null) {
				StringWriter sw = new StringWriter();
				PrintWriter pw = new PrintWriter(sw, true);
				e.printStackTrace(pw);
				error = sw.toString();
			} else {
				error = "null Throwable";
			}
			logWithCaller(LEVEL_ERROR, error);
		}
	}

	public static void error(Throwable e) {
		if (LEVEL_ERROR >= mLevel) {
			final String error;
			if (e != null) {
				StringWriter sw = new StringWriter();
				PrintWriter pw = new PrintWriter(sw, true);
				e.printStackTrace(pw);
				error = sw.toString();
			} else {
				error = "null Throwable";
			}
			logWithCaller(LEVEL_ERROR, error);
		}
	}

	/**
	 * With no args the message is logged unformatted, so a literal % is not parsed. Otherwise the
	 * short forms pass it straight to String.format.
	 */
	public static void d(String message, Object... args) {
		if (LEVEL_DEBUG >= mLevel) {
			if (args.length == 0) {
				logWithCaller(LEVEL_DEBUG, message);
			} else {
				logWithCaller(LEVEL_DEBUG, String.format(message, args));
			}
		}
	}

	/**
	 * The long forms first turn each {} into %s, e.g. debug("id={} n={}", 7, 3) logs "id=7 n=3".
	 */
	public static void debug(String message, Object... args) {
		if (LEVEL_DEBUG >= mLevel) {
			if (args.length == 0) {
				logWithCaller(LEVEL_DEBUG, message);
			} else {
				logWithCaller(LEVEL_DEBUG, String.format(message.replace("{}", "%s"), args));
			}
		}
	}

	public static void i(String message, Object... args) {
		if (LEVEL_INFO >= mLevel) {
			if (args.length == 0) {
				logWithCaller(LEVEL_INFO, message);
			} else {
				logWithCaller(LEVEL_INFO, String.format(message, args));
			}
		}
	}

	public static void info(String message, Object... args) {
		if (LEVEL_INFO >= mLevel) {
			if (args.length == 0) {
				logWithCaller(LEVEL_INFO, message);
			} else {
				logWithCaller(LEVEL_INFO, String.format(message.replace("{}", "%s"), args));
			}
		}
	}

	public static void w(String message, Object... args) {
		if (LEVEL_WARNING >= mLevel) {
			if (args.length == 0) {
				logWithCaller(LEVEL_WARNING, message);
			} else {
				logWithCaller(LEVEL_WARNING, String.format(message, args));
			}
		}
	}

	public static void warn(String message, Object... args) {
		if (LEVEL_WARNING >= mLevel) {
			if (args.length == 0) {
				logWithCaller(LEVEL_WARNING, message);
			} else {
				logWithCaller(LEVEL_WARNING, String.format(message.replace("{}", "%s"), args));
			}
		}
	}

	private static void print(int level, String message) {
		switch (mOutput) {
		// Any level other than the four named ones falls back to Log.d.
		case OUTPUT_LOGGER:
			if (level == LEVEL_ERROR) {
				Log.e(tag, message);
			} else if (level == LEVEL_WARNING) {
				Log.w(tag, message);
			} else if (level == LEVEL_INFO) {
				Log.i(tag, message);
			} else if (level == LEVEL_DEBUG) {
				Log.d(tag, message);
			} else {
				Log.d(tag, message);
			}
			break;
		case OUTPUT_STREAM:
			if (stream != null) {
				try {
					// Writes the text as UTF-8 and adds a newline unless one is already there, so
					// each entry ends on its own line. Write failures are reported to Android Log
					// and otherwise swallowed.
					byte[] bytes = message.getBytes("utf-8");
					stream.write(bytes, 0, bytes.length);
					if (!message.endsWith("\n")) {
						stream.write("\n".getBytes());
					}
				} catch (IOException e) {
					Log.w(tag, String.valueOf(e));
				}
			}
			break;
		case OUTPUT_STDOUT:
			System.out.println(message);
			break;
		}
	}

	private static void logWithCaller(int level, String message) {
		// Frame 0 is this method and frame 1 is the public logging method, so frame 2 is the code
		// that made the log call. This holds only while the public methods call logWithCaller
		// directly; an extra wrapper layer would report the wrong location.
		StackTraceElement caller = new Throwable().fillInStackTrace().getStackTrace()[2];
		String frame;
		if (displayThread) {
			// Produces, e.g., "[Main.java,42,onCreate] hello", with the thread name put first when
			// displayThread is set.
			frame = String.format("[%s,%s,%d,%s] %s", Thread.currentThread().getName(), caller.getFileName(),
					caller.getLineNumber(), caller.getMethodName(), message);
		} else {
			frame = String.format("[%s,%d,%s] %s", caller.getFileName(), caller.getLineNumber(),
					caller.getMethodName(), message);
		}
		print(level, frame);
	}

	public static void setLevel(int level) {
		mLevel = level;
	}

	/**
	 * A null or empty tag is ignored and the previous tag is kept.
	 */
	public static void setTag(String tag) {
		if (tag != null && tag.length() > 0) {
			BLLog.tag = tag;
		}
	}

	/**
	 * set if display thread name
	 */
	public static void setDisplayThread(boolean display) {
		displayThread = display;
	}

	/**
	 * Returns true only when the level is exactly LEVEL_DEBUG.
	 */
	public static boolean isDebugLevel() {
		return LEVEL_DEBUG == mLevel;
	}

	public static void setOutput(int output, OutputStream stream) {
		BLLog.mOutput = output;
		BLLog.stream = stream;
	}

	/**
	 * Captures a new Exception's trace to log the current call stack at debug level; the first
	 * frame in the text is this method itself.
	 */
	public static void printStack() {
		if (LEVEL_DEBUG >= mLevel) {
			Exception e = new Exception("this is a debug stack log");
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw, true);
			e.printStackTrace(pw);
			logWithCaller(LEVEL_DEBUG, sw.toString());
		}
	}
}
