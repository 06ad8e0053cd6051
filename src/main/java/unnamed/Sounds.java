/*
 * Plays one of two short sounds through the Nokia Sound API at a shared gain, stopping the
 * previous clip first when it still reports state 0.
 */
package unnamed;

import com.nokia.mid.sound.Sound;

public final class Sounds {
    public static Sound[] clips = new Sound[2];
    public static Sound current = null;
    public static int volume = 255;
    public static byte[] soundData0 = {2, 74, 58, 64, 4, 0, 7, 28, -126, 84, 0};
    public static byte[] soundData1 = {2, 74, 58, 64, 4, 0, 9, 28, -126, -115, 37, 16, 0};

    /**
     * Does nothing while volume is 0. A new Sound is built from the byte data on each call, and
     * any failure during playback is only printed.
     */
    public static void play(int id) {
        if (volume == 0) {
            return;
        }
        switch (id) {
            case 0:
                clips[0] = new Sound(soundData0, 1);
                break;
            case 1:
                clips[1] = new Sound(soundData1, 1);
        }

        if ((current != null) && (current.getState() == 0)) {
            current.stop();
        }
        try {
            current = clips[id];
            current.setGain(volume);
            current.play(1);
        } catch (Exception error) {
            System.out.println(error.getMessage());
        }
    }
}
