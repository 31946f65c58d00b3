/*
 * Loads a native library on class initialisation and exposes its native Encrypt function.
 */
package com.normetor.sdk.android.execute;

class LibJuheSDK {
  static {
    try {
      System.loadLibrary("JuheSDK_v_1_1");
    } catch (UnsatisfiedLinkError e){
      // The load failure is only printed; calling Encrypt afterwards throws UnsatisfiedLinkError.
      System.err.println("Cannot load Aes library:\n " + e.toString());
    }
  }
  protected native static synchronized String Encrypt(String s);
}
