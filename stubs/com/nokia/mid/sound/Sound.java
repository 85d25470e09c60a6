// Stand-in for the Nokia UI API's Sound, the phone's tone player, a device that no registry
// serves: it keeps the playing state (0 while playing) and makes no sound.
package com.nokia.mid.sound;

public class Sound {

    public static final int FORMAT_TONE = 1;

    private int state = 1;

    public Sound(byte[] data, int type) {
    }

    public int getState() {
        return state;
    }

    public void play(int loop) {
        state = 0;
    }

    public void stop() {
        state = 1;
    }
}
