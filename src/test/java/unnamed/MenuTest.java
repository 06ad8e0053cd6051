/*
 * Drives the running MIDlet's main menu through real key events, checking the intro, wrap-around,
 * the About and Help pages, the sound toggle and Quit. The tests share one MIDlet and run in name
 * order. The first needs the intro still playing, and the last destroys the MIDlet, which start
 * will not relaunch.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static unnamed.Emulator.*;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/** Jobs 1, 2 and 12: the intro, the main menu's entries and the key click, in the real MIDlet. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest {
    @Test
    public void a_keyEndsIntroAndShowsMenu() {
        GameCanvas canvas = start();
        // Holds only when no earlier test in the JVM has ended the intro.
        assertTrue("the intro plays first", canvas.menu.introTimer > 0);
        press(56, "the intro ends", () -> canvas.menu.introTimer == 0);
        assertEquals(1, canvas.screenState);
        assertEquals(0, canvas.menu.menuState);
        // The key press that ends the intro moves no cursor, so entry 1 stays selected.
        assertEquals("the press that ends the intro moves nothing", 1, canvas.menu.menuIndex);
    }

    @Test
    public void b_menuWrapsBothWays() {
        GameCanvas canvas = startAtMenu();
        selectEntry(1);
        // The entries run from 1 to 6.
        press(LEFT, "left wraps to the last entry", () -> canvas.menu.menuIndex == 6);
        press(RIGHT, "right wraps to the first entry", () -> canvas.menu.menuIndex == 1);
    }

    @Test
    public void c_aboutAndHelpPageOnAndReturn() {
        GameCanvas canvas = startAtMenu();
        selectEntry(3);
        press(SELECT, "About opens", () -> canvas.menu.menuState == 3);
        // BACK turns the page until the last page and only then leaves; About has two pages and
        // Help three.
        press(BACK, "About shows its second page", () -> canvas.menu.subIndex == 1);
        press(BACK, "About returns to the list", () -> canvas.menu.menuState == 0);
        selectEntry(4);
        press(SELECT, "Help opens", () -> canvas.menu.menuState == 4);
        press(BACK, "Help shows page 2", () -> canvas.menu.subIndex == 1);
        press(BACK, "Help shows page 3", () -> canvas.menu.subIndex == 2);
        press(BACK, "Help returns to the list", () -> canvas.menu.menuState == 0);
        // The cursor stays where it was before Help opened.
        assertEquals(4, canvas.menu.menuIndex);
    }

    @Test
    public void d_soundTogglesLabelVolumeAndKeyClick() {
        GameCanvas canvas = startAtMenu();
        selectEntry(5);
        // The right presses in selectEntry played the click, and state 0 means playing in the
        // Sound stub.
        assertEquals("the key click plays through the Nokia Sound", 0, Sounds.current.getState());
        press(SELECT, "sound goes off", () -> !canvas.menu.soundOn && Sounds.volume == 0);
        Object lastClick = Sounds.current;
        press(RIGHT, "the menu moves on", () -> canvas.menu.menuIndex == 6);
        // While sound is muted, moving the cursor leaves Sounds.current unchanged.
        assertSame("no click is built while muted", lastClick, Sounds.current);
        press(LEFT, "the menu moves back", () -> canvas.menu.menuIndex == 5);
        press(SELECT, "sound comes back on", () -> canvas.menu.soundOn && Sounds.volume == 255);
        press(RIGHT, "the menu moves on", () -> canvas.menu.menuIndex == 6);
        assertNotSame("the click plays again", lastClick, Sounds.current);
        assertEquals(0, Sounds.current.getState());
    }

    @Test
    public void e_quitEndsTheMidlet() {
        startAtMenu();
        selectEntry(6);
        press(SELECT, "the MIDlet is destroyed", () -> MIDletBridge.getCurrentMIDlet() != midlet);
        // Must run last: canvas stays set, so start would hand any later test this stopped canvas.
        assertFalse(canvas.running);
    }
}
