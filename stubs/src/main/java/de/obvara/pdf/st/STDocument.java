// Stand-in for the maker's de.obvara.pdf library, which no registry serves.
package de.obvara.pdf.st;

import de.obvara.pdf.crypt.COSSecurityException;
import de.obvara.pdf.crypt.ISystemSecurityHandler;
import de.obvara.pdf.crypt.SystemSecurityHandler;

/**
 * The storage layer of a PDF document: its encryption, handed on to PDFBox.
 */
public class STDocument {

	private final org.apache.pdfbox.pdmodel.PDDocument pdfbox;

	private ISystemSecurityHandler readSecurityHandler;

	private boolean readHandlerKnown;

	private ISystemSecurityHandler systemSecurityHandler;

	private final Runnable changed;

	/**
	 * @param changed
	 *            told when the encryption changes, so the document is written anew
	 */
	public STDocument(org.apache.pdfbox.pdmodel.PDDocument pdfbox, Runnable changed) {
		this.pdfbox = pdfbox;
		this.changed = changed;
	}

	public org.apache.pdfbox.pdmodel.PDDocument getPDFBoxDocument() {
		return pdfbox;
	}

	/**
	 * The security handler the document was read with, or null if it was not encrypted.
	 */
	public synchronized ISystemSecurityHandler getReadSecurityHandler() {
		if (!readHandlerKnown) {
			readSecurityHandler = SystemSecurityHandler.createRead(this);
			readHandlerKnown = true;
		}
		return readSecurityHandler;
	}

	public ISystemSecurityHandler getSystemSecurityHandler() {
		return systemSecurityHandler;
	}

	/**
	 * The encryption the document is saved with; null saves it without encryption.
	 */
	public void setSystemSecurityHandler(ISystemSecurityHandler handler) throws COSSecurityException {
		getReadSecurityHandler();
		this.systemSecurityHandler = handler;
		pdfbox.setAllSecurityToBeRemoved(handler == null);
		changed.run();
		if (handler instanceof SystemSecurityHandler) {
			((SystemSecurityHandler) handler).setDocument(this);
		}
	}
}
