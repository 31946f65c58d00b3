package com.galraria.hyc.api.http.client;

import com.android.volley.toolbox.HurlStack;

/**
 * Volley 请求队列使用的 HTTP 栈
 */
public class AppHttpStack extends HurlStack {
}
