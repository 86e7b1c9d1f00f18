// Stand-in for the maker's de.obvara.pdf library, which no registry serves.
package de.obvara.pdf.crypt;

import de.obvara.pdf.st.STDocument;

import org.apache.pdfbox.pdmodel.encryption.PDEncryption;

/**
 * The system security handler of a document; the version (V) of its algorithm follows from the
 * revision of its standard security handler, which PDFBox chooses by key length and cipher.
 */
public class SystemSecurityHandler implements ISystemSecurityHandler {

	/**
	 * RC4 with 40 bit keys.
	 */
	public static SystemSecurityHandler createNewV1() {
		return new SystemSecurityHandler(1);
	}

	/**
	 * RC4 with 128 bit keys.
	 */
	public static SystemSecurityHandler createNewV2() {
		return new SystemSecurityHandler(2);
	}

	/**
	 * Crypt filters, here AES with 128 bit keys.
	 */
	public static SystemSecurityHandler createNewV4() {
		return new SystemSecurityHandler(4);
	}

	/**
	 * The handler the encrypted document was read with, or null if it is not encrypted.
	 */
	public static SystemSecurityHandler createRead(STDocument document) {
		PDEncryption encryption = document.getPDFBoxDocument().getEncryption();
		if (encryption == null) {
			return null;
		}
		SystemSecurityHandler result = new SystemSecurityHandler(encryption.getVersion());
		int revision = encryption.getRevision();
		result.setSecurityHandler(revision <= 2 ? new StandardSecurityHandlerR2()
				: revision == 3 ? new StandardSecurityHandlerR3() : new StandardSecurityHandlerR4());
		result.setDocument(document);
		return result;
	}

	private STDocument document;

	private ISecurityHandler securityHandler;

	private final int version;

	protected SystemSecurityHandler(int version) {
		this.version = version;
	}

	public STDocument getDocument() {
		return document;
	}

	public ISecurityHandler getSecurityHandler() {
		return securityHandler;
	}

	public int getVersion() {
		return version;
	}

	public void setDocument(STDocument document) {
		this.document = document;
	}

	public void setSecurityHandler(ISecurityHandler handler) {
		this.securityHandler = handler;
		if (handler instanceof StandardSecurityHandler) {
			((StandardSecurityHandler) handler).setSystemSecurityHandler(this);
		}
	}
}
