// Stand-in for the maker's de.obvara.pdf library, which no registry serves.
package de.obvara.pdf.content.common;

import de.obvara.pdf.cds.CDSRectangle;
import de.obvara.pdf.cos.COSRuntimeException;
import de.obvara.pdf.pd.PDForm;

import java.io.IOException;

import org.apache.pdfbox.pdmodel.PDPageContentStream;

/**
 * Writes the content stream of a form, handed on to a PDFBox content stream; a failure to write is
 * thrown unchecked.
 */
public class CSCreator {

	/**
	 * A creator that writes the content of form anew.
	 */
	public static CSCreator createNew(PDForm form) {
		try {
			return new CSCreator(new PDPageContentStream(null, form.getPDFBoxAppearance()));
		} catch (IOException e) {
			throw new COSRuntimeException(e);
		}
	}

	private final PDPageContentStream stream;

	protected CSCreator(PDPageContentStream stream) {
		this.stream = stream;
	}

	/**
	 * End the content; the form holds it then.
	 */
	public void close() {
		try {
			stream.close();
		} catch (IOException e) {
			throw new COSRuntimeException(e);
		}
	}

	/**
	 * Draw form as an XObject of the resources (under a name that PDFBox chooses; name is a hint only).
	 */
	public void doXObject(String name, PDForm form) {
		try {
			stream.drawForm(form.getPDFBoxAppearance());
		} catch (IOException e) {
			throw new COSRuntimeException(e);
		}
	}

	public PDPageContentStream getPDFBoxStream() {
		return stream;
	}

	/**
	 * Make the current path the clip, by the even-odd rule, and end the path.
	 */
	public void pathClipEvenOdd() {
		try {
			stream.clipEvenOdd();
		} catch (IOException e) {
			throw new COSRuntimeException(e);
		}
	}

	/**
	 * End the current path without painting it; PDFBox's clip operators end it themselves, so
	 * nothing is left to write.
	 */
	public void pathEnd() {
	}

	/**
	 * Add rect to the current path.
	 */
	public void penRectangle(CDSRectangle rect) {
		try {
			stream.addRect(rect.getLowerLeftX(), rect.getLowerLeftY(), rect.getWidth(), rect.getHeight());
		} catch (IOException e) {
			throw new COSRuntimeException(e);
		}
	}

	public void restoreState() {
		try {
			stream.restoreGraphicsState();
		} catch (IOException e) {
			throw new COSRuntimeException(e);
		}
	}

	public void saveState() {
		try {
			stream.saveGraphicsState();
		} catch (IOException e) {
			throw new COSRuntimeException(e);
		}
	}

	/**
	 * Concatenate the matrix [a b c d e f] to the current transformation.
	 */
	public void transform(float a, float b, float c, float d, float e, float f) {
		try {
			stream.transform(new org.apache.pdfbox.util.Matrix(a, b, c, d, e, f));
		} catch (IOException ex) {
			throw new COSRuntimeException(ex);
		}
	}
}
