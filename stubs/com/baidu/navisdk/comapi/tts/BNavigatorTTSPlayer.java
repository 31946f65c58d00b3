// Stand-in for the Baidu Navigation SDK's BNavigatorTTSPlayer: keeps the speech player the navigator would speak through.
package com.baidu.navisdk.comapi.tts;

public class BNavigatorTTSPlayer {

    private static IBNTTSPlayerListener listener;

    public static void setTTSPlayerListener(IBNTTSPlayerListener ttsPlayerListener) {
        listener = ttsPlayerListener;
    }
}
