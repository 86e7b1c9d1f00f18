// Stand-in for the maker's de.obvara.pdf library, which no registry serves.
package de.obvara.pdf.pd;

import de.obvara.pdf.cos.COSDocument;
import de.obvara.pdf.parser.COSLoadException;
import de.obvara.tools.locator.ILocator;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.encryption.PDEncryption;

/**
 * A PDF document, handed on to an Apache PDFBox document. A document read from bytes and not
 * changed since writes those bytes unchanged, so the signatures it holds stay intact; a changed
 * one is written whole, or, when it was read with signatures and its encryption stays, as an
 * incremental update after the bytes read, and read again from what was written.
 */
public class PDDocument {

	/**
	 * A new document without pages.
	 */
	public static PDDocument createNew() {
		return new PDDocument(new org.apache.pdfbox.pdmodel.PDDocument());
	}

	/**
	 * The document read from the locator's stream.
	 */
	public static PDDocument createFromLocator(ILocator locator) throws IOException {
		InputStream is = locator.getInputStream();
		try {
			PDDocument document = load(is);
			document.locator = locator;
			return document;
		} finally {
			is.close();
		}
	}

	/**
	 * The document read from the stream, which is read whole and left open.
	 */
	public static PDDocument load(InputStream is) throws IOException {
		byte[] bytes = is.readAllBytes();
		PDDocument document = new PDDocument(Loader.loadPDF(bytes));
		document.bytes = bytes;
		document.read = true;
		return document;
	}

	private org.apache.pdfbox.pdmodel.PDDocument pdfbox;

	/**
	 * the bytes the document was read from, null once it is changed
	 */
	private byte[] bytes;

	/**
	 * was the PDFBox document read from bytes, so that it can be updated incrementally?
	 */
	private boolean read;

	private COSDocument cosDocument;

	/**
	 * how often the document was changed
	 */
	private int changes;

	/**
	 * where the document was read from, or null
	 */
	private ILocator locator;

	protected PDDocument(org.apache.pdfbox.pdmodel.PDDocument pdfbox) {
		this.pdfbox = pdfbox;
	}

	/**
	 * Append page at the end of the document.
	 */
	public void addPage(PDPage page) {
		pdfbox.addPage(page.getPDFBoxPage());
		setDirty();
	}

	public synchronized COSDocument cosGetDoc() {
		if (cosDocument == null) {
			cosDocument = new COSDocument(pdfbox, this::setDirty);
		}
		return cosDocument;
	}

	public void close() throws IOException {
		pdfbox.close();
	}

	/**
	 * The interactive form of the document, or null if it has none.
	 */
	public PDAcroForm getAcroForm() {
		org.apache.pdfbox.pdmodel.interactive.form.PDAcroForm form = pdfbox.getDocumentCatalog()
				.getAcroForm(null);
		return form == null ? null : new PDAcroForm(this);
	}

	/**
	 * The bytes the document was read from, or null if it was changed since.
	 */
	public byte[] getBytes() {
		return bytes;
	}

	/**
	 * The locator the document was read from, or null.
	 */
	public ILocator getLocator() {
		return locator;
	}

	public int getPageCount() {
		return pdfbox.getNumberOfPages();
	}

	/**
	 * The page at the zero based index.
	 */
	public PDPage getPageAt(int index) {
		return new PDPage(this, pdfbox.getPage(index));
	}

	/**
	 * The PDFBox document this one hands on to, for rendering.
	 */
	public org.apache.pdfbox.pdmodel.PDDocument getPDFBoxDocument() {
		return pdfbox;
	}

	/**
	 * How often the document was changed, for a viewer to see that it shows an older state.
	 */
	public int getChangeCount() {
		return changes;
	}

	/**
	 * Is the document changed since it was read or written?
	 */
	public boolean isDirty() {
		return bytes == null;
	}

	public boolean isEncrypted() {
		return pdfbox.isEncrypted();
	}

	/**
	 * Does the document hold a signature?
	 */
	public boolean isSigned() {
		return !pdfbox.getSignatureDictionaries().isEmpty();
	}

	/**
	 * Read the document again from the locator, dropping all changes.
	 */
	public void restore(ILocator locator) throws IOException, COSLoadException {
		InputStream is = locator.getInputStream();
		try {
			restore(is.readAllBytes());
		} finally {
			is.close();
		}
	}

	/**
	 * Read the document again from data.
	 */
	public void restore(byte[] data) throws IOException, COSLoadException {
		org.apache.pdfbox.pdmodel.PDDocument loaded;
		try {
			loaded = Loader.loadPDF(data);
		} catch (IOException e) {
			throw new COSLoadException(e.getMessage(), e);
		}
		org.apache.pdfbox.pdmodel.PDDocument old = pdfbox;
		pdfbox = loaded;
		cosDocument = null;
		bytes = data;
		read = true;
		old.close();
	}

	/**
	 * Write the whole document to the stream, which is left open.
	 */
	public void save(OutputStream os) throws IOException {
		if (bytes == null) {
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			PDEncryption encryption = pdfbox.getEncryption();
			if (read && isSigned() && !pdfbox.isAllSecurityToBeRemoved()
					&& (encryption == null || !encryption.getSecurityHandler().hasProtectionPolicy())) {
				// the signatures read keep covering what they signed
				pdfbox.saveIncremental(buffer);
			} else {
				pdfbox.save(buffer);
			}
			try {
				restore(buffer.toByteArray());
			} catch (COSLoadException e) {
				// written with a user password: it cannot be read again without it
				os.write(buffer.toByteArray());
				return;
			}
		}
		os.write(bytes);
	}

	/**
	 * Note that the document is changed, so that it is written whole.
	 */
	public void setDirty() {
		bytes = null;
		changes++;
	}
}
