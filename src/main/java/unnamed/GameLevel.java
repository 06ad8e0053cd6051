package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Represents a game level, inheriting map functions from Board class
 */
public final class GameLevel extends Board {
   /**
    * Horizontal scroll offset in pixels (camera position)
    */
   public int cameraX = 0;

   /**
    * Camera position kept between frames while following the player
    */
   public int cameraTargetX = 0;

   /**
    * Screen shake timer (frames remaining)
    */
   public int shakeFrames = 0;

   /**
    * Whether we're doing the intro scroll.
    */
   private boolean scrollingIn = true;

   /**
    * Intro scroll offset in pixels
    */
   private short scrollProgress;
   private byte scrollSpeed;

   /**
    * Number of tile columns in the map
    */
   private int mapCols;

   /**
    * Number of tile rows in the map
    */
   private int mapRows;

   /**
    * Total pixel width of the tile map
    */
   private int mapWidthPx;
   
   private boolean baseArraysAllocated = false;
   public boolean loading = false;
   public boolean alertShown = false;

   /**
    * Map data loaded from resources
    */
   public MapLoader levelData = null;

   /**
    * The player character engine
    */
   public Player player = null;

   /**
    * The explosion engine
    */
   public Walkers explosions = null;

   /**
    * The visual effect engine
    */
   public Monsters effects = null;

   /**
    * The bonus engine
    */
   public Effects items = null;

   /**
    * The projectile engine
    */
   public Bullets projectiles = null;

   /**
    * The bomb placer engine
    */
   public Builder bombs = null;

   /**
    * The enemies engine
    */
   public EnemyManager enemies = null;

   /**
    * The boss character
    */
   public Boss boss = null;

   public byte playerTileX;
   public byte playerTileY;

   /**
    * For drawing onto the level image
    */
   public Graphics levelGraphics = null;

   /**
    * Pre-rendered level background
    */
   public static Image levelImage = null,

   /**
    * For tileset
    */
   tilesetBack = null,
   tilesetFront = null,
   playerImage = null,
   enemyImage = null,
   enemy3Image = null,
   dieImage = null,
   effectImage = null,
   alertImage = null,
   itemImage = null,
   monsterImage = null;

   public static boolean initialized = false;

   /**
    * Current stage.
    */
   public int stageNumber = 0;
   
   public int endTimer = 0;
   public int totalScore = 0;
   public int stageScore = 0;

   /**
    * Height of each tile frame (in pixels)
    */
   public int[] tileHeights = null;
   public byte[] flagBits = new byte[1];
   public short[] kills = new short[1];
   public short[] pickups = new short[1];
   public short[] breaks = new short[1];
   public short shownKills = 0;
   public short shownPickups = 0;
   public short shownBreaks = 0;
   public byte phase = 0;
   public boolean enemyImagesLoaded = false;
   public boolean dieImageShown = false;
   public int[][] enemyData = new int[20][33];
   public int[] enemyCount = new int[1];
   public byte[][] pickupData = new byte[10][4];
   public int[] pickupCount = new int[1];
   public boolean stageDone = false;

   /**
    * Tile under the player
    */
   private Point cursor = new Point();
   public int[][] shotData = new int[20][4];
   public int[] shotCount = new int[1];
   public int[][] bombData = new int[20][7];
   public int[] bombCount = new int[1];
   public byte[][] flameData = new byte[200][7];
   public int[] flameCount = new int[1];
   public short[][] effectData = new short[100][8];
   public int[] effectCount = new int[1];
   public byte[][] eventData = new byte[100][9];
   public int[] eventCount = new int[1];
   public byte[][] playerItems = new byte[10][2];
   public byte[] playerItemCount = new byte[1];
   private byte defaultStepLen = 2;
   private byte defaultRange = 1;
   private byte defaultBombs = 1;
   private byte defaultHealth = 80;
   private byte defaultLives = 2;
   private int tempX;
   private int tempY;
   private int tempIndex;
   private short[][] sortedEntries = new short[120][3];
   private byte sortedCount;
   private byte animFrame;
   public int titleX = 40;
   public String titleText = "任务完成",
           killLabel = "杀敌",
           itemLabel = "道具",
           breakLabel = "破坏",
           totalLabel = "总得分",
           returnToGameLabel = "返回游戏",
           soundLabel = "声音:",
           onText = "开",
           offText = "关",
           mainMenuLabel = "回主菜单";
   public boolean paused = false;
   public int menuSelection = 1;
   public boolean soundOn = true;


   /**
    * Constructs new GameLevel object
    */
   public GameLevel() {
      try {
         if(!baseArraysAllocated) {
            baseArraysAllocated = true;
            // Each grid is 19 columns by 13 rows, indexed [x][y].
            cellKinds = new byte[19][13];
            cellOwners = new byte[19][13];
            initialTiles = new byte[19][13];
            tileStates = new byte[19][13];
            tiles = new byte[19][13];
            reserved = new byte[19][13];
            occupancy = new byte[19][13];
            effectCounts = new byte[19][13];
            effectKinds = new byte[19][13];
         }
      } catch(Exception e) {
         System.out.println(e.toString());
      }
   }//end constructor


   /**
    * Starts a new level
    */
   public final void startLevel() {
      loading = true;
      // Releasing first means old and new images are never held at the same time.
      releaseImages();
      levelData = new MapLoader();
      // tileHeights keeps the frame-size array after setupStage nulls levelData.
      tileHeights = levelData.frameSizes;
      if(!initialized) {
         initialized = true;
      }//end if
      // Past stage 15 no engines are created and loading stays true, so update does nothing.
      if(stageNumber > 15) return;
      initManagers(stageNumber);
      levelData.setLevel(stageNumber);
      setupStage();
      loading = false;
   }//end startLevel


   /**
    * Advances to the next stage.
    */
   public final void advanceStage() {
      stageNumber++;
      if(stageNumber > 15) {
         stageDone = true;
      }//end if
   }//end advanceStage


   /**
    * Releases all resources.
    */
   private void releaseImages() {
      levelImage = null;
      playerImage = null;
      enemyImage = null;
      enemy3Image = null;
      dieImage = null;
      effectImage = null;
      alertImage = null;
      itemImage = null;
      monsterImage = null;
      tilesetBack = null;
      tilesetFront = null;
      levelGraphics = null;
      levelData = null;
      enemies = null;
      player = null;
      bombs = null;
      projectiles = null;
      items = null;
      explosions = null;
      effects = null;
      boss = null;
      // The images are static, so releasing them clears them for every instance.
      System.gc();
   }//end releaseImages


