// Stand-in for the Umeng update SDK's UpdateResponse: the update details; no update is ever found, so none is made.
package com.umeng.update;

public class UpdateResponse {

    /** Version name of the new release. */
    public String version;

    /** What changed, shown to the user. */
    public String updateLog;

    /** Download address of the new apk. */
    public String path;
}
