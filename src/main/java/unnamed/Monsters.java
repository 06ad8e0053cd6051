package unnamed;

// ================================================================================
// FORMAT:
// variableType[entityCount][property]
// ================================================================================
// 0. X
// 1. Y
// 2. DIRECTION (1:left, 2:right, 3:up, 4:down)
// 3. unused
// 4. TYPE (99:removed)
// 5. TIMER
// 6. FRAME
// 7. YESNO (frame delay / blink)
// ================================================================================
public final class Monsters extends Board {
    public Effects items = null;

    /**
     * Holds the last item chooseItem returned; it starts at -1, which no table entry
     * equals, so the first pick is never rejected.
     */
    private int lastItem = -1;
    /**
     * entityCount, phase and puffCount keep their value at index 0. entities needs at least 100
     * rows of 8 slots, the capacity every add method checks.
     */
    public short entities[][];
    public int entityCount[];
    public byte phase[];
    public short puffCount[];
    public byte thresholds[], itemTable[][][];

    public Monsters() {
        // Cumulative cut-offs on a roll out of 100: below 5 picks row 0, 5 to 7 row 1, 8 to 29 row
        // 2, and 30 or more gives no item.
        thresholds = new byte[] {
            5,
            8,
            30
        };
        // Indexed [phase[0]][row][0..5], so phase[0] must be 0 or 1. Entries are returned as they
        // stand.
        itemTable = new byte[][][] {
            {
                {
                    4,
                    2,
                    1,
                    4,
                    2,
                    1
                },
                {
                    5,
                    2,
                    1,
                    5,
                    3,
                    2
                },
                {
                    1,
                    5,
                    1,
                    5,
                    1,
                    5
                }
            },
            {
                {
                    4,
                    3,
                    1,
                    0,
                    6,
                    2
                },
                {
                    5,
                    5,
                    3,
                    2,
                    3,
                    5
                },
                {
                    1,
                    5,
                    1,
                    5,
                    1,
                    5
                }
            }
        };
    }

    // Picks a random item from itemTable; -1 if none or same as the last one
    private int chooseItem() {
        int roll = EnemyManager.randomInt(100);
        for (int i = 0; i < 3; i++)
            if (thresholds[i] > roll) {
                byte item;
                // A pick equal to the previous one returns -1 and leaves lastItem unchanged,
                // so two non-negative results in a row are never equal.
                if ((item = itemTable[phase[0]][i][EnemyManager.randomInt(6)]) == lastItem) return -1;
                lastItem = item;
                return item;
            }
        return -1;
    }

    public final void addPuff(int xCellPos, int yCellPos, int timer, boolean dropItem) {
        // At 100 entities the puff is dropped with no effect and no puffCount increment.
        if (entityCount[0] >= 100) return;
        int item;
        if (dropItem)
            if ((item = chooseItem()) >= 0) items.add(xCellPos, yCellPos, item);
        // The byte casts wrap values outside -128..127, so 200 becomes -56. A timer that wraps
        // negative starts frame stepping on the first update.
        entities[entityCount[0]][0] = (byte) xCellPos;
        entities[entityCount[0]][1] = (byte) yCellPos;
        // Slots 2 and 3 keep whatever this row held before.
        entities[entityCount[0]][4] = 1;
        entities[entityCount[0]][5] = (byte) timer;
        entities[entityCount[0]][6] = 0;
        entities[entityCount[0]][7] = 0;
        entityCount[0]++;
        // puffCount only grows. removeEntity does not lower it.
        puffCount[0]++;
    }

    public final void addAlert(int xPos, int yPos, int offsetX) {
        if (entityCount[0] >= 100) return;
        entities[entityCount[0]][0] = (byte) xPos;
        entities[entityCount[0]][1] = (byte) yPos;
        entities[entityCount[0]][2] = (byte) offsetX;
        entities[entityCount[0]][4] = 2;
        // Ten decrements bring the timer to 0, and the eleventh update marks the projectile
        // removed.
        entities[entityCount[0]][5] = 10;
        entities[entityCount[0]][6] = 0;
        entityCount[0]++;
    }