   /**
    * Loads enemy and death images; only the death image when onlyDie is set.
    */
   private void loadEnemyImages(boolean onlyDie) {
      System.gc();
      try {
         if(onlyDie) {
            dieImage = Image.createImage("/die1.png");
            player.dieImage = dieImage;
         } else {
            enemy3Image = Image.createImage("/enemy3.png");
            enemies.sprites[1] = enemy3Image;
            alertImage = Image.createImage("/alert.png");
            dieImage = Image.createImage("/die1.png");
            enemies.effectImage = dieImage;
            player.dieImage = dieImage;
         }//end else
      } catch(Exception e) {
         System.out.println(e.toString());
      }//end catch
      System.gc();
   }//end loadEnemyImages


   /**
    * Creates all game engines and wires up their references to each other.
    */
   private void initManagers(int stage) {
      // Stage 15 builds no EnemyManager, so enemies stays null from releaseImages, and every use
      // of it sits behind the stage check. flagBits is 0 for stages up to 7, 1 for 8 to 14, and
      // unchanged on 15.
      boolean isBossStage = stage == 15;
      //set the stage mode depend on current stage number.
      if(stage <= 7) {
         flagBits[0] = 0;
      } else if(stage <= 14) {
         flagBits[0] = 1;
      }//end else if
      //create all engines
      if(!isBossStage) {enemies = new EnemyManager(); enemyImagesLoaded = false;}
      // Every engine receives the same array objects, so writes by one are seen by all and by this
      // class. One-element arrays act as shared counters, and replacing any of these arrays would
      // break the link.
      player = new Player();
      effects = new Monsters();
      bombs = new Builder();
      explosions = new Walkers();
      projectiles = new Bullets();
      items = new Effects();
      //-------------------------------------------------
      //wire up player's references
      //-------------------------------------------------
      player.tileStates = tileStates;
      player.tiles = tiles;
      player.reserved = reserved;
      player.enemies = enemyData;
      player.enemyCounts = enemyCount;
      player.items = playerItems;
      player.itemCount = playerItemCount;
      player.effects = effects;
      //-------------------------------------------------
      //wire up bomb placer's references
      //-------------------------------------------------
      bombs.cellOwners = cellOwners;
      bombs.initialTiles = initialTiles;
      bombs.tiles = tiles;
      bombs.reserved = reserved;
      bombs.tileStates = tileStates;
      bombs.effectCounts = effectCounts;
      bombs.effectKinds = effectKinds;
      bombs.queue = bombData;
      bombs.queueCount = bombCount;
      bombs.effects = flameData;
      bombs.effectCount = flameCount;
      bombs.explosions = explosions;
      bombs.player = player;
      //-------------------------------------------------
      //wire up effect engine's references
      //-------------------------------------------------
      effects.cellOwners = cellOwners;
      effects.initialTiles = initialTiles;
      effects.tileStates = tileStates;
      effects.tiles = tiles;
      effects.entities = effectData;
      effects.entityCount = effectCount;
      effects.items = items;
      effects.puffCount = breaks;
      effects.phase = flagBits;
      //-------------------------------------------------
      //wire up enemies's references
      //-------------------------------------------------
      if(!isBossStage) {
         enemies.entities = enemyData;
         enemies.entityCount = enemyCount;
         enemies.reserved = reserved;
         enemies.tiles = tiles;
         enemies.tileStates = tileStates;
         enemies.baseFrames = flagBits;
         enemies.player = player;
         enemies.bombs = bombs;
         enemies.projectiles = projectiles;
         enemies.killCount = kills;
         enemies.effects = effects;
      }//end if
      //-------------------------------------------------
      //wire up projectile's references
      //-------------------------------------------------
      projectiles.shots = shotData;
      projectiles.shotCount = shotCount;
      projectiles.tiles = tiles;
      projectiles.reserved = reserved;
      projectiles.enemies = enemyData;
      projectiles.enemyCount = enemyCount;
      projectiles.player = player;
      //-------------------------------------------------
      //wire up explosion's references
      //-------------------------------------------------
      explosions.cellOwners = cellOwners;
      explosions.initialTiles = initialTiles;
      explosions.tiles = tiles;
      explosions.reserved = reserved;
      explosions.tileStates = tileStates;
      explosions.effectCounts = effectCounts;
      explosions.occupancy = occupancy;
      explosions.walkers = eventData;
      explosions.walkerCount = eventCount;
      explosions.effects = effects;
      explosions.bombs = bombs;
      if(!isBossStage)
         explosions.enemies = enemies;
      explosions.player = player;
      //-------------------------------------------------
      //wire up bonus's references
      //-------------------------------------------------
      items.cells = pickupData;
      items.cellCount = pickupCount;
      sortedCount = 0;
   }//end initManagers


