/*
 * Static entry point that sends every API request through one shared ApiExecutor.
 */
package com.normetor.sdk.android;

import com.normetor.sdk.android.exception.ApiException;
import com.normetor.sdk.android.execute.ApiExecutor;

public class JuheData {
  public static final String GET = "get";
  public static final String POST = "post";
  private static ApiExecutor baseData = new ApiExecutor();

  public static void executeWithAPI(int serviceID, String url, String method,
                                    Parameters parameters, DataCallBack callBack)
  {
    try
    {
      // An ApiException from the executor is printed and swallowed here. Callers therefore get no
      // exception, and any outcome must come through the callback.
      baseData.execute(serviceID, url, method, parameters, callBack);
    } catch (ApiException e) {
      e.printStackTrace();
    }
  }
}
