/*
 * Moves walkers outward from completed builds one cell per step, and uses rows of the same table
 * as timers for enemy spawns. A walker row holds its cell in columns 0 and 1, state in 2,
 * direction in 3 and 4, remaining range in 5, step timer in 6 and front flag in 8. On an open
 * cell, advance places an effect through the Builder. On a blocked, taken cell it wears occupancy
 * down and may release the cell, and in every blocked case it cuts the timer of any build queued
 * there. Cells released during a call are listed in pathCells.
 */
package unnamed;

public final class Walkers extends Board {
    /**
     * Cells released by the latest advance call, at most 10; pathCount is their number.
     */
    public byte[][] pathCells = new byte[10][2];
    public byte pathCount = 0;
    public int[] walkerCount;
    public byte[][] walkers;
    public Monsters effects = null;
    public Builder bombs = null;
    public EnemyManager enemies = null;
    public Player player = null;

    // Steps the walker every second tick along the direction held in columns 3 and 4
    public final void advance(int id) {
        // Reset on each call, so the list holds only this step's releases.
        this.pathCount = 0;
        // The timer counts down to 0 and reloads to 2, so a walker moves on every second call.
        // spawnWalker starts it at 1, so the first call already moves.
        walkers[id][6] = ((byte) (walkers[id][6] - 1));
        if (walkers[id][6] <= 0) {
            walkers[id][6] = 2;
            if (walkers[id][3] < 0) {
                byte fromX = walkers[id][0];
                byte fromY = walkers[id][1];
                // Open cell: an effect of kind 1 with timer 1 and direction code 1; the right, up
                // and down branches use codes 2, 3 and 4.
                if (canMoveLeft(fromX, fromY)) {
                    bombs.addEffect(fromX - 1, fromY, (byte) 1, (byte) 1, (byte) 1);
                } else {
                    // Taken cell passing the second check: a walker with front 0 removes one from
                    // occupancy and stops, while a front walker clears occupancy to 0 and keeps
                    // its range. At 0 or less the cell is released, and any other block stops the
                    // walker.
                    if ((isTaken(fromX - 1, fromY)) && (canPlaceLeft(fromX, fromY))) {
                        if (walkers[id][8] == 0) {
                            adjustOccupancy(fromX - 1, fromY, false);
                        } else {
                            adjustOccupancy(fromX - 1, fromY, true);
                        }
                        if (walkers[id][8] == 0) {
                            walkers[id][5] = -1;
                        }
                        if (this.occupancy[(fromX - 1)][fromY] <= 0) {
                            releaseCell(fromX - 1, fromY);
                        }
                    } else {
                        walkers[id][5] = -1;
                    }
                    // A build queued on the blocked cell has its timer cut to 2.
                    bombs.prioritize(fromX - 1, fromY, 2);
                }
                // The position advances even when blocked, leaving the walker on the blocking
                // cell.
                walkers[id][0] = ((byte) (walkers[id][0] + walkers[id][3]));
            }
            if (walkers[id][3] > 0) {
                byte fromX = walkers[id][0];
                byte fromY = walkers[id][1];
                if (canMoveRight(fromX, fromY)) {
                    bombs.addEffect(fromX + 1, fromY, (byte) 1, (byte) 1, (byte) 2);
                } else {
                    if ((isTaken(fromX + 1, fromY)) && (canPlaceRight(fromX, fromY))) {
                        if (walkers[id][8] == 0) {
                            adjustOccupancy(fromX + 1, fromY, false);
                        } else {
                            adjustOccupancy(fromX + 1, fromY, true);
                        }
                        if (walkers[id][8] == 0) {
                            walkers[id][5] = -1;
                        }
                        if (this.occupancy[(fromX + 1)][fromY] <= 0) {
                            releaseCell(fromX + 1, fromY);
                        }
                    } else {
                        walkers[id][5] = -1;
                    }
                    bombs.prioritize(fromX + 1, fromY, 2);
                }
                walkers[id][0] = ((byte) (walkers[id][0] + walkers[id][3]));
            }
            if (walkers[id][4] < 0) {
                byte fromX = walkers[id][0];
                byte fromY = walkers[id][1];
                if (canMoveUp(fromX, fromY)) {
                    bombs.addEffect(fromX, fromY - 1, (byte) 1, (byte) 1, (byte) 3);
                } else {
                    if ((isTaken(fromX, fromY - 1)) && (canPlaceUp(fromX, fromY))) {
                        if (walkers[id][8] == 0) {
                            adjustOccupancy(fromX, fromY - 1, false);
                        } else {
                            adjustOccupancy(fromX, fromY - 1, true);
                        }
                        if (walkers[id][8] == 0) {
                            walkers[id][5] = -1;
                        }
                        if (this.occupancy[fromX][(fromY - 1)] <= 0) {
                            releaseCell(fromX, fromY - 1);
                        }
                    } else {
                        walkers[id][5] = -1;
                    }
                    bombs.prioritize(fromX, fromY - 1, 2);
                }
                walkers[id][1] = ((byte) (walkers[id][1] + walkers[id][4]));
            }
            if (walkers[id][4] > 0) {
                byte fromX = walkers[id][0];
                byte fromY = walkers[id][1];
                if (canMoveDown(fromX, fromY)) {
                    bombs.addEffect(fromX, fromY + 1, (byte) 1, (byte) 1, (byte) 4);
                } else {
                    if ((isTaken(fromX, fromY + 1)) && (canPlaceDown(fromX, fromY))) {
                        if (walkers[id][8] == 0) {
                            adjustOccupancy(fromX, fromY + 1, false);
                        } else {
                            adjustOccupancy(fromX, fromY + 1, true);
                        }
                        if (walkers[id][8] == 0) {
                            walkers[id][5] = -1;
                        }
                        if (this.occupancy[fromX][(fromY + 1)] <= 0) {
                            releaseCell(fromX, fromY + 1);
                        }
                    } else {
                        walkers[id][5] = -1;
                    }
                    bombs.prioritize(fromX, fromY + 1, 2);
                }
                walkers[id][1] = ((byte) (walkers[id][1] + walkers[id][4]));
            }
            // A stopped walker sits at -1, so this gives -2 and state 99. Example: range 2 on open
            // cells gives two steps, then state 99.
            walkers[id][5] = ((byte) (walkers[id][5] - 1));
            if (walkers[id][5] <= 0) {
                walkers[id][2] = 99;
            }
        }
    }