   /**
    * Sets up the specific stage.
    */
   private boolean setupStage() {
      boolean isBossStage = stageNumber == 15;
      // Level 16 is past the last stage, so nothing is set up.
      if(levelData.level == 16) return true;
      // The previous stage's score is folded into totalScore once per stage start, before it is
      // reset.
      totalScore += stageScore;
      stageScore = 0;
      kills[0] = 0;
      pickups[0] = 0;
      breaks[0] = 0;
      shownKills = 0;
      shownPickups = 0;
      shownBreaks = 0;
      bombCount[0] = 0;
      flameCount[0] = 0;
      effectCount[0] = 0;
      eventCount[0] = 0;
      enemyCount[0] = 0;
      shotCount[0] = 0;
      pickupCount[0] = 0;
      sortedCount = 0;
      levelData.loadLevel();
      mapCols = levelData.mapWidth;
      mapRows = levelData.mapHeight;
      mapWidthPx = mapCols * 12;
      byte[][] srcKinds = levelData.cellKinds;
      byte[][] srcOwners = levelData.cellOwners;
      byte[][] srcInitial = levelData.initialTiles;
      byte[][] srcStates = levelData.tileStates;
      // Arrays are 19x13, indexed [column][row]. Only the loaded mapCols x mapRows cells are
      // copied, so maps must fit, and cells outside keep values from earlier stages.
      for(int x = 0; x < mapCols; x++) {
         for(int y = 0; y < mapRows; y++) {
            cellKinds[x][y] = srcKinds[x][y];
            cellOwners[x][y] = srcOwners[x][y];
            occupancy[x][y] = 1;
            initialTiles[x][y] = srcInitial[x][y];
            tileStates[x][y] = srcStates[x][y];
            tiles[x][y] = srcInitial[x][y];
            reserved[x][y] = -1;
            effectCounts[x][y] = -1;
            // Values above -1 mark objects placed in the map. Values 5 to 10 are enemy generators:
            // occupancy 2 and a row in eventData (x, y, the state, then timer and reload -100) that
            // Walkers.triggerAction runs. 29 is the player start. Every object cell except the
            // start is cleared to tile 0.
            if(srcStates[x][y] > -1) {
               switch(srcStates[x][y]) {
                  case 5:
                  case 7:
                  case 9:
                  case 6:
                  case 8:
                  case 10:
                     occupancy[x][y] = 2;
                     eventData[eventCount[0]][0] = (byte) x;
                     eventData[eventCount[0]][1] = (byte) y;
                     eventData[eventCount[0]][2] = srcStates[x][y];
                     eventData[eventCount[0]][3] = -100;
                     eventData[eventCount[0]][4] = -100;
                     eventCount[0]++;
                     break;
                  case 29:
                     //player start position
                     playerTileX = (byte) x;
                     playerTileY = (byte) y;
                     if(player != null) {
                        player.reset(playerTileX, playerTileY, false);
                        // Each field is refilled from the default that update saved from that same
                        // field at the last stage clear.
                        player.speed = defaultStepLen;
                        player.range = defaultRange;
                        player.maxBombs = defaultBombs;
                        player.health = defaultHealth;
                        player.lives = defaultLives;
                     }//end if
                     // continue skips the clear below, so the start cell keeps its initial tile.
                     continue;
                  default:
                     break;
               }//end switch
               tiles[x][y] = 0;
            }//end if
         }//end for
      }//end for
      //the map ends at the first column without a tile in row 1
      for(int x = 0; x < 15; x++) {
         // Only the first 15 columns are checked; if none is empty, the width stays mapCols*12.
         // Example: an empty column 12 gives 144 px.
         if(cellKinds[x][1] == -1) {
            mapWidthPx = x * 12;
            break;
         }//end if
      }//end for
      for(int i = 0; i < levelData.chunkSize; i += 3) {
         byte kind;
         // Objects are stored as triples (x, y, kind). A kind of 0 stays 0; anything else becomes
         // 1.
         if(levelData.levelData[i + 2] == 0) {
            kind = levelData.levelData[i + 2];
         } else {
            kind = 1;
         }//end else
         enemies.spawn(levelData.levelData[i], levelData.levelData[i + 1], kind, 0, 1);
      }//end for
      stageNumber = levelData.level;
      levelData = null;
      System.gc();
      int width;
      int height;
      // Boss image is 132x144, stage 1 is 144x120, others 168x120; 168 px holds 14 tile columns.
      if(stageNumber == 15) {
         width = 132;
         height = 144;
      } else {
         width = 168;
         height = 120;
      }//end else
      if(stageNumber == 1) {
         width = 144;
         height = 120;
      }//end if
      levelImage = Image.createImage(width, height);
      levelGraphics = levelImage.getGraphics();
      try {
         if(!isBossStage) {
            enemyImage = Image.createImage("/enemy1.png");
            enemies.sprites[0] = enemyImage;
         }//end if
         effectImage = Image.createImage("/effect1.png");
         tilesetBack = Image.createImage("/lay1.png");
         if(!isBossStage) {
            tilesetFront = Image.createImage("/lay2.png");
         }//end if
         if(isBossStage) {
            initBoss();
         }//end if
         playerImage = Image.createImage("/player.png");
         player.playerImage = playerImage;
         itemImage = Image.createImage("/item.png");
         items.sprites = itemImage;
      } catch(Exception e) {
         System.out.println(e.toString());
      }//end catch
      System.gc();
      drawMap();
      System.gc();
      scrollingIn = true;
      scrollProgress = 0;
      scrollSpeed = 2;
      cameraX = 0;
      if(player != null) {
         player.pause();
      }//end if
      endTimer = 0;
      return false;
   }//end setupStage


   /**
    * Creates the boss and wires up its references.
    */
   private void initBoss() {
      boss = null;
      System.gc();
      boss = new Boss();
      boss.occupancy = effectCounts;
      boss.player = player;
      boss.explosions = explosions;
      boss.bombs = bombs;
      boss.effects = effects;
      phase = 2;
   }//end initBoss


   /**
    * Redraws a tile and the tile above it onto the level image.
    */
   private void redrawTile(int x, int y) {
      // Needs y of at least 1, since the row above is read. Back tiles are drawn first, then the
      // front tile above, then this cell's front tile. That way a tall tile here covers the one
      // above, as in drawMap, which also draws the boss level 4 px lower.
      int startY = stageNumber == 15 ? -8 : -12;
      if(cellKinds[x][y] >= 0) {
         drawFrame(levelGraphics, tilesetBack, x * 12, y * 12 + startY, 12, 12, cellKinds[x][y]);
      }//end if
      if(cellKinds[x][y - 1] >= 0) {
         drawFrame(levelGraphics, tilesetBack, x * 12, (y - 1) * 12 + startY, 12, 12, cellKinds[x][y - 1]);
      }//end if
      if(cellOwners[x][y - 1] >= 0) {
         drawFrame(levelGraphics, tilesetFront, x * 12, (y - 1) * 12 + 0 - tileHeights[cellOwners[x][y - 1]], 12,
               tileHeights[cellOwners[x][y - 1]], cellOwners[x][y - 1]);
      }//end if
      if(cellOwners[x][y] >= 0) {
         drawFrame(levelGraphics, tilesetFront, x * 12, y * 12 + 0 - tileHeights[cellOwners[x][y]], 12,
               tileHeights[cellOwners[x][y]], cellOwners[x][y]);
      }//end if
      // The level image is in map coordinates, so cameraX is zeroed for drawTallTiles and restored
      // afterwards.
      int savedCamera = cameraX;
      cameraX = 0;
      drawTallTiles(x, y, levelGraphics, 1);
      cameraX = savedCamera;
   }//end redrawTile


   /**
    * Redraws the tall front tiles below a cell so they overlap sprites.
    */
   private void drawTallTiles(int x, int y, Graphics graphics, int mode) {
      // Front tiles taller than 12 px reach up into the row above. Starting at row y+1, the tall
      // tiles down the column are redrawn over sprites already drawn at y. The loop stops at the
      // last map row, at an empty cell, or at a tile of 12 px or less. Mode 0 adds 4 px to match
      // the band above the level image on screen. Mode 1 draws into the level image itself, and
      // any other mode acts like 1. Needs y+1 below the array height of 13.
      int row = 1;
      int offsetY = 0;
      if(mode == 1) {
         offsetY = 0;
      }//end if
      if(mode == 0) {
         offsetY = 4;
      }//end if
      byte frame = cellOwners[x][y + 1];
      if(frame == -1) return;
      if(tileHeights[frame] <= 12) return;
      while(true) {
         drawFrame(graphics, tilesetFront, x * 12 - cameraX, (y + row) * 12 + offsetY - tileHeights[frame], 12,
               tileHeights[frame], frame);
         row++;
         if(y + row >= mapRows) return;
         frame = cellOwners[x][y + row];
         if(frame < 0) return;
         if(tileHeights[frame] <= 12) return;
      }//end while
   }//end drawTallTiles


   /**
    * Redraws the tall tiles of a column and its two neighbours.
    */
   private void drawColumns(int x, int y, Graphics graphics, int mode) {
      drawTallTiles(x, y, graphics, mode);
      drawTallTiles(x - 1, y, graphics, mode);
      drawTallTiles(x + 1, y, graphics, mode);
   }//end drawColumns


