/*
 * Plays through the MIDlet with key events: pausing, clearing a stage, saving and continuing,
 * losing the last life and finishing the boss stage. The tests run in name order and hand state
 * on. Test b leaves a continued battle running for c, and d reuses the save that b produced.
 * Progress is read back from the "manasoft" record store, which the host keeps in memory.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.Emulator.*;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.rms.RecordStore;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Jobs 7 to 11 in the real MIDlet: pause, stage clear and save, Continue, game over, the end. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PlayTest {
    private static GameLevel newGame() {
        GameCanvas canvas = startAtMenu();
        selectEntry(1);
        // Entry 1 starts a new game; the wait lasts until the stage has loaded.
        press(SELECT, "a new game starts", Emulator::inBattle);
        return canvas.battle;
    }

    private static void pauseAndChoose(int choice) {
        // SELECT pauses, and DOWN then walks the pause menu, where 1 resumes, 2 toggles sound and
        // 3 leaves for the menu.
        press(SELECT, "the game pauses", () -> canvas.battle.paused);
        while (canvas.battle.menuSelection != choice) {
            int before = canvas.battle.menuSelection;
            press(DOWN, "the pause menu moves on", () -> canvas.battle.menuSelection != before);
        }
    }

    /**
     * Record 1 holds the stage number in its first byte and record 2 the saved player. The store
     * must already exist, since it is opened without being created.
     */
    private static byte[] record(int id) {
        try {
            RecordStore store = RecordStore.openRecordStore("manasoft", false);
            byte[] data = store.getRecord(id);
            store.closeRecordStore();
            return data;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    public void a_pauseResumesTogglesSoundAndLeaves() {
        GameLevel battle = newGame();
        pauseAndChoose(2);
        press(SELECT, "sound goes off", () -> !battle.soundOn && Sounds.volume == 0);
        press(SELECT, "sound comes back", () -> battle.soundOn && Sounds.volume == 255);
        press(UP, "back to resume", () -> battle.menuSelection == 1);
        press(SELECT, "the game resumes", () -> !battle.paused);
        pauseAndChoose(3);
        press(SELECT, "the main menu shows", Emulator::atMenu);
    }

    @Test
    public void b_stageClearCountsSavesAndContinueRestores() throws Exception {
        GameLevel battle = newGame();
        // These are set before the stage ends so that the save reflects them.
        battle.player.range = 3;
        battle.player.addItem(4);
        battle.kills[0] = 2;
        battle.pickups[0] = 1;
        battle.breaks[0] = 3;
        // With no enemies left, the stage ends.
        battle.enemyCount[0] = 0;
        waitFor("the result screen shows the total", () -> battle.endTimer > 130);
        // Kills count 100, pickups 50 and breaks 20: 200 + 50 + 60 = 310.
        assertEquals(2 * 100 + 1 * 50 + 3 * 20, battle.stageScore);
        press(SELECT, "stage 2 starts", () -> canvas.battle.stageNumber == 2 && !canvas.battle.loading && canvas.battle.endTimer == 0);
        // The save appears only after stage 2 starts; record 2 is 32 bytes, or eight ints.
        waitFor("the stage and the player with his item are saved", () -> record(1)[0] == 2 && record(2).length == 32);
        DataInputStream saved = new DataInputStream(new ByteArrayInputStream(record(2)));
        assertEquals("score", 310, saved.readInt());
        // The three skipped ints and the one after range are not checked.
        saved.readInt();
        saved.readInt();
        saved.readInt();
        assertEquals("range", 3, saved.readInt());
        saved.readInt();
        // The item count comes first, then the item kinds: here one item, kind 4.
        assertEquals("items", 1, saved.readInt());
        assertEquals(4, saved.readInt());

        pauseAndChoose(3);
        press(SELECT, "the main menu shows", Emulator::atMenu);
        // Only gets past an intro if one shows; the MIDlet is not restarted.
        startAtMenu();
        selectEntry(2);
        press(SELECT, "Continue starts the saved stage", Emulator::inBattle);
        GameLevel resumed = canvas.battle;
        // The saved player is applied after the battle starts, so this waits for the saved item.
        waitFor("the saved state is loaded", () -> resumed.player.indexOfItem(4) > -1);
        assertEquals(310, resumed.totalScore);
        assertEquals(2, resumed.stageNumber);
        assertEquals(3, resumed.player.range);
        assertTrue(resumed.player.indexOfItem(4) > -1);
    }

    @Test
    public void c_noLivesLeftReturnsToMenu() {
        // Works on the battle that b left running, reached through the shared canvas.
        GameLevel battle = canvas.battle;
        battle.player.lives = 0;
        battle.player.health = 0;
        waitFor("game over brings the menu back", Emulator::atMenu);
    }

    @Test
    public void d_afterTheBossStageTheGameReturnsToMenu() throws Exception {
        RecordStore store = RecordStore.openRecordStore("manasoft", false);
        // Overwrites the saved stage with 15 so that Continue opens the boss stage; record 2 from
        // b stays.
        store.setRecord(1, new byte[] {15}, 0, 1);
        store.closeRecordStore();
        startAtMenu();
        selectEntry(2);
        press(SELECT, "Continue starts the boss stage", Emulator::inBattle);
        GameLevel battle = canvas.battle;
        assertEquals(15, battle.stageNumber);
        battle.boss.health = -1;
        waitFor("the boss's death ends the stage", () -> battle.endTimer > 130);
        // After the boss stage, the result screen leads back to the menu.
        press(SELECT, "the game returns to the menu", Emulator::atMenu);
    }
}