    /**
     * Ignored once 100 walkers exist; column 7 is not set here, and the initial state 1 is the one
     * releaseCell skips.
     */
    public final void spawnWalker(int x, int y, int toX, int toY, int range, int front) {
        if (walkerCount[0] >= 100) {
            return;
        }
        walkers[walkerCount[0]][0] = ((byte) x);
        walkers[walkerCount[0]][1] = ((byte) y);
        walkers[walkerCount[0]][3] = ((byte) toX);
        walkers[walkerCount[0]][4] = ((byte) toY);
        walkers[walkerCount[0]][5] = ((byte) range);
        walkers[walkerCount[0]][6] = 1;
        walkers[walkerCount[0]][8] = ((byte) front);
        walkers[walkerCount[0]][2] = 1;
        walkerCount[0]++;
    }

    /**
     * Column 3 counts down on each call, and once it reaches -120 the kind in column 2 chooses a
     * spawn, made only while fewer than 5 enemies exist. Column 3 is then reloaded from column 4.
     * Example: starting from -118, the third call fires. Kinds 5 and 9 pass the same arguments, as
     * do 6 and 10, and other kinds change nothing, so the check repeats on the next call.
     */
    public final void triggerAction(int index) {
        if (walkers[index][3] > -120) {
            walkers[index][3] = ((byte) (walkers[index][3] - 1));
            return;
        }
        switch (walkers[index][2]) {
            case 9:
                if (enemies.entityCount[0] < 5) {
                    enemies.spawn(walkers[index][0], walkers[index][1], 0, 10, 1);
                }
                walkers[index][3] = walkers[index][4];
                break;
            case 10:
                if (enemies.entityCount[0] < 5) {
                    enemies.spawn(walkers[index][0], walkers[index][1], 0, 10, 2);
                }
                walkers[index][3] = walkers[index][4];
                break;
            case 5:
                if (enemies.entityCount[0] < 5) {
                    enemies.spawn(walkers[index][0], walkers[index][1], 0, 10, 1);
                }
                walkers[index][3] = walkers[index][4];
                break;
            case 6:
                if (enemies.entityCount[0] < 5) {
                    enemies.spawn(walkers[index][0], walkers[index][1], 0, 10, 2);
                }
                walkers[index][3] = walkers[index][4];
                break;
            case 7:
                if (enemies.entityCount[0] < 5) {
                    enemies.spawn(walkers[index][0], walkers[index][1], 1, 10, 1);
                }
                walkers[index][3] = walkers[index][4];
                break;
            case 8:
                if (enemies.entityCount[0] < 5) {
                    enemies.spawn(walkers[index][0], walkers[index][1], 1, 10, 2);
                }
                walkers[index][3] = walkers[index][4];
        }
    }

