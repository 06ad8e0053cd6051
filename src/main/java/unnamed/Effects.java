/*
 * Keeps up to 10 animated markers, each a row of x, y, sprite frame and animation step. It draws
 * them from one sprite sheet through GameLevel.drawFrame in 12-pixel cells, and advanceFrame
 * cycles the step that drawEffect uses to bob a marker with Board.waveOffsets.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Effects extends Board {
    public int[] cellCount;
    public byte[][] cells;

    public Image sprites = null;

    /**
     * Wraps from 23 back to 0, so only the first 24 wave offsets are read.
     */
    public final void advanceFrame(int id) {
        cells[id][3] = ((byte) (cells[id][3] + 1));
        if (cells[id][3] >= 24) {
            cells[id][3] = 0;
        }
    }

    /**
     * Draws frame 7 on the cell, then the row's own frame 4 pixels higher and moved by the wave
     * offset. Every draw is raised 8 pixels and shifted left by offsetX.
     */
    public final void drawEffect(Graphics g, int offsetX, int id) {
        GameLevel.drawFrame(g, this.sprites, (cells[id][0] * 12) - offsetX, (cells[id][1] * 12) - 8, 12, 12, 7);
        GameLevel.drawFrame(g, this.sprites, (cells[id][0] * 12) - offsetX, ((cells[id][1] * 12) + Board.waveOffsets[cells[id][3]]) - 4 - 8, 12, 12, cells[id][2]);
    }

    public final void drawSprite(Graphics g, int x, int y, int frame) {
        GameLevel.drawFrame(g, this.sprites, x, y - 8, 12, 12, frame);
    }

    public final void add(int x, int y, int type) {
        if (cellCount[0] >= 10) {
            return;
        }
        cells[cellCount[0]][0] = ((byte) x);
        cells[cellCount[0]][1] = ((byte) y);
        cells[cellCount[0]][2] = ((byte) type);
        cells[cellCount[0]][3] = 0;
        cellCount[0]++;
    }

    public final void remove(int index) {
        if (index != cellCount[0] - 1) {
            for (int i = index; i < cellCount[0] - 1; i++) {
                for (int j = 0; j < 4; j++) {
                    this.cells[i][j] = this.cells[(i + 1)][j];
                }
            }
        }
        cellCount[0]--;
    }
}
