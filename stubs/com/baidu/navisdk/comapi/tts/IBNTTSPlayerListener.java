// Stand-in for the Baidu Navigation SDK's IBNTTSPlayerListener: what the navigator asks of the app's speech player.
package com.baidu.navisdk.comapi.tts;

public interface IBNTTSPlayerListener {
    int playTTSText(String text, int key);

    int getTTSState();

    void phoneCalling();

    void phoneHangUp();
}
