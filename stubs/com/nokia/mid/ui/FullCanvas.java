package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

/**
 * Stand-in for the phone's Nokia UI API, which no registry serves: a Canvas that takes the whole
 * screen through MIDP 2.0's full-screen mode, so the arrow keys (-1 to -4) and the soft keys (-6,
 * -7) reach keyPressed and keyReleased.
 */
public abstract class FullCanvas extends Canvas {
    /**
     * Nokia's FullCanvas throws IllegalStateException from addCommand; this stub keeps Canvas's,
     * which accepts commands.
     */
    protected FullCanvas() {
        setFullScreenMode(true);
    }
}
