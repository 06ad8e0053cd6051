/*
 * Launches the game's MIDlet once inside MicroEmulator's Headless host and gives tests two ways to
 * drive it. The menu and play tests send key events to the live GameCanvas from the test thread.
 * They then poll game fields through waitFor until the game thread has reacted. The level tests
 * instead build a GameLevel with newLevel and advance it with tick, in the same order GameCanvas
 * runs it. All state is static, so every test class in the JVM shares one MIDlet and one canvas,
 * and start must run before any other method touches canvas.
 */
package unnamed;

import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import app.midlet.GameMidlet;

/**
 * Starts the real MIDlet in MicroEmulator's Headless host, once per test JVM, and drives its
 * GameCanvas with key events, waiting on the game's state with a time-out.
 */
public final class Emulator {
    /**
     * Key codes handed straight to the canvas's keyPressed and keyReleased.
     */
    public static final int LEFT = -3, RIGHT = -4, UP = -1, DOWN = -2, SELECT = -6, BACK = -7;
    public static GameMidlet midlet;
    public static GameCanvas canvas;

    public interface Condition {
        boolean holds();
    }

    /**
     * Only the first call launches the host; later calls return the same canvas, so state left by
     * one test carries into the next.
     */
    public static GameCanvas start() {
        if (canvas == null) {
            // The record store lives in memory and starts empty in each JVM. The system class
            // loader makes GameMidlet and GameCanvas the same classes the tests see, which the
            // instanceof checks and casts below need.
            Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", GameMidlet.class.getName()});
            // Headless.main can return before the MIDlet has put its canvas on the display, so
            // this polls until it has.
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
        // Skipped once the intro has ended, as in any test after the first; 53 is MIDP's KEY_NUM5.
        if (canvas.menu != null && canvas.menu.introTimer > 0) {
            press(53, "the intro ends", () -> canvas.menu.introTimer == 0);
        }
        return canvas;
    }

    /**
     * Polls every 10 ms for up to 60 seconds. The condition is tested before the deadline, so one
     * that already holds returns at once. One that never holds fails the test with the message
     * instead of hanging.
     */
    public static void waitFor(String what, Condition condition) {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.holds()) {
            assertTrue("timed out waiting until " + what, System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Presses a key, waits until the game has acted on it, then releases it. */
    public static void press(int key, String what, Condition condition) {
        // The release comes only after the condition holds, so the key stays down while the game
        // thread reacts.
        canvas.keyPressed(key);
        waitFor(what, condition);
        canvas.keyReleased(key);
    }

    /** True once the battle is gone and the main menu is built. */
    public static boolean atMenu() {
        return canvas.battle == null && canvas.screenState == 1 && canvas.menu != null;
    }

    /** True once a stage is set up and playing. */
    public static boolean inBattle() {
        return canvas.battle != null && canvas.battle.player != null && !canvas.battle.loading;
    }

    /** Moves the main menu's cursor with the right arrow until it stands on the entry. */
    public static void selectEntry(final int index) {
        // Only presses right and relies on the menu wrapping from the last entry to the first. The
        // index must be one the menu shows, or the loop never ends.
        while (canvas.menu.menuIndex != index) {
            final int before = canvas.menu.menuIndex;
            press(RIGHT, "the menu moves on", () -> canvas.menu.menuIndex != before);
        }
    }

    /**
     * Off-screen target for tick's paint, shared by every level built with newLevel.
     */
    private static Graphics screen;

    /** Builds a level as GameCanvas.switchScreen does: stage 0 is a new game's first stage. */
    public static GameLevel newLevel(int stage) {
        // The emulator must be running for Image and the game classes to work, even though this
        // level is never shown.
        start();
        screen = Image.createImage(128, 128).getGraphics();
        GameLevel level = new GameLevel();
        level.stageNumber = stage;
        level.startLevel();
        return level;
    }

    /** One tick as GameCanvas.updateBattle and paint run it; true when paint ends the game. */
    public static boolean tick(GameLevel level, boolean left, boolean up, boolean right, boolean down, boolean bomb, boolean detonate) {
        // Same order as the game loop: update, then input, then pickups, then paint.
        level.update();
        level.handleInput(left, up, right, down, bomb, detonate);
        level.checkPickups();
        return level.paint(screen, 0);
    }

    /** Runs ticks with no key held. */
    public static void idle(GameLevel level, int ticks) {
        for (int i = 0; i < ticks; i++) {
            tick(level, false, false, false, false, false, false);
        }
    }

    /** Runs ticks with no key held until the condition holds, failing after the given count. */
    public static void idleUntil(GameLevel level, String what, int ticks, Condition condition) {
        // The condition is checked before each tick, so at most the given number of ticks run, and
        // a condition that already holds runs none.
        for (int i = 0; !condition.holds(); i++) {
            assertTrue("not within " + ticks + " ticks: " + what, i < ticks);
            tick(level, false, false, false, false, false, false);
        }
    }

    /** Puts the player on a tile's centre, as a respawn does, keeping his stats. */
    public static void placePlayer(GameLevel level, int x, int y) {
        // x and y are tile coordinates; the player lands on pixel x * 12 + 6, so tile 1 gives 18,
        // the start position the tests expect.
        level.player.reset(x, y, false);
    }
}
