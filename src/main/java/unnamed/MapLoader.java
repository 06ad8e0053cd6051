/*
 * Reads level data from the resource /mapout.dat into the board's 19 by 13 layer arrays. The
 * constructor allocates the layers and reads only the leading level count. setLevel clamps the
 * wanted level to 1..levelCount. loadLevel then reopens the file, skips each earlier level and
 * fills levelData and four layers for the chosen one. Until setLevel is called, level is 15, and
 * loadLevel uses that value as is.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;

// ======================= MAPOUT.DAT FORMAT
// INT - LEVEL COUNT
// for each level:
// 1. INT - DATA SIZE
// 2. BYTEARRAY - LEVEL DATA
// 3. INT - MAPWIDTH
// 4. INT - MAPHEIGHT
// 5. TILEKIND BYTEARRAY
// 6. OWNER LIST BYTEARRAY
// 7. INITIAL TILELIST
// 8. TILESTATE LIST
// ===========================
public final class MapLoader extends Board {
    /**
     * level is 1-based; mapWidth and mapHeight end up holding the loaded level's size, which must
     * fit the 19 by 13 arrays allocated below.
     */
    public int level, levelCount, mapWidth, mapHeight;
    public int frameSizes[] = new int[] {
        12,
        12,
        11,
        23,
        16,
        18,
        19,
        19,
        18,
        24,
        20,
        19,
        12,
        12
    };
    /**
     * Holds the chosen level's data block; a chunk over 60 bytes makes readFully throw, and the
     * exception is caught and printed.
     */
    public byte levelData[] = new byte[60];
    public int chunkSize = 0;

    public MapLoader() {
        try {
            cellKinds = new byte[19][13];
            cellOwners = new byte[19][13];
            initialTiles = new byte[19][13];
            tileStates = new byte[19][13];
            tiles = new byte[19][13];
            reserved = new byte[19][13];
            occupancy = new byte[19][13];
            effectCounts = new byte[19][13];
            InputStream is = this.getClass().getResourceAsStream("/mapout.dat");
            DataInputStream mapin = new DataInputStream(is);
            level = 15;
            levelCount = mapin.readInt();
            mapin.close();
            System.gc();
        }
        catch(Exception e) {
            System.out.println(e.getMessage());
        }
    }

    public final void setLevel(int newLevel) {
        level = newLevel;
        // Clamps in both directions: with 8 levels, 12 becomes 8 and 0 becomes 1.
        if (level > levelCount) level = levelCount;
        if (level < 1) level = 1;
    }

    public final void loadLevel() {
        try {
            DataInputStream mapIn;
            mapIn = new DataInputStream(this.getClass().getResourceAsStream("/mapout.dat"));
            // Skips the 4-byte level count at the head of the file.
            mapIn.skipBytes(4);
            // Each earlier level is skipped as its size int, its data block, width and height,
            // then four layers of width*height bytes; for a 19 by 13 level that last skip is 988
            // bytes.
            for (int n = 0; n < level-1; n++) {
                chunkSize = mapIn.readInt();
                mapIn.skipBytes(chunkSize);
                mapWidth = mapIn.readInt();
                mapHeight = mapIn.readInt();
                mapIn.skipBytes(mapWidth * mapHeight * 4);
            }
            chunkSize = mapIn.readInt();
            mapIn.readFully(levelData, 0, chunkSize);
            mapWidth = mapIn.readInt();
            mapHeight = mapIn.readInt();
            // One buffer serves all four layers since each has the same length.
            byte[] mapData = new byte[mapWidth * mapHeight];
            mapIn.readFully(mapData, 0, mapWidth * mapHeight);
            int l = 0;
            for (int j = 0; j < mapHeight; j++) {
                for (int i = 0; i < mapWidth; i++) {
                    // The file stores each layer row by row, while the arrays are indexed
                    // [column][row].
                    cellKinds[i][j] = mapData[l];
                    l++;
                }
            }
            mapIn.readFully(mapData, 0, mapWidth * mapHeight);
            l = 0;
            for (int j = 0; j < mapHeight; j++) {
                for (int i = 0; i < mapWidth; i++) {
                    cellOwners[i][j] = mapData[l];
                    l++;
                }
            }
            mapIn.readFully(mapData, 0, mapWidth * mapHeight);
            l = 0;
            for (int j = 0; j < mapHeight; j++) {
                for (int i = 0; i < mapWidth; i++) {
                    initialTiles[i][j] = mapData[l];
                    l++;
                }
            }
            mapIn.readFully(mapData, 0, mapWidth * mapHeight);
            l = 0;
            for (int j = 0; j < mapHeight; j++) {
                for (int i = 0; i < mapWidth; i++) {
                    tileStates[i][j] = mapData[l];
                    l++;
                }
            }
            // A read failure jumps to the catch, keeping whichever layers were already filled.
            mapIn.close();
            System.gc();
        }
        catch(Exception e) {
            System.out.println(e.getMessage());
        }
    }
}
