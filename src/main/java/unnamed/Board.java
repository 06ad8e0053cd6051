/*
 * Holds the level's per-cell grids as byte arrays indexed [x][y], plus a shared bobbing table.
 * Builder, Effects and Walkers extend it and read and write these grids, which stay null until
 * assigned.
 */
package unnamed;

public class Board {
    // Vertical bobbing offsets, indexed by animation frame
    public static final byte[] waveOffsets = {0, 1, 1, 2, 2, 2, 3, 3, 3, 3, 2, 2, 2, 1, 1, 0, -1, -1, -2, -2, -2, -3, -3, -3, -3, -2, -2, -2, -1, -1};
    public byte[][] cellKinds = null;
    public byte[][] cellOwners = null;
    public byte originX;
    public byte originY;
    public byte[][] initialTiles = null;
    public byte[][] tileStates = null;
    public byte[][] tiles = null;
    public byte[][] occupancy = null;
    public byte[][] reserved = null;
    public byte[][] effectCounts = null;
    public byte[][] effectKinds = null;
}
