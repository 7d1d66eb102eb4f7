/*
 * Static helpers send each message to Android LogCat and, when FILE_LOG_DEBUG and hasToWriteToFile
 * are both true, also to a log4j Logger named by the same tag. begin, end, err and the one- and
 * two-argument debug methods build a tag from LOG_TAG plus the caller's class, method and line,
 * which are read from the current thread's stack trace. They then call the tag-taking overloads,
 * which look up a log4j Logger under that tag and log at the named level.
 */
package com.draretix.g4s.Log;

import android.annotation.SuppressLint;
import android.util.Log;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

import org.apache.log4j.Logger;

/**
 * Logging utility for Draretix. It's a wrapper for android.util.Log and log4j. Use
 * this class to write under LogCat on device.
 */
@SuppressLint("SimpleDateFormat")
public class DraretixLogger extends Logger {

	public static final boolean FILE_LOG_DEBUG = true; // true toggles writing
														//'err&debug' method
														// logs to file
	public static boolean hasToWriteToFile = true; // true toggles writing
													// 'err&debug' method
													// logs to file

	public static final boolean FILE_LOG_METHOD_TRACK = true;
	public static final boolean FILE_LOG_EXCEPTION = true;

	public static final String LOG_TAG = "DRARETIX_LOGGER";
	/**
	 * Index into Thread.getStackTrace() for the caller's frame. It only holds while each public
	 * method calls getClassNameMethodNameAndLineNumber directly, which calls one getter. Adding or
	 * removing a call level in that chain makes the tag name the wrong frame.
	 */
	private static final int STACK_TRACE_LEVELS_UP = 5;
	static DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	static String postMsg;

	/**
	 * Every logging method is static, so the name is only passed on to log4j's Logger.
	 */
	protected DraretixLogger(String name) {
		super(name);
	}

	public static void begin() {
		String tagName;
		String postMsg;

		tagName = LOG_TAG + getClassNameMethodNameAndLineNumber();
		postMsg = "BEGIN::";
		Log.d(tagName, postMsg);
	}

	public static void end() {
		String tagName;
		String postMsg;

		tagName = LOG_TAG + getClassNameMethodNameAndLineNumber();
		postMsg = "END::";
		Log.d(tagName, postMsg);
	}

	public static void err(String logMsg, Throwable e) {
		String tagName;
		String postMsg;

		tagName = LOG_TAG + getClassNameMethodNameAndLineNumber();
		postMsg = logMsg;
		Log.e(tagName, postMsg, e);

		// The file copy is written only when both flags are true; hasToWriteToFile can be switched
		// off at runtime.
		if (FILE_LOG_DEBUG)
			if (hasToWriteToFile) {
				error(tagName, postMsg, e);
			}
	}

	public static void err(Throwable e) {
		String tagName;
		String postMsg;

		tagName = LOG_TAG + getClassNameMethodNameAndLineNumber();
		// getLocalizedMessage may be null for exceptions built without a message, so the logged
		// text may be empty.
		postMsg = e.getLocalizedMessage();
		// This variant logs to LogCat at debug level while the file copy below goes out at log4j
		// error level.
		Log.d(tagName, postMsg, e);

		if (FILE_LOG_DEBUG)
			if (hasToWriteToFile) {
				error(tagName, postMsg, e);
			}

	}

	public static void err(String logMsg) {
		String tagName;
		String postMsg;

		tagName = LOG_TAG + getClassNameMethodNameAndLineNumber();
		postMsg = (logMsg);
		Log.e(tagName, postMsg);

		if (FILE_LOG_DEBUG)
			if (hasToWriteToFile) {
				error(tagName, postMsg);
			}
	}

	public static void debug(String logMsg) {
		String tagName;
		String postMsg;

		tagName = LOG_TAG + getClassNameMethodNameAndLineNumber();
		postMsg = (logMsg);
		// This goes to LogCat at error level, while the file copy is written at log4j debug level.
		Log.e(tagName, postMsg);

		if (FILE_LOG_DEBUG)
			if (hasToWriteToFile) {
				// Two Strings pick the (tag, msg) overload below, not this method, so there is no
				// recursion.
				debug(tagName, postMsg);
			}
	}

	public static void debug(String logMsg, Throwable e) {
		String tagName;
		String postMsg;

		tagName = LOG_TAG + getClassNameMethodNameAndLineNumber();
		postMsg = (logMsg);
		Log.e(tagName, postMsg, e);

		if (FILE_LOG_DEBUG)
			if (hasToWriteToFile) {
				debug(tagName, postMsg, e);
			}
	}

	// =============================Methods handling the log statements========================
	public static void debug(String tag, String msg) {

		// log4j returns the same Logger for the same name, so a logger exists per distinct tag.
		// The tag includes the line number, so each call site gets its own logger. Whether output
		// reaches a file depends on the log4j configuration.
		Logger logger = Logger.getLogger(tag);
		logger.debug(msg);
	}

	public static void debug(String tag, String msg, Throwable t) {

		Logger logger = Logger.getLogger(tag);
		logger.debug(msg, t);
	}

	public static void info(String tag, String msg) {

		Logger logger = Logger.getLogger(tag);
		logger.info(msg);
	}

	public static void info(String tag, String msg, Throwable t) {

		Logger logger = Logger.getLogger(tag);
		logger.info(msg, t);
	}

	public static void error(String tag, String msg) {

		Logger logger = Logger.getLogger(tag);
		logger.error(msg);
	}

	public static void error(String tag, String msg, Throwable t) {

		Logger logger = Logger.getLogger(tag);
		logger.error(msg, t);
	}

	public static void fatal(String tag, String msg) {

		Logger logger = Logger.getLogger(tag);
		logger.fatal(msg);
	}

	public static void fatal(String tag, String msg, Throwable t) {

		Logger logger = Logger.getLogger(tag);
		logger.fatal(msg, t);
	}

	public static void warn(String tag, String msg) {

		Logger logger = Logger.getLogger(tag);
		logger.warn(msg);
	}

	public static void warn(String tag, String msg, Throwable t) {

		Logger logger = Logger.getLogger(tag);
		logger.warn(msg, t);
	}

	// ===========================================================================================

	// Angle brackets are stripped so that e.g. "<init>" shows as "init"
	private static String getClassNameMethodNameAndLineNumber() {
		return "[" + getClassName() + "." + getMethodName().replace(">", "").replace("<", "") + "()"
				+ "-LNo:" + getLineNumber() + "]";
	}

	// File name of the calling frame without the ".java" extension
	private static String getClassName() {
		StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();

		String className = stackTraceElements[STACK_TRACE_LEVELS_UP].getFileName();
		// Drops the last five characters, e.g. "DraretixLogger.java" (19 chars) becomes its first
		// 14, "DraretixLogger".
		return className.substring(0, className.length() - 5);
	}

	private static String getMethodName() {
		StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();

		return stackTraceElements[STACK_TRACE_LEVELS_UP].getMethodName();
	}

	private static int getLineNumber() {
		StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
		return stackTraceElements[STACK_TRACE_LEVELS_UP].getLineNumber();
	}
}
