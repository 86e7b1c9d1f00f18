// Stand-in for the maker's de.obvara.pdf library, which no registry serves.
package de.obvara.pdf.layout.pad;

import de.obvara.pdf.content.common.CSCreator;
import de.obvara.pdf.cos.COSRuntimeException;
import de.obvara.pdf.layout.parser.PDLParseException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.util.Matrix;

/**
 * Lines of text in one text format, laid out top down in the layouter's box and aligned as the
 * paragraph format says; the baseline of the last line is the bottom of the text block.
 */
public class PDLTextPad {

	private final PDLTextFormat textFormat;

	private final PDLParagraphFormat paragraphFormat;

	private final PDLLayouter layouter;

	private final List<String> lines = new ArrayList<String>();

	private final List<Float> widths = new ArrayList<Float>();

	public PDLTextPad(PDLTextFormat textFormat, PDLParagraphFormat paragraphFormat, PDLLayouter layouter) {
		this.textFormat = textFormat;
		this.paragraphFormat = paragraphFormat;
		this.layouter = layouter;
	}

	/**
	 * Add a line; a line beyond the paragraph's maximum is left out.
	 * 
	 * @throws PDLParseException
	 *             when the font cannot show a character of the line
	 */
	public void addLine(String line) throws PDLParseException {
		if (lines.size() >= paragraphFormat.getMaxlines()) {
			return;
		}
		float width;
		try {
			width = textFormat.getFont().getPDFBoxFont().getStringWidth(line) / 1000 * textFormat.getFontSize();
		} catch (IOException | IllegalArgumentException e) {
			throw new PDLParseException(e.getMessage());
		}
		lines.add(line);
		widths.add(Float.valueOf(width));
		float max = 0;
		for (Float w : widths) {
			max = Math.max(max, w.floatValue());
		}
		layouter.fit(max, lines.size() * getLineHeight());
	}

	public PDLLayouter getLayoutContainer() {
		return layouter;
	}

	protected float getLineHeight() {
		return textFormat.getScaledFontAscent() - textFormat.getScaledFontDescent();
	}

	/**
	 * Write the text into the content stream of creator.
	 */
	public void writeOn(CSCreator creator) {
		if (lines.isEmpty()) {
			return;
		}
		java.awt.geom.Rectangle2D box = layouter.getBoundingBox();
		float lineHeight = getLineHeight();
		float free = (float) box.getHeight() - lines.size() * lineHeight;
		float bottom = (float) box.getY() + free * paragraphFormat.getVAlignment().getWeight();
		PDPageContentStream cs = creator.getPDFBoxStream();
		try {
			cs.beginText();
			cs.setFont(textFormat.getFont().getPDFBoxFont(), textFormat.getFontSize());
			for (int i = 0; i < lines.size(); i++) {
				float x = (float) box.getX() + ((float) box.getWidth() - widths.get(i).floatValue())
						* paragraphFormat.getHAlignment().getWeight();
				float y = bottom + (lines.size() - 1 - i) * lineHeight;
				cs.setTextMatrix(Matrix.getTranslateInstance(x, y));
				cs.showText(lines.get(i));
			}
			cs.endText();
		} catch (IOException e) {
			throw new COSRuntimeException(e);
		}
	}
}
