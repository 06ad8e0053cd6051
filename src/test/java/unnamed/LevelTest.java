/*
 * Checks movement, bombs, flames, enemies, the generator, items, damage, the boss and the stage
 * files. It builds GameLevel objects through Emulator.newLevel and advances them with
 * Emulator.tick, so no key events or game thread are involved. Tests steer a level with
 * placePlayer and by setting fields such as maxBombs or enemyCount directly. They then run idle or
 * idleUntil with a tick bound until the expected state appears. Each test builds its own level,
 * but all share the one emulator that newLevel starts.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static unnamed.Emulator.*;

import org.junit.Test;

/**
 * Jobs 3 to 7 and 11 on a GameLevel built and ticked as GameCanvas builds and ticks it, inside the
 * running emulator. Stage 1 of mapout.dat: start (1,1), a block at (3,1), grass at (1,3), walls
 * round the border and pillars on even columns of even rows.
 */
public class LevelTest {
    /**
     * Builds the stage and lets three ticks pass with no key, the same span in which the first
     * test shows the player still waiting out the intro scroll.
     */
    private static GameLevel playing(int stage) {
        GameLevel level = newLevel(stage);
        idle(level, 3);
        return level;
    }

    private static void hold(GameLevel level, int ticks, boolean left, boolean up, boolean right, boolean down) {
        for (int i = 0; i < ticks; i++) {
            tick(level, left, up, right, down, false, false);
        }
    }

    /**
     * A single tick with the bomb key down; handleInput places the bomb on the player's current
     * tile.
     */
    private static void bomb(GameLevel level) {
        tick(level, false, false, false, false, true, false);
    }

    @Test
    public void newGameLoadsStageOneAndThePlayerWalks() {
        GameLevel level = newLevel(0);
        Player player = level.player;
        assertEquals(1, level.stageNumber);
        assertEquals(2, level.enemyCount[0]);
        // Pixel 18 divided by the 12-pixel tile gives tile 1, and state 29 marks the start tile,
        // the value everyStageReadsWhole counts.
        assertEquals("the player stands on the start tile", 29, level.tileStates[player.posX / 12][player.posY / 12]);
        hold(level, 3, false, false, true, false);
        assertEquals("he waits for the intro scroll", 18, player.posX);
        hold(level, 3, false, false, true, false);
        assertTrue("then walks right", player.posX > 18);
        hold(level, 8, true, false, false, false);
        // Column 0 is border wall, so eight ticks to the left end back at 18, the centre of column
        // 1.
        assertEquals("the wall on the left stops him at the tile centre", 18, player.posX);
        // Two pixels right of centre while moving down into row 2, beside the pillar at (2,2); the
        // move pulls him back to 18 rather than stopping him.
        player.posX = 20;
        hold(level, 6, false, false, false, true);
        assertEquals("off-centre, he slides round the pillar's corner", 18, player.posX);
        assertTrue("and goes down", player.posY > 18);
        // Stage 1 is 12 tiles, or 144 pixels, wide, which is wider than the 128-pixel image paint
        // draws into, so walking right from tile 5 scrolls the view.
        placePlayer(level, 5, 3);
        hold(level, 8, false, false, true, false);
        assertTrue("the camera follows him right", level.cameraX > 0);
    }

    @Test
    public void bombBreaksBlockAndHurtsPlayerInFlames() {
        GameLevel level = playing(0);
        placePlayer(level, 2, 1);
        // The second press is refused because maxBombs starts at 1; bombData row 0 holds the
        // bomb's tile, column 2, beside the block at (3,1).
        bomb(level);
        bomb(level);
        assertEquals("one bomb within a capacity of one", 1, level.bombCount[0]);
        assertEquals(2, level.bombData[0][0]);
        // Tile 1 is still within the flames' reach, which is how the player gets hurt: 80 health
        // less 10 leaves 70.
        placePlayer(level, 1, 1);
        idleUntil(level, "the bomb explodes", 60, () -> level.bombCount[0] == 0);
        idleUntil(level, "the flames die down", 40, () -> level.flameCount[0] == 0);
        assertEquals("the block's break is counted", 1, level.breaks[0]);
        // The floor tile 1 returns, and tileStates and cellOwners both go back to -1 once the
        // block is gone. Row 0 is border wall, tile 0, which the flames leave standing.
        assertEquals("its floor comes back", 1, level.tiles[3][1]);
        assertEquals(-1, level.tileStates[3][1]);
        assertEquals(-1, level.cellOwners[3][1]);
        assertEquals("the flames hurt the player", 70, level.player.health);
        assertEquals("the wall was not broken", 0, level.tiles[3][0]);
    }

