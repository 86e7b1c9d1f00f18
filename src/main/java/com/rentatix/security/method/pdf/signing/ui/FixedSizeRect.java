/*
 * Holds the width and height of new signature fields together with their unit, with a default of
 * 60 by 20 in MM. It converts both sizes to points through the unit, and saves and loads all three
 * values as strings in the preferences.
 */
package com.rentatix.security.method.pdf.signing.ui;

import de.obvara.tools.enumeration.common.EnumDistanceUnit;
import de.obvara.tools.preferences.IPreferences;

/**
 * The fixed size of new signature fields, in a unit of length, kept in the preferences.
 */
public class FixedSizeRect {

	private static final String PREF_WIDTH = "fixedWidth"; //$NON-NLS-1$

	private static final String PREF_HEIGHT = "fixedHeight"; //$NON-NLS-1$

	private static final String PREF_UNIT = "fixedUnit"; //$NON-NLS-1$

	private double width = 60;

	private double height = 20;

	private EnumDistanceUnit unit = EnumDistanceUnit.MM;

	public double getHeight() {
		return height;
	}

	public double getHeightAsPoint() {
		return unit.toPoints(height);
	}

	public EnumDistanceUnit getUnit() {
		return unit;
	}

	public double getWidth() {
		return width;
	}

	public double getWidthAsPoint() {
		return unit.toPoints(width);
	}

	public void preferencesRestore(IPreferences preferences) {
		// Each missing key falls back to the current value, so restoring from empty preferences
		// keeps the defaults. A stored value that is not a number makes parseDouble throw, and any
		// field set before the throw stays changed.
		width = Double.parseDouble(preferences.get(PREF_WIDTH, String.valueOf(width)));
		height = Double.parseDouble(preferences.get(PREF_HEIGHT, String.valueOf(height)));
		unit = (EnumDistanceUnit) EnumDistanceUnit.META.getItemOrDefault(preferences.get(PREF_UNIT, unit.getId()));
	}

	public void preferencesStore(IPreferences preferences) {
		// Doubles are written with String.valueOf, for example 60 becomes "60.0", which
		// preferencesRestore parses back.
		preferences.put(PREF_WIDTH, String.valueOf(width));
		preferences.put(PREF_HEIGHT, String.valueOf(height));
		preferences.put(PREF_UNIT, unit.getId());
	}

	public void setHeight(double height) {
		this.height = height;
	}

	public void setUnit(EnumDistanceUnit unit) {
		this.unit = unit;
	}

	public void setWidth(double width) {
		this.width = width;
	}
}
