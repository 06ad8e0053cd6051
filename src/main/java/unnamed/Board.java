package unnamed;

/**
 * Every grid is indexed [x][y] and stays null until assigned.
 */
public class Board {
    // Vertical bobbing offsets, indexed by animation frame
    public static final byte[] waveOffsets = {0, 1, 1, 2, 2, 2, 3, 3, 3, 3, 2, 2, 2, 1, 1, 0, -1, -1, -2, -2, -2, -3, -3, -3, -3, -2, -2, -2, -1, -1};
    public byte[][] cellKinds = (byte[][]) null;
    public byte[][] cellOwners = (byte[][]) null;
    public byte originX;
    public byte originY;
    public byte[][] initialTiles = (byte[][]) null;
    public byte[][] tileStates = (byte[][]) null;
    public byte[][] tiles = (byte[][]) null;
    public byte[][] occupancy = (byte[][]) null;
    public byte[][] reserved = (byte[][]) null;
    public byte[][] effectCounts = (byte[][]) null;
    public byte[][] effectKinds = (byte[][]) null;
}
