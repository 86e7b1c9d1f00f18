package com.rentatix.claptz.application.ui;

/**
 * Places a view part on one tile of the application window: the center, where the documents are
 * shown, or one of the borders around it.
 */
public class TileLayoutInfo implements ILayoutInfo {

	public static final String CENTER = "C"; //$NON-NLS-1$

	public static final String EAST = "E"; //$NON-NLS-1$

	public static final String NORTH = "N"; //$NON-NLS-1$

	public static final String SOUTH = "S"; //$NON-NLS-1$

	public static final String WEST = "W"; //$NON-NLS-1$

	private final String tile;

	/**
	 * @param tile
	 *            One of {@link #CENTER}, {@link #NORTH}, {@link #SOUTH}, {@link #EAST} or
	 *            {@link #WEST}. Any other value, <code>null</code> included, means the center.
	 */
	public TileLayoutInfo(String tile) {
		super();
		this.tile = tile;
	}

	/**
	 * Two infos are equal when they name the same tile.
	 */
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof TileLayoutInfo)) {
			return false;
		}
		return getTile().equals(((TileLayoutInfo) obj).getTile());
	}

	/**
	 * The tile, never <code>null</code>: an unknown tile is reported as {@link #CENTER}.
	 */
	public String getTile() {
		if (NORTH.equals(tile) || SOUTH.equals(tile) || EAST.equals(tile)
				|| WEST.equals(tile)) {
			return tile;
		}
		return CENTER;
	}

	@Override
	public int hashCode() {
		return getTile().hashCode();
	}

	@Override
	public String toString() {
		return "tile " + getTile(); //$NON-NLS-1$
	}
}
