/*
 * Runs the game loop and routes input, drawing and saving between the menu and the battle. One
 * background thread repeats a tick: it waits at least 29 ms since the last tick, then sleeps 50
 * ms. Each tick updates the menu (screenState 1) or the battle (screenState 2), clears the
 * one-shot input flags and repaints synchronously. Key callbacks only set flags for the tick to
 * read; held direction flags last until keyReleased. switchScreen and returnToMenu drop the old
 * screen object and carry the sound setting across. A record store keeps the stage byte in record
 * 1 and the player state in record 2.
 */
package unnamed;

import com.nokia.mid.ui.FullCanvas;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

import app.midlet.GameMidlet;

public final class GameCanvas extends FullCanvas implements Runnable {
    private final GameMidlet midlet;
    /**
     * Created at most once by startThread, which returns early when this is already set.
     */
    private volatile Thread gameThread = null;
    /**
     * While false the loop thread keeps spinning but skips updates and repaints, and paint draws
     * nothing.
     */
    public boolean running = false;
    public boolean leftKey = false;
    public boolean rightKey = false;
    public boolean upKey = false;
    public boolean downKey = false;
    public boolean downKey2 = false;
    /**
     * Set true at the start of every tick; if it is still true after the screen update, the
     * one-shot flags below are cleared.
     */
    public boolean resetInputs = true;
    public boolean menuPrev = false;
    public boolean menuNext = false;
    public boolean auxFlag = false;
    public boolean extraFlag = false;
    public boolean spareFlag = false;
    public boolean menuSelect = false;
    public boolean menuBack = false;
    public boolean fireKey = false;
    public boolean actionKey = false;
    /**
     * 999 means no key this tick; MenuScreen.update compares against the same value to decide
     * whether a key should skip the intro.
     */
    public int lastKey = 999;
    /**
     * 1 selects the menu and 2 the battle in run, paint and keyPressed.
     */
    public int screenState = 1;
    /**
     * While true, paint shows only the loading screen and keyPressed will not pause the battle.
     */
    private boolean transitioning = false;
    public int savedLevel = 0;
    /**
     * Set by the continue action so that switchScreen applies savedLevel as the stage number
     * before the level starts.
     */
    public boolean levelPending = false;
    public GameLevel battle = null;
    public MenuScreen menu = null;
    public Sounds audio = null;

    /**
     * Builds the menu straight away; a failure is only printed, so the canvas still exists and
     * later ticks see a null menu.
     */
    public GameCanvas(GameMidlet midlet) {
        this.midlet = midlet;
        this.audio = new Sounds();
        try {
            this.initMenu();
        } catch (Exception ex) {
            System.out.println(ex.getMessage());
        }
    }

    /**
     * Blanks the 128x128 area in black and writes white text at (40,56) with TOP|LEFT anchoring
     * (16|4 = 20), then asks for garbage collection while the next screen loads.
     */
    private static void drawLoading(Graphics graphics) {
        graphics.setColor(0, 0, 0);
        graphics.fillRect(0, 0, 128, 128);
        graphics.setColor(255, 255, 255);
        graphics.drawString("\u8bfb\u53d6\u4e2d", 40, 56, 20);
        System.gc();
    }

    public final void paint(Graphics graphics) {
        if (this.running) {
            if (this.transitioning) {
                drawLoading(graphics);
                return;
            }
            switch (this.screenState) {
                case 1:
                    if (this.menu != null) {
                        this.menu.draw(graphics);
                    }
                    break;
                case 2:
                    if (this.battle != null) {
                        // Below 50 the level is still being played; a true result from
                        // battle.paint ends the run and goes back to the menu.
                        if (this.battle.endTimer < 50) {
                            if (this.battle.paint(graphics, 0)) {
                                this.returnToMenu();
                                return;
                            }
                            break;
                        }
                        // At 179, set by a select press during the result screen, one loading
                        // frame is drawn and the timer moves to 180 so that updateBattle advances
                        // the stage on the next tick.
                        if (this.battle.endTimer == 179) {
                            drawLoading(graphics);
                            this.battle.endTimer = 180;
                            return;
                        }
                        this.battle.paintResult(graphics);
                    }
                    break;
            }
            graphics.setColor(255, 0, 0);
            System.gc();
        }
    }

