/*
 * Keeps a queue of pending builds, each of which reserves its cell, and a list of timed effects
 * that are counted per cell. A queued build leaves the queue in one of two ways: removeQueued only
 * frees the cell, while completeQueued places an effect, may hurt the player and launches four
 * walkers outward. Walkers call prioritize to cut the timer of a build waiting on a cell they
 * reach. Each list is a packed array whose live length sits in element 0 of a counter array, and
 * removal shifts later rows down to keep them in order.
 */
package unnamed;

/**
 * Queue row columns: 0 and 1 cell, 2 priority, 3 the value prioritize lowers, 4 range for spawned
 * walkers, 5 size flag, 6 the front flag, passed on to the walkers.
 */
public final class Builder extends Board {
    /**
     * Row index found by the latest prioritize call.
     */
    public int selectedIndex;
    public int[] queueCount = null;
    public int[][] queue = null;
    public Walkers explosions = null;
    public Player player = null;
    public int effectCount[] = null;
    public byte[][] effects = null;

    /**
     * Appends a row unless the cell is already reserved, its tile is 13, its owner is not -1, or
     * 20 rows are queued. The reservation becomes 1 or 0 from size, so a reserved cell always
     * reads 0 or more. Example: with 3 rows queued the new row fills index 3 and the count becomes
     * 4.
     */
    public final void enqueueBuild(int x, int y, int priority, int timer, int range, boolean size, boolean front) {
        if (this.reserved[x][y] >= 0) {
            return;
        }
        if (this.tiles[x][y] == 13) {
            return;
        }
        if ((this.cellOwners[x][y] != -1) || (queueCount[0] >= 20)) {
            return;
        }
        this.queue[queueCount[0]][0] = x;
        this.queue[queueCount[0]][1] = y;
        this.queue[queueCount[0]][2] = priority;
        this.queue[queueCount[0]][3] = timer;
        this.queue[queueCount[0]][4] = range;
        if (size) {
            this.reserved[x][y] = 1;
            this.queue[queueCount[0]][5] = 1;
        } else {
            this.reserved[x][y] = 0;
            this.queue[queueCount[0]][5] = 0;
        }
        if (front) {
            this.queue[queueCount[0]][6] = 1;
        } else {
            this.queue[queueCount[0]][6] = 0;
        }
        queueCount[0]++;
    }

    /**
     * Removes matching rows through removeQueued, so their reservation is cleared too.
     */
    public final void cancelAt(byte x, byte y) {
        int i = 0;
        while (i < queueCount[0]) {
            if ((this.queue[i][0] == x) && (this.queue[i][1] == y)) {
                removeQueued(i);
            }
            i++;
        }
    }

    /**
     * The cell's count drops first, while the row still names its cell. Later rows then move up
     * one place, and the cell's entry in effectKinds is left unchanged.
     */
    public final void removeEffect(int index) {
        effectCounts[effects[index][0]][effects[index][1]] -= 1;
        if (index != effectCount[0] - 1) {
            for (int i = index; i < effectCount[0] - 1; i++) {
                for (int j = 0; j < 7; j++) {
                    effects[i][j] = effects[(i + 1)][j];
                }
            }
        }
        effectCount[0]--;
    }

    /**
     * Returns the first row on the cell, or -1.
     */
    private int indexOfQueued(int x, int y) {
        int i = 0;
        while (i < queueCount[0]) {
            if ((queue[i][0] == x) && (queue[i][1] == y)) {
                return i;
            }
            i++;
        }
        return -1;
    }

    /**
     * Columns 4 to 6 of the new row start at zero, and x and y are narrowed to byte.
     */
    public final void addEffect(int x, int y, byte kind, byte timer, byte direction) {
        // At most 200 effects; the newest direction overwrites the cell's kind.
        if (effectCount[0] >= 200) {
            return;
        }
        this.effectCounts[x][y] = ((byte) (this.effectCounts[x][y] + 1));
        this.effectKinds[x][y] = direction;
        this.effects[effectCount[0]][0] = ((byte) x);
        this.effects[effectCount[0]][1] = ((byte) y);
        this.effects[effectCount[0]][2] = kind;
        this.effects[effectCount[0]][3] = timer;
        this.effects[effectCount[0]][4] = 0;
        this.effects[effectCount[0]][5] = 0;
        this.effects[effectCount[0]][6] = 0;
        effectCount[0]++;
    }

    /**
     * Acts only on a reserved cell, and the timer column can only fall. Example: timer 30 with
     * delay 2 becomes timer 2 with priority 1, while timer 1 stays 1.
     */
    public final void prioritize(int x, int y, int delay) {
        if (this.reserved[x][y] >= 0) {
            this.selectedIndex = indexOfQueued(x, y);
            if (queue[this.selectedIndex][3] > delay) {
                queue[this.selectedIndex][3] = delay;
                queue[this.selectedIndex][2] = 1;
            }
        }
    }

    /**
     * Cell and launch values are read before the shift below overwrites the row, and the
     * reservation is freed for the same reason. The player takes 15 when its pixel position
     * divided by 12 is the cell; for example, posX 30 gives column 2.
     */
    public final void completeQueued(int index) {
        int x = queue[index][0];
        int y = queue[index][1];
        addEffect(x, y, (byte) 1, (byte) 0, (byte) 1);
        if ((player.posX / 12 == x) && (player.posY / 12 == y)) {
            player.takeDamage(15, 1);
        }
        explosions.spawnWalker(x, y, -1, 0, queue[index][4], queue[index][6]);
        explosions.spawnWalker(x, y, 1, 0, queue[index][4], queue[index][6]);
        explosions.spawnWalker(x, y, 0, -1, queue[index][4], queue[index][6]);
        explosions.spawnWalker(x, y, 0, 1, queue[index][4], queue[index][6]);
        this.reserved[queue[index][0]][queue[index][1]] = -1;
        if (index != queueCount[0] - 1) {
            int i = index;
            while (i < queueCount[0] - 1) {
                int j = 0;
                while (j < 7) {
                    queue[i][j] = queue[(i + 1)][j];
                    j++;
                }
                i++;
            }
        }
        queueCount[0]--;
    }

    /**
     * Same removal as completeQueued, without the effect, the damage or the walkers.
     */
    private void removeQueued(int index) {
        this.reserved[queue[index][0]][queue[index][1]] = -1;
        if (index != queueCount[0] - 1) {
            int i = index;
            while (i < queueCount[0] - 1) {
                int j = 0;
                while (j < 7) {
                    queue[i][j] = queue[(i + 1)][j];
                    j++;
                }
                i++;
            }
        }
        queueCount[0]--;
    }
}
