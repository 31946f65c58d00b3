/*
 * Writes trace entries to Android logcat through one shared instance; Tracer.trace has already
 * checked the enabled flag and level mask before either doTrace runs.
 */
package com.fentenix.service.debug;

import android.util.Log;

public final class LogcatTracer extends Tracer {
    public static final LogcatTracer Instance = new LogcatTracer();

    /**
     * Only a single exact flag matches a case; a combined value such as 6 logs nothing, and thread
     * and time are never written.
     */
    @Override
    protected final void doTrace(int level, Thread thread, long time, String tag,
                                 String msg, Throwable tr) {
        // Levels are bit flags: 1 verbose, 2 debug, 4 info, 8 warn, 16 error, 32 fatal
        switch (level) {
            case 4:
                Log.i(tag, msg, tr);
                break;
            case 2:
                Log.d(tag, msg, tr);
                break;
            case 8:
                Log.w(tag, msg, tr);
                break;
            case 16:
                Log.e(tag, msg, tr);
                break;
            case 32:
                Log.e(tag, msg, tr);
                break;
            case 1:
                Log.v(tag, msg, tr);
                break;
        }
    }

    @Override
    protected final void doTrace(String message) {
        Log.v("", message);
    }
}