    public final void run() {
        long elapsed = System.currentTimeMillis();
        try {
            while (true) {
                // The first check passes straight away; after the sleep, elapsed is reset, so the
                // next tick waits until 29 ms have passed since the end of this sleep.
                if (System.currentTimeMillis() - elapsed >= 29L) {
                    elapsed = System.currentTimeMillis();
                    Thread.sleep(50L);
                    elapsed = System.currentTimeMillis();
                    if (this.running) {
                        this.resetInputs = true;
                        switch (this.screenState) {
                            case 1:
                                this.updateMenu();
                                break;
                            case 2:
                                this.updateBattle();
                                break;
                        }
                        // Only the one-shot flags are cleared; leftKey, rightKey, upKey and
                        // downKey stay set until keyReleased clears them.
                        if (this.resetInputs) {
                            this.menuSelect = false;
                            this.menuBack = false;
                            this.spareFlag = false;
                            this.menuPrev = false;
                            this.menuNext = false;
                            this.auxFlag = false;
                            this.extraFlag = false;
                            this.fireKey = false;
                            this.actionKey = false;
                            this.lastKey = 999;
                        }
                        // serviceRepaints blocks until paint has run, so each frame is drawn
                        // before the next tick changes state.
                        this.repaint();
                        this.serviceRepaints();
                    }
                }
            }
        } catch (Exception ex) {
            System.out.println(ex.toString());
        }
    }

    /**
     * Only sets the flag; the loop thread must already exist from showNotify.
     */
    public final void resume() {
        this.running = true;
    }

    private void initMenu() {
        this.screenState = 1;
        if (this.menu == null) {
            this.menu = new MenuScreen();
        }
    }

    public final void showNotify() {
        this.startThread();
    }

    public final void hideNotify() {
        this.pause();
    }

    /**
     * Synchronized with pause so that running and the thread check change together; later show and
     * hide cycles only toggle running.
     */
    private synchronized void startThread() {
        this.running = true;
        if (this.gameThread != null) {
            return;
        }
        this.gameThread = new Thread(this);
        this.gameThread.start();
    }

    public final synchronized void pause() {
        this.running = false;
    }

    /**
     * Marks a transition so that the forced repaint below draws the loading screen before the
     * heavy level setup.
     */
    private void switchScreen(int state) {
        this.transitioning = true;
        // Sound defaults to on when no menu exists to take it from.
        boolean savedSound = true;
        if (this.menu != null) {
            savedSound = this.menu.soundOn;
            // The menu is released and collected before the level is built, so both are never held
            // in memory at once.
            this.menu = null;
        }
        System.gc();
        this.screenState = state;
        this.repaint();
        this.serviceRepaints();
        switch (this.screenState) {
            case 2:
                if (this.battle == null) {
                    this.battle = new GameLevel();
                }
                // The saved stage must be set before startLevel so that the level loads that stage
                // instead of the default.
                if (this.levelPending) {
                    this.levelPending = false;
                    this.battle.stageNumber = this.savedLevel;
                }
                this.battle.startLevel();
                this.battle.soundOn = savedSound;
                break;
        }
        this.transitioning = false;
    }

    /**
     * Only the movement flags are held; -1 to -4 are the platform's arrow codes, and 50, 56, 52
     * and 54 are the characters 2, 8, 4 and 6.
     */
    public final void keyReleased(int key) {
        switch (key) {
            case -4:
                this.rightKey = false;
                return;
            case -3:
                this.leftKey = false;
                return;
            case -2:
            case 56:
                this.downKey = false;
                return;
            case -1:
            case 50:
                this.upKey = false;
                return;
            case 52:
                this.leftKey = false;
                return;
            case 54:
                this.rightKey = false;
            default:
        }
    }