   /**
    * Draws the whole map onto the level image.
    */
   private void drawMap() {
      // The boss level is drawn 4 px lower than the others.
      int startY = stageNumber == 15 ? -8 : -12;
      int drawX = 0;
      int drawY = startY;
      for(int y = 0; y < mapRows; y++) {
         for(int x = 0; x < mapCols; x++) {
            if(cellKinds[x][y] >= 0) {
               drawFrame(levelGraphics, tilesetBack, drawX, drawY, 12, 12, cellKinds[x][y]);
            }//end if
            drawX += 12;
         }//end for
         drawX = 0;
         drawY += 12;
      }//end for
      drawX = 0;
      drawY = startY;
      for(int y = 0; y < mapRows; y++) {
         for(int x = 0; x < mapCols; x++) {
            if(cellOwners[x][y] >= 0) {
               drawFrame(levelGraphics, tilesetFront, drawX, drawY + 12 - tileHeights[cellOwners[x][y]], 12,
                     tileHeights[cellOwners[x][y]], cellOwners[x][y]);
            }//end if
            drawX += 12;
         }//end for
         drawX = 0;
         drawY += 12;
      }//end for
   }//end drawMap


   /**
    * Draws one frame of a horizontal strip image.
    */
   public static void drawFrame(Graphics graphics, Image image, int x, int y, int width, int height, int frame) {
      graphics.setClip(x, y, width, height);
      // Frames sit side by side in one strip. Clipping to one cell and shifting the image left by
      // frame*width shows only that frame. Example: frame 3 at width 12 draws the strip at x-36.
      // The clip is then reset to the full 128x128 screen.
      graphics.drawImage(image, x - frame * width, y, 0);
      graphics.setClip(0, 0, 128, 128);
   }//end drawFrame


   /**
    * Draws the region (left, top)-(right, bottom) of an image at x, y.
    */
   public static void drawRegion(Graphics graphics, Image image, int x, int y, int left, int top, int right, int bottom) {
      graphics.setClip(x, y, right - left, bottom - top);
      // Shifting by (left, top) puts that corner of the source at (x, y). The clip limits the
      // result to right-left by bottom-top pixels.
      graphics.drawImage(image, x - left, y - top, 0);
      graphics.setClip(0, 0, 128, 128);
   }//end drawRegion


   /**
    * Draws an image line by line, column-wise when direction is 0, else row-wise.
    */
   public static void drawReveal(Graphics graphics, Image image, int x, int y, int direction, int start, int length) {
      if(direction == 0) {
         // Screen column x+i shows source column start+length-i, so the strip comes out mirrored.
         // Example: start 0 and length 3 put source columns 3, 2 and 1 at x, x+1 and x+2.
         for(int i = 0; i < length; i++) {
            drawClipped(graphics, image, x + i, y, 1, image.getHeight(), start + length - i, 0);
         }//end for
      } else {
         // Screen row y+i shows source row height-i, so rows come out flipped vertically. start
         // skips the first rows.
         for(int i = start; i < image.getHeight(); i++) {
            drawClipped(graphics, image, x, y + i, image.getWidth(), 1, 0, image.getHeight() - i);
         }//end for
      }//end else
   }//end drawReveal


   /**
    * This is the same clip-and-shift as drawFrame, but the source offset is given directly.
    */
   private static void drawClipped(Graphics graphics, Image image, int x, int y, int width, int height, int offsetX, int offsetY) {
      graphics.setClip(x, y, width, height);
      graphics.drawImage(image, x - offsetX, y - offsetY, 0);
      graphics.setClip(0, 0, 128, 128);
   }//end drawClipped


   /**
    * Inserts an entry into the draw list, kept sorted by key.
    */
   private void addSorted(int key, int index, int type) {
      if(sortedCount >= 120) return;
      int pos;
      // The scan stops at the first key not smaller than the new one, so a new entry goes before
      // existing equal keys. Among equal y, the entry added later is drawn first. Past 120
      // entries, further sprites are dropped for this frame. Keys and indices are stored as short.
      for(pos = 0; pos < sortedCount && sortedEntries[pos][0] < key; pos++) {}
      for(int i = sortedCount; i > pos; i--) {
         sortedEntries[i][0] = sortedEntries[i - 1][0];
         sortedEntries[i][1] = sortedEntries[i - 1][1];
         sortedEntries[i][2] = sortedEntries[i - 1][2];
      }//end for
      sortedEntries[pos][0] = (short) key;
      sortedEntries[pos][1] = (short) index;
      sortedEntries[pos][2] = (short) type;
      sortedCount++;
   }//end addSorted


