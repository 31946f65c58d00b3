// Stand-in for the fentenix statistics uploader: statistics, so nothing is sent; each send reports "not delivered".
package com.fentenix.service.logs;

import android.os.Handler;

public class StatisticsUpload extends Thread {
    protected String serverUrl;
    private final Handler handler;

    public StatisticsUpload(String serverUrl, Handler handler) {
        this.serverUrl = serverUrl;
        this.handler = handler;
    }

    /** 上传一段数据；本替身不上传，返回 false（未送达） */
    protected boolean sendPassiveData(byte[] data) {
        return false;
    }

    /** 把结果码交给调用方的 handler */
    protected void sendMessage(int what) {
        if (handler != null) {
            handler.sendEmptyMessage(what);
        }
    }
}
