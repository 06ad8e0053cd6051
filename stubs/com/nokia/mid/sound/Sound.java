package com.nokia.mid.sound;

/**
 * Stand-in for the phone's speaker from Nokia's UI API, which no registry serves. It keeps the
 * gain and the play state; the tone bytes are a ringtone format and are not decoded, so nothing
 * is heard.
 */
public class Sound {
    private int gain = 255;
    /** 0 while playing, 1 once stopped, 3 before the first play. */
    private int state = 3;

    public Sound(byte[] data, int type) {
    }

    /**
     * State stays 0 after play until stop is called, unlike Nokia's Sound, which turns stopped
     * once playback ends.
     */
    public void play(int loops) {
        state = 0;
    }

    public void stop() {
        state = 1;
    }

    public void setGain(int gain) {
        this.gain = gain;
    }

    public int getState() {
        return state;
    }
}