   /**
    * Paints the level. Returns true when the game is over.
    */
   public final boolean paint(Graphics graphics, int anchor) {
      if(paused) {
         paintPauseMenu(graphics);
         return false;
      }//end if
      // While endTimer is between 1 and 49, nothing is painted. At exactly 1 the images and
      // engines are released, so painting the level again needs a new startLevel.
      if(endTimer > 0 && endTimer < 50) {
         if(endTimer == 1) {
            releaseImages();
         }//end if
         return false;
      }//end if
      // Black bands cover the top 4 px and everything from y 124 down; the level image sits at y
      // 4, shifted by the camera.
      graphics.setColor(0, 0, 0);
      graphics.fillRect(0, 0, 128, 4);
      graphics.drawImage(levelImage, -cameraX, 4, anchor);
      graphics.fillRect(0, 124, 128, 128);
      switch(phase) {
         case 2:
            boss.drawShadow(graphics, cameraX);
            break;
         default:
            break;
      }//end switch
      //collect everything to draw, sorted by vertical position
      sortedCount = 0;
      // This builds the painter's order by y. Queue entries and pickups use row*12 as the key.
      // Flames use row*12+11, so they sort after anything starting on the same row. The player and
      // enemies use their pixel y.
      for(int i = 0; i < bombCount[0]; i++) {
         addSorted(bombData[i][1] * 12, i, 2);
      }//end for
      for(int i = 0; i < flameCount[0]; i++) {
         if(flameData[i][3] < 0 && flameData[i][2] == 1) {
            addSorted(flameData[i][1] * 12 + 11, i, 3);
         }//end if
      }//end for
      addSorted(player.posY, 0, 0);
      for(int i = 0; i < enemyCount[0]; i++) {
         addSorted(enemyData[i][1], i, 1);
      }//end for
      for(int i = 0; i < pickupCount[0]; i++) {
         addSorted(pickupData[i][1] * 12, i, 5);
      }//end for
      for(int i = 0; i < sortedCount; i++) {
         short index = sortedEntries[i][1];
         int tileX;
         int pixelY;
         switch(sortedEntries[i][2]) {
            case 0:
               // In phases 0 and 1 the player is hidden once endTimer runs. The break leads to
               // drawColumns, which redraws tall front tiles in three columns so they overlap the
               // sprite. Phase 2 skips that redraw.
               if(phase <= 1) {
                  if(player != null && endTimer == 0) {
                     player.paint(graphics, cameraX);
                  }//end if
                  tileX = player.posX / 12;
                  pixelY = player.posY;
                  break;
               }//end if
               if(player != null) {
                  player.paint(graphics, cameraX);
               }//end if
               continue;
            case 1:
               // Enemy images load on the first enemy drawn; initManagers clears the flag for each
               // non-boss stage.
               if(!enemyImagesLoaded) {
                  loadEnemyImages(false);
                  enemyImagesLoaded = true;
               }//end if
               enemies.render(graphics, index, cameraX);
               tileX = enemyData[index][0] / 12;
               pixelY = enemyData[index][1];
               break;
            case 2:
               {
                  tempX = bombData[index][0] * 12 - cameraX;
                  tempY = bombData[index][1] * 12 - 8;
                  if(bombData[index][6] == 1) {
                     animFrame = 6;
                  } else {
                     animFrame = 5;
                  }//end else
                  if(bombData[index][5] == 0) {
                     if(bombData[index][3] > 75) {
                        drawFrame(graphics, itemImage, tempX, tempY, 12, 12, 0 + animFrame);
                     } else if(bombData[index][3] > 60) {
                        drawFrame(graphics, itemImage, tempX, tempY, 12, 12, 0 + animFrame);
                     } else if(bombData[index][3] > 45) {
                        drawFrame(graphics, itemImage, tempX, tempY, 12, 12, 0 + animFrame);
                     } else if(bombData[index][3] > 30) {
                        drawFrame(graphics, itemImage, tempX, tempY, 12, 12, 0 + animFrame);
                     } else if(bombData[index][3] > 15) {
                        drawFrame(graphics, itemImage, tempX, tempY, 12, 12, 0 + animFrame);
                     } else {
                        drawFrame(graphics, itemImage, tempX, tempY, 12, 12, 0 + animFrame);
                     }//end else
                  } else if(bombData[index][3] > 60) {
                     // rise is 0 at timer 90 or 89 and 14 at timer 61; example: timer 80 gives 5.
                     // It lifts the sprite and shortens the region drawn by the same amount.
                     int rise = (90 - bombData[index][3]) >> 1;
                     if(bombData[index][3] > 75) {
                        drawRegion(graphics, monsterImage, tempX, tempY + rise - 6, 12 + animFrame * 12, 0,
                              32 + animFrame * 12, 12 - rise);
                     } else {
                        drawRegion(graphics, monsterImage, tempX, tempY + rise - 6, 0 + animFrame * 12, 0,
                              12 + animFrame * 12, 12 - rise);
                     }//end else
                     drawFrame(graphics, monsterImage, tempX, tempY + rise - 6 - 16, 12, 12, 4);
                  } else if(bombData[index][3] > 0) {
                     // The index runs 67 minus the timer and is brought into 0..29 by up to two
                     // subtractions of 30. Timer 60 gives 7; timer 1 gives 66, then 36, then 6.
                     // Board.waveOffsets needs at least 30 entries.
                     tempIndex = 60 - bombData[index][3] + 7;
                     if(tempIndex >= 30) {
                        tempIndex -= 30;
                     }//end if
                     if(tempIndex >= 30) {
                        tempIndex -= 30;
                     }//end if
                     drawFrame(graphics, monsterImage, tempX, tempY - 9 + Board.waveOffsets[tempIndex], 12, 12, 4);
                  }//end else if
                  // anchor is passed as the mode here, so only an anchor of 0 gets the 4 px screen
                  // offset.
                  drawTallTiles(bombData[index][0], bombData[index][1], graphics, anchor);
                  continue;
               }
            case 3:
               {
                  byte flameX = flameData[index][0];
                  byte flameY = flameData[index][1];
                  if(flameData[index][3] < 0 && flameData[index][2] == 1) {
                     drawTallTiles(flameX, flameY, graphics, anchor);
                     drawFrame(graphics, effectImage, flameX * 12 - cameraX, flameY * 12 - 4 - 8, 12, 20, flameData[index][4]);
                  }//end if
                  continue;
               }
            case 5:
               items.drawEffect(graphics, cameraX, index);
               drawTallTiles(pickupData[index][0], pickupData[index][1], graphics, 0);
               continue;
            default:
               continue;
         }//end switch
         drawColumns(tileX, pixelY / 12, graphics, anchor);
      }//end for
      switch(phase) {
         case 2:
            boss.draw(graphics, cameraX);
            // The death image is loaded once, after the first boss draw.
            if(!dieImageShown) {
               dieImageShown = true;
               loadEnemyImages(true);
            }//end if
            break;
         default:
            break;
      }//end switch
      for(int i = 0; i < effectCount[0]; i++) {
         switch(effectData[i][4]) {
            case 1:
               if(effectData[i][5] < 0) {
                  drawFrame(graphics, effectImage, effectData[i][0] * 12 - cameraX, effectData[i][1] * 12 - 19 + 16 - 8,
                        12, 15, effectData[i][6]);
               }//end if
               break;
            case 2:
               if(!alertShown) {
                  alertShown = true;
               }//end if
               graphics.drawImage(alertImage, effectData[i][0] * 12 - 8 + effectData[i][2] - cameraX,
                     effectData[i][1] * 12 + 2 - 10, 0);
               break;
            case 3:
               tempX = effectData[i][0];
               tempY = effectData[i][1];
               // On the last frames (counter 1 or less), the tile and its neighbours are redrawn
               // into the level image, which persists. Before that, they are drawn over the live
               // frame only. tempX needs a neighbour on both sides inside the arrays.
               if(effectData[i][5] <= 1) {
                  redrawTile(tempX - 1, tempY);
                  redrawTile(tempX + 1, tempY);
                  redrawTile(tempX, tempY);
                  break;
               }//end if
               if(cellKinds[tempX][tempY] >= 0) {
                  drawFrame(graphics, tilesetBack, tempX * 12 - cameraX, tempY * 12 - 8, 12, 12, cellKinds[tempX][tempY]);
               }//end if
               if(cellOwners[tempX][tempY] >= 0) {
                  //shake the tile one pixel left and right
                  int shakeX;
                  // The tile shifts 1 px left when (counter & 3) is 0 or 1 and 1 px right for 2 or
                  // 3. It therefore swings every two frames: 4 and 5 go left, 6 and 7 go right.
                  if((effectData[i][5] & 3) <= 1) {
                     shakeX = tempX * 12 - 1;
                  } else {
                     shakeX = tempX * 12 + 1;
                  }//end else
                  drawFrame(graphics, tilesetFront, shakeX - cameraX, tempY * 12 + 4 - tileHeights[cellOwners[tempX][tempY]],
                        12, tileHeights[cellOwners[tempX][tempY]], cellOwners[tempX][tempY]);
               }//end if
               break;
            case 4:
               if(effectData[i][7] == 1) {
                  items.drawSprite(graphics, effectData[i][0] - cameraX, effectData[i][1], effectData[i][6]);
               }//end if
               break;
            default:
               break;
         }//end switch
      }//end for
      projectiles.drawBullets(graphics, cameraX);
      if(player.deathTimer > 80) {
         if(player.lives > 0) {
            // Respawn happens only on the frame where deathTimer equals 120. With no lives left,
            // the method reports game over from 140 on. Before a respawn, two bonuses are dropped
            // when more than 6 free tiles (tiles value 1) exist. One target lies in the first
            // third and one in the second third of the free tiles in scan order, each moved back
            // by a random amount. Example: 30 free tiles put the thirds at 10 and 20.
            if(player.deathTimer == 120) {
               //drop two bonuses on free tiles and respawn the player
               int kind = 1;
               int freeTiles = 0;
               for(int y = 0; y < mapRows; y++) {
                  for(int x = 0; x < mapCols; x++) {
                     if(tiles[x][y] == 1) {
                        freeTiles++;
                     }//end if
                  }//end for
               }//end for
               if(freeTiles > 6) {
                  int third = freeTiles / 3;
                  int twoThirds = third * 2;
                  int first = third - EnemyManager.randomInt(freeTiles / 3 - 1);
                  int second = twoThirds - EnemyManager.randomInt(freeTiles / 3 - 1);
                  int counter = 0;
                  // The clock parity picks whether kind 1 or kind 5 comes first; after that the
                  // two alternate.
                  if(System.currentTimeMillis() % 2L == 1L) {
                     kind = 5;
                  }//end if
                  for(int y = 0; y < mapRows; y++) {
                     for(int x = 0; x < mapCols; x++) {
                        if(tiles[x][y] == 1) {
                           counter++;
                        }//end if
                        if(counter == first - 1 || counter == second - 1) {
                           // The counter only changes on free tiles. A matched target is therefore
                           // set to -1, so it does not match again on the cells that follow.
                           if(first >= 0) {
                              first = -1;
                           } else if(second >= 0) {
                              second = -1;
                           }//end else if
                           items.add(x, y, kind);
                           kind = kind == 1 ? 5 : 1;
                        }//end if
                     }//end for
                  }//end for
               }//end if
               player.reset(playerTileX, playerTileY, true);
               player.lives--;
               // All queued entries are cleared before the early return, which skips the corner
               // marker this frame.
               while(0 < bombCount[0]) {
                  bombs.completeQueued(0);
               }//end while
               return false;
            }//end if
         } else if(player.deathTimer >= 140) {
            return true;
         }//end else if
      }//end if
      // Draws a small red wedge in the bottom-left corner over columns 0 to 10, peaking at 5 px
      // high in column 5.
      graphics.setColor(255, 0, 0);
      for(int i = 0; i < 5; i++) {
         graphics.drawLine(i, 122, i, 122 + i);
      }//end for
      for(int i = 5; i <= 10; i++) {
         graphics.drawLine(i, 122, i, 122 + (10 - i));
      }//end for
      return false;
   }//end paint


