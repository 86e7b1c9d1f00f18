// Stand-in for the maker's de.obvara.pdf library, which no registry serves.
package de.obvara.pdf.platform.cwt.font;

import de.obvara.pdf.font.PDFont;

import java.io.IOException;

import org.apache.fontbox.ttf.TrueTypeFont;
import org.apache.pdfbox.pdmodel.font.FontMappers;
import org.apache.pdfbox.pdmodel.font.FontMapping;
import org.apache.pdfbox.pdmodel.font.PDType0Font;

/**
 * Fonts of the platform (the machine's font files, as PDFBox's font mapper finds them).
 */
public class PlatformFontTools {

	/**
	 * Embed a font file of the platform that matches the font (by its name) into the font's document;
	 * the font is then that embedded font. An embedded font stays as it is.
	 */
	public static void embedFontFile(PDFont font) throws IOException {
		if (font.getPDFBoxFont().isEmbedded()) {
			return;
		}
		if (font.getDoc() == null) {
			throw new IOException("no document to embed font '" + font.getName() + "' into"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		FontMapping<TrueTypeFont> mapping = FontMappers.instance().getTrueTypeFont(font.getName(),
				font.getPDFBoxFont().getFontDescriptor());
		if (mapping == null || mapping.getFont() == null) {
			throw new IOException("no platform font for '" + font.getName() + "'"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		font.setPDFBoxFont(PDType0Font.load(font.getDoc(), mapping.getFont(), false));
	}

	private PlatformFontTools() {
	}
}