    public final void keyPressed(int key) {
        // The click sound plays only once the menu intro has finished, when introTimer has reached
        // 0.
        if (this.screenState == 1 && this.menu != null && this.menu.introTimer == 0) {
            Sounds.play(0);
        }
        this.lastKey = key;
        switch (key) {
            // -7 and -6 are the right and left soft keys of the full-screen canvas.
            case -7:
                this.menuBack = true;
                break;
            case -6:
                this.menuSelect = true;
                if (this.battle != null) {
                    // Select skips ahead through the result screen one step per press. For
                    // example, a timer of 90 jumps to 130; the second test fails because 130 is
                    // not above 130, so a later press moves it to 179.
                    if (this.battle.endTimer > 10 && this.battle.endTimer < 130 && this.screenState == 2) {
                        this.battle.endTimer = 130;
                    }
                    if (this.battle.endTimer > 130 && this.battle.endTimer < 180 && this.screenState == 2) {
                        this.battle.endTimer = 179;
                    }
                    // With the pause menu open, selection 1 resumes, 2 toggles sound and 3 leaves
                    // for the menu.
                    if (this.battle.endTimer == 0 && this.battle.paused) {
                        switch (this.battle.menuSelection) {
                            case 1:
                                this.battle.paused = false;
                                return;
                            case 2:
                                this.battle.soundOn = !this.battle.soundOn;
                                if (this.battle.soundOn) {
                                    Sounds.volume = 255;
                                    return;
                                }
                                Sounds.volume = 0;
                                return;
                            case 3:
                                this.returnToMenu();
                                // Clearing the flag stops the new menu from reading this same
                                // press as a confirm on its first tick.
                                this.menuSelect = false;
                                return;
                        }
                    } else if (this.battle.endTimer == 0 && !this.battle.paused && !this.transitioning) {
                        this.battle.paused = true;
                        return;
                    }
                }
                break;
            // Arrow keys drive both movement and menu navigation; the numeric keys below only
            // drive movement.
            case -4:
                this.rightKey = true;
                this.menuNext = true;
                return;
            case -3:
                this.leftKey = true;
                this.menuPrev = true;
                return;
            case -2:
                this.downKey = true;
                return;
            case -1:
                this.upKey = true;
                return;
            case 48:
                this.actionKey = true;
                return;
            case 50:
                this.upKey = true;
                return;
            case 52:
                this.leftKey = true;
                return;
            case 53:
                this.fireKey = true;
                return;
            case 54:
                this.rightKey = true;
                return;
            case 56:
                this.downKey = true;
            default:
                return;
        }
    }

    /**
     * The battle runs in phases by endTimer: below 130 it is live play, 130 to 179 shows the
     * result screen, and 180 or more starts the next stage.
     */
    private void updateBattle() {
        try {
            if (this.battle == null) {
                return;
            }
            if (this.battle.endTimer < 130) {
                if (this.battle.loading) {
                    return;
                }
                this.battle.update();
                // Held flags go in as they are, while fireKey and actionKey are one-shot and true
                // only on the tick of the press.
                this.battle.handleInput(this.leftKey, this.upKey, this.rightKey, this.downKey, this.fireKey, this.actionKey);
                // Held up and down are dropped while paused, so a key has to be pressed again
                // after it was used in the pause menu.
                if (this.battle.paused) {
                    this.upKey = false;
                    this.downKey = false;
                }
                this.battle.checkPickups();
            } else {
                // Values 130 to 179 leave the result screen untouched until a select press and
                // paint move the timer to 180.
                if (this.battle.endTimer < 180) {
                    return;
                }
                this.transitioning = true;
                this.battle.advanceStage();
                this.battle.startLevel();
                this.transitioning = false;
                // While stageDone is still false after the new stage starts, both the stage byte
                // and the player state are saved; otherwise the run ends and the menu returns
                // without saving.
                if (!this.battle.stageDone) {
                    this.saveProgress();
                    this.saveGame();
                    return;
                }
                this.returnToMenu();
            }
        } catch (Exception ex) {
            System.out.println(ex.getMessage());
        }
    }

    private void updateMenu() {
        if (this.menu == null) {
            return;
        }
        // The menu returns an action code: 1 new game, 2 continue, 5 sound toggled, 6 exit, and 0
        // for nothing.
        int action = this.menu.update(this.lastKey, this.menuPrev, this.menuNext, this.menuSelect, this.menuBack);
        switch (action) {
            case 1:
                this.switchScreen(2);
                // switchScreen has created the battle by now, so the score can be reset for a new
                // game.
                this.battle.totalScore = 0;
                break;
            case 2:
                this.savedLevel = loadProgress();
                // 0 means the store held no records; MenuScreen's initialization writes 1 to
                // record 1, so on a new store continue starts stage 1.
                if (this.savedLevel <= 0) {
                    break;
                }
                this.levelPending = true;
                this.switchScreen(2);
                // Must follow switchScreen, which creates the battle whose player fields this
                // overwrites.
                this.loadGame();
                break;
            case 3:
                break;
            case 4:
                break;
            case 5:
                // The menu has already flipped soundOn before returning 5, so this applies the new
                // value.
                if (this.menu.soundOn) {
                    Sounds.volume = 255;
                    break;
                }
                Sounds.volume = 0;
                break;
            case 6:
                this.midlet.quit();
                break;
        }
    }