   /**
    * Draws a string, optionally clearing the screen first.
    */
   private static void drawText(Graphics graphics, int x, int y, String text, boolean clear) {
      if(clear) {
         graphics.setColor(0, 0, 0);
         graphics.fillRect(0, 0, 128, 128);
         graphics.setColor(255, 255, 255);
      }//end if
      graphics.drawString(text, x, y, 20);
   }//end drawText


   /**
    * Paints the stage result screen, revealing one line at a time.
    */
   public final void paintResult(Graphics graphics) {
      graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
      endTimer++;
      // stageScore is recomputed every frame at 100 per kill, 50 per pickup and 20 per break.
      // Example: 3, 2 and 5 give 300+100+100 = 500. Each shown count is copied from its counter
      // only when its line appears, so the score grows as lines are revealed.
      stageScore = shownKills * 100 + shownPickups * 50 + shownBreaks * 20;
      drawText(graphics, titleX, 14, titleText, true);
      graphics.setColor(255, 0, 0);
      for(int i = 0; i < 5; i++) {
         graphics.drawLine(i, 122, i, 122 + i);
      }//end for
      for(int i = 5; i <= 10; i++) {
         graphics.drawLine(i, 122, i, 122 + (10 - i));
      }//end for
      // Lines appear at endTimer 50, 80, 110 and 130; each call advances endTimer by one.
      if(endTimer < 50) return;
      shownKills = kills[0];
      graphics.setColor(255, 255, 255);
      drawText(graphics, 15, 36, killLabel, false);
      drawText(graphics, 79, 36, "" + (kills[0] * 100), false);
      if(endTimer < 80) return;
      shownPickups = pickups[0];
      drawText(graphics, 15, 57, itemLabel, false);
      drawText(graphics, 79, 57, "" + (shownPickups * 50), false);
      if(endTimer < 110) return;
      shownBreaks = breaks[0];
      drawText(graphics, 15, 78, breakLabel, false);
      drawText(graphics, 79, 78, "" + (shownBreaks * 20), false);
      if(endTimer < 130) return;
      drawText(graphics, 15, 99, totalLabel, false);
      drawText(graphics, 79, 99, "" + (totalScore + stageScore), false);
   }//end paintResult


   /**
    * Paints the pause menu.
    */
   private void paintPauseMenu(Graphics graphics) {
      graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
      graphics.setColor(0, 0, 0);
      graphics.fillRect(36, 36, 56, 56);
      if(menuSelection == 1) {
         graphics.setColor(0, 255, 0);
      } else {
         graphics.setColor(255, 255, 255);
      }//end else
      drawText(graphics, 40, 40, returnToGameLabel, false);
      if(menuSelection == 2) {
         graphics.setColor(0, 255, 0);
      } else {
         graphics.setColor(255, 255, 255);
      }//end else
      drawText(graphics, 40, 58, soundLabel, false);
      if(soundOn) {
         drawText(graphics, 76, 58, onText, false);
      } else {
         drawText(graphics, 76, 58, offText, false);
      }//end else
      if(menuSelection == 3) {
         graphics.setColor(0, 255, 0);
      } else {
         graphics.setColor(255, 255, 255);
      }//end else
      drawText(graphics, 40, 76, mainMenuLabel, false);
   }//end paintPauseMenu


