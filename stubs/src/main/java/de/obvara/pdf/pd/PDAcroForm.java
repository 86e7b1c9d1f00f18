// Stand-in for the maker's de.obvara.pdf library, which no registry serves.
package de.obvara.pdf.pd;

import java.util.ArrayList;
import java.util.List;

import org.apache.pdfbox.pdmodel.interactive.form.PDField;
import org.apache.pdfbox.pdmodel.interactive.form.PDSignatureField;

/**
 * The interactive form of a {@link PDDocument}.
 */
public class PDAcroForm {

	private final PDDocument doc;

	PDAcroForm(PDDocument doc) {
		this.doc = doc;
	}

	/**
	 * All terminal fields of the form.
	 */
	public List<PDAcroFormField> getFields() {
		List<PDAcroFormField> result = new ArrayList<PDAcroFormField>();
		org.apache.pdfbox.pdmodel.interactive.form.PDAcroForm form = doc.getPDFBoxDocument()
				.getDocumentCatalog().getAcroForm(null);
		if (form != null) {
			for (PDField field : form.getFieldTree()) {
				if (field instanceof org.apache.pdfbox.pdmodel.interactive.form.PDTerminalField) {
					result.add(PDAcroFormField.create(doc, field));
				}
			}
		}
		return result;
	}

	/**
	 * The terminal field of the fully qualified name, or <code>null</code>.
	 */
	public PDAcroFormField getField(String name) {
		for (PDAcroFormField field : getFields()) {
			if (field.getQualifiedName().equals(name)) {
				return field;
			}
		}
		return null;
	}

	/**
	 * The signature fields of the form.
	 */
	public List<PDAFSignatureField> getSignatureFields() {
		List<PDAFSignatureField> result = new ArrayList<PDAFSignatureField>();
		for (PDAcroFormField field : getFields()) {
			if (field instanceof PDAFSignatureField) {
				result.add((PDAFSignatureField) field);
			}
		}
		return result;
	}

	/**
	 * Does a field of the form hold a signature?
	 */
	public boolean isSigned() {
		for (PDAFSignatureField field : getSignatureFields()) {
			if (field.isSigned()) {
				return true;
			}
		}
		return false;
	}
}
