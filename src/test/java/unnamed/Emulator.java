package unnamed;

import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import app.midlet.GameMidlet;

/**
 * Starts the real MIDlet in MicroEmulator's Headless host, once per test JVM, and drives its
 * GameCanvas with key events, waiting on the game's state with a time-out.
 */
public final class Emulator {
    public static final int LEFT = -3, RIGHT = -4, UP = -1, DOWN = -2, SELECT = -6, BACK = -7;
    public static GameMidlet midlet;
    public static GameCanvas canvas;

    public interface Condition {
        boolean holds();
    }

    public static GameCanvas start() {
        if (canvas == null) {
            Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", GameMidlet.class.getName()});
            waitFor("the MIDlet shows its canvas", () -> MIDletBridge.getCurrentMIDlet() instanceof GameMidlet
                    && Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent() instanceof GameCanvas);
            midlet = (GameMidlet) MIDletBridge.getCurrentMIDlet();
            canvas = (GameCanvas) Display.getDisplay(midlet).getCurrent();
        }
        return canvas;
    }

    /** Starts the MIDlet and ends its intro with a key, leaving the main menu on entry 1. */
    public static GameCanvas startAtMenu() {
        start();
        if (canvas.menu != null && canvas.menu.introTimer > 0) {
            press(53, "the intro ends", () -> canvas.menu.introTimer == 0);
        }
        return canvas;
    }

    public static void waitFor(String what, Condition condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.holds()) {
            assertTrue("timed out waiting until " + what, System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Presses and releases a key, then waits until the game has acted on it. */
    public static void press(int key, String what, Condition condition) {
        canvas.keyPressed(key);
        canvas.keyReleased(key);
        waitFor(what, condition);
    }

    /** Moves the main menu's cursor with the right arrow until it stands on the entry. */
    public static void selectEntry(final int index) {
        while (canvas.menu.menuIndex != index) {
            final int before = canvas.menu.menuIndex;
            press(RIGHT, "the menu moves on", () -> canvas.menu.menuIndex != before);
        }
    }
}