   /**
    * Advances the game state by one frame.
    */
   public final void update() {
      if(loading) return;
      if(paused) return;
      // A stage counts as cleared only in phase 0, with no enemies left and the player not dying.
      // The player's stats are saved then, so the next stage starts the player with them.
      if(enemyCount[0] <= 0 && endTimer <= 0 && phase == 0 && player.deathTimer <= 0) {
         //stage cleared: remember the player's stats for the next stage
         endTimer = 1;
         defaultStepLen = player.speed;
         defaultRange = player.range;
         defaultBombs = player.maxBombs;
         defaultHealth = (byte) player.health;
         defaultLives = player.lives;
      }//end if
      // Once endTimer runs, update only counts frames; handleInput also advances it.
      if(endTimer > 0) {
         endTimer++;
         return;
      }//end if
      switch(phase) {
         case 2:
            // A boss result of 1 starts a 2-frame shake; 99 ends the stage.
            switch(boss.update(cameraX)) {
               case 1:
                  startShake(2);
                  break;
               case 99:
                  endTimer = 1;
                  return;
               default:
                  break;
            }//end switch
            break;
         default:
            break;
      }//end switch
      for(int i = 0; i < eventCount[0]; i++) {
         switch(eventData[i][2]) {
            case 1:
               explosions.advance(i);
               for(int j = 0; j < explosions.pathCount; j++) {
                  redrawTile(explosions.pathCells[j][0], explosions.pathCells[j][1]);
               }//end for
               break;
            case 99:
               // A 99 marks a finished event. The rows after it move up across all 9 columns, so
               // order is kept. The count then drops, and i is stepped back to process the row
               // moved into slot i.
               if(i != eventCount[0] - 1) {
                  for(int j = i; j < eventCount[0] - 1; j++) {
                     for(int col = 0; col < 9; col++) {
                        eventData[j][col] = eventData[j + 1][col];
                     }//end for
                  }//end for
               }//end if
               eventCount[0]--;
               i--;
               break;
            default:
               explosions.triggerAction(i);
               break;
         }//end switch
      }//end for
      for(int i = 0; i < bombCount[0]; i++) {
         bombData[i][3]--;
         // Kind-2 entries never expire on their own: reaching 0 restarts them at 59. Other entries
         // are removed once the timer drops below 0. i is stepped back so that the entry now in
         // slot i is not skipped.
         if(bombData[i][2] == 2 && bombData[i][3] == 0) {
            bombData[i][3] = 59;
         }//end if
         if(bombData[i][3] < 0) {
            bombs.completeQueued(i);
            i--;
         }//end if
      }//end for
      for(int i = 0; i < flameCount[0]; i++) {
         // The floor at -100 keeps the byte timer from wrapping past -128 to a positive value,
         // which would make a finished entry count as waiting again.
         if(flameData[i][3] > -100) {
            flameData[i][3]--;
         }//end if
         // Only expired kind-1 entries animate. Column 5 halves the rate, so frame column 4
         // advances every second frame. Column 6 counts frames, and during counts 2 to 8 the frame
         // flips between 1 and 2. The entry is removed once its frame reaches 6.
         if(flameData[i][3] < 0 && flameData[i][2] == 1) {
            flameData[i][5]++;
            if(flameData[i][5] > 1) {
               flameData[i][4]++;
               flameData[i][5] = 0;
            }//end if
            flameData[i][6]++;
            if(flameData[i][6] > 1 && flameData[i][6] < 9) {
               if(flameData[i][4] == 1) {
                  flameData[i][4] = 2;
               } else {
                  flameData[i][4] = 1;
               }//end else
            }//end if
            if(flameData[i][4] >= 6) {
               bombs.removeEffect(i);
               i--;
            }//end if
         }//end if
      }//end for
      for(int i = 0; i < effectCount[0]; i++) {
         if(effectData[i][4] == 99) {
            effects.removeEntity(i);
            i--;
         } else {
            effects.updateEntity(i);
         }//end else
      }//end for
      toTile(player.posX, player.posY, 12, 12);
      for(int i = 0; i < enemyCount[0]; i++) {
         enemies.update(i);
         if(enemies.chaseTarget(i, cursor.x, cursor.y) == 1) {
            // The last argument is the enemy's pixel offset inside its tile column. Example: x 40
            // in column 3 gives 4.
            effects.addAlert(enemyData[i][2], enemyData[i][3] - 2, enemyData[i][0] - enemyData[i][2] * 12);
         }//end if
      }//end for
      projectiles.moveBullets();
      for(int i = 0; i < pickupCount[0]; i++) {
         items.advanceFrame(i);
      }//end for
   }//end update


   /**
    * Converts a pixel position to the tile under the cursor.
    */
   private void toTile(int px, int py, int tileWidth, int tileHeight) {
      // Integer division: pixel 30 gives tile 2.
      cursor.x = px / tileWidth;
      cursor.y = py / tileHeight;
   }//end toTile


   /**
    * Starts a screen shake, keeping the parity of the running shake counter.
    */
   private void startShake(int frames) {
      // Keeps the parity of shakeFrames. An even counter gets an even length and an odd counter an
      // odd length, and frames is raised by one when they differ. Example: counter 3 with frames 2
      // gives 3; counter 0 with frames 2 gives 2. The sign of each ±2 nudge depends on that
      // parity, so a new shake carries on the running alternation.
      if((shakeFrames & 1) == 0) {
         shakeFrames = frames;
         if((shakeFrames & 1) == 0) return;
      } else {
         shakeFrames = frames;
         if((shakeFrames & 1) != 0) return;
      }//end else
      shakeFrames++;
   }//end startShake