    public final void addEffect(int xPos, int yPos) {
        // The capacity check comes first, so at 100 entities an existing effect at this cell is
        // not refreshed either.
        if (entityCount[0] >= 100) return;
        int found;
        if ((found = indexOf(xPos, yPos, (byte) 3)) > -1) {
            // Both branches give 4 + (timer & 3), which cuts the timer to 4..7. For example, 20
            // becomes 4 and 19 becomes 7.
            if ((entities[found][5] & 3) <= 1)
                entities[found][5] = (byte) (4 + (entities[found][5] & 3));
            else entities[found][5] = (byte) (6 + (entities[found][5] & 3) - 2);
            return;
        }
        entities[entityCount[0]][0] = (byte) xPos;
        entities[entityCount[0]][1] = (byte) yPos;
        entities[entityCount[0]][4] = 3;
        entities[entityCount[0]][5] = 20;
        entityCount[0]++;
    }

    private int indexOf(int xPos, int yPos, byte entityType) {
        // Returns the first match in list order.
        for (int n = 0; n < entityCount[0]; n++)
            if (entities[n][4] == entityType && entities[n][0] == xPos && entities[n][1] == yPos) return n;
        return -1;
    }

    /**
     * Advances entity n by one tick. Removal only sets type 99 and leaves the row in place.
     */
    public final void updateEntity(int n) {
        short[] whichLayer;
        int property;
        short value;
        switch (entities[n][4]) {
        case 1: // count down, then step through frames until removed
            // The -100 floor bounds the counter. Frame 4 arrives 12 ticks after the timer goes
            // negative, so a timer of 5 is marked removed on the 17th update.
            if (entities[n][5] > -100) entities[n][5]--;
            if (entities[n][5] < 0) {
                entities[n][7]++;
                if (entities[n][7] > 2) {
                    entities[n][6]++;
                    entities[n][7] = 0;
                }
                if (entities[n][6] >= 4) entities[n][4] = 99;
            }
            return;
        case 2: // count down, then remove
            if (entities[n][5] > 0) entities[n][5]--;
            else entities[n][4] = 99;
            return;
        case 3: // count down, then remove
            entities[n][5]--;
            // The type change is written by the shared assignment after the switch.
            if (entities[n][5] <= 0) {
                whichLayer = entities[n];
                property = 4;
                value = 99;
            } else return;
            break;
        case 4: // count down while blinking and moving in its direction
            entities[n][5]--;
            // The entity is marked removed but still moves once more on this same call.
            if (entities[n][5] <= 0) entities[n][4] = 99;
            // Slot 7 defaults to 1. It drops to 0 on every third tick of 11..20 and every second
            // tick of 1..10, so the blink speeds up near the end.
            entities[n][7] = 1;
            short tmp;
            if ((tmp = entities[n][5]) > 10 && tmp <= 20 && tmp % 3 == 0)
                entities[n][7] = 0;
            if (tmp > 0 && tmp <= 10 && tmp % 2 == 0)
                entities[n][7] = 0;
            switch (entities[n][2]) {
            case 1: // LEFT
                entities[n][0]--;
                // While the timer is above 20 the tail assignment adds a second step, so the
                // entity moves 2 per tick, then 1.
                if (tmp > 20) {
                    whichLayer = entities[n];
                    property = 0;
                    value = (short) (whichLayer[property] - 1);
                } else return;
                break;
            case 2: // RIGHT
                entities[n][0]++;
                if (tmp > 20) {
                    whichLayer = entities[n];
                    property = 0;
                    value = (short) (whichLayer[property] + 1);
                } else return;
                break;
            case 3: // UP
                entities[n][1]--;
                if (tmp > 20) {
                    whichLayer = entities[n];
                    property = 1;
                    value = (short) (whichLayer[property] - 1);
                } else return;
                break;
            case 4: // DOWN
                entities[n][1]++;
                if (tmp > 20) {
                    whichLayer = entities[n];
                    property = 1;
                    value = (short) (whichLayer[property] + 1);
                } else return;
                break;
            // Directions outside 1..4 count down but never move.
            default:
                return;
            }
            break;
        default:
            return;
        }
        // Shared write for the type-3 removal and the second type-4 step. Every other path returns
        // before reaching it.
        whichLayer[property] = value;
    }

    public final void removeEntity(int n) {
        // Later rows shift down one and keep their order, so a caller walking forward must revisit
        // index n. The old last row keeps a stale copy beyond the count.
        if (n != entityCount[0] - 1) for (int i = n; i < entityCount[0] - 1; i++)
            for (int j = 0; j < 8; j++)
                entities[i][j] = entities[i + 1][j];
        entityCount[0]--;
    }
}
