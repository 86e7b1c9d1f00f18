// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.enumeration.common;

import de.obvara.tools.enumeration.EnumItem;
import de.obvara.tools.enumeration.EnumMeta;

/**
 * Units of length on a page, each with its size in points (1/72 inch); points are the default.
 */
public class EnumDistanceUnit extends EnumItem {

	public static final EnumMeta META = getMeta(EnumDistanceUnit.class);

	public static final EnumDistanceUnit POINT = new EnumDistanceUnit("pt", 1.0); //$NON-NLS-1$

	public static final EnumDistanceUnit MM = new EnumDistanceUnit("mm", 72.0 / 25.4); //$NON-NLS-1$

	public static final EnumDistanceUnit CM = new EnumDistanceUnit("cm", 72.0 / 2.54); //$NON-NLS-1$

	public static final EnumDistanceUnit INCH = new EnumDistanceUnit("in", 72.0); //$NON-NLS-1$

	static {
		POINT.setDefault();
	}

	private final double points;

	protected EnumDistanceUnit(String id, double points) {
		super(id);
		this.points = points;
	}

	/**
	 * The value, given in this unit, in the unit to.
	 */
	public double convertTo(EnumDistanceUnit to, double value) {
		return value * points / to.points;
	}

	public double toPoints(double value) {
		return value * points;
	}

	public double fromPoints(double value) {
		return value / points;
	}
}