   /**
    * Handles the player's input for one frame.
    */
   public final void handleInput(boolean left, boolean up, boolean right, boolean down, boolean placeBomb, boolean detonate) {
      // The menu selection wraps within 1 to 3 in both directions.
      if(paused) {
         if(down) {
            menuSelection++;
            if(menuSelection > 3) {
               menuSelection = 1;
            }//end if
         }//end if
         if(up) {
            menuSelection--;
            if(menuSelection < 1) {
               menuSelection = 3;
            }//end if
         }//end if
         return;
      }//end if
      if(endTimer > 0) {
         endTimer++;
         return;
      }//end if
      if(player == null) return;
      player.update(left, up, right, down);
      // While the player is dying, only movement input is handled.
      if(player.deathTimer > 0) return;
      //camera follows the player
      if(scrollProgress < mapWidthPx - 128 - 12 && phase != 2) {
         cameraX = cameraTargetX;
         if(player.posX - 64 > cameraX) {
            if(player.posX - 64 - cameraX > player.speed) {
               cameraX = cameraX + player.speed;
            } else {
               cameraX = player.posX - 64;
            }//end else
            if(cameraX > mapWidthPx - 128) {
               cameraX = mapWidthPx - 128;
            }//end if
         }//end if
         if(player.posX - 64 < cameraX) {
            if(cameraX - player.posX + 64 > player.speed) {
               cameraX = cameraX - player.speed;
            } else {
               cameraX = player.posX - 64;
            }//end else
            if(cameraX < 0) {
               cameraX = 0;
            }//end if
         }//end if
         cameraTargetX = cameraX;
      }//end if
      // The nudge is applied after cameraTargetX was saved, so during normal follow the next frame
      // starts again from the unshaken position. In phase 2 the follow block is skipped, so nudges
      // add up on cameraX and cancel only in +2/-2 pairs.
      if(shakeFrames > 0) {
         shakeFrames--;
         if((shakeFrames & 1) == 0) {
            cameraX = cameraX + 2;
         } else {
            cameraX = cameraX - 2;
         }//end else
      }//end if
      if(scrollingIn) {
         // The intro scroll ends once the offset reaches mapWidthPx - 140, which is 12 px short of
         // the right clamp. The player is then activated and scrollProgress returns to 0, and that
         // reset is what lets the follow block run. Example: a 168 px map stops at 28 after 14
         // frames of 2 px. A map 140 px wide or less ends on the first frame.
         if(scrollProgress >= mapWidthPx - 128 - 12) {
            scrollingIn = false;
            player.resume();
            scrollProgress = 0;
            return;
         }//end if
         scrollProgress += scrollSpeed;
         if(scrollSpeed > 0 && scrollProgress >= mapWidthPx - 128) {
            scrollSpeed = -2;
         }//end if
         if(scrollSpeed < 0 && scrollProgress <= 0) {
            scrollProgress = 0;
            scrollingIn = false;
            player.resume();
         }//end if
         cameraX = scrollProgress;
         cameraTargetX = scrollProgress;
         return;
      }//end if
      if(placeBomb) {
         toTile(player.posX, player.posY, 12, 12);
         for(int i = 0; i < enemyCount[0]; i++) {
            // A bomb cannot go on a tile shared with an enemy unless that enemy's column 22 is 8.
            if(enemyData[i][0] / 12 == cursor.x && enemyData[i][1] / 12 == cursor.y && enemyData[i][22] != 8) {
               return;
            }//end if
         }//end for
         // The limit counts queued entries and projectiles together.
         if(bombCount[0] + projectiles.shotCount[0] < player.maxBombs) {
            // Kind 2 is used while item 4 is held. Update rearms kind-2 timers at 59 instead of
            // letting them expire, so those entries wait for the detonate input.
            int bombType = player.indexOfItem(4) > -1 ? 2 : 1;
            boolean hasExtraItem = player.indexOfItem(6) > -1;
            bombs.enqueueBuild(cursor.x, cursor.y, bombType, 45, player.range, false, hasExtraItem);
         }//end if
      }//end if
      if(detonate) {
         toTile(player.posX, player.posY, 12, 12);
         // Setting slot 0 to timer -1 and kind 1 makes the next update remove it. The kind change
         // also keeps the kind-2 rearm from restarting its timer.
         if(player.indexOfItem(4) > -1 && bombCount[0] > 0) {
            bombData[0][3] = -1;
            bombData[0][2] = 1;
         }//end if
      }//end if
   }//end handleInput


   /**
    * Checks damage and pickups against the player.
    */
   public final void checkPickups() {
      if(endTimer > 0) return;
      toTile(player.posX, player.posY, 12, 12);
      switch(phase) {
         case 2:
            boss.checkCollisions();
            break;
         default:
            break;
      }//end switch
      // A live effect on the player's tile (count above -1) hits for 10 on every check.
      if(effectCounts[cursor.x][cursor.y] > -1) {
         player.takeDamage(10, effectKinds[cursor.x][cursor.y]);
      }//end if
      for(int i = 0; i < pickupCount[0]; i++) {
         //bonuses caught in an explosion are removed without effect
         if(effectCounts[pickupData[i][0]][pickupData[i][1]] <= -1) {
            // Pickups not under the player stay in place. Collected ones raise the pickups counter
            // and are then removed.
            if(pickupData[i][0] != cursor.x || pickupData[i][1] != cursor.y) {
               continue;
            }//end if
            switch(pickupData[i][2]) {
               case 0:
                  player.speed++;
                  if(player.speed > 4) {
                     player.speed = 4;
                  }//end if
                  break;
               case 1:
                  if(player.range < 6) {
                     player.range++;
                  }//end if
                  break;
               case 2:
                  // Health gains 20 and is capped at 80, so 70 becomes 80. Speed caps at 4, range
                  // at 6 and bomb capacity at 5.
                  if(player.health < 80) {
                     player.health += 20;
                  }//end if
                  if(player.health > 80) {
                     player.health = 80;
                  }//end if
                  break;
               case 3:
                  {
                     // Picking up kind 3 again while holding it resets its charges to 3 instead of
                     // adding a second slot.
                     tempX = player.indexOfItem(pickupData[i][2]);
                     if(tempX > -1) {
                        player.items[tempX][1] = 3;
                        break;
                     }//end if
                     player.addItem(pickupData[i][2]);
                     break;
                  }
               case 4:
                  player.addItem(pickupData[i][2]);
                  break;
               case 5:
                  if(player.maxBombs < 5) {
                     player.maxBombs++;
                  }//end if
                  break;
               case 6:
                  player.addItem(pickupData[i][2]);
                  break;
               default:
                  break;
            }//end switch
            pickups[0]++;
         }//end if
         items.remove(i);
         i--;
      }//end for
      for(int i = 0; i < enemyCount[0]; i++) {
         if(effectCounts[enemyData[i][2]][enemyData[i][3]] > -1) {
            enemies.damage(i, 1);
         }//end if
         if(enemyData[i][22] == 5 && enemyData[i][21] == 0 && enemyData[i][24] > 4) {
            // Column 12 picks the direction. A value of 1 needs the player to the left, 2 to the
            // right, 3 above and 4 below. The player must also be within 28 px along that axis and
            // 16 px across it.
            if(EnemyManager.abs(enemyData[i][0] - player.posX) <= 28 && EnemyManager.abs(enemyData[i][1] - player.posY) <= 16
                  && (enemyData[i][12] == 1 && enemyData[i][0] > player.posX || enemyData[i][12] == 2 && enemyData[i][0] < player.posX)) {
               player.takeDamage(10, enemyData[i][12]);
            }//end if
            if(EnemyManager.abs(enemyData[i][1] - player.posY) <= 28 && EnemyManager.abs(enemyData[i][0] - player.posX) <= 16
                  && (enemyData[i][12] == 3 && enemyData[i][1] > player.posY || enemyData[i][12] == 4 && enemyData[i][1] < player.posY)) {
               player.takeDamage(10, enemyData[i][12]);
            }//end if
         }//end if
      }//end for
      for(int i = 0; i < shotCount[0]; i++) {
         if(shotData[i][3] == 0 && EnemyManager.abs(shotData[i][0] - player.posX) <= 6
               && EnemyManager.abs(shotData[i][1] - player.posY) <= 6) {
            // Item 3 absorbs hits: the player deflects and spends a charge, and the item is
            // removed at 0 charges. Three charges therefore stop four hits. The projectile is
            // removed either way.
            tempX = player.indexOfItem(3);
            if(tempX == -1) {
               player.takeDamage(5, shotData[i][2]);
            } else {
               player.moveByDirection(shotData[i][2]);
               if(player.items[tempX][1] == 0) {
                  player.removeItem(tempX);
               } else {
                  player.items[tempX][1]--;
               }//end else
            }//end else
            projectiles.removeBullet(i);
            i--;
         }//end if
      }//end for
   }//end checkPickups

}//end class GameLevel
