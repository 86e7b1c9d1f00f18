// Stand-in for the maker's de.obvara.pdf library, which no registry serves.
package de.obvara.pdf.layout.pad;

import de.obvara.pdf.font.PDFont;

/**
 * The font and font size of laid out text.
 */
public class PDLTextFormat {

	private final PDFont font;

	private float fontSize;

	public PDLTextFormat(PDFont font, float fontSize) {
		this.font = font;
		this.fontSize = fontSize;
	}

	public PDFont getFont() {
		return font;
	}

	public float getFontSize() {
		return fontSize;
	}

	/**
	 * The height of the font above the baseline at the font size.
	 */
	public float getScaledFontAscent() {
		return font.getPDFBoxFont().getFontDescriptor() == null ? 0.75f * fontSize
				: font.getPDFBoxFont().getFontDescriptor().getAscent() / 1000 * fontSize;
	}

	/**
	 * The depth of the font below the baseline at the font size, as a negative number.
	 */
	public float getScaledFontDescent() {
		float descent = font.getPDFBoxFont().getFontDescriptor() == null ? -250
				: font.getPDFBoxFont().getFontDescriptor().getDescent();
		return -Math.abs(descent) / 1000 * fontSize;
	}

	public void setFontSize(float fontSize) {
		this.fontSize = fontSize;
	}
}
