// Stand-in for the Baidu Navigation SDK's BNTTSPlayer: its speech engine is not available here, so nothing is ever spoken.
package com.baidu.navisdk.comapi.tts;

public class BNTTSPlayer {

    // No speech engine: the player is never ready and plays nothing.
    private static final int STATE_UNAVAILABLE = 0;
    private static final int NOT_PLAYED = 0;

    public static void initPlayer() {
        // There is no speech engine to start.
    }

    public static int getTTSState() {
        return STATE_UNAVAILABLE;
    }

    public static int playTTSText(String text, int key) {
        return NOT_PLAYED;
    }
}
