/*
 * Wraps android.util.Log with a fixed tag and prefixes every message with the calling class and
 * method. Each public method builds its text through buildMessage, then logs at its own level,
 * with an optional throwable.
 */
package com.dravebex.ctb.paintpanel.exception;

import android.util.Log;

/**
 * Application wide logging.
 */
public class AppLogger
{
	protected static final String TAG = "Paintpanel";

	/**
	 * Static-only; no instances can be created.
	 */
	private AppLogger()
	{
	}

	public static void v(String msg)
	{
		String message = buildMessage(msg);
		Log.v(TAG, message);
	}

	public static void v(String msg, Throwable thr)
	{
		String message = buildMessage(msg);
		Log.v(TAG, message, thr);
	}

	public static void d(String msg)
	{
		String message = buildMessage(msg);
		Log.d(TAG, message);
	}

	public static void d(String msg, Throwable thr)
	{
		String message = buildMessage(msg);
		Log.d(TAG, message, thr);
	}

	public static void i(String msg)
	{
		String message = buildMessage(msg);
		Log.i(TAG, message);
	}

	public static void i(String msg, Throwable thr)
	{
		String message = buildMessage(msg);
		Log.i(TAG, message, thr);
	}

	public static void e(String msg)
	{
		String message = buildMessage(msg);
		Log.e(TAG, message);
	}

	public static void w(String msg)
	{
		String message = buildMessage(msg);
		Log.w(TAG, message);
	}

	public static void w(String msg, Throwable thr)
	{
		String message = buildMessage(msg);
		Log.w(TAG, message, thr);
	}

	public static void w(Throwable thr)
	{
		// With an empty message, the logged text is just the caller prefix, e.g. "com.x.Foo.bar():
		// ", followed by the throwable.
		String message = buildMessage("");
		Log.w(TAG, message, thr);
	}

	public static void e(String msg, Throwable thr)
	{
		String message = buildMessage(msg);
		Log.e(TAG, message, thr);
	}

	protected static String buildMessage(String msg)
	{
		// Index 2 skips buildMessage (0) and the public log method (1), landing on the code that
		// called the logger. Routing through an extra helper method would shift this and name the
		// wrong caller.
		StackTraceElement caller = (new Throwable()).fillInStackTrace()
														.getStackTrace()[2];

		// Yields text like "com.x.Foo.bar(): msg".
		return (new StringBuilder()).append(caller.getClassName())
									.append(".")
									.append(caller.getMethodName())
									.append("(): ")
									.append(msg)
									.toString();
	}

}
