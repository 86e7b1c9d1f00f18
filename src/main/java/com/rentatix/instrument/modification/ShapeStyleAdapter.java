package com.rentatix.instrument.modification;

import de.obvara.tools.preferences.PreferencesTools;
import de.obvara.tools.string.Converter;
import de.obvara.tools.swt.ShapeStyle;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.adapters.XmlAdapter;

import java.awt.Color;

/**
 * Converts a ShapeStyle to and from three XML attribute strings. Colours are float components in
 * the range 0..1, as returned by getRGBColorComponents, not the int arrays used by the
 * preferences.
 */
public class ShapeStyleAdapter extends XmlAdapter<ShapeStyleAdapter.JaxbShapeStyle, ShapeStyle> {

	public static class JaxbShapeStyle {
		@XmlAttribute
		String borderColor;
		@XmlAttribute
		String borderWidth;
		@XmlAttribute
		String innerColor;

		public JaxbShapeStyle() {
			super();
		}
	}
	
	/**
	 * @param value
	 *            the color components as a string
	 * @return the color, or null if {@code value} is empty or not a valid rgb
	 *         triple
	 */
	public static Color toColor(String value) {
		if (value == null
				|| value.trim().length() == 0) {
			return null;
		}
		float[] rgb = Converter.asFloatArray(value);
		// Exactly three components are required, and they must lie in 0..1. Otherwise the result
		// is null: the IllegalArgumentException of the AWT Color constructor is caught.
		if (rgb != null && rgb.length == 3) {
			try {
				return new Color(rgb[0], rgb[1], rgb[2]);
			} catch (IllegalArgumentException e) {
				return null;
			}
		}
		return null;
	}

	/**
	 * @param value
	 *            the number as a string
	 * @return the parsed value, or 0 if {@code value} is empty or invalid
	 */
	public static float toFloat(String value) {
		if (value == null
				|| value.trim().length() == 0) {
			// Unparsable and empty widths both read back as 0.
			return 0;
		}
		try {
			return Float.parseFloat(value);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * @param color
	 * @return the rgb components as a string, or "" for null
	 */
	public static String toString(Color color) {
		// A null colour becomes "", which toColor reads back as null, so absent colours survive a
		// round trip.
		if (color == null) {
			return "";
		}
		float[] rgb = color.getRGBColorComponents(null);
		return PreferencesTools.toString(rgb);
	}

	public static String toString(float value) {
		return String.valueOf(value);
	}

	public ShapeStyleAdapter() {
		super();
	}

	@Override
	public JaxbShapeStyle marshal(ShapeStyle v) throws Exception {
		JaxbShapeStyle result = new JaxbShapeStyle();
		result.borderColor = toString(v.getBorderColor());
		result.borderWidth = toString(v.getBorderWidth());
		result.innerColor = toString(v.getInnerColor());
		return result;
	}

	@Override
	public ShapeStyle unmarshal(JaxbShapeStyle v) throws Exception {
		ShapeStyle style = new ShapeStyle();
		style.setBorderColor(toColor(v.borderColor));
		style.setBorderWidth(toFloat(v.borderWidth));
		style.setInnerColor(toColor(v.innerColor));
		return style;
	}

}
