/*
 * Controls one player character on a grid of 12-pixel tiles whose tiles, tileStates and reserved
 * arrays come from Board. update turns four held direction flags into pixel steps that slide
 * around corners toward tile centres. paint draws the sprite with its health bar, a blink or a
 * shake, or a death frame. The item, damage and shake methods change the state that those two
 * read. Every movement test goes through the canEnter methods, which check enemy positions while
 * the player is not invulnerable, then the canMove tile-code tables, and they overwrite the
 * inherited originX and originY as scratch. The items, itemCount, enemies, enemyCounts and effects
 * references are not created by this class and must be assigned before reset, item calls or
 * update.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Player extends Board {
    /**
     * Drawn in 16 by 25 pixel frames; paint picks frame frameIndex + facingRow, so the sheet needs
     * frames 0 through 11.
     */
    public Image playerImage = null;
    /**
     * Drawn in 15 by 22 pixel frames; paint only asks for frames 1 and 2, and only while
     * deathTimer is above zero.
     */
    public Image dieImage = null;
    /**
     * Walking frame within a facing group; update cycles it 0, 1, 2 and sets it to 0 while
     * standing still.
     */
    public int frameIndex = 0;
    /**
     * Counts moving updates; when it exceeds 5 - speed, frameIndex advances, so at speed 2 each
     * walking frame lasts four moving updates.
     */
    public int stepCounter = 0;
    /**
     * First frame of the facing group: 0 down, 3 up, 6 left, 9 right while walking, and 2, 5, 8 or
     * 11 while standing.
     */
    public int facingRow = 0;
    /**
     * Pixel position. The tile is posX / 12 and posY / 12, and a tile's centre is tile * 12 +
     * centerOffset. These start values put posX 24 on the left edge of tile 2 and posY 30 on the
     * centre row of tile 2.
     */
    public int posX = 12 * 2;
    public int posY = 12 * 3 - 6;
    /**
     * Pixels moved per update on one axis; it also sets the animation pace through stepCounter.
     */
    public byte speed = 2;
    /**
     * Last movement: 1 left, 2 right, 3 up, 4 down. It stays 0 until the first move and reset
     * leaves it unchanged.
     */
    public byte direction = 0;
    /**
     * Invulnerability count, set to 60 by takeDamage and by a full reset and lowered once per
     * active update. While it is above 0 the sprite blinks on odd values and enemies no longer
     * block the canEnter checks. Above 45 the player cannot move.
     */
    public int hitTimer = 0;
    /**
     * Each row holds an item type in slot 0 and an extra value in slot 1; addItem fills at most 10
     * rows.
     */
    public byte[][] items;
    /**
     * Only element 0 is used: the number of filled rows in items.
     */
    public byte[] itemCount;
    /**
     * Rows read by hasEnemyAt: pixel x at index 0, pixel y at index 1, and index 22, where a value
     * of 8 makes the row ignored.
     */
    public int[][] enemies;
    /**
     * Element 0 is how many rows of enemies hasEnemyAt scans.
     */
    public int[] enemyCounts;
    /**
     * Distance in pixels from a tile's left or top edge to its centre. Both this field and reset
     * set it to 6, so a centre lands at tile * 12 + 6.
     */
    public int centerOffset = 6;
    /**
     * 0 while alive. update starts counting from 1 once health is 0 or below. From then on update
     * moves nothing and paint shows only the death frames.
     */
    public short deathTimer = 0;
    public byte lives;
    /**
     * 80 fills the 16-pixel bar, since paint draws health / 5 pixels.
     */
    public int health = 80;
    public byte range = 1;
    public byte maxBombs = 1;
    /**
     * startShake sets it to 90 or 91 and each active update lowers it by one. While it is above 0
     * the player ignores input and paint jitters the sprite sideways.
     */
    public byte shakeTimer = 0;
    public byte shakeOffset = 0;
    public byte shakeAmplitude = 0;
    /**
     * Starts true, so update returns at once until resume is called; pause sets it again.
     */
    private boolean idle = true;
    /**
     * Tile coordinates of the position. updateTile recomputes them at the start of movement and
     * after a refused step.
     */
    public Point tile = new Point();
    /**
     * Must be set before the player walks with a key held through a tileStates 4 tile, since
     * update calls addEffect on it then.
     */
    public Monsters effects = null;
    /**
     * Holds the result of the last canMove call made from a canEnter method, so true means that
     * step was allowed. It is not updated when the target tile has tileStates 4.
     */
    public boolean blocked = false;

    public Player() {
        lives = 2;
    }

    /**
     * Places the player at the centre of tile (x, y); for example, reset(3, 2, ...) gives posX 42
     * and posY 30. A full reset also empties the item list, restores speed, bombs, range and
     * health, and sets hitTimer to 60, so the player blinks and cannot move for the first 14
     * active updates. A partial reset clears hitTimer instead. itemCount must exist before a full
     * reset.
     */
    public final void reset(int x, int y, boolean fullReset) {
        posX = x * 12 + 6;
        posY = y * 12 + 12 - 2 - 4;
        centerOffset = 6;
        deathTimer = 0;
        frameIndex = 0;
        stepCounter = 0;
        facingRow = 0;
        if (fullReset) {
            itemCount[0] = 0;
            speed = 2;
            maxBombs = 1;
            range = 1;
            health = 80;
            hitTimer = 60;
        } else {
            hitTimer = 0;
        }

        shakeTimer = 0;
    }

    /**
     * Draws the player shifted left by the scroll amount x. Alive, the sprite goes at posX - 8 - x
     * and posY - 29, with a red bar of health / 5 pixels above it inside a black outline. Nothing
     * is drawn on a blink frame or while the player stands in a tileStates 4 tile. The shake
     * offset moves only the sprite, not the bar.
     */
    public final void paint(Graphics g, int x) {
        if (deathTimer > 0) {
            // Below 75 dieImage frame 1 is shown, from 75 on frame 2; no health bar is drawn in
            // this state.
            if (deathTimer < 60) {
                // The death frame sits at posY - 25 with the living sprite's horizontal anchor and
                // no shake offset.
                GameLevel.drawFrame(g, dieImage, posX - 8 - x, posY + 4 - 25 - 8 + 4, 15, 22, 1);
            } else if (deathTimer < 75) {
                GameLevel.drawFrame(g, dieImage, posX - 8 - x, posY + 4 - 25 - 8 + 4, 15, 22, 1);
            } else {
                GameLevel.drawFrame(g, dieImage, posX - 8 - x, posY + 4 - 25 - 8 + 4, 15, 22, 2);
            }
        } else {
            if (shakeTimer > 0) {
                // Amplitude is shakeTimer / 16 capped at 5. A fresh shake of 90 gives 5 pixels
                // until the timer drops below 80; at 40 it gives 2, and below 16 the jitter is 0.
                shakeAmplitude = (byte) (shakeTimer >> 4);
                if (shakeAmplitude > 5) {
                    shakeAmplitude = 5;
                }

                // The sign follows the timer's parity, so the sprite swings left and right on
                // alternate timer values.
                if ((shakeTimer & 1) == 0) {
                    shakeOffset = (byte) (-shakeAmplitude);
                } else {
                    shakeOffset = shakeAmplitude;
                }
            } else {
                // blink while invulnerable after a hit
                if (hitTimer > 0 && (hitTimer & 1) == 1) {
                    // Returning here skips both the sprite and the bar on odd hitTimer values.
                    // During a shake this blink does not apply.
                    return;
                }

                shakeOffset = 0;
            }

            // In a tileStates 4 tile neither the sprite nor the health bar is drawn.
            if (!isInGrass()) {
                GameLevel.drawFrame(g, playerImage, posX - 8 - x + shakeOffset, posY + 4 - 25 - 8, 16, 25, frameIndex + facingRow);
                g.setColor(255, 0, 0);
                // The bar is 2 pixels high. At health 40 it is 8 pixels wide; at zero or below
                // MIDP fillRect draws nothing for a width that is not positive.
                g.fillRect(posX - 8 - x, posY - 4 * 8, health / 5, 2);
                g.setColor(0, 0, 0);
                // These four lines outline the bar one pixel outside it, spanning posX - 9 to posX
                // + 8 and posY - 33 to posY - 30.
                g.drawLine(posX - 9 - x, posY - 4 * 8 - 1, posX - 9 + 17 - x, posY - 4 * 8 - 1);
                g.drawLine(posX - 9 - x, posY - 4 * 8 - 1, posX - 9 - x, posY - 4 * 8 + 2);
                g.drawLine(posX - 9 - x, posY - 4 * 8 + 2, posX - 9 + 17 - x, posY - 4 * 8 + 2);
                g.drawLine(posX - 9 + 17 - x, posY - 4 * 8 - 1, posX - 9 + 17 - x, posY - 4 * 8 + 2);
            }

        }
    }

    /**
     * Tests the tile that contains the position. A true result hides the player in paint and, with
     * a key held, makes update add an effect.
     */
    public final boolean isInGrass() {
        return tileStates[posX / 12][posY / 12] == 4;
    }

    /**
     * Codes 13 through 28 in tiles count as not free. The code is written into the inherited
     * originX, overwriting whatever a canMove call left there.
     */
    private boolean isFree(int x, int y) {
        super.originX = tiles[x][y];
        if (super.originX >= 13 && super.originX <= 28) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Accepts types 1 to 6 only. It returns false without change for a type already held or when
     * 10 rows are filled. Type 3 also stores 3 in slot 1; other types leave slot 1 with whatever
     * that row held before. Example: holding types 2 and 5, addItem(3) writes row 2 as {3, 3} and
     * the count becomes 3.
     */
    public final boolean addItem(int itemType) {
        if (itemType > 0 && itemType <= 6) {
            if (itemCount[0] >= 10) {
                return false;
            } else if (indexOfItem(itemType) > -1) {
                return false;
            } else {
                switch(itemType) {
                    case 3:
                        items[itemCount[0]][0] = (byte) itemType;
                        items[itemCount[0]][1] = 3;
                        break;
                    default:
                        items[itemCount[0]][0] = (byte) itemType;
                }

                ++itemCount[0];
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * Removes the row at position itemId by shifting later rows down one place; an index at or
     * past the count is ignored. Example: types {2, 5, 3} with removeItem(0) become {5, 3} with
     * count 2.
     */
    public final void removeItem(int itemId) {
        if (itemId >= itemCount[0]) {
            return;
        }
        // Removing the last row needs no shifting; only the count drops.
        if (itemId != itemCount[0] - 1) {
            for (int i = itemId; i < itemCount[0] - 1; ++i) {
                for (int j = 0; j < 2; ++j) {
                    items[i][j] = items[i + 1][j];
                }
            }
        }
        --itemCount[0];
    }

    /**
     * Linear search over the filled rows, comparing slot 0 with the type cast to a byte. It
     * returns the first matching row or -1.
     */
    public final int indexOfItem(int itemType) {
        for (int i = 0; i < itemCount[0]; ++i) {
            if (items[i][0] == (byte) itemType) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Converts each enemy's pixel position to a tile by dividing by 12 and matches it against (x,
     * y), skipping rows whose index 22 holds 8. Only the first enemyCounts[0] rows are read.
     */
    private boolean hasEnemyAt(int x, int y) {
        for (int i = 0; i < enemyCounts[0]; ++i) {
            if (x == enemies[i][0] / 12 && y == enemies[i][1] / 12 && enemies[i][22] != 8) {
                return true;
            }
        }
        return false;
    }

    /**
     * Tests a step left from tile (x, y). Codes 16, 17, 18, 19, 21, 24 and 27 in the current tile,
     * and those codes plus 20, refuse it at once. With ignoreCollision the answer is then true.
     * Otherwise the neighbour at x - 1 decides: codes 1, 13, 14, 16, 20, 21, 24, 26, 27 and 28
     * pass only when reserved there is non-zero. Codes 34, 36, 40, 41, 44, 46, 47 and 48, which
     * are the codes from 14 upward in that list plus 20, pass whatever reserved holds. Any other
     * code refuses.
     */
    public final boolean canMoveLeft(int x, int y, boolean ignoreCollision) {
        originX = this.tiles[x][y];
        if (originX != 16 && originX != 17 && originX != 18 && originX != 19 && originX != 21 && originX != 24 && originX != 27) {
            if (originX != 36 && originX != 37 && originX != 38 && originX != 39 && originX != 41 && originX != 44 && originX != 47) {
                if(!ignoreCollision){
                    // Both reads use x - 1, so x must be at least 1 on this path; originX and
                    // originY are left holding the neighbour's values.
                    originX = this.tiles[x - 1][y];
                    originY = this.reserved[x - 1][y];
                    if (originY != 0 && (originX == 1 || originX == 13 || originX == 14 || originX == 16 || originX == 20 || originX == 21 || originX == 24 || originX == 26 || originX == 27 || originX == 28)) {
                        return true;
                    }

                    return originX == 34 || originX == 36 || originX == 40 || originX == 41 || originX == 44 || originX == 46 || originX == 47|| originX == 48;

                }
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Mirrors canMoveLeft for a step to x + 1. The current tile must not hold 15, 17, 18, 19, 22,
     * 23 or 25, or those codes plus 20. The neighbour passes with reserved non-zero for 1, 13, 14,
     * 15, 20, 22, 23, 25, 26 and 28, and whatever reserved holds for 34, 35, 40, 42, 43, 45, 46
     * and 48.
     */
    public final boolean canMoveRight(int x, int y, boolean ignoreCollision) {
        originX = this.tiles[x][y];
        if (originX != 15 && originX != 17 && originX != 18 && originX != 19 && originX != 22 && originX != 23 && originX != 25) {
            if (originX != 35 && originX != 37 && originX != 38 && originX != 39 && originX != 42 && originX != 43 && originX != 45) {
                if (!ignoreCollision) {
                    originX = this.tiles[x + 1][y];
                    originY = this.reserved[x + 1][y];
                    if (originY != 0 && (originX == 1 || originX == 13 || originX == 14 || originX == 15 || originX == 20 || originX == 22 || originX == 23 || originX == 25 || originX == 26 || originX == 28)) {
                        return true;
                    }

                    return originX == 34 || originX == 35 || originX == 40 || originX == 42 || originX == 43 || originX == 45 || originX == 46 || originX == 48;
                }

                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Same scheme for a step to y - 1. The current tile must not hold 14, 15, 16, 19, 21, 22 or
     * 28, or those codes plus 20. The tile above passes with reserved non-zero for 1, 13, 17, 19,
     * 20, 21, 22, 25, 27 and 28, and whatever reserved holds for 37, 39, 40, 41, 42, 45, 47 and
     * 48.
     */
    public final boolean canMoveUp(int x, int y, boolean ignoreCollision) {
        originX = this.tiles[x][y];
        if (originX != 14 && originX != 15 && originX != 16 && originX != 19 && originX != 21 && originX != 22 && originX != 28) {
            if (originX != 34 && originX != 35 && originX != 36 && originX != 39 && originX != 41 && originX != 42 && originX != 48) {
                if (!ignoreCollision) {
                    originX = this.tiles[x][y - 1];
                    originY = this.reserved[x][y - 1];
                    if (originY != 0 && (originX == 1 || originX == 13 || originX == 17 || originX == 19 || originX == 20 || originX == 21 || originX == 22 || originX == 25 || originX == 27 || originX == 28)) {
                        return true;
                    } else {
                        return originX == 37 || originX == 39 || originX == 40 || originX == 41 || originX == 42 || originX == 45 || originX == 47 || originX == 48;
                    }
                } else {
                    return true;
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Same scheme for a step to y + 1. The current tile must not hold 14, 15, 16, 18, 23, 24 or
     * 26, or those codes plus 20. The tile below passes with reserved non-zero for 1, 13, 17, 18,
     * 20, 23, 24, 25, 26 and 27, and whatever reserved holds for 37, 38, 40, 43, 44, 45, 46 and
     * 47.
     */
    public final boolean canMoveDown(int x, int y, boolean ignoreCollision) {
        originX = this.tiles[x][y];
        if (originX != 14 && originX != 15 && originX != 16 && originX != 18 && originX != 23 && originX != 24 && originX != 26) {
            if (originX != 34 && originX != 35 && originX != 36 && originX != 38 && originX != 43 && originX != 44 && originX != 46) {
                if (!ignoreCollision) {
                    originX = this.tiles[x][y + 1];
                    originY = this.reserved[x][y + 1];
                    if (originY != 0 && (originX == 1 || originX == 13 || originX == 17 || originX == 18 || originX == 20 || originX == 23 || originX == 24 || originX == 25 || originX == 26 || originX == 27)) {
                        return true;
                    } else {
                        return originX == 37 || originX == 38 || originX == 40 || originX == 43 || originX == 44 || originX == 45 || originX == 46 || originX == 47;
                    }
                } else {
                    return true;
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Full test for a step left from (x, y). While hitTimer is 0, an enemy in the target tile
     * refuses it; during invulnerability enemies are ignored. A target with tileStates 4 is then
     * accepted without consulting tile codes. Otherwise the canMoveLeft answer is stored in
     * blocked and returned.
     */
    private final boolean canEnterLeft(int x, int y) {
        if (hitTimer == 0) {
            if (hasEnemyAt(x - 1, y)) {
                return false;
            }

            if (tileStates[x - 1][y] == 4 && hasEnemyAt(x - 1, y)) {
                return false;
            }
        }

        if (tileStates[x - 1][y] == 4) {
            return true;
        } else {
            this.blocked = canMoveLeft(x, y, false);
            return this.blocked;
        }
    }

    /**
     * Same as canEnterLeft for the tile at x + 1.
     */
    private final boolean canEnterRight(int x, int y) {
        if (hitTimer == 0) {
            if (hasEnemyAt(x + 1, y)) {
                return false;
            }

            if (tileStates[x + 1][y] == 4 && hasEnemyAt(x + 1, y)) {
                return false;
            }
        }

        if (tileStates[x + 1][y] == 4) {
            return true;
        } else {
            this.blocked = canMoveRight(x, y, false);
            return this.blocked;
        }
    }

    /**
     * Same as canEnterLeft for the tile at y - 1.
     */
    private final boolean canEnterUp(int x, int y) {
        if (hitTimer == 0) {
            if (hasEnemyAt(x, y - 1)) {
                return false;
            }

            if (tileStates[x][y - 1] == 4 && hasEnemyAt(x, y - 1)) {
                return false;
            }
        }
        if (tileStates[x][y - 1] == 4) {
            return true;
        } else {
            this.blocked = canMoveUp(x, y, false);
            return this.blocked;
        }
    }

    /**
     * Same as canEnterLeft for the tile at y + 1.
     */
    private final boolean canEnterDown(int x, int y) {
        if (hitTimer == 0) {
            if (hasEnemyAt(x, y + 1)) {
                return false;
            }

            if (tileStates[x][y + 1] == 4 && hasEnemyAt(x, y + 1)) {
                return false;
            }
        }

        if (tileStates[x][y + 1] == 4) {
            return true;
        } else {
            this.blocked = canMoveDown(x, y, false);
            return this.blocked;
        }
    }

    /**
     * Integer division maps pixels to tiles: (41, 30) with 12 by 12 tiles gives tile (3, 2).
     */
    private void updateTile(int x, int y, int tileWidth, int tileHeight) {
        tile.x = x / tileWidth;
        tile.y = y / tileHeight;
    }

    /**
     * Advances one frame from the four held direction flags. In order, it counts death, returns
     * while idle and lowers hitTimer. It then either spends the update lowering shakeTimer or,
     * once hitTimer is 45 or less, chooses a movement, applies it with clamps at tile centres,
     * animates and adds grass effects. After takeDamage sets hitTimer to 60, the next 14 active
     * updates only count down; movement resumes on the update that brings it to 45.
     */
    public final void update(boolean left, boolean up, boolean right, boolean down) {
        // The deathTimer count advances before the idle check, so it keeps counting while paused.
        // Once it is above zero, the rest of update is skipped and paint shows only dieImage.
        if (this.health <= 0) {
            this.deathTimer = this.deathTimer == 0 ? (short)1 : (short)(this.deathTimer + 1);
        }

        if (this.deathTimer <= 0) {
            if (this.idle) {
                return;
            } else {

                // hitTimer counts down on every active update, shake or not, so both timers run at
                // the same time.
                if (this.hitTimer > 0) {
                    --this.hitTimer;
                }

                // While shaking, input is ignored entirely: no movement, animation or effects
                // until shakeTimer reaches 0.
                if (this.shakeTimer > 0) {
                    --this.shakeTimer;
                } else if (this.hitTimer <= 45) {

                    // tile is taken once here and every decision below compares against its
                    // centre.
                    this.updateTile(this.posX, this.posY, 12, 12);
                    boolean moveLeft = false;
                    boolean moveRight = false;
                    boolean moveUp = false;
                    boolean moveDown = false;
                    // decide the movement direction, sliding around corners towards the tile centre
                    movement: {
                        if (left) {
                            // Right of the centre, the player can always walk left within its own
                            // tile.
                            if (this.posX > this.tile.x * 12 + this.centerOffset) {
                                moveLeft = true;
                            } else if (this.canEnterLeft(this.tile.x, this.tile.y)) {
                                if (this.posY < this.tile.y * 12 + this.centerOffset) {
                                    if (!this.isFree(this.tile.x, this.tile.y)) {
                                        moveDown = true;
                                        break movement;
                                    }

                                    if (!this.canEnterUp(this.tile.x - 1, this.tile.y)) {
                                        moveDown = true;
                                    } else {
                                        moveLeft = true;
                                    }
                                }

                                if (this.posY > this.tile.y * 12 + this.centerOffset) {
                                    if (!this.isFree(this.tile.x, this.tile.y)) {
                                        moveUp = true;
                                        break movement;
                                    }

                                    if (!this.canEnterDown(this.tile.x - 1, this.tile.y)) {
                                        moveUp = true;
                                    } else {
                                        moveLeft = true;
                                    }
                                }

                                if (this.posY == this.tile.y * 12 + this.centerOffset) {
                                    moveLeft = true;
                                }
                            } else {
                                // The left tile is closed and the player is at or left of centre.
                                // Above the centre row it slides up when the tile above and the
                                // tile left of that are both open; otherwise it only turns left.
                                // posX is raised by speed here so the step left applied below nets
                                // to zero: posX 42 becomes 44, then 42 again.
                                if (this.posY < this.tile.y * 12 + this.centerOffset) {
                                    if (this.canEnterUp(this.tile.x, this.tile.y) && this.canEnterLeft(this.tile.x, this.tile.y - 1)) {
                                        moveUp = true;
                                    } else {
                                        moveLeft = true;
                                        if (this.posX <= this.tile.x * 12 + this.centerOffset) {
                                            this.posX += this.speed;
                                        }
                                    }
                                }

                                if (this.posY > this.tile.y * 12 + this.centerOffset) {
                                    if (this.canEnterDown(this.tile.x, this.tile.y) && this.canEnterLeft(this.tile.x, this.tile.y + 1)) {
                                        moveDown = true;
                                    } else {
                                        moveLeft = true;
                                        if (this.posX <= this.tile.x * 12 + this.centerOffset) {
                                            this.posX += this.speed;
                                        }
                                    }
                                }

                                if (this.posY == this.tile.y * 12 + this.centerOffset) {
                                    moveLeft = true;
                                    if (this.posX <= this.tile.x * 12 + this.centerOffset) {
                                        this.posX = this.posX + this.speed;
                                    }
                                }
                            }
                        } else if (right) {
                            // Left of the centre at tile.x * 12 + 6, the player can always walk
                            // right within its tile.
                            if (this.posX < this.tile.x * 12 + 6) {
                                moveRight = true;
                            } else if (this.canEnterRight(this.tile.x, this.tile.y)) {
                                if (this.posY < this.tile.y * 12 + this.centerOffset) {
                                    if (!this.isFree(this.tile.x, this.tile.y)) {
                                        moveDown = true;
                                        break movement;
                                    }

                                    if (!this.canEnterUp(this.tile.x + 1, this.tile.y)) {
                                        moveDown = true;
                                    } else {
                                        moveRight = true;
                                    }
                                }

                                if (this.posY > this.tile.y * 12 + this.centerOffset) {
                                    if (!this.isFree(this.tile.x, this.tile.y)) {
                                        moveUp = true;
                                        break movement;
                                    }

                                    if (!this.canEnterDown(this.tile.x + 1, this.tile.y)) {
                                        moveUp = true;
                                    } else {
                                        moveRight = true;
                                    }
                                }

                                if (this.posY == this.tile.y * 12 + this.centerOffset) {
                                    moveRight = true;
                                }
                            } else {
                                // The right tile is closed: slide up or down toward an opening
                                // when one exists; otherwise face right, with speed subtracted
                                // here so the step right below cancels out.
                                if (this.posY < this.tile.y * 12 + this.centerOffset) {
                                    if (this.canEnterUp(this.tile.x, this.tile.y) && this.canEnterRight(this.tile.x, this.tile.y - 1)) {
                                        moveUp = true;
                                    } else {
                                        moveRight = true;
                                        if (this.posX >= this.tile.x * 12 + this.centerOffset) {
                                            this.posX -= this.speed;
                                        }
                                    }
                                }

                                if (this.posY > this.tile.y * 12 + this.centerOffset) {
                                    if (this.canEnterDown(this.tile.x, this.tile.y) && this.canEnterRight(this.tile.x, this.tile.y + 1)) {
                                        moveDown = true;
                                    } else {
                                        moveRight = true;
                                        if (this.posX >= this.tile.x * 12 + this.centerOffset) {
                                            this.posX -= this.speed;
                                        }
                                    }
                                }

                                if (this.posY == this.tile.y * 12 + this.centerOffset) {
                                    moveRight = true;
                                    if (this.posX >= this.tile.x * 12 + this.centerOffset) {
                                        this.posX -= this.speed;
                                    }
                                }
                            }
                        } else if (up) {
                            // When the current tile holds code 1 and the tile above holds 17, the
                            // player is first lined up on the column centre and goes up only once
                            // posX equals it.
                            if (this.tiles[this.tile.x][this.tile.y] == 1 && this.tiles[this.tile.x][this.tile.y - 1] == 17) {
                                if (this.posX < this.tile.x * 12 + this.centerOffset) {
                                    moveRight = true;
                                }

                                if (this.posX > this.tile.x * 12 + this.centerOffset) {
                                    moveLeft = true;
                                }

                                if (this.posX == this.tile.x * 12 + this.centerOffset) {
                                    moveUp = true;
                                }
                            } else if (this.posY > this.tile.y * 12 + this.centerOffset) {
                                moveUp = true;
                            } else if (this.canEnterUp(this.tile.x, this.tile.y)) {
                                if (this.posX < this.tile.x * 12 + this.centerOffset) {
                                    if (!this.isFree(this.tile.x, this.tile.y)) {
                                        moveRight = true;
                                        break movement;
                                    }

                                    if (!this.canEnterLeft(this.tile.x, this.tile.y - 1)) {
                                        moveRight = true;
                                    } else {
                                        moveUp = true;
                                    }
                                }

                                if (this.posX > this.tile.x * 12 + this.centerOffset) {
                                    if (!this.isFree(this.tile.x, this.tile.y)) {
                                        moveLeft = true;
                                        break movement;
                                    }

                                    if (!this.canEnterRight(this.tile.x, this.tile.y - 1)) {
                                        moveLeft = true;
                                    } else {
                                        moveUp = true;
                                    }
                                }

                                if (this.posX == this.tile.x * 12 + this.centerOffset) {
                                    moveUp = true;
                                }
                            } else {
                                // The tile above is closed: slide left or right toward an opening,
                                // or face up with posY raised by speed so the step up below leaves
                                // it unchanged.
                                if (this.posX < this.tile.x * 12 + this.centerOffset) {
                                    if (this.canEnterLeft(this.tile.x, this.tile.y) && this.canEnterUp(this.tile.x - 1, this.tile.y)) {
                                        moveLeft = true;
                                    } else {
                                        moveUp = true;
                                        if (this.posY <= this.tile.y * 12 + this.centerOffset) {
                                            this.posY += this.speed;
                                        }
                                    }
                                }

                                if (this.posX > this.tile.x * 12 + this.centerOffset) {
                                    if (this.canEnterRight(this.tile.x, this.tile.y) && this.canEnterUp(this.tile.x + 1, this.tile.y)) {
                                        moveRight = true;
                                    } else {
                                        moveUp = true;
                                        if (this.posY <= this.tile.y * 12 + this.centerOffset) {
                                            this.posY += this.speed;
                                        }
                                    }
                                }

                                if (this.posX == this.tile.x * 12 + this.centerOffset) {
                                    moveUp = true;
                                    if (this.posY <= this.tile.y * 12 + this.centerOffset) {
                                        this.posY += this.speed;
                                    }
                                }
                            }
                        } else if (down) {
                            // Above the centre row, the player can always walk down within its
                            // tile.
                            if (this.posY < this.tile.y * 12 + this.centerOffset) {
                                moveDown = true;
                            } else if (this.canEnterDown(this.tile.x, this.tile.y)) {
                                if (this.posX < this.tile.x * 12 + this.centerOffset) {
                                    if (!this.isFree(this.tile.x, this.tile.y)) {
                                        moveRight = true;
                                        break movement;
                                    }

                                    if (!this.canEnterLeft(this.tile.x, this.tile.y + 1)) {
                                        moveRight = true;
                                    } else {
                                        moveDown = true;
                                    }
                                }

                                if (this.posX > this.tile.x * 12 + this.centerOffset) {
                                    if (!this.isFree(this.tile.x, this.tile.y)) {
                                        moveLeft = true;
                                        break movement;
                                    }

                                    if (!this.canEnterRight(this.tile.x, this.tile.y + 1)) {
                                        moveLeft = true;
                                    } else {
                                        moveDown = true;
                                    }
                                }

                                if (this.posX == this.tile.x * 12 + this.centerOffset) {
                                    moveDown = true;
                                }
                            } else {
                                // The tile below is closed: slide sideways toward an opening, or
                                // face down with posY lowered by speed so the step down below
                                // cancels out.
                                if (this.posX < this.tile.x * 12 + this.centerOffset) {
                                    if (this.canEnterLeft(this.tile.x, this.tile.y) && this.canEnterDown(this.tile.x - 1, this.tile.y)) {
                                        moveLeft = true;
                                    } else {
                                        moveDown = true;
                                        if (this.posY >= this.tile.y * 12 + this.centerOffset) {
                                            this.posY -= this.speed;
                                        }
                                    }
                                }

                                if (this.posX > this.tile.x * 12 + this.centerOffset) {
                                    if (this.canEnterRight(this.tile.x, this.tile.y) && this.canEnterDown(this.tile.x + 1, this.tile.y)) {
                                        moveRight = true;
                                    } else {
                                        moveDown = true;
                                        if (this.posY >= this.tile.y * 12 + this.centerOffset) {
                                            this.posY -= this.speed;
                                        }
                                    }
                                }

                                if (this.posX == this.tile.x * 12 + this.centerOffset) {
                                    moveDown = true;
                                    if (this.posY >= this.tile.y * 12 + this.centerOffset) {
                                        this.posY -= this.speed;
                                    }
                                }
                            }
                        }
                    }

                    // Applies the choice. With the left tile open, the player steps left. If down
                    // or up is also held and open, it stops at the centre column so the next
                    // update turns there instead of overshooting.
                    if (moveLeft) {
                        this.facingRow = 6;
                        this.direction = 1;
                        if (this.canEnterLeft(this.tile.x, this.tile.y)) {
                            this.posX -= this.speed;
                            if (down && this.canEnterDown(this.tile.x, this.tile.y)) {
                                if (this.posX < this.tile.x * 12 + this.centerOffset) {
                                    this.posX = this.tile.x * 12 + this.centerOffset;
                                }
                            } else if (up && this.canEnterUp(this.tile.x, this.tile.y) && this.posX < this.tile.x * 12 + this.centerOffset) {
                                this.posX = this.tile.x * 12 + this.centerOffset;
                            }
                        } else {
                            this.posX -= this.speed;
                            this.updateTile(this.posX, this.posY, 12, 12);
                            if (this.posX < this.tile.x * 12 + this.centerOffset) {
                                this.posX = this.tile.x * 12 + this.centerOffset;
                            }
                        }
                    } else if (moveRight) {
                        this.facingRow = 9;
                        this.direction = 2;
                        if (this.canEnterRight(this.tile.x, this.tile.y)) {
                            this.posX += this.speed;
                            if (down && this.canEnterDown(this.tile.x, this.tile.y)) {
                                if (this.posX > this.tile.x * 12 + this.centerOffset) {
                                    this.posX = this.tile.x * 12 + this.centerOffset;
                                }
                            } else if (up && this.canEnterUp(this.tile.x, this.tile.y) && this.posX > this.tile.x * 12 + this.centerOffset) {
                                this.posX = this.tile.x * 12 + this.centerOffset;
                            }
                        } else {
                            this.posX += this.speed;
                            this.updateTile(this.posX, this.posY, 12, 12);
                            if (this.posX > this.tile.x * 12 + this.centerOffset) {
                                this.posX = this.tile.x * 12 + this.centerOffset;
                            }
                        }
                    } else if (moveUp) {
                        this.facingRow = 3;
                        this.direction = 3;
                        if (this.canEnterUp(this.tile.x, this.tile.y)) {
                            this.posY -= this.speed;
                            if (left && this.canEnterLeft(this.tile.x, this.tile.y)) {
                                if (this.posY < this.tile.y * 12 + this.centerOffset) {
                                    this.posY = this.tile.y * 12 + this.centerOffset;
                                }
                            } else if (right && this.canEnterRight(this.tile.x, this.tile.y) && this.posY < this.tile.y * 12 + this.centerOffset) {
                                this.posY = this.tile.y * 12 + this.centerOffset;
                            }
                        } else {
                            this.posY -= this.speed;
                            this.updateTile(this.posX, this.posY, 12, 12);
                            if (this.posY < this.tile.y * 12 + this.centerOffset) {
                                this.posY = this.tile.y * 12 + this.centerOffset;
                            }
                        }
                    } else if (moveDown) {
                        this.facingRow = 0;
                        this.direction = 4;
                        if (this.canEnterDown(this.tile.x, this.tile.y)) {
                            this.posY += this.speed;
                            if (left && this.canEnterLeft(this.tile.x, this.tile.y)) {
                                if (this.posY > this.tile.y * 12 + this.centerOffset) {
                                    this.posY = this.tile.y * 12 + this.centerOffset;
                                }
                            } else if (right && this.canEnterRight(this.tile.x, this.tile.y) && this.posY > this.tile.y * 12 + this.centerOffset) {
                                this.posY = this.tile.y * 12 + this.centerOffset;
                            }
                        } else {
                            this.posY += this.speed;
                            this.updateTile(this.posX, this.posY, 12, 12);
                            if (this.posY > this.tile.y * 12 + this.centerOffset) {
                                this.posY = this.tile.y * 12 + this.centerOffset;
                            }
                        }
                    }

                    if (!moveLeft && !moveRight && !moveUp && !moveDown) {
                        // standing still: show the resting frame of the current facing
                        if (this.frameIndex + this.facingRow < 12) {
                            // Maps the current frame to the last frame of its group of three.
                            // Walking left on frame 7 gives facingRow 8 with frameIndex 0, and
                            // later idle updates keep it at 8.
                            this.facingRow = this.frameIndex + this.facingRow < 3 ? 2 : (this.frameIndex + this.facingRow < 6 ? 5 : (this.frameIndex + this.facingRow < 9 ? 8 : 11));
                            this.frameIndex = 0;
                        }
                    } else {
                        // Frames cycle 0, 1, 2. At speed 2, stepCounter must pass 3, so the frame
                        // changes on every fourth moving update.
                        ++this.stepCounter;
                        if (this.stepCounter > 5 - this.speed) {
                            this.stepCounter = 0;
                            ++this.frameIndex;
                            if (this.frameIndex > 2) {
                                this.frameIndex = 0;
                            }
                        }
                    }

                    // Each update with a direction held on a state-4 tile calls
                    // effects.addEffect, so effects must be set by then.
                    if ((left || up || right || down) && this.isInGrass()) {
                        // The effect goes to the tile under the player after this update's move,
                        // even if no step was taken.
                        this.effects.addEffect(this.posX / 12, this.posY / 12);
                    }
                }
            }
        }
    }

    /**
     * Freezes update, including the hitTimer and shakeTimer countdowns and movement.
     */
    public final void pause() {
        this.idle = true;
    }

    /**
     * Must be called before update has any effect, since idle starts true.
     */
    public final void resume() {
        this.idle = false;
    }

    /**
     * Ignored while hitTimer is above 0. Health is not clamped and may go below zero, which update
     * then turns into the deathTimer count.
     */
    public final void takeDamage(int damage, int pushDirection) {
        if (this.hitTimer <= 0) {
            this.health -= damage;
            // hitTimer is set before the push, so the canEnter checks in moveByDirection ignore
            // enemies and the knockback can end in an enemy's tile.
            this.hitTimer = 60;
            this.moveByDirection(pushDirection);
        }

    }

    /**
     * Knocks the player one tile by code: 1 left, 2 right, 3 up, 4 down; any other code leaves it
     * in place. If the adjacent tile and the one beyond are both open, it moves a full 12 pixels
     * and is centred on the other axis. If only the adjacent tile is open, it is placed at that
     * tile's centre. Example pushing up from posY 30 in tile 2, with no way up out of tile 1: posY
     * becomes 18.
     */
    public final void moveByDirection(int pushDirection) {
        this.updateTile(this.posX, this.posY, 12, 12);
        if (pushDirection == 3 && this.canEnterUp(this.tile.x, this.tile.y)) {
            if (this.canEnterUp(this.tile.x, this.tile.y - 1)) {
                this.posY -= 12;
                this.posX = this.tile.x * 12 + 6;
            } else {
                this.posY = (this.tile.y - 1) * 12 + 6;
            }
        }

        if (pushDirection == 4 && this.canEnterDown(this.tile.x, this.tile.y)) {
            if (this.canEnterDown(this.tile.x, this.tile.y + 1)) {
                this.posY = this.posY + 12;
                this.posX = this.tile.x * 12 + 6;
            } else {
                this.posY = (this.tile.y + 1) * 12 + 6;
            }
        }

        if (pushDirection == 2 && this.canEnterRight(this.tile.x, this.tile.y)) {
            if (this.canEnterRight(this.tile.x + 1, this.tile.y)) {
                this.posX += 12;
                this.posY = this.tile.y * 12 + this.centerOffset;
            } else {
                this.posX = (this.tile.x + 1) * 12 + 6;
            }
        }

        if (pushDirection == 1 && this.canEnterLeft(this.tile.x, this.tile.y)) {
            if (this.canEnterLeft(this.tile.x - 1, this.tile.y)) {
                this.posX -= 12;
                this.posY = this.tile.y * 12 + this.centerOffset;
            } else {
                this.posX = (this.tile.x - 1) * 12 + 6;
            }
        }

    }

    /**
     * Returns the code of the opposite direction, in the numbering moveByDirection reads. Left 1
     * gives 2, right 2 gives 1, up 3 gives 4, down 4 gives 3, and 0 before any move gives 4.
     */
    public final byte getDirectionCode() {
        if (this.direction == 1) {
            return 2;
        } else if (this.direction == 2) {
            return 1;
        } else if (this.direction == 3) {
            return 4;
        } else {
            return (byte)(this.direction == 4 ? 3 : 4);
        }
    }

    /**
     * Starts a 90-update shake, or 91 when the current timer is odd, so the low bit and the sign
     * of paint's next offset carry over. Calling it during a shake restarts the count rather than
     * adding to it.
     */
    public final void startShake() {
        this.shakeTimer = (byte)((this.shakeTimer & 1) == 0 ? 90 : 91);
    }
}
