/*
 * Base for tracers that keeps an enabled flag, a level mask and a format. Both trace methods call
 * the subclass's doTrace only when the tracer is enabled and Utils.Bit.has accepts the level
 * against the mask.
 */
package com.fentenix.service.debug;

import com.fentenix.apppaysystem.Utils;

public abstract class Tracer {
    private volatile boolean enabled;
    private TraceFormat traceFormat;
    private volatile int traceLevel;

    public Tracer() {
        // The default mask 63 is 1+2+4+8+16+32, every level flag listed in LogcatTracer.
        this(63, true, TraceFormat.DEFAULT);
    }

    public Tracer(int level, boolean enabled, TraceFormat format) {
        // Fields get defaults first and are then set through the overridable setters, so a
        // subclass that overrides a setter sees it called during construction.
        this.traceLevel = 63;
        this.enabled = true;
        this.traceFormat = TraceFormat.DEFAULT;
        setTraceLevel(level);
        setEnabled(enabled);
        setTraceFormat(format);
    }

    protected abstract void doTrace(int level, Thread thread, long time,
                                    String tag, String msg, Throwable tr);

    protected abstract void doTrace(String message);

    public TraceFormat getTraceFormat() {
        return traceFormat;
    }

    public int getTraceLevel() {
        return traceLevel;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setTraceFormat(TraceFormat traceFormat) {
        this.traceFormat = traceFormat;
    }

    public void setTraceLevel(int level) {
        this.traceLevel = level;
    }

    public void trace(int level, String message) {
        if (isEnabled() && Utils.Bit.has(traceLevel, level)) {
            doTrace(message);
        }
    }

    public void trace(int level, Thread thread, long timeMillis,
                      String tag, String msg, Throwable tr) {
        if (isEnabled() && Utils.Bit.has(traceLevel, level)) {
            doTrace(level, thread, timeMillis, tag, msg, tr);
        }
    }
}