    @Test
    public void bombInFlamesGoesOffAndRemoteSetsOffTheOldest() {
        GameLevel level = playing(0);
        // A capacity of two lets both bombs stand; the second is placed 20 ticks later, so its own
        // fuse would run out at least 20 ticks after the first's.
        level.player.maxBombs = 2;
        placePlayer(level, 1, 1);
        bomb(level);
        placePlayer(level, 5, 3);
        idle(level, 20);
        placePlayer(level, 1, 2);
        bomb(level);
        placePlayer(level, 5, 3);
        idleUntil(level, "the first bomb explodes", 40, () -> level.bombCount[0] == 1);
        // Eight ticks is well under the 20-tick gap between placings, so only the first bomb's
        // flames can set off the second this soon.
        idleUntil(level, "its flames set off the second long before its own timer", 8, () -> level.bombCount[0] == 0);

        // With item 4 both bombs below outlast 100 ticks; the 30 idle ticks first let the earlier
        // flames clear.
        level.player.addItem(4);
        idle(level, 30);
        placePlayer(level, 2, 1);
        bomb(level);
        placePlayer(level, 1, 2);
        bomb(level);
        placePlayer(level, 5, 3);
        idle(level, 100);
        assertEquals("remote bombs wait", 2, level.bombCount[0]);
        // One tick with detonate down. Afterwards row 0 of bombData holds the younger bomb at
        // (1,2), so the older one at (2,1) went off and the rows moved up.
        tick(level, false, false, false, false, false, true);
        idle(level, 1);
        assertEquals("0 set off the oldest only", 1, level.bombCount[0]);
        assertEquals(1, level.bombData[0][0]);
        assertEquals(2, level.bombData[0][1]);
        // The bomb that went off stood at (2,1), beside the block at (3,1), so its break is the
        // only one counted.
        idleUntil(level, "it breaks the block beside it", 20, () -> level.breaks[0] == 1);
    }

    @Test
    public void flamesKillAnEnemyWithItsSound() {
        GameLevel level = playing(0);
        // enemyData holds pixel positions; dividing by 12 gives the enemy's tile.
        int x = level.enemyData[0][0] / 12;
        int y = level.enemyData[0][1] / 12;
        // Built on the enemy's own tile with 0 as the fourth argument, where the placement tests
        // pass 45 and their bombs stay queued; here the enemy is hit within five ticks.
        level.bombs.enqueueBuild(x, y, 1, 0, 1, false, false);
        // Field 22 at 8 is what the test takes as the enemy having been hit.
        idleUntil(level, "the enemy is hit", 5, () -> level.enemyData[0][22] == 8);
        assertSame("the death sound plays", Sounds.clips[1], Sounds.current);
        // State 0 means playing in the Sound stub.
        assertEquals(0, Sounds.current.getState());
        idleUntil(level, "its death frames end", 100, () -> level.kills[0] == 1);
        // Stage 1 starts with two enemies, so one is left.
        assertEquals(1, level.enemyCount[0]);
    }

    @Test
    public void enemySpotsPlayerInLineThenChargesOrShoots() {
        for (int kind = 0; kind < 2; kind++) {
            GameLevel level = playing(0);
            // Zeroing the count lets spawn fill slot 0, so enemyData[0] is the new enemy and the
            // stage's own enemies are ignored.
            level.enemyCount[0] = 0;
            // Both share row 7 with the player at column 3: kind 0 stands one tile away at column
            // 4, kind 1 three tiles away at column 6.
            level.enemies.spawn(kind == 0 ? 4 : 6, 7, kind, 0, 1);
            level.enemyData[0][12] = 1;
            placePlayer(level, 3, 7);
            idle(level, 1);
            boolean alert = false;
            for (int i = 0; i < level.effectCount[0]; i++) {
                // Effect kind 2 is the alert mark; any effect of that kind after one tick counts.
                alert |= level.effectData[i][4] == 2;
            }
            assertTrue("the alert mark shows over enemy kind " + kind, alert);
            idleUntil(level, "enemy kind " + kind + " hurts the player", 60, () -> level.player.health < 80);
            // From 80 health, a charge leaves 70 and a shot 75.
            assertEquals("a charge costs 10, a shot 5", kind == 0 ? 70 : 75, level.player.health);
        }
    }

