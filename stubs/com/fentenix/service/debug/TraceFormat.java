// Stand-in for the fentenix debug tracer's line format; the tree only names the default format.
package com.fentenix.service.debug;

public class TraceFormat {
    public static final TraceFormat DEFAULT = new TraceFormat();
}
