/*
 * Base for tracers that filter messages, leaving the actual output to subclasses through two
 * doTrace hooks. The integer-level trace checks both the enabled flag and the level mask. The
 * tag-based trace checks only the enabled flag.
 */
package com.fentenix.service.logs;

import com.fentenix.apppaysystem.Utils;

import java.util.Map;

public abstract class Tracer {
    
    /**
     * 63 is binary 111111, so the six lowest bits are set by default.
     */
    private volatile int traceLevel = 63;
    private volatile boolean enabled = true;
    private TraceFormat traceFormat = TraceFormat.DEFAULT;

    public Tracer() {
        this(63, true, TraceFormat.DEFAULT);
    }

    public Tracer(int traceLevel, boolean enabled, TraceFormat traceFormat) {
        this.setTraceLevel(traceLevel);
        this.setEnabled(enabled);
        this.setTraceFormat(traceFormat);
    }
    
    protected abstract void doTrace(String message);
    
    protected abstract void doTrace(String message, String infocode, Map<String, String> features);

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

    public void setTraceLevel(int traceLevel) {
        this.traceLevel = traceLevel;
    }

    public void trace(int traceLevel, String message) {
        // Utils.Bit.has tests the stored mask against the requested level before anything is
        // emitted.
        if ((isEnabled()) && (Utils.Bit.has(this.traceLevel, traceLevel))) {
            doTrace(message);
        }
    }

    /**
     * No mask check happens here; the tag string goes straight to doTrace.
     */
    public void trace(String traceLevelTag, String message, Map<String, String> features) {
        if (isEnabled()) {
            doTrace(traceLevelTag, message, features);
        }
    }
}