    @Test
    public void enemyBlockedBelowTurnsOnItsCellCentre() {
        GameLevel level = playing(0);
        level.enemyCount[0] = 0;
        // Row 9 is the last row inside the border of an 11-row stage, so the wall is directly
        // below.
        level.enemies.spawn(5, 9, 0, 0, 1);
        idleUntil(level, "the wall below turns the enemy", 20, () -> level.enemyData[0][12] != 4);
        // Enemies sit 8 pixels into their cell: 9 * 12 + 8 = 116.
        assertEquals("it turns on its cell's centre", 9 * 12 + 8, level.enemyData[0][1]);
    }

    @Test
    public void generatorSpawnsUntilDestroyed() {
        GameLevel level = playing(4);
        assertEquals("one generator row", 1, level.eventCount[0]);
        int gx = level.eventData[0][0];
        int gy = level.eventData[0][1];
        // The generator's tile state lies between 5 and 10.
        assertTrue(level.tileStates[gx][gy] >= 5 && level.tileStates[gx][gy] <= 10);
        int enemies = level.enemyCount[0];
        idleUntil(level, "the generator spawns an enemy", 30, () -> level.enemyCount[0] > enemies);
        // The first neighbour that is floor (tile 1) with no owner takes a bomb, so its flames
        // reach the generator.
        int[][] sides = {{-1, 0}, {1, 0}, {0, -1}, {0, 1}};
        for (int[] side : sides) {
            int x = gx + side[0];
            int y = gy + side[1];
            if (level.tiles[x][y] == 1 && level.cellOwners[x][y] == -1) {
                // Same arguments as in the enemy test except the last flag, which is true here.
                level.bombs.enqueueBuild(x, y, 1, 0, 1, false, true);
                break;
            }
        }
        idleUntil(level, "the generator is destroyed", 20, () -> level.eventCount[0] == 0);
        assertEquals(-1, level.tileStates[gx][gy]);
        int left = level.enemyCount[0];
        idle(level, 60);
        // The check uses <= because enemies may also die during these 60 ticks; the count only
        // must not grow.
        assertTrue("no enemy spawns after", level.enemyCount[0] <= left);
    }

    @Test
    public void eachItemAppliesAndCounts() {
        GameLevel level = playing(0);
        Player player = level.player;
        player.health = 70;
        for (int kind = 0; kind <= 6; kind++) {
            // All on tile (1,1), the player's start, with one tick each, so every item is picked
            // up before the next is laid.
            level.items.add(1, 1, kind);
            idle(level, 1);
        }
        // Speed and capacity each end one step above their defaults of 2 and 1, and range ends at
        // 2. Health climbs back from 70 to the cap of 80, and kinds 3, 4 and 6 are kept as held
        // items.
        assertEquals(3, player.speed);
        assertEquals(2, player.range);
        assertEquals(80, player.health);
        assertEquals(2, player.maxBombs);
        assertTrue(player.indexOfItem(3) > -1 && player.indexOfItem(4) > -1 && player.indexOfItem(6) > -1);
        // All seven count as picked up, and none is left lying.
        assertEquals(7, level.pickups[0]);
        assertEquals(0, level.pickupCount[0]);
    }

