package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class EnemyManager extends Board {
    private static final int DIR_LEFT = 1;
    private static final int DIR_RIGHT = 2;
    private static final int DIR_UP = 3;
    private static final int DIR_DOWN = 4;

    private boolean fleeing = false;
    private boolean chasing = false;
    private boolean canMoveUp;
    private boolean canMoveDown;

    private boolean canMoveRight;

    private int cellX;

    private int cellY;

    private int openCount;

    private byte[] dirBuffer = new byte[4];

    public Image[] sprites = new Image[2];

    public Image effectImage = null;

    private static Random random = new Random();

    public Player player = null;

    public Builder bombs = null;

    public Monsters effects = null;

    public Bullets projectiles = null;

    public int playerCellX;
    public int playerCellY;

    public byte[] baseFrames = null;

    // One row of 33 ints per entity: 0/1 pixel position, 2/3 cell, 12 direction, 22 action, 23 action counter.
    public int[][] entities = null;

    public int[] entityCount = null;

    public short[] killCount = null;

    public final void spawn(int col, int row, int type, int state, int operand) {
        if (entityCount[0] >= 20) {
            return;
        }
        switch (type) {
            case 0:
                entities[entityCount[0]][0] = col * 12 + 6;
                entities[entityCount[0]][1] = row * 12 + 6;
                entities[entityCount[0]][7] = -7;
                entities[entityCount[0]][8] = -22;
                entities[entityCount[0]][9] = 1;
                entities[entityCount[0]][21] = type;
                entities[entityCount[0]][22] = state;
                entities[entityCount[0]][23] = 0;
                entities[entityCount[0]][10] = 15;
                entities[entityCount[0]][11] = 24;
                entities[entityCount[0]][12] = DIR_DOWN;
                entities[entityCount[0]][13] = 1;
                entities[entityCount[0]][32] = 4;
                if (state == 10) {
                    entities[entityCount[0]][22] = 10;
                    entities[entityCount[0]][23] = 0;
                }
                entities[entityCount[0]][6] = baseFrames[0] + 1;
                break;
            case 1:
                entities[entityCount[0]][0] = col * 12 + 8;
                entities[entityCount[0]][1] = row * 12 + 8;
                entities[entityCount[0]][7] = -9;
                entities[entityCount[0]][8] = -20;
                entities[entityCount[0]][9] = 1;
                entities[entityCount[0]][21] = type;
                entities[entityCount[0]][22] = state;
                entities[entityCount[0]][23] = 0;
                entities[entityCount[0]][10] = 15;
                entities[entityCount[0]][11] = 23;
                entities[entityCount[0]][12] = DIR_DOWN;
                entities[entityCount[0]][13] = 1;
                entities[entityCount[0]][32] = 4;
                if (state == 10) {
                    entities[entityCount[0]][22] = 10;
                    entities[entityCount[0]][23] = 0;
                }
                entities[entityCount[0]][6] = baseFrames[0] + 3;
                break;
            default:
                return;
        }
        entities[entityCount[0]][14] = 0;
        entities[entityCount[0]][15] = 0;
        entities[entityCount[0]][16] = 0;
        entities[entityCount[0]][16] = 0;
        entities[entityCount[0]][17] = 3;
        entities[entityCount[0]][18] = 0;
        entities[entityCount[0]][19] = 2;
        entities[entityCount[0]][20] = 2;
        entities[entityCount[0]][24] = 0;
        entities[entityCount[0]][25] = 15;
        entities[entityCount[0]][26] = operand;
        entityCount[0]++;
    }

    public final void update(int index) {
        boolean keepMoving;
        playerCellX = player.posX / 12;
        playerCellY = player.posY / 12;
        if (entities[index][22] == 9) {
            removeEntity(index);
            return;
        }
        entities[index][2] = entities[index][0] / 12;
        entities[index][3] = entities[index][1] / 12;
        switch (entities[index][22]) {
            case 0:
                if (entities[index][0] == entities[index][2] * 12 + 8 && entities[index][1] == entities[index][3] * 12 + 8) {
                    if (chancePercent(10)) {
                        entities[index][22] = 1;
                        entities[index][23] = randomInt(30) + 30;
                        return;
                    }
                    entities[index][18]--;
                    switch (entities[index][12]) {
                        case 1:
                        case 2:
                            cellX = entities[index][2];
                            cellY = entities[index][3];
                            if ((canMoveLeft(cellX, cellY, true, true) && entities[index][12] == 1 || canMoveRight(cellX, cellY, true, true) && entities[index][12] == 2) && randomBool()) {
                                canMoveUp = false;
                                canMoveDown = false;
                                if (canMoveUp(cellX, cellY, true, true) && (!isOpenSide(cellX, cellY, 3) || entities[index][18] <= 0)) {
                                    canMoveUp = true;
                                }
                                if (canMoveDown(cellX, cellY, true, true) && (!isOpenSide(cellX, cellY, 4) || entities[index][18] <= 0)) {
                                    canMoveDown = true;
                                }
                                if (canMoveUp && canMoveDown) {
                                    if (randomBool()) {
                                        entities[index][12] = DIR_UP;
                                    } else {
                                        entities[index][12] = DIR_DOWN;
                                    }
                                } else {
                                    if (canMoveUp) {
                                        entities[index][12] = DIR_UP;
                                    }
                                    if (canMoveDown) {
                                        entities[index][12] = DIR_DOWN;
                                    }
                                }
                                if (canMoveUp || canMoveDown) {
                                    entities[index][18] = entities[index][19] + randomInt(entities[index][20]);
                                }
                            }
                            break;
                        case 3:
                        case 4:
                            cellX = entities[index][2];
                            cellY = entities[index][3];
                            if ((canMoveUp(cellX, cellY, true, true) && entities[index][12] == 3 || canMoveDown(cellX, cellY, true, true) && entities[index][12] == 4) && randomBool()) {
                                canMoveUp = false;
                                canMoveDown = false;
                                if (canMoveLeft(cellX, cellY, true, true) && (!isOpenSide(cellX, cellY, 1) || entities[index][18] <= 0)) {
                                    canMoveUp = true;
                                }
                                if (canMoveRight(cellX, cellY, true, true) && (!isOpenSide(cellX, cellY, 2) || entities[index][18] <= 0)) {
                                    canMoveDown = true;
                                }
                                if (canMoveUp && canMoveDown) {
                                    if (randomBool()) {
                                        entities[index][12] = DIR_LEFT;
                                    } else {
                                        entities[index][12] = DIR_RIGHT;
                                    }
                                } else {
                                    if (canMoveUp) {
                                        entities[index][12] = DIR_LEFT;
                                    }
                                    if (canMoveDown) {
                                        entities[index][12] = DIR_RIGHT;
                                    }
                                }
                                if (canMoveUp || canMoveDown) {
                                    entities[index][18] = entities[index][19] + randomInt(entities[index][20]);
                                }
                            }
                            break;
                    }
                }
                advanceFrame(index, (byte) 1);
                switch (entities[index][21]) {
                    case 0:
                    case 1:
                        switch (entities[index][12]) {
                            case 1:
                                if (canMoveLeft(entities[index][2], entities[index][3], true, true)) {
                                    fleeing = true;
                                    chasing = false;
                                    break;
                                }
                                if (entities[index][0] > entities[index][2] * 12 + 8) {
                                    fleeing = true;
                                    chasing = true;
                                    break;
                                }
                                if (tileStates[entities[index][2] - 1][entities[index][3]] == 4 && entities[index][21] == 0 && isFreeCell(entities[index][0] / 12 - 1, entities[index][1] / 12)) {
                                    entities[index][0] -= 12;
                                    entities[index][22] = 12;
                                    entities[index][23] = 0;
                                    effects.addEffect(entities[index][0] / 12, entities[index][1] / 12);
                                    return;
                                }
                                entities[index][0] = entities[index][2] * 12 + 8;
                                fleeing = true;
                                chasing = false;
                                canMoveUp = false;
                                canMoveDown = false;
                                canMoveRight = false;
                                if (canMoveUp(entities[index][2], entities[index][3], true, true)) {
                                    canMoveUp = true;
                                }
                                if (canMoveDown(entities[index][2], entities[index][3], true, true)) {
                                    canMoveDown = true;
                                }
                                if (canMoveRight(entities[index][2], entities[index][3], true, true)) {
                                    canMoveRight = true;
                                }
                                if (canMoveUp && canMoveDown) {
                                    if (randomBool()) {
                                        entities[index][12] = DIR_UP;
                                        break;
                                    }
                                    entities[index][12] = DIR_DOWN;
                                    break;
                                }
                                if (canMoveUp) {
                                    entities[index][12] = DIR_UP;
                                    break;
                                }
                                if (canMoveDown) {
                                    entities[index][12] = DIR_DOWN;
                                    break;
                                }
                                if (canMoveRight)
                                    entities[index][12] = DIR_RIGHT;
                                break;
                            case 2:
                                if (canMoveRight(entities[index][2], entities[index][3], true, true)) {
                                    fleeing = true;
                                    chasing = false;
                                    break;
                                }
                                if (entities[index][0] < entities[index][2] * 12 + 8) {
                                    fleeing = true;
                                    chasing = true;
                                    break;
                                }
                                if (tileStates[entities[index][2] + 1][entities[index][3]] == 4 && entities[index][21] == 0 && isFreeCell(entities[index][0] / 12 + 1, entities[index][1] / 12)) {
                                    entities[index][0] += 12;
                                    entities[index][22] = 12;
                                    entities[index][23] = 0;
                                    effects.addEffect(entities[index][0] / 12, entities[index][1] / 12);
                                    return;
                                }
                                entities[index][0] = entities[index][2] * 12 + 8;
                                fleeing = true;
                                chasing = false;
                                if (canMoveUp(entities[index][2], entities[index][3], true, true)) {
                                    entities[index][12] = DIR_UP;
                                    break;
                                }
                                if (canMoveDown(entities[index][2], entities[index][3], true, true)) {
                                    entities[index][12] = DIR_DOWN;
                                    break;
                                }
                                if (canMoveLeft(entities[index][2], entities[index][3], true, true))
                                    entities[index][12] = DIR_LEFT;
                                break;
                            case 3:
                                if (canMoveUp(entities[index][2], entities[index][3], true, true)) {
                                    fleeing = true;
                                    chasing = false;
                                    break;
                                }
                                if (entities[index][1] > entities[index][3] * 12 + 8) {
                                    fleeing = true;
                                    chasing = true;
                                    break;
                                }
                                if (tileStates[entities[index][2]][entities[index][3] - 1] == 4 && entities[index][21] == 0 && isFreeCell(entities[index][0] / 12, entities[index][1] / 12 - 1)) {
                                    entities[index][1] -= 12;
                                    entities[index][22] = 12;
                                    entities[index][23] = 0;
                                    effects.addEffect(entities[index][0] / 12, entities[index][1] / 12);
                                    return;
                                }
                                entities[index][1] = entities[index][3] * 12 + 8;
                                fleeing = true;
                                chasing = false;
                                if (canMoveLeft(entities[index][2], entities[index][3], true, true)) {
                                    entities[index][12] = DIR_LEFT;
                                    break;
                                }
                                if (canMoveRight(entities[index][2], entities[index][3], true, true)) {
                                    entities[index][12] = DIR_RIGHT;
                                    break;
                                }
                                if (canMoveDown(entities[index][2], entities[index][3], true, true))
                                    entities[index][12] = DIR_DOWN;
                                break;
                            case 4:
                                if (canMoveDown(entities[index][2], entities[index][3], true, true)) {
                                    fleeing = true;
                                    chasing = false;
                                    break;
                                }
                                if (entities[index][1] < entities[index][3] * 12 + 8) {
                                    fleeing = true;
                                    chasing = true;
                                    break;
                                }
                                if (tileStates[entities[index][2]][entities[index][3] + 1] == 4 && entities[index][21] == 0 && isFreeCell(entities[index][0] / 12, entities[index][1] / 12 + 1)) {
                                    entities[index][1] += 12;
                                    entities[index][22] = 12;
                                    entities[index][23] = 0;
                                    effects.addEffect(entities[index][0] / 12, entities[index][1] / 12);
                                    return;
                                }
                                entities[index][1] = entities[index][3] * 12 + 8;
                                fleeing = true;
                                chasing = false;
                                if (canMoveLeft(entities[index][2], entities[index][3], true, true)) {
                                    entities[index][12] = DIR_LEFT;
                                    break;
                                }
                                if (canMoveRight(entities[index][2], entities[index][3], true, true)) {
                                    entities[index][12] = DIR_RIGHT;
                                    break;
                                }
                                if (canMoveUp(entities[index][2], entities[index][3], true, true))
                                    entities[index][12] = DIR_UP;
                                break;
                        }
                        if (fleeing) {
                            switch (entities[index][12]) {
                                case 1:
                                    entities[index][0] -= entities[index][13];
                                    break;
                                case 2:
                                    entities[index][0] += entities[index][13];
                                    break;
                                case 3:
                                    entities[index][1] -= entities[index][13];
                                    break;
                                case 4:
                                    entities[index][1] += entities[index][13];
                                    break;
                            }
                            entities[index][2] = entities[index][0] / 12;
                            entities[index][3] = entities[index][1] / 12;
                            // Snap back to the cell centre once it has been passed
                            if (chasing) {
                                switch (entities[index][12]) {
                                    case 1:
                                        if (entities[index][0] < entities[index][2] * 12 + 8) {
                                            entities[index][0] = entities[index][2] * 12 + 8;
                                            return;
                                        }
                                        return;
                                    case 2:
                                        if (entities[index][0] > entities[index][2] * 12 + 8) {
                                            entities[index][0] = entities[index][2] * 12 + 8;
                                            return;
                                        }
                                        return;
                                    case 3:
                                        if (entities[index][1] < entities[index][3] * 12 + 8) {
                                            entities[index][1] = entities[index][3] * 12 + 8;
                                            return;
                                        }
                                        return;
                                    case 4:
                                        if (entities[index][1] > entities[index][3] * 12 + 8)
                                            entities[index][1] = entities[index][3] * 12 + 8;
                                        break;
                                }
                            }
                        }
                        break;
                    default:
                        return;
                }
                break;
            case 1:
                entities[index][23]--;
                if (entities[index][23] % entities[index][25] == 0) {
                    cellX = entities[index][2];
                    cellY = entities[index][3];
                    openCount = 0;
                    if (canMoveLeft(cellX, cellY, true, false)) {
                        dirBuffer[openCount] = DIR_LEFT;
                        openCount++;
                    }
                    if (canMoveRight(cellX, cellY, true, false)) {
                        dirBuffer[openCount] = DIR_RIGHT;
                        openCount++;
                    }
                    if (canMoveUp(cellX, cellY, true, false)) {
                        dirBuffer[openCount] = DIR_UP;
                        openCount++;
                    }
                    if (canMoveDown(cellX, cellY, true, false)) {
                        dirBuffer[openCount] = DIR_DOWN;
                        openCount++;
                    }
                    if (openCount > 0)
                        entities[index][12] = dirBuffer[randomInt(openCount)];
                }
                if (entities[index][23] <= 0) {
                    entities[index][22] = 0;
                    return;
                }
                break;
            case 2:
                if (entities[index][23] > 0) {
                    entities[index][23]--;
                    break;
                }
                entities[index][22] = 0;
                return;
            case 3:
                entities[index][23]--;
                if (entities[index][23] <= 0)
                    switch (entities[index][21]) {
                        case 0:
                            entities[index][22] = 4;
                            break;
                        case 1:
                            entities[index][22] = 5;
                            entities[index][23] = randomInt(3) * entities[index][26] + entities[index][26];
                            break;
                    }
                return;
            case 4:
                if (abs(entities[index][0] - player.posX) <= 8 && abs(entities[index][1] - player.posY) <= 16) {
                    entities[index][22] = 5;
                    return;
                }
                if (abs(entities[index][1] - player.posY) <= 8 && abs(entities[index][0] - player.posX) <= 16) {
                    entities[index][22] = 5;
                    return;
                }
                advanceFrame(index, (byte) 2);
                keepMoving = true;
                switch (entities[index][12]) {
                    case 1:
                        entities[index][2] = entities[index][0] / 12;
                        cellX = entities[index][0] & 0x7;
                        cellX = -1;
                        if (cellX <= 0 && (!canMoveLeft(entities[index][2], entities[index][3], true, false) || player.posX >= entities[index][0])) {
                            entities[index][0] = entities[index][2] * 12 + 8;
                            if (canMoveUp(entities[index][2], entities[index][3], true, false) && player.posY < entities[index][1]) {
                                keepMoving = false;
                                entities[index][12] = DIR_UP;
                            } else if (canMoveDown(entities[index][2], entities[index][3], true, false) && player.posY > entities[index][1]) {
                                keepMoving = false;
                                entities[index][12] = DIR_DOWN;
                            } else {
                                keepMoving = false;
                                entities[index][22] = 1;
                                entities[index][23] = randomInt(30) + 30;
                            }
                        }
                        if (keepMoving)
                            entities[index][0] -= entities[index][32];
                        entities[index][2] = entities[index][0] / 12;
                        break;
                    case 2:
                        entities[index][2] = entities[index][0] / 12;
                        cellX = (entities[index][0] & 0xF) - 8;
                        cellX = 1;
                        if (cellX >= 0 && (!canMoveRight(entities[index][2], entities[index][3], true, false) || player.posX <= entities[index][0])) {
                            entities[index][0] = entities[index][2] * 12 + 8;
                            if (canMoveUp(entities[index][2], entities[index][3], true, false) && player.posY < entities[index][1]) {
                                keepMoving = false;
                                entities[index][12] = DIR_UP;
                            } else if (canMoveDown(entities[index][2], entities[index][3], true, false) && player.posY > entities[index][1]) {
                                keepMoving = false;
                                entities[index][12] = DIR_DOWN;
                            } else {
                                keepMoving = false;
                                entities[index][22] = 1;
                                entities[index][23] = randomInt(30) + 30;
                            }
                        }
                        if (keepMoving)
                            entities[index][0] += entities[index][32];
                        entities[index][2] = entities[index][0] / 12;
                        break;
                    case 3:
                        entities[index][3] = entities[index][1] / 12;
                        cellX = (entities[index][1] & 0xF) - 8;
                        cellX = -1;
                        if (cellX <= 0 && (!canMoveUp(entities[index][2], entities[index][3], true, false) || player.posY >= entities[index][1])) {
                            entities[index][1] = entities[index][3] * 12 + 8;
                            if (canMoveLeft(entities[index][2], entities[index][3], true, false) && player.posX < entities[index][0]) {
                                keepMoving = false;
                                entities[index][12] = DIR_LEFT;
                            } else if (canMoveRight(entities[index][2], entities[index][3], true, false) && player.posX > entities[index][0]) {
                                keepMoving = false;
                                entities[index][12] = DIR_RIGHT;
                            } else {
                                keepMoving = false;
                                entities[index][22] = 1;
                                entities[index][23] = randomInt(30) + 30;
                            }
                        }
                        if (keepMoving)
                            entities[index][1] -= entities[index][32];
                        entities[index][3] = entities[index][1] / 12;
                        break;
                    case 4:
                        entities[index][3] = entities[index][1] / 12;
                        cellX = (entities[index][1] & 0xF) - 8;
                        cellX = 1;
                        if (cellX >= 0 && (!canMoveDown(entities[index][2], entities[index][3], true, false) || player.posY <= entities[index][1])) {
                            entities[index][1] = entities[index][3] * 12 + 8;
                            if (canMoveLeft(entities[index][2], entities[index][3], true, false) && player.posX < entities[index][0]) {
                                keepMoving = false;
                                entities[index][12] = DIR_LEFT;
                            } else if (canMoveRight(entities[index][2], entities[index][3], true, false) && player.posX > entities[index][0]) {
                                keepMoving = false;
                                entities[index][12] = DIR_RIGHT;
                            } else {
                                keepMoving = false;
                                entities[index][22] = 1;
                                entities[index][23] = randomInt(30) + 30;
                            }
                        }
                        if (keepMoving)
                            entities[index][1] += entities[index][32];
                        entities[index][3] = entities[index][1] / 12;
                        break;
                }
                break;
            case 10:
                advanceFrame(index, (byte) 1);
                entities[index][23]++;
                if (entities[index][23] > 30) {
                    entities[index][22] = 0;
                    return;
                }
                break;
            case 5:
                entities[index][24]++;
                switch (entities[index][21]) {
                    case 0:
                        if (entities[index][24] == 11) {
                            entities[index][24] = 0;
                            entities[index][22] = 2;
                            entities[index][23] = 15;
                        }
                        break;
                    case 1:
                        if (entities[index][24] == 6)
                            projectiles.fire(entities[index][0], entities[index][1], entities[index][12]);
                        if (entities[index][23] > 0) {
                            if (entities[index][24] == 9) {
                                entities[index][23]--;
                                entities[index][24] = 4;
                            }
                            break;
                        }
                        if (entities[index][24] == 11) {
                            entities[index][24] = 0;
                            entities[index][22] = 2;
                            entities[index][23] = 15;
                        }
                        break;
                }
                return;
            case 6:
                advanceFrame(index, (byte) 2);
                switch (entities[index][12]) {
                    case 1:
                        if (canMoveLeft(entities[index][2], entities[index][3], false, true)) {
                            if (entities[index][0] > (entities[index][4] + 1) * 12 + 8) {
                                entities[index][0] -= entities[index][32];
                                break;
                            }
                            entities[index][0] = (entities[index][4] + 1) * 12 + 8;
                            entities[index][22] = 14;
                            entities[index][23] = 45 >> entities[index][26] - 1;
                        }
                        break;
                    case 2:
                        if (canMoveRight(entities[index][2], entities[index][3], false, true)) {
                            if (entities[index][0] < (entities[index][4] - 1) * 12 + 8) {
                                entities[index][0] += entities[index][32];
                                return;
                            }
                            entities[index][0] = (entities[index][4] - 1) * 12 + 8;
                            entities[index][22] = 14;
                            entities[index][23] = 45 >> entities[index][26] - 1;
                        }
                        break;
                    case 3:
                        if (canMoveUp(entities[index][2], entities[index][3], false, true)) {
                            if (entities[index][1] > (entities[index][5] + 1) * 12 + 8) {
                                entities[index][1] -= entities[index][32];
                                return;
                            }
                            entities[index][1] = (entities[index][5] + 1) * 12 + 8;
                            entities[index][22] = 14;
                            entities[index][23] = 45 >> entities[index][26] - 1;
                        }
                        break;
                    case 4:
                        if (canMoveDown(entities[index][2], entities[index][3], false, true)) {
                            if (entities[index][1] < (entities[index][5] - 1) * 12 + 8) {
                                entities[index][1] += entities[index][32];
                                break;
                            }
                            entities[index][1] = (entities[index][5] - 1) * 12 + 8;
                            entities[index][22] = 14;
                            entities[index][23] = 45 >> entities[index][26] - 1;
                        }
                        break;
                }
                break;
            case 12:
                entities[index][12]++;
                if (entities[index][12] > 4)
                    entities[index][12] = 1;
                if (tileStates[entities[index][0] / 12][entities[index][1] / 12] == -1)
                    entities[index][22] = 0;
                break;
            case 13:
                entities[index][23]--;
                if (entities[index][23] <= 0)
                    entities[index][22] = 6;
                break;
            case 7:
                entities[index][23]++;
                if (entities[index][23] > 30)
                    entities[index][22] = 0;
                break;
            case 8:
                entities[index][23]++;
                break;
            case 14:
                if (entities[index][23] > 0) {
                    entities[index][23]--;
                    return;
                }
                bombs.cancelAt((byte)entities[index][4], (byte)entities[index][5]);
                entities[index][22] = 0;
                break;
        }
    }

    private boolean isOpenSide(int col, int row, int side) {
        if (side == 1) {
            if (tiles[col - 1][row - 1] != 1)
                return false;
            if (tiles[col - 1][row + 1] != 1)
                return false;
        }
        if (side == 2) {
            if (tiles[col + 1][row - 1] != 1)
                return false;
            if (tiles[col + 1][row + 1] != 1)
                return false;
        }
        if (side == 3) {
            if (tiles[col - 1][row - 1] != 1)
                return false;
            if (tiles[col + 1][row - 1] != 1)
                return false;
        }
        if (side == 4) {
            if (tiles[col - 1][row + 1] != 1)
                return false;
            if (tiles[col + 1][row + 1] != 1)
                return false;
        }
        return true;
    }

    public final void render(Graphics graphics, int index, int cameraX) {
        switch (entities[index][22]) {
            case 12:
                return;
            case 13:
            case 14:
                drawEntity(graphics, index, cameraX);
                return;
            case 5:
                switch (entities[index][21]) {
                    case 0:
                        switch (entities[index][12]) {
                            case 1:
                                if (entities[index][24] >= 12)
                                    return;
                                drawEntity(graphics, index, cameraX);
                                return;
                            case 2:
                                if (entities[index][24] >= 12)
                                    return;
                                drawEntity(graphics, index, cameraX);
                                return;
                            case 3:
                                if (entities[index][24] >= 12)
                                    return;
                                drawEntity(graphics, index, cameraX);
                                return;
                            case 4:
                                if (entities[index][24] >= 12)
                                    return;
                                drawEntity(graphics, index, cameraX);
                                return;
                        }
                        return;
                    case 1:
                        switch (entities[index][12]) {
                            case 1:
                                drawEntity(graphics, index, cameraX);
                                return;
                            case 2:
                                drawEntity(graphics, index, cameraX);
                                return;
                            case 3:
                                drawEntity(graphics, index, cameraX);
                                return;
                            case 4:
                                drawEntity(graphics, index, cameraX);
                                return;
                        }
                        return;
                }
                return;
            case 7:
                GameLevel.drawFrame(graphics, effectImage, (entities[index][0] - 10) - cameraX, entities[index][1] - 25 - 8 + 4, 15, 22, 0);
                return;
            case 8:
                if (entities[index][23] < 5) {
                    GameLevel.drawFrame(graphics, effectImage, (entities[index][0] - 10) - cameraX, entities[index][1] - 25 - 8 + 4, 15, 22, 0);
                    return;
                }
                if (entities[index][23] < 60) {
                    if (entities[index][23] < 30) {
                        GameLevel.drawFrame(graphics, effectImage, (entities[index][0] - 10) - cameraX, entities[index][1] - 25 - 8 + 4, 15, 22, 1);
                        return;
                    }
                    if (entities[index][23] < 45) {
                        if ((entities[index][23] & 0x3) == 0)
                            GameLevel.drawFrame(graphics, effectImage, (entities[index][0] - 10) - cameraX, entities[index][1] - 25 - 8 + 4, 15, 22, 1);
                        return;
                    }
                    if ((entities[index][23] & 0x1) == 0)
                        GameLevel.drawFrame(graphics, effectImage, (entities[index][0] - 10) - cameraX, entities[index][1] - 25 - 8 + 4, 15, 22, 1);
                    return;
                }
                entities[index][22] = 9;
                return;
        }
        drawEntity(graphics, index, cameraX);
    }

    private void drawEntity(Graphics graphics, int index, int cameraX) {
        switch (entities[index][12]) {
            case 1:
                entities[index][14] = 6;
                break;
            case 2:
                entities[index][14] = 9;
                break;
            case 3:
                entities[index][14] = 3;
                break;
            case 4:
                entities[index][14] = 0;
                break;
        }
        if (entities[index][22] == 5) {
            if (entities[index][14] < 9) {
                GameLevel.drawFrame(graphics, sprites[entities[index][21]], (entities[index][0] + entities[index][7]) - cameraX, (entities[index][1] + entities[index][8]) - 8, entities[index][10], entities[index][11], entities[index][14]);
            } else {
                GameLevel.drawReveal(graphics, sprites[entities[index][21]], (entities[index][0] + entities[index][7]) - cameraX, (entities[index][1] + entities[index][8]) - 8, 0, 89, 15);
            }
        } else if (entities[index][14] < 9) {
            GameLevel.drawFrame(graphics, sprites[entities[index][21]], (entities[index][0] + entities[index][7]) - cameraX, (entities[index][1] + entities[index][8]) - 8, entities[index][10], entities[index][11], entities[index][14] + entities[index][15]);
        } else {
            GameLevel.drawReveal(graphics, sprites[entities[index][21]], (entities[index][0] + entities[index][7]) - cameraX, (entities[index][1] + entities[index][8]) - 8, 0, 89 + entities[index][15] * 15, 15);
        }
    }

    public final int chaseTarget(int index, int targetCol, int targetRow) {
        entities[index][2] = entities[index][0] / 12;
        entities[index][3] = entities[index][1] / 12;
        switch (entities[index][21]) {
            case 0:
                switch (entities[index][22]) {
                    case 0:
                    case 1:
                    case 12:
                        if (player.deathTimer != 0 || player.hitTimer != 0 || tiles[player.posX / 12][player.posY / 12] == 13)
                            return 0;
                        canMoveRight = false;
                        if (player.isInGrass())
                            return 0;
                        if (entities[index][3] == targetRow) {
                            if (abs(entities[index][2] - targetCol) <= entities[index][6]) {
                                openCount = 0;
                                if (entities[index][2] > targetCol && entities[index][12] == 1) {
                                    for (int i = entities[index][2]; i > targetCol; i--) {
                                        if (canMoveLeft(i, entities[index][3], true, false))
                                            openCount++;
                                    }
                                    if (openCount == entities[index][2] - targetCol)
                                        canMoveRight = true;
                                }
                                if (entities[index][2] < targetCol && entities[index][12] == 2) {
                                    for (int i = entities[index][2]; i < targetCol; i++) {
                                        if (canMoveRight(i, entities[index][3], true, false))
                                            openCount++;
                                    }
                                    if (openCount == targetCol - entities[index][2])
                                        canMoveRight = true;
                                }
                            }
                        } else if (entities[index][2] == targetCol && abs(entities[index][3] - targetRow) <= entities[index][6]) {
                            openCount = 0;
                            if (entities[index][3] > targetRow && entities[index][12] == 3) {
                                for (int i = entities[index][3]; i > targetRow; i--) {
                                    if (canMoveUp(entities[index][2], i, true, false))
                                        openCount++;
                                }
                                if (openCount == entities[index][3] - targetRow)
                                    canMoveRight = true;
                            }
                            if (entities[index][3] < targetRow && entities[index][12] == 4) {
                                for (int i = entities[index][3]; i < targetRow; i++) {
                                    if (canMoveDown(entities[index][2], i, true, false))
                                        openCount++;
                                }
                                if (openCount == targetRow - entities[index][3])
                                    canMoveRight = true;
                            }
                        }
                        if (canMoveRight) {
                            entities[index][4] = targetCol;
                            entities[index][5] = targetRow;
                            entities[index][22] = 3;
                            entities[index][23] = 10;
                            return 1;
                        }
                        canMoveRight = false;
                        if (abs(entities[index][1] - player.posY) < 4) {
                            if (abs(entities[index][0] - player.posX) <= 20)
                                if (entities[index][0] > player.posX) {
                                    if (canMoveLeft(entities[index][2], entities[index][3], true, false)) {
                                        entities[index][1] = player.posY;
                                        canMoveRight = true;
                                        entities[index][12] = DIR_LEFT;
                                    }
                                } else if (canMoveRight(entities[index][2], entities[index][3], true, false)) {
                                    entities[index][1] = player.posY;
                                    canMoveRight = true;
                                    entities[index][12] = DIR_RIGHT;
                                }
                        } else if (abs(entities[index][0] - player.posX) < 4 && abs(entities[index][1] - player.posY) <= 20)
                            if (entities[index][1] > player.posY) {
                                if (canMoveUp(entities[index][2], entities[index][3], true, false)) {
                                    entities[index][0] = player.posX;
                                    canMoveRight = true;
                                    entities[index][12] = DIR_UP;
                                }
                            } else if (canMoveDown(entities[index][2], entities[index][3], true, false)) {
                                entities[index][0] = player.posX;
                                canMoveRight = true;
                                entities[index][12] = DIR_DOWN;
                            }
                        if (canMoveRight) {
                            entities[index][4] = targetCol;
                            entities[index][5] = targetRow;
                            entities[index][22] = 3;
                            entities[index][23] = 10;
                            return 1;
                        }
                        return 0;
                }
                break;
            case 1:
                switch (entities[index][22]) {
                    case 0:
                    case 1:
                        if (player.deathTimer != 0 || player.hitTimer != 0 || tiles[player.posX / 12][player.posY / 12] == 13)
                            return 0;
                        canMoveRight = false;
                        if (player.isInGrass())
                            return 0;
                        if (entities[index][3] == targetRow) {
                            if (abs(entities[index][2] - targetCol) <= entities[index][6]) {
                                openCount = 0;
                                if (entities[index][2] > targetCol && entities[index][12] == 1) {
                                    for (int i = entities[index][2]; i > targetCol; i--) {
                                        if (canMoveLeft(i, entities[index][3], false, false))
                                            openCount++;
                                    }
                                    if (openCount == entities[index][2] - targetCol)
                                        canMoveRight = true;
                                }
                                if (entities[index][2] < targetCol && entities[index][12] == 2) {
                                    for (int i = entities[index][2]; i < targetCol; i++) {
                                        if (canMoveRight(i, entities[index][3], false, false))
                                            openCount++;
                                    }
                                    if (openCount == targetCol - entities[index][2])
                                        canMoveRight = true;
                                }
                            }
                        } else if (entities[index][2] == targetCol && abs(entities[index][3] - targetRow) <= entities[index][6]) {
                            openCount = 0;
                            if (entities[index][3] > targetRow && entities[index][12] == 3) {
                                for (int i = entities[index][3]; i > targetRow; i--) {
                                    if (canMoveUp(entities[index][2], i, false, false))
                                        openCount++;
                                }
                                if (openCount == entities[index][3] - targetRow)
                                    canMoveRight = true;
                            }
                            if (entities[index][3] < targetRow && entities[index][12] == 4) {
                                for (int i = entities[index][3]; i < targetRow; i++) {
                                    if (canMoveDown(entities[index][2], i, false, false))
                                        openCount++;
                                }
                                if (openCount == targetRow - entities[index][3])
                                    canMoveRight = true;
                            }
                        }
                        if (canMoveRight) {
                            entities[index][4] = targetCol;
                            entities[index][5] = targetRow;
                            entities[index][22] = 3;
                            entities[index][23] = 10;
                            return 1;
                        }
                        canMoveRight = false;
                        if (abs(entities[index][1] - player.posY) < 4) {
                            if (abs(entities[index][0] - player.posX) <= 20)
                                if (entities[index][0] > player.posX) {
                                    if (canMoveLeft(entities[index][2], entities[index][3], true, false)) {
                                        entities[index][1] = player.posY;
                                        canMoveRight = true;
                                        entities[index][12] = DIR_LEFT;
                                    }
                                } else if (canMoveRight(entities[index][2], entities[index][3], true, false)) {
                                    entities[index][1] = player.posY;
                                    canMoveRight = true;
                                    entities[index][12] = DIR_RIGHT;
                                }
                        } else if (abs(entities[index][0] - player.posX) < 4 && abs(entities[index][1] - player.posY) <= 20)
                            if (entities[index][1] > player.posY) {
                                if (canMoveUp(entities[index][2], entities[index][3], true, false)) {
                                    entities[index][0] = player.posX;
                                    canMoveRight = true;
                                    entities[index][12] = DIR_UP;
                                }
                            } else if (canMoveDown(entities[index][2], entities[index][3], true, false)) {
                                entities[index][0] = player.posX;
                                canMoveRight = true;
                                entities[index][12] = DIR_DOWN;
                            }
                        if (canMoveRight) {
                            entities[index][4] = targetCol;
                            entities[index][5] = targetRow;
                            entities[index][22] = 3;
                            entities[index][23] = 10;
                            return 1;
                        }
                        return 0;
                }
                break;
        }
        return 0;
    }

    public static int randomInt(int bound) {
        return (random.nextInt() << 1 >>> 1) % bound;
    }

    private static boolean randomBool() {
        if ((random.nextInt() & 0x1) == 0)
            return true;
        return false;
    }

    private static boolean chancePercent(int percent) {
        if ((random.nextInt() << 1 >>> 1) % 100 < percent)
            return true;
        return false;
    }

    private boolean isFreeCell(int col, int row) {
        if (player.posX / 12 == col && player.posY / 12 == row)
            return false;
        for (int i = 0; i < entityCount[0]; i++) {
            if (entities[i][2] == col && entities[i][3] == row)
                return false;
        }
        return true;
    }

    private void advanceFrame(int index, byte step) {
        entities[index][16] += step;
        if (entities[index][16] > entities[index][17]) {
            entities[index][16] = 0;
            entities[index][15]++;
            if (entities[index][15] > 2)
                entities[index][15] = 0;
        }
    }

    private void removeEntity(int index) {
        if (index != entityCount[0] - 1) {
            for (int i = index; i < entityCount[0] - 1; i++) {
                for (int j = 0; j < 33; j++)
                    entities[i][j] = entities[i + 1][j];
            }
        }
        killCount[0]++;
        entityCount[0]--;
    }

    public final void damage(int index, int amount) {
        if (entities[index][22] == 8)
            return;
        entities[index][9] -= amount;
        entities[index][22] = 7;
        entities[index][23] = 0;
        if (entities[index][9] <= 0) {
            entities[index][22] = 8;
            entities[index][23] = 0;
            Sounds.play(1);
        }
    }

    public static final int abs(int number) {
        if (number < 0)
            return -number;
        return number;
    }

    private final boolean canMoveLeft(int col, int row, boolean checkReserve, boolean avoidPlayer) {
        if (!player.canMoveLeft(col, row, true))
            return false;
        if (avoidPlayer && col - 1 == playerCellX && row == playerCellY)
            return false;
        originX = tiles[col - 1][row];
        originY = reserved[col - 1][row];
        if ((originY == 0 && checkReserve || originX != 1 && originX != 14 && originX != 16 && originX != 20 && originX != 21 && originX != 24 && originX != 26 && originX != 27 && originX != 28) && originX != 34 && originX != 36 && originX != 40 && originX != 41 && originX != 44 && originX != 46 && originX != 47 && originX != 48)
            return false;
        return true;
    }

    private final boolean canMoveRight(int col, int row, boolean checkReserve, boolean avoidPlayer) {
        if (!player.canMoveRight(col, row, true))
            return false;
        if (avoidPlayer && col + 1 == playerCellX && row == playerCellY)
            return false;
        originX = tiles[col + 1][row];
        originY = reserved[col + 1][row];
        if ((originY == 0 && checkReserve || originX != 1 && originX != 14 && originX != 15 && originX != 20 && originX != 22 && originX != 23 && originX != 25 && originX != 26 && originX != 28) && originX != 34 && originX != 35 && originX != 40 && originX != 42 && originX != 43 && originX != 45 && originX != 46 && originX != 48)
            return false;
        return true;
    }

    private final boolean canMoveUp(int col, int row, boolean checkReserve, boolean avoidPlayer) {
        if (!player.canMoveUp(col, row, true))
            return false;
        if (avoidPlayer && col == playerCellX && row - 1 == playerCellY)
            return false;
        originX = tiles[col][row - 1];
        originY = reserved[col][row - 1];
        if ((originY == 0 && checkReserve || originX != 1 && originX != 17 && originX != 19 && originX != 20 && originX != 21 && originX != 22 && originX != 25 && originX != 27 && originX != 28) && originX != 37 && originX != 39 && originX != 40 && originX != 41 && originX != 42 && originX != 45 && originX != 47 && originX != 48)
            return false;
        return true;
    }

    private final boolean canMoveDown(int col, int row, boolean checkReserve, boolean avoidPlayer) {
        if (!player.canMoveDown(col, row, true))
            return false;
        if (avoidPlayer && col == playerCellX && row + 1 == playerCellY)
            return false;
        originX = tiles[col][row + 1];
        originY = reserved[col][row + 1];
        if ((originY == 0 && checkReserve || originX != 1 && originX != 17 && originX != 18 && originX != 20 && originX != 23 && originX != 24 && originX != 25 && originX != 26 && originX != 27) && originX != 37 && originX != 38 && originX != 40 && originX != 43 && originX != 44 && originX != 45 && originX != 46 && originX != 47)
            return false;
        return true;
    }
}
