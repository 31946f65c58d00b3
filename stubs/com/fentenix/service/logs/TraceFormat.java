// Stand-in for the fentenix logs tracer's line format; the tree only names the default format.
package com.fentenix.service.logs;

public class TraceFormat {
    public static final TraceFormat DEFAULT = new TraceFormat();
}