    @Test
    public void itemRules() {
        GameLevel level = playing(0);
        Player player = level.player;
        player.speed = 4;
        player.range = 6;
        player.maxBombs = 5;
        // Laid all at once and taken in one tick, while every stat already sits at its cap.
        for (int kind : new int[] {0, 1, 2, 5, 3}) {
            level.items.add(1, 1, kind);
        }
        idle(level, 1);
        assertEquals("speed caps at 4", 4, player.speed);
        assertEquals("range caps at 6", 6, player.range);
        assertEquals("capacity caps at 5", 5, player.maxBombs);
        assertEquals("health caps at 80", 80, player.health);
        int shield = player.indexOfItem(3);
        // Spends two of the three charges so that the refill can be seen.
        player.items[shield][1] = 1;
        level.items.add(1, 1, 3);
        idle(level, 1);
        assertEquals("a second shield refills the charges", 3, player.items[shield][1]);
        assertEquals(1, player.itemCount[0]);
        for (int hit = 0; hit < 4; hit++) {
            // A shot fired at the player's own position and checked at once, with no tick in
            // between.
            level.projectiles.fire(player.posX, player.posY, 0);
            level.checkPickups();
        }
        assertEquals("three charges stop four shots", 80, player.health);
        assertEquals(-1, player.indexOfItem(3));
        // With the shield gone a shot costs 5, as in the enemy test.
        level.projectiles.fire(player.posX, player.posY, 0);
        level.checkPickups();
        assertEquals(75, player.health);
        int picked = level.pickups[0];
        // A flame is set on (5,3) before the item is laid there, so the item goes without being
        // counted or applied.
        level.bombs.addEffect(5, 3, (byte) 1, (byte) 1, (byte) 1);
        level.items.add(5, 3, 0);
        level.checkPickups();
        assertEquals("an item in the flames goes without effect", 0, level.pickupCount[0]);
        assertEquals(picked, level.pickups[0]);
    }

    @Test
    public void hitsKnockBackAndDeathCostsALife() {
        GameLevel level = playing(0);
        Player player = level.player;
        // Holding item 4 and speed 3 gives the death something to take away.
        player.addItem(4);
        player.speed = 3;
        // With 2 as the second argument he is knocked one tile right: 18 + 12 = 30.
        player.takeDamage(10, 2);
        assertEquals("knocked one tile right", 30, player.posX);
        assertEquals(70, player.health);
        // Zeroed so that the second hit lands at once; 70 damage from 70 health kills him.
        player.hitTimer = 0;
        player.takeDamage(70, 1);
        // Health back at 80 marks the respawn.
        idleUntil(level, "the death frames end in a respawn", 200, () -> player.health == 80);
        assertEquals("one life less", 1, player.lives);
        assertEquals("back at the start", 18, player.posX);
        assertEquals(18, player.posY);
        assertEquals("default stats", 2, player.speed);
        assertEquals("no items", 0, player.itemCount[0]);
        assertEquals("two items dropped", 2, level.pickupCount[0]);
    }

    @Test
    public void bossFiresLungesTakesFlamesAndDies() {
        GameLevel level = playing(15);
        Boss boss = level.boss;
        assertNotNull(boss);
        // Stage 15 is the boss's stage.
        assertNull("the boss stage builds no EnemyManager", level.enemies);
        boolean fired = false;
        for (int i = 0; i < 320; i++) {
            // Refilled every tick so the player cannot die during the run.
            level.player.health = 80;
            if (i == 185) {
                assertEquals(320, boss.health);
                // Three flames on cells the boss covers at this tick, each costing it 1: 320 - 3 =
                // 317 after the next tick.
                level.bombs.addEffect(5, 4, (byte) 1, (byte) 1, (byte) 1);
                level.bombs.addEffect(4, 5, (byte) 1, (byte) 1, (byte) 1);
                level.bombs.addEffect(6, 5, (byte) 1, (byte) 1, (byte) 1);
            }
            idle(level, 1);
            if (i == 185) {
                assertEquals("each flamed cell under the boss costs 1", 317, boss.health);
            }
            fired |= level.flameCount[0] > 0;
        }
        assertTrue("the boss's shots burst into flames", fired);
        assertTrue("flames under the boss cost health", boss.health < 320);
        // Keeps the player at a fixed offset from the boss each tick until a lunge shakes the
        // screen, for up to 400 ticks.
        for (int i = 0; i < 400 && level.shakeFrames == 0; i++) {
            level.player.health = 80;
            level.player.posX = boss.x + 20;
            level.player.posY = boss.y + 30;
            idle(level, 1);
        }
        assertTrue("the lunge shakes the screen", level.shakeFrames > 0);
        // Health below 0 starts the death sequence, and endTimer turns positive only after it.
        boss.health = -1;
        idleUntil(level, "the boss dies after its death sequence", 400, () -> level.endTimer > 0);
        assertTrue(boss.deathTicks >= 300);
    }

