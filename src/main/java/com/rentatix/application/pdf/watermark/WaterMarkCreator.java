/*
 * Draws a line of translucent grey text diagonally across the crop box of each page of a PDF
 * document, then marks the document changed. doMark expects the document's implementation to be
 * this package's PDDocument and writes through its PDFBox document; get returns the one shared
 * instance.
 */
package com.rentatix.application.pdf.watermark;

import com.rentatix.claptz.common.document.IDocument;

import de.obvara.pdf.pd.PDDocument;
import de.obvara.tools.message.MessageBundle;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.apache.pdfbox.pdmodel.graphics.state.PDExtendedGraphicsState;

/**
 * Stamps the pages of a PDF document with the watermark of an unlicensed product, across the
 * page in light grey.
 */
public class WaterMarkCreator {

	private static final Logger Log = PACKAGE.Log;

	private static final MessageBundle Msg = PACKAGE.Messages;

	private static final WaterMarkCreator ACTIVE = new WaterMarkCreator();

	public static WaterMarkCreator get() {
		return ACTIVE;
	}

	/**
	 * Stamp each page of the document; the document is changed afterwards.
	 */
	public void doMark(IDocument document) {
		PDDocument pdDocument = (PDDocument) document.getImpl();
		String text = Msg.getString("WaterMarkCreator.Text"); //$NON-NLS-1$
		PDType1Font font = new PDType1Font(Standard14Fonts.FontName.HELVETICA_BOLD);
		org.apache.pdfbox.pdmodel.PDDocument pdfbox = pdDocument.getPDFBoxDocument();
		for (PDPage page : pdfbox.getPages()) {
			PDRectangle box = page.getCropBox();
			// Appends after the page's content, compressed, with the graphics state reset so the
			// page's own transforms don't move the text.
			try (PDPageContentStream cs = new PDPageContentStream(pdfbox, page,
					PDPageContentStream.AppendMode.APPEND, true, true)) {
				PDExtendedGraphicsState state = new PDExtendedGraphicsState();
				state.setNonStrokingAlphaConstant(0.3f);
				cs.setGraphicsStateParameters(state);
				cs.setNonStrokingColor(0.5f, 0.5f, 0.5f);
				// A fourteenth of the shorter side: an A4 page of 595 by 842 points gives 42.5.
				float size = Math.min(box.getWidth(), box.getHeight()) / 14;
				// Glyph widths are in thousandths of the font size.
				float width = font.getStringWidth(text) / 1000 * size;
				// The diagonal's angle; the start is moved back half the text width along it,
				// centring the baseline on the page centre.
				double angle = Math.atan2(box.getHeight(), box.getWidth());
				float cx = box.getLowerLeftX() + box.getWidth() / 2;
				float cy = box.getLowerLeftY() + box.getHeight() / 2;
				cs.beginText();
				cs.setFont(font, size);
				cs.setTextMatrix(new org.apache.pdfbox.util.Matrix((float) Math.cos(angle),
						(float) Math.sin(angle), (float) -Math.sin(angle), (float) Math.cos(angle),
						(float) (cx - Math.cos(angle) * width / 2), (float) (cy - Math.sin(angle) * width / 2)));
				cs.showText(text);
				cs.endText();
			} catch (IOException e) {
				Log.log(Level.WARNING, "watermark", e); //$NON-NLS-1$
			}
		}
		pdDocument.setDirty();
	}
}
