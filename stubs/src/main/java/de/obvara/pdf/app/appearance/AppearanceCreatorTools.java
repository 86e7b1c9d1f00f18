// Stand-in for the maker's de.obvara.pdf library, which no registry serves.
package de.obvara.pdf.app.appearance;

import de.obvara.pdf.pd.PDAFSignatureField;
import de.obvara.pdf.pd.PDForm;
import de.obvara.pdf.pd.PDWidgetAnnotation;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAppearanceStream;

/**
 * Appearances of signature field widgets: a frame for an empty field, lines of text for a signed
 * one.
 */
public class AppearanceCreatorTools {

	/**
	 * Give each visible widget of the (empty) field a framed appearance.
	 */
	public static void createAppearance(PDAFSignatureField field) throws IOException {
		for (PDWidgetAnnotation widget : field.getAnnotations()) {
			if (widget.isVisible()) {
				widget.setAppearance(createTextForm(field, widget, Collections.<String> emptyList()));
			}
		}
	}

	/**
	 * An appearance of the widget's size: a frame with the lines of text, left aligned from the
	 * top, in a font size that lets them fit.
	 */
	public static PDForm createTextForm(PDAFSignatureField field, PDWidgetAnnotation widget, List<String> lines)
			throws IOException {
		org.apache.pdfbox.pdmodel.PDDocument doc = field.getDoc().getPDFBoxDocument();
		PDRectangle rect = widget.getPDFBoxAnnotation().getRectangle();
		float w = rect.getWidth();
		float h = rect.getHeight();
		PDAppearanceStream stream = new PDAppearanceStream(doc);
		stream.setBBox(new PDRectangle(w, h));
		PDFont font = new PDType1Font(Standard14Fonts.FontName.HELVETICA);
		PDResources resources = new PDResources();
		stream.setResources(resources);
		float size = 10;
		float margin = 2;
		for (String line : lines) {
			float width = font.getStringWidth(line) / 1000;
			if (width > 0) {
				size = Math.min(size, (w - 2 * margin) / width);
			}
		}
		if (!lines.isEmpty()) {
			size = Math.min(size, (h - 2 * margin) / (lines.size() * 1.2f));
		}
		try (PDPageContentStream cs = new PDPageContentStream(doc, stream)) {
			cs.setLineWidth(1);
			cs.addRect(0.5f, 0.5f, w - 1, h - 1);
			cs.stroke();
			if (!lines.isEmpty()) {
				cs.beginText();
				cs.setFont(font, size);
				cs.setLeading(size * 1.2f);
				cs.newLineAtOffset(margin, h - margin - size);
				for (String line : lines) {
					cs.showText(line);
					cs.newLine();
				}
				cs.endText();
			}
		}
		return new PDForm(stream);
	}

	private AppearanceCreatorTools() {
	}
}
