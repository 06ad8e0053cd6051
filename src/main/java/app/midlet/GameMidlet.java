/*
 * Shows one GameCanvas for the MIDlet's lifecycle. The canvas is built on the first startApp, then
 * shown and resumed on every start, and it is paused when the application is paused or destroyed.
 */
package app.midlet;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameCanvas;

public class GameMidlet extends MIDlet {
    private GameCanvas screen = null;

    public void startApp() {
        if (screen == null) {
            screen = new GameCanvas(this);
        }
        Display.getDisplay(this).setCurrent(screen);
        screen.resume();
    }

    public void pauseApp() {
        screen.pause();
    }

    public void destroyApp(boolean unconditional) {
        screen.pause();
    }

    public final void quit() {
        destroyApp(true);
        notifyDestroyed();
    }
}
