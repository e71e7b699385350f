/*
 * Logs every uncaught exception with its thread's name, then hands it to the handler that was the
 * default before init() ran, so the usual crash handling still follows.
 */
package com.dalrarix.pocketshop;

import android.content.Context;
import android.util.Log;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "CrashHandler";
	private static CrashHandler instance = new CrashHandler();
	private Thread.UncaughtExceptionHandler defaultHandler;
	private boolean initialised;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return instance;
	}

	public void init(Context context) {
		// The earlier handler is captured on the first call only: on a later call the default is
		// already this object, and storing it would make uncaughtException call itself forever.
		if (!initialised) {
			initialised = true;
			defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		}
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e(TAG, "uncaught exception in " + thread.getName(), ex);
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}

	public void sendPreviousReportsToServer() {
	}

}
