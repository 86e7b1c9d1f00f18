package com.rentatix.report.common;

import com.rentatix.claptz.common.document.DocumentTools;
import com.rentatix.claptz.common.document.IDocument;
import com.rentatix.claptz.common.processor.CommonProcessor;
import com.rentatix.claptz.common.processor.IProcessorFactory;
import com.rentatix.document.pdf.PDFDocumentType;

import de.obvara.pdf.pd.PDDocument;
import de.obvara.tools.functor.IArgs;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;

/**
 * Renders the report model in the arg "model" as lines of text on A4 pages: one line per entry
 * of a map, of args or of a list, else the lines of the model's text. The result is a new PDF
 * document.
 */
public class PDFReportRenderer extends CommonProcessor<IDocument> {

	private static final float FONT_SIZE = 10;

	private static final float LEADING = 14;

	private static final float MARGIN = 50;

	public PDFReportRenderer(IProcessorFactory factory) {
		super(factory);
	}

	@Override
	protected void basicRun() throws Exception {
		byte[] bytes = render(toLines(getArgs().get("model"))); //$NON-NLS-1$
		PDDocument pdDocument = PDDocument.load(new ByteArrayInputStream(bytes));
		IDocument document = DocumentTools.createFromImpl(PDFDocumentType.ID, null, pdDocument);
		if (document == null) {
			pdDocument.close();
			throw new IOException("document type '" + PDFDocumentType.ID + "' not installed"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		setResult(document);
		ok();
	}

	/**
	 * The text that font can show: tabs become spaces, other control characters are left out
	 * and characters without a glyph become '?'.
	 */
	protected String clean(String text, PDFont font) throws IOException {
		StringBuilder result = new StringBuilder();
		for (char c : text.toCharArray()) {
			if (c == '\t') {
				c = ' ';
			}
			if (Character.isISOControl(c)) {
				continue;
			}
			try {
				font.getStringWidth(String.valueOf(c));
				result.append(c);
			} catch (IllegalArgumentException e) {
				result.append('?');
			}
		}
		return result.toString();
	}

	/**
	 * The PDF with lines written top down, wrapped at the page width.
	 */
	protected byte[] render(List<String> lines) throws IOException {
		PDFont font = new PDType1Font(Standard14Fonts.FontName.HELVETICA);
		PDRectangle box = PDRectangle.A4;
		float width = box.getWidth() - 2 * MARGIN;
		org.apache.pdfbox.pdmodel.PDDocument pdf = new org.apache.pdfbox.pdmodel.PDDocument();
		try {
			PDPageContentStream stream = null;
			float y = 0;
			for (String line : lines) {
				for (String part : wrap(clean(line, font), font, width)) {
					if ((stream == null) || (y < MARGIN)) {
						if (stream != null) {
							stream.endText();
							stream.close();
						}
						PDPage page = new PDPage(box);
						pdf.addPage(page);
						stream = new PDPageContentStream(pdf, page);
						stream.beginText();
						stream.setFont(font, FONT_SIZE);
						stream.setLeading(LEADING);
						y = box.getHeight() - MARGIN;
						stream.newLineAtOffset(MARGIN, y);
					}
					stream.showText(part);
					stream.newLine();
					y -= LEADING;
				}
			}
			if (stream != null) {
				stream.endText();
				stream.close();
			} else {
				pdf.addPage(new PDPage(box));
			}
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			pdf.save(os);
			return os.toByteArray();
		} finally {
			pdf.close();
		}
	}

	/**
	 * The lines of the model: "key: value" for the entries of a map or of args, one line per
	 * element of a list, else the model's text; each split at its line breaks.
	 */
	protected List<String> toLines(Object model) {
		List<String> entries = new ArrayList<String>();
		if (model instanceof Map) {
			for (Map.Entry<?, ?> entry : ((Map<?, ?>) model).entrySet()) {
				entries.add(entry.getKey() + ": " + entry.getValue()); //$NON-NLS-1$
			}
		} else if (model instanceof IArgs) {
			IArgs args = (IArgs) model;
			for (String name : args.names()) {
				entries.add(name + ": " + args.get(name)); //$NON-NLS-1$
			}
		} else if (model instanceof Iterable) {
			for (Object element : (Iterable<?>) model) {
				entries.add(String.valueOf(element));
			}
		} else {
			entries.add(String.valueOf(model));
		}
		List<String> lines = new ArrayList<String>();
		for (String entry : entries) {
			for (String line : entry.split("\r\n|\r|\n", -1)) { //$NON-NLS-1$
				lines.add(line);
			}
		}
		return lines;
	}

	/**
	 * Line split into parts no wider than width, at the last space where there is one.
	 */
	protected List<String> wrap(String line, PDFont font, float width) throws IOException {
		List<String> parts = new ArrayList<String>();
		StringBuilder current = new StringBuilder();
		for (char c : line.toCharArray()) {
			current.append(c);
			if ((current.length() > 1)
					&& (font.getStringWidth(current.toString()) / 1000 * FONT_SIZE > width)) {
				current.setLength(current.length() - 1);
				int space = current.lastIndexOf(" "); //$NON-NLS-1$
				if (space > 0) {
					parts.add(current.substring(0, space));
					current.delete(0, space + 1);
				} else {
					parts.add(current.toString());
					current.setLength(0);
				}
				current.append(c);
			}
		}
		parts.add(current.toString());
		return parts;
	}
}
