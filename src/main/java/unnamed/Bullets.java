/*
 * Moves, draws and removes up to 20 shots, each held as a row of pixel x, pixel y, direction and
 * type in the shots table, with the live count kept in shotCount[0]. fire appends a row ten pixels
 * ahead of the given point. moveBullets advances each row four pixels per call and culls it when
 * it hits a wall, leaves the screen or enters an empty tile. drawBullets paints only type-0 rows,
 * shifted left by the scroll value. Wall tests go through the four canMove methods, which ask
 * player first and then read tiles and reserved from the board, overwriting the inherited originX
 * and originY fields. player and shots must be assigned before the first move.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// ======================= FORMAT
// 0. XPIXEL
// 1. YPIXEL
// 2. DIRECTION
// 3. TYPE
// ===========================
// OFFSET: (-3,-14)
public final class Bullets extends Board {
    public byte mode;
    /**
     * Asked first by each canMove method, so it must be set before moveBullets runs; while it is
     * null the first move throws.
     */
    public Player player = null;
    /**
     * Rows of enemies need at least 23 slots because hasEnemyAt reads index 22.
     */
    public int enemies[][], enemyCount[];
    /**
     * shots needs at least 20 rows of 4 slots, the cap fire checks; shotCount[0] holds how many
     * leading rows are live.
     */
    public int shots[][], shotCount[];
    /**
     * Stays null if the image load in the constructor throws, since the exception is only printed.
     */
    public Image bulletImage = null;

    public Bullets() {
        try {
            mode = 0;
            bulletImage = Image.createImage("/bullet.png");
            System.gc();
        }
        catch(Exception e) { System.out.println(e.toString()); }
    }

    /**
     * scroll shifts only x; the -3 and -14 match the offset noted above the class.
     */
    public final void drawBullets(Graphics g, int scroll) {
        for (int i = 0; i < shotCount[0]; i++)
            if (shots[i][3] == 0) g.drawImage(bulletImage, shots[i][0] - 3 - scroll, shots[i][1]-14, 0);
    }

    public final void moveBullets() {
        for (int i = 0; i < shotCount[0]; i++) {
            boolean collision = false;
            // Cell of the shot before the step, using 12-pixel cells; the shot's offset inside
            // this cell decides when a blocked neighbour counts as a hit.
            final int originX = shots[i][0] / 12;
            final int originY = shots[i][1] / 12;
            switch (shots[i][2]) {
                case 1:
                    // A shot at x 30 sits in cell 2 at offset 6, so a blocked left neighbour makes
                    // it collide now, while at x 34 (offset 10) it keeps going; toggle false means
                    // enemies are not checked here.
                    if (canMoveLeft(originX, originY, false) == false && shots[i][0] - originX * 12 <= 6) collision = true;
                    shots[i][0] -= 4;
                    break;
                case 2:
                    // Moving right, a hit needs offset 10 or more, e.g. x 34 in cell 2; shots
                    // nearer the cell's left edge move on.
                    if (canMoveRight(originX, originY, false) == false && shots[i][0] - originX * 12 >= 10) collision = true;
                    shots[i][0] += 4;
                    break;
                case 3:
                    if (canMoveUp(originX, originY, false) == false && shots[i][1] - originY * 12 <= 6) collision = true;
                    shots[i][1] -= 4;
                    break;
                case 4:
                    if (canMoveDown(originX, originY, false) == false && shots[i][1] - originY * 12 >= 10) collision = true;
                    shots[i][1] += 4;
                    break;
            }
            // Tested after the step, so the empty-tile check reads the cell the shot has just
            // entered; the x<0 and y<0 tests run first and keep a negative index out of tiles.
            // Only type 0 is culled here.
            if (shots[i][3] == 0) if (collision || shots[i][0] < 0 || shots[i][0] > 304 || shots[i][1] < 0 || shots[i][1] > 208 || tiles[shots[i][0] / 12][shots[i][1] / 12] == 0) {
                removeBullet(i);
                // removeBullet shifts the next shot into slot i, so i is stepped back to visit it.
                i--;
            }
        }
    }

    public final void fire(int x, int y, int shootDirection) {
        // At 20 live shots the request is dropped silently.
        if (shotCount[0] >= 20) return;
        shots[shotCount[0]][0] = x;
        shots[shotCount[0]][1] = y;
        // Spawns ten pixels ahead of the shooter; a direction outside 1 to 4 keeps the exact point
        // and is never moved, since moveBullets has no case for it.
        switch (shootDirection) {
            case 1:
                shots[shotCount[0]][0] -= 10;
                break;
            case 2:
                shots[shotCount[0]][0] += 10;
                break;
            case 3:
                shots[shotCount[0]][1] -= 10;
                break;
            case 4:
                shots[shotCount[0]][1] += 10;
                break;
        }
        shots[shotCount[0]][2] = shootDirection;
        shots[shotCount[0]][3] = 0;
        shotCount[0]++;
    }

    public final void removeBullet(int n) {
	    // Shifts every later row up by one to keep firing order, leaving the old last row as a
	    // stale copy past the count; removing the last row only lowers the count. n must be below
	    // shotCount[0].
	    if (n != shotCount[0] - 1) for (int i = n; i < shotCount[0]-1; i++)
    		    for (int j = 0; j < 4; j++) shots[i][j] = shots[i+1][j];
     	    shotCount[0]--;  
    }

    private boolean hasEnemyAt(int x, int y) {
        // Compares cells by dividing enemy pixel positions by 12. Enemies whose slot 22 is 8 never
        // block.
        for (int i = 0; i < enemyCount[0]; i++) if (x == enemies[i][0] / 12 && y == enemies[i][1] / 12 && enemies[i][22] != 8) return true;
        return false;
    }

    // ------------------------
    private final boolean canMoveLeft(final int x, final int y, boolean toggle) {
    // Returns true only for listed tile codes of the neighbouring cell, and the other three work
    // the same way. originX and originY are inherited fields overwritten on each call. With toggle
    // false, hasEnemyAt is skipped and the first list always applies. With toggle true and
    // reserved 0, only the second list counts.
    if (player.canMoveLeft(x, y, true) == false) return false;
    if (hasEnemyAt(x-1, y) && toggle) return false;
        originX = tiles[x - 1][y];
        originY = reserved[x - 1][y];
        if (toggle == false) originY = -1;
        if (originY != 0) if (originX == 1 || originX == 13 || originX == 14 || originX == 16 || originX == 20 || originX == 21 || originX == 24 || originX == 26 || originX == 27 || originX == 28) return true;
        if (originX == 34 || originX == 36 || originX == 40 || originX == 41 || originX == 44 || originX == 46 || originX == 47 || originX == 48) return true;
        return false;
    }

    /**
     * Same scheme as canMoveLeft with the right-facing tile codes, looking at column x+1.
     */
    private final boolean canMoveRight(final int x, final int y, boolean toggle) {
    if (player.canMoveRight(x, y, true) == false) return false;
    if (hasEnemyAt(x+1, y) && toggle) return false;
        originX = tiles[x + 1][y];
        originY = reserved[x + 1][y];
        if (toggle == false) originY = -1;
        if (originY != 0) if (originX == 1 || originX == 13 || originX == 14 || originX == 15 || originX == 20 || originX == 22 || originX == 23 || originX == 25 || originX == 26 || originX == 28) return true;
        if (originX == 34 || originX == 35 || originX == 40 || originX == 42 || originX == 43 || originX == 45 || originX == 46 || originX == 48) return true;
        return false;
    }

    private final boolean canMoveUp(final int x, final int y, boolean toggle) {
        if (player.canMoveUp(x, y, true) == false) return false;
        if (hasEnemyAt(x, y-1) && toggle) return false;
        originX = tiles[x][y - 1];
        originY = reserved[x][y - 1];
        if (toggle == false) originY = -1;
        if (originY != 0) if (originX == 1 || originX == 13 || originX == 17 || originX == 19 || originX == 20 || originX == 21 || originX == 22 || originX == 25 || originX == 27 || originX == 28) return true;
        if (originX == 37 || originX == 39 || originX == 40 || originX == 41 || originX == 42 || originX == 45 || originX == 47 || originX == 48) return true;
        return false;
    }

    private final boolean canMoveDown(final int x, final int y, boolean toggle) {
        if (player.canMoveDown(x, y, true) == false) return false;
        if (hasEnemyAt(x, y+1) && toggle) return false;
        originX = tiles[x][y + 1];
        originY = reserved[x][y + 1];
        if (toggle == false) originY = -1;
        if (originY != 0) if (originX == 1 || originX == 13 || originX == 17 || originX == 18 || originX == 20 || originX == 23 || originX == 24 || originX == 25 || originX == 26 || originX == 27) return true;
        if (originX == 37 || originX == 38 || originX == 40 || originX == 43 || originX == 44 || originX == 45 || originX == 46 || originX == 47) return true;
        return false;
    }
}
