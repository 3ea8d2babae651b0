// Stand-in for the maker's unpublished com.medio.catchexception library:
// writes caught exceptions and notes to the Android log.
package com.medio.catchexception;

import android.util.Log;

public final class CatchException {
    private static final String TAG = "CatchException";

    private CatchException() {
    }

    /** Logs the throwable with its stack trace at error level. */
    public static void logException(Throwable e) {
        Log.e(TAG, String.valueOf(e), e);
    }

    /** Logs a message at debug level. */
    public static void log(String message) {
        Log.d(TAG, String.valueOf(message));
    }
}