    @Test
    public void everyStageReadsWhole() {
        // Reads each stage straight from the file with MapLoader, without building a level.
        for (int stage = 1; stage <= 15; stage++) {
            MapLoader map = new MapLoader();
            map.setLevel(stage);
            map.loadLevel();
            assertEquals(15, map.levelCount);
            // Stage 1 is 12 wide and stages 2 to 14 are 14 wide, all 11 high; the boss stage 15 is
            // 11 wide and 12 high.
            assertEquals(stage == 15 ? 11 : stage == 1 ? 12 : 14, map.mapWidth);
            assertEquals(stage == 15 ? 12 : 11, map.mapHeight);
            assertEquals(0, map.chunkSize % 3);
            // The enemy data length is a multiple of 3, and it is 0 only on the boss stage.
            assertEquals("stage " + stage + " has enemies unless it is the boss's", stage == 15, map.chunkSize == 0);
            int starts = 0;
            for (int x = 0; x < map.mapWidth; x++) {
                for (int y = 0; y < map.mapHeight; y++) {
                    boolean border = x == 0 || y == 0 || x == map.mapWidth - 1 || y == map.mapHeight - 1;
                    // Every border cell must be tile 0, the wall, and exactly one cell per stage
                    // has the start state 29.
                    assertFalse("stage " + stage + " is walled at " + x + "," + y, border && map.initialTiles[x][y] != 0);
                    starts += map.tileStates[x][y] == 29 ? 1 : 0;
                }
            }
            assertEquals(1, starts);
        }
    }

    @Test
    public void wallsAndBombRefusals() {
        GameLevel level = playing(0);
        Player player = level.player;
        // Tile (0,1) is border wall.
        assertFalse("a wall", player.canMoveLeft(1, 1, false));
        placePlayer(level, 1, 2);
        hold(level, 8, false, false, false, true);
        // From (1,2), moving down takes him into the grass at (1,3).
        assertEquals("grass lets the player in", 3, player.posY / 12);
        Builder builder = level.bombs;
        builder.enqueueBuild(5, 3, 1, 45, 1, false, false);
        // A second build on the same cell is refused.
        builder.enqueueBuild(5, 3, 1, 45, 1, false, false);
        assertEquals("one bomb a cell", 1, level.bombCount[0]);
        assertFalse("a bomb blocks the way", player.canMoveRight(4, 3, false));
        // Tile 34 lets the player walk over a bomb.
        level.tiles[5][3] = 34;
        assertTrue("unless the floor passes over bombs", player.canMoveRight(4, 3, false));
        // Tile 13 refuses a bomb, and so does (3,1), which holds the stage's block.
        level.tiles[6][3] = 13;
        builder.enqueueBuild(6, 3, 1, 45, 1, false, false);
        builder.enqueueBuild(3, 1, 1, 45, 1, false, false);
        assertEquals("none on floor 13 or under a front tile", 1, level.bombCount[0]);
        // Thirty more cells in rows 5, 7 and 9 on top of the one bomb already queued; the queue
        // stops at 20.
        for (int x = 1; x <= 10; x++) {
            for (int y = 5; y <= 9; y += 2) {
                builder.enqueueBuild(x, y, 1, 45, 1, false, false);
            }
        }
        assertEquals("at most 20 queued", 20, level.bombCount[0]);
        // Resets the count and raises capacity so that only the enemy rule can refuse the next
        // bomb.
        level.bombCount[0] = 0;
        level.player.maxBombs = 5;
        int x = level.enemyData[0][0] / 12;
        int y = level.enemyData[0][1] / 12;
        level.player.posX = level.enemyData[0][0];
        level.player.posY = level.enemyData[0][1];
        // The player stands on enemy 0's exact pixel position, so the bomb is refused and the cell
        // stays unreserved.
        level.handleInput(false, false, false, false, true, false);
        assertEquals("none on an enemy's tile", 0, level.bombCount[0]);
        assertEquals(-1, level.reserved[x][y]);
    }
}
