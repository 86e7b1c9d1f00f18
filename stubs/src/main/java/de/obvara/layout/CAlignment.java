// Stand-in for the maker's de.obvara.layout library, which no registry serves.
package de.obvara.layout;

/**
 * The alignment of lines in a layout box; weight is the share (0 to 1) of the free space before the
 * line, counted from the left or, vertically, from the bottom.
 */
public class CAlignment {

	public static final CAlignment LEFT = new CAlignment(0);

	public static final CAlignment CENTER = new CAlignment(0.5f);

	public static final CAlignment RIGHT = new CAlignment(1);

	public static final CAlignment TOP = new CAlignment(1);

	public static final CAlignment BOTTOM = new CAlignment(0);

	private final float weight;

	private CAlignment(float weight) {
		this.weight = weight;
	}

	public float getWeight() {
		return weight;
	}
}