    /**
     * A front walker empties the cell's occupancy at once; any other walker lowers it by one.
     */
    private void adjustOccupancy(int x, int y, boolean front) {
        if (front) {
            this.occupancy[x][y] = 0;
        } else {
            this.occupancy[x][y] = ((byte) (this.occupancy[x][y] - 1));
        }
    }

    /**
     * Cells past the tenth are dropped.
     */
    private void addPathCell(int x, int y) {
        if (pathCount >= 10) {
            return;
        }
        this.pathCells[pathCount][0] = ((byte) x);
        this.pathCells[pathCount][1] = ((byte) y);
        pathCount += 1;
    }

    /**
     * Restores the tile from initialTiles, clears state and owner, adds a puff and records the
     * cell. The first walker on the cell that is not in state 1 is set to 99, and the search stops
     * there.
     */
    private void releaseCell(int x, int y) {
        this.tiles[x][y] = this.initialTiles[x][y];
        this.tileStates[x][y] = -1;
        this.cellOwners[x][y] = -1;
        effects.addPuff(x, y, 3, true);
        addPathCell(x, y);

        for (int i = 0; i < walkerCount[0]; i++) {
            if ((walkers[i][0] == x) && (walkers[i][1] == y)) {
                if (walkers[i][2] == 1) {
                    continue;
                }
                walkers[i][2] = 99;
                return;
            }
        }
    }

    /**
     * Taken means tile state 3, 4, or 5 through 10.
     */
    private final boolean isTaken(int x, int y) {
        if ((this.tileStates[x][y] == 3) || (this.tileStates[x][y] == 4) || ((this.tileStates[x][y] >= 5) && (this.tileStates[x][y] <= 10))) {
            return true;
        }
        return false;
    }

    /**
     * These four ask the player with false, and the canPlace forms below ask with true.
     */
    private final boolean canMoveLeft(int x, int y) {
        return player.canMoveLeft(x, y, false);
    }

    private final boolean canMoveRight(int x, int y) {
        return player.canMoveRight(x, y, false);
    }

    private final boolean canMoveUp(int x, int y) {
        return player.canMoveUp(x, y, false);
    }

    private final boolean canMoveDown(int x, int y) {
        return player.canMoveDown(x, y, false);
    }

    private final boolean canPlaceLeft(int x, int y) {
        return player.canMoveLeft(x, y, true);
    }

    private final boolean canPlaceRight(int x, int y) {
        return player.canMoveRight(x, y, true);
    }

    private final boolean canPlaceUp(int x, int y) {
        return player.canMoveUp(x, y, true);
    }

    private final boolean canPlaceDown(int x, int y) {
        return player.canMoveDown(x, y, true);
    }
}
