/*
 * Wraps PDDocument objects as PDF documents for the common document type: it accepts an existing
 * impl, loads one through a locator, or builds a fresh one, and supplies the base type, name, file
 * extension and MIME type.
 */
package com.rentatix.document.pdf;

import com.rentatix.claptz.common.document.CommonDocumentType;
import com.rentatix.claptz.common.document.IDocument;

import de.obvara.pdf.pd.PDDocument;
import de.obvara.pdf.pd.PDPage;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.locator.ILocator;
import de.obvara.tools.message.MessageBundle;

import java.io.IOException;

/**
 * The PDF document type. Its documents hold a {@link PDDocument}; a new one has a single empty A4
 * page.
 */
public class PDFDocumentType extends CommonDocumentType {

	static final private MessageBundle Msg = PACKAGE.Messages;

	public static final String BASE_TYPE = "pdf"; //$NON-NLS-1$

	public static final String ID = "com.rentatix.document.pdf.PDFDocumentType"; //$NON-NLS-1$

	/**
	 * A4 in points.
	 */
	private static final double A4_WIDTH = 595.28;

	/**
	 * Height of A4 in points; with the width this is 210 by 297 millimetres at 72 points per inch,
	 * e.g. 297 / 25.4 * 72 = 841.89.
	 */
	private static final double A4_HEIGHT = 841.89;

	@Override
	protected IDocument basicCreateFromImpl(ILocator locator, Object impl) {
		// Only a PDDocument yields a document.
		if (!(impl instanceof PDDocument)) {
			return null;
		}
		// A caller may pass no locator; one is then derived from the impl by the inherited
		// createLocator.
		if (locator == null) {
			locator = createLocator(impl);
		}
		return new PDFDocument(this, locator, (PDDocument) impl);
	}

	@Override
	protected IDocument basicCreateFromLocator(ILocator locator, IArgs args) throws IOException {
		// Failures while reading from the locator reach the caller as IOException.
		return new PDFDocument(this, locator, PDDocument.createFromLocator(locator));
	}

	@Override
	protected IDocument basicCreateNew(IArgs args) throws IOException {
		PDDocument pdDocument = PDDocument.createNew();
		pdDocument.addPage(new PDPage(A4_WIDTH, A4_HEIGHT));
		// A fresh document has no location yet, so its locator is derived from the new impl.
		return new PDFDocument(this, createLocator(pdDocument), pdDocument);
	}

	@Override
	protected String getBaseName(Object impl) {
		return Msg.getString("PDFDocument.BaseName"); //$NON-NLS-1$
	}

	@Override
	protected String getBaseType(Object impl) {
		return BASE_TYPE;
	}

	@Override
	protected String getDefaultDefaultExtension() {
		return "pdf"; //$NON-NLS-1$
	}

	@Override
	protected String getDefaultDefaultMimeType() {
		return "application/pdf"; //$NON-NLS-1$
	}

	public String getLabel() {
		return "PDF"; //$NON-NLS-1$
	}
}
