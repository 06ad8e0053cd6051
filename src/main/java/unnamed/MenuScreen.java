/*
 * Shows the title sequence and the main menu carousel, plus the multi-page about and help screens.
 * The canvas calls update once per tick with its key flags; update counts down the intro, moves
 * the selection, switches between sub-screens and returns an action code for the canvas. draw
 * paints whatever menuState, introTimer and subIndex select. Construction first makes sure the
 * shared record store holds three records with default contents, which the canvas's save and load
 * code then relies on.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public final class MenuScreen {
    public String[] texts = {"开始游戏", "继续游戏", "关于我们", "帮助说明", "退出游戏", "© 2006 示例工作室", "出品", "示例", "工作室", "www.studio.example", "键盘控制说明", "2 - 上", "8 - 下", "4 - 左", "6 - 右", "5 - 放炸弹", "0 - 动作", "也可用方向键来控制", "主角的移动。", "样例网代理发行", "发行商网站", "http://www.publisher.example", "客服电话", "010-55501234", "样例网的", "客服EMAIL", "support@publisher.example", "声音:", "开", "关"};
    public Font font;
    /**
     * 0 is the main menu including the intro, 3 the about pages and 4 the help pages, matching the
     * menu entries that open them.
     */
    public int menuState = 0;
    /**
     * Ranges over 1 to 6 and wraps at both ends.
     */
    public int menuIndex = 1;
    /**
     * Counts down once per update: above 60 it shows the first splash, above 30 the second, above
     * 0 the logo, and 0 means the menu accepts input.
     */
    public int introTimer;
    public Image backgroundImage = null;
    public Image figureImage = null;
    public Image iconImage = null;
    public Image splashImage = null;
    public Image logoImage = null;
    /**
     * The current page within the about or help screens; it is reset to 0 when going back to the
     * main menu.
     */
    public int subIndex = 0;
    public boolean soundOn = true;

    /**
     * The record store is checked before the images load, so it is ready even if an image fails.
     * Font 0, 0, 8 is the system face, plain style, small size.
     */
    public MenuScreen() {
        this.introTimer = 90;
        initRecordStore();
        this.font = Font.getFont(0, 0, 8);
        try {
            this.backgroundImage = Image.createImage("/m01.png");
            this.figureImage = Image.createImage("/m02.png");
            this.iconImage = Image.createImage("/m1.png");
            this.splashImage = Image.createImage("/s1.png");
            this.logoImage = Image.createImage("/l1.png");
        } catch (Exception ex) {
            System.out.println(ex.toString());
        }
    }

    public final int update(int key, boolean moveUp, boolean moveDown, boolean confirm, boolean back) {
        int result = 0;
        // The countdown runs first, so a timer of 1 reaches 0 and menu input is handled in this
        // same call.
        if (this.introTimer > 0) {
            this.introTimer--;
        }
        // intro logic
        if (this.introTimer > 0) {
            // During the intro, any key ends it; the main menu starts on the next update.
            if (key != 999) {
                this.introTimer = 0;
                return result;
            }
        } else {
            switch (this.menuState) {
                case 0:
                    // Movement is applied before confirm, so a confirm in the same tick acts on
                    // the newly selected entry.
                    if (moveUp) {
                        this.menuIndex--;
                        if (this.menuIndex < 1) {
                            this.menuIndex = 6;
                        }
                    }
                    if (moveDown) {
                        this.menuIndex++;
                        if (this.menuIndex > 6) {
                            this.menuIndex = 1;
                        }
                    }
                    if (confirm && this.menuState == 0) {
                        switch (this.menuIndex) {
                            case 1:
                                return 1;
                            case 2:
                                return 2;
                            case 3:
                                // About and help are handled inside the menu and return 0, so the
                                // canvas takes no action.
                                this.menuState = 3;
                                break;
                            case 4:
                                this.menuState = 4;
                                break;
                            case 5:
                                // The flag is flipped before returning 5, so the canvas reads the
                                // new state when it sets the volume.
                                this.soundOn = !this.soundOn;
                                return 5;
                            case 6:
                                return 6;
                        }
                    }
                    break;
                case 3:
                    // The back soft key pages forward: about has 2 pages, so a second press
                    // returns to the main menu; help has 3 pages.
                    if (back) {
                        this.subIndex++;
                    }
                    if (back && this.subIndex == 2) {
                        this.menuState = 0;
                        this.subIndex = 0;
                    }
                    break;
                case 4:
                    if (back) {
                        this.subIndex++;
                    }
                    if (back && this.subIndex == 3) {
                        this.menuState = 0;
                        this.subIndex = 0;
                    }
                    break;
            }
        }
        return result;
    }

    public final void draw(Graphics graphics) {
        graphics.setFont(this.font);
        switch (this.menuState) {
            case 0:
                // Intro frames: 90 to 61 show the slogan and icon, 60 to 31 the splash image, and
                // 30 to 1 the logo, which is hidden for the last three frames.
                if (this.introTimer > 60) {
                    graphics.setColor(255, 255, 255);
                    graphics.fillRect(0, 0, 128, 128);
                    graphics.setColor(255, 0, 0);
                    graphics.drawString("移动互连 无限可能", 14, 95, 20);
                    graphics.drawImage(iconImage, 4, 20, 0);
                    drawLeftArrow(graphics);
                    return;
                }
                if (this.introTimer > 30) {
                    graphics.setColor(255, 255, 255);
                    graphics.fillRect(0, 0, 128, 128);
                    graphics.drawImage(splashImage, 0, 0, 0);
                    drawLeftArrow(graphics);
                    return;
                }
                if (this.introTimer > 0) {
                    graphics.setColor(255, 255, 255);
                    graphics.fillRect(0, 0, 128, 128);
                    if (this.introTimer > 3) {
                        graphics.drawImage(logoImage, 8, 54, 0);
                    }
                    drawLeftArrow(graphics);
                    return;
                }
                graphics.setColor(0, 0, 0);
                graphics.fillRect(0, 0, 128, 128);
                graphics.drawImage(backgroundImage, 0, 0, 0);
                graphics.drawImage(figureImage, 32, 43, 0);
                graphics.setColor(0, 0, 0);
                // Black box behind the single visible label at (40,90).
                graphics.fillRect(40, 90, 104, 106);
                graphics.setColor(255, 255, 255);
                // Only the selected entry is drawn: 1 to 4 use their own labels, 5 shows the sound
                // label with on or off, and 6 uses the exit label.
                if (this.menuIndex < 5) {
                    graphics.drawString(this.texts[this.menuIndex - 1], 40, 90, 20);
                }
                if (this.menuIndex == 5) {
                    graphics.drawString(this.texts[27], 42, 90, 20);
                    if (this.soundOn) {
                        graphics.drawString(this.texts[28], 74, 90, 20);
                    } else {
                        graphics.drawString(this.texts[29], 74, 90, 20);
                    }
                }
                if (this.menuIndex == 6) {
                    graphics.drawString(this.texts[4], 40, 90, 20);
                }
                graphics.setColor(150, 150, 150);
                graphics.drawString(this.texts[5], 18, 110, 20);
                graphics.setColor(255, 255, 255);
                // Two 5-pixel triangles flank the label: the first widens to the right (pointing
                // left) and the second narrows (pointing right).
                for (int i = 0; i < 5; i++) {
                    graphics.drawLine(i + 29, 95 - i, i + 29, 95 + i);
                }
                for (int j = 0; j < 5; j++) {
                    graphics.drawLine(j + 29 + 65, 91 + j, j + 29 + 65, 99 - j);
                }
                drawLeftArrow(graphics);
                break;
            case 3:
                graphics.setColor(0, 0, 0);
                graphics.fillRect(0, 0, 128, 128);
                graphics.setColor(250, 250, 250);
                if (this.subIndex == 0) {
                    graphics.drawString(this.texts[7], 10, 20, 20);
                    graphics.drawString(this.texts[8], 40, 40, 20);
                    graphics.drawString(this.texts[6], 52, 60, 20);
                    graphics.drawString(this.texts[9], 15, 80, 20);
                    graphics.drawString(this.texts[5], 18, 100, 20);
                }
                if (this.subIndex == 1) {
                    graphics.drawString(this.texts[19], 16, 20, 20);
                    graphics.drawString(this.texts[20], 34, 40, 20);
                    graphics.drawString(this.texts[21], 6, 60, 20);
                    graphics.drawString(this.texts[22], 40, 80, 20);
                    graphics.drawString(this.texts[23], 26, 100, 20);
                }
                drawRightArrow(graphics);
                break;
            case 4:
                graphics.setColor(0, 0, 0);
                graphics.fillRect(0, 0, 128, 128);
                graphics.setColor(250, 250, 250);
                if (this.subIndex == 0) {
                    graphics.drawString("游戏规则：这是一款动", 4, 2, 20);
                    graphics.drawString("作游戏，以突破敌人防", 4, 14, 20);
                    graphics.drawString("线摧毁敌人最终兵器为", 4, 26, 20);
                    graphics.drawString("主要目的。", 4, 38, 20);
                    graphics.drawString("游戏描述：根据可靠情", 4, 50, 20);
                    graphics.drawString("报，敌人正在试验一种", 4, 62, 20);
                    graphics.drawString("强大的战略兵器。为此", 4, 74, 20);
                    graphics.drawString("，我方特种部队深入敌", 4, 86, 20);
                    graphics.drawString("阵摧毁敌人的战略兵器", 4, 98, 20);
                    graphics.drawString("。", 4, 110, 20);
                }
                if (this.subIndex == 1) {
                    graphics.drawString(this.texts[10], 28, 10, 20);
                    graphics.drawString(this.texts[11], 45, 22, 20);
                    graphics.drawString(this.texts[12], 45, 46, 20);
                    graphics.drawString(this.texts[13], 20, 34, 20);
                    graphics.drawString(this.texts[14], 80, 34, 20);
                    graphics.drawString(this.texts[15], 45, 62, 20);
                    graphics.drawString(this.texts[16], 45, 75, 20);
                    graphics.drawString(this.texts[17], 10, 94, 20);
                    graphics.drawString(this.texts[18], 28, 106, 20);
                }
                if (this.subIndex == 2) {
                    graphics.drawString(this.texts[24], 22, 20, 20);
                    graphics.drawString(this.texts[22], 58, 20, 20);
                    graphics.drawString(this.texts[23], 26, 41, 20);
                    graphics.drawString(this.texts[24], 22, 62, 20);
                    graphics.drawString(this.texts[25], 58, 62, 20);
                    graphics.drawString(this.texts[26], 10, 83, 20);
                }
                drawRightArrow(graphics);
                break;
        }
    }

    /**
     * A red triangle in the bottom-left corner, 11 pixels wide, flat at y=122 and tapering down to
     * its tip at x=5.
     */
    private static void drawLeftArrow(Graphics graphics) {
        graphics.setColor(255, 0, 0);
        for (int i = 0; i < 5; i++) {
            graphics.drawLine(i, 122, i, 122 + i);
        }
        for (int i = 5; i <= 10; i++) {
            graphics.drawLine(i, 122, i, 122 + (10 - i));
        }
    }

    /**
     * A red triangle in the bottom-right corner, 5 pixels wide and widening to the right so that
     * it points left, centred on y=120.
     */
    private static void drawRightArrow(Graphics graphics) {
        graphics.setColor(255, 0, 0);
        for (int i = 0; i < 5; i++) {
            graphics.drawLine(i + 120, 120 - i, i + 120, 120 + i);
        }
    }

    /**
     * Rebuilds the store unless it holds exactly 3 records, so an existing save survives restarts.
     * A rebuild sets record 1 to stage 1, record 2 to the default player state and record 3 to
     * three ints.
     */
    private static void initRecordStore() {
        try {
            RecordStore store = RecordStore.openRecordStore("manasoft", true);
            int recordCount = store.getNumRecords();
            byte[] data = new byte[1];
            data[0] = 1;
            if (recordCount != 3) {
                for (int idx = 0; idx < recordCount; idx++) {
                    store.deleteRecord(idx + 1);
                }
                for (int idx = 0; idx < 3; idx++) {
                    store.addRecord(data, 0, 1);
                }
                store.setRecord(1, data, 0, 1);
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                DataOutputStream output = new DataOutputStream(buffer);
                // Default player state in saveGame's layout: score 0, lives 2, health 80, maxBombs
                // 1, range 1, speed 2 and 0 items, 28 bytes in all.
                output.writeInt(0);
                output.writeInt(2);
                output.writeInt(80);
                output.writeInt(1);
                output.writeInt(1);
                output.writeInt(2);
                output.writeInt(0);
                byte[] rawData = buffer.toByteArray();
                store.setRecord(2, rawData, 0, rawData.length);
                buffer = new ByteArrayOutputStream();
                output = new DataOutputStream(buffer);
                output.writeInt(48);
                output.writeInt(49);
                output.writeInt(5);
                rawData = buffer.toByteArray();
                store.setRecord(3, rawData, 0, rawData.length);
            }
            store.closeRecordStore();
            System.gc();
            Thread.sleep(1L);
        } catch (Exception ex) {
            System.out.println(ex.toString());
        }
    }
}