    /**
     * Needs a non-null battle to read its sound setting from.
     */
    private void returnToMenu() {
        this.transitioning = true;
        boolean savedSound = this.battle.soundOn;
        this.battle = null;
        System.gc();
        this.initMenu();
        this.menu.soundOn = savedSound;
        // An intro timer of 1 drops to 0 on the menu's next update, which skips the intro and
        // shows the main menu at once.
        this.menu.introTimer = 1;
        this.transitioning = false;
    }

    /**
     * Stores the current stage number as a single byte in record 1, adding that record only if the
     * store is empty.
     */
    private void saveProgress() {
        try {
            if (this.battle == null) {
                return;
            }
            RecordStore store = RecordStore.openRecordStore("manasoft", true);
            int recordCount = store.getNumRecords();
            byte[] data = new byte[1];
            data[0] = (byte) this.battle.stageNumber;
            if (recordCount == 0) {
                store.addRecord(data, 0, 1);
            } else {
                store.setRecord(1, data, 0, 1);
            }
            store.closeRecordStore();
        } catch (Exception ex) {
            System.out.println(ex.getMessage());
        }
    }

    /**
     * Writes seven ints (score, lives, health, maxBombs, range, speed, item count), then one int
     * per held item, into record 2. For example, 2 items give 9 ints, which is 36 bytes. A player
     * with no health left is not saved.
     */
    private void saveGame() {
        if (this.battle == null) {
            return;
        }
        if (this.battle.player.health <= 0) {
            return;
        }
        try {
            RecordStore store = RecordStore.openRecordStore("manasoft", true);
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            DataOutputStream output = new DataOutputStream(buffer);
            output.writeInt(this.battle.totalScore);
            output.writeInt(this.battle.player.lives);
            output.writeInt(this.battle.player.health);
            output.writeInt(this.battle.player.maxBombs);
            output.writeInt(this.battle.player.range);
            output.writeInt(this.battle.player.speed);
            output.writeInt(this.battle.player.itemCount[0]);
            for (int idx = 0; idx < this.battle.player.itemCount[0]; idx++) {
                output.writeInt(this.battle.player.items[idx][0]);
            }
            byte[] rawData = buffer.toByteArray();
            store.setRecord(2, rawData, 0, rawData.length);
            store.closeRecordStore();
        } catch (Exception ex) {
            System.out.println(ex.getMessage());
        }
    }

    /**
     * Returns the single byte in record 1, or 0 if the store has no records.
     */
    private static byte loadProgress() {
        byte[] data = new byte[1];
        try {
            RecordStore store = RecordStore.openRecordStore("manasoft", true);
            int recordCount = store.getNumRecords();
            if (recordCount == 0) {
                store.closeRecordStore();
                return 0;
            }
            store.getRecord(1, data, 0);
            store.closeRecordStore();
        } catch (Exception ex) {
            System.out.println(ex.toString());
        }
        return data[0];
    }

    /**
     * Reads record 2 in the order saveGame wrote it. lives, maxBombs, range and speed are narrowed
     * to bytes, and the items are re-added through addItem in their saved order.
     */
    private void loadGame() {
        try {
            RecordStore store = RecordStore.openRecordStore("manasoft", true);
            byte[] data = new byte[store.getRecordSize(2)];
            store.getRecord(2, data, 0);
            ByteArrayInputStream buffer = new ByteArrayInputStream(data);
            DataInputStream input = new DataInputStream(buffer);
            this.battle.totalScore = input.readInt();
            this.battle.player.lives = (byte) input.readInt();
            this.battle.player.health = input.readInt();
            this.battle.player.maxBombs = (byte) input.readInt();
            this.battle.player.range = (byte) input.readInt();
            this.battle.player.speed = (byte) input.readInt();
            int itemCount = input.readInt();
            for (int idx = 0; idx < itemCount; idx++) {
                this.battle.player.addItem(input.readInt());
            }
            System.gc();
            store.closeRecordStore();
        } catch (Exception ex) {
            System.out.println(ex.toString());
        }
    }
}
