// Stand-in for the maker's de.obvara.pdf library, which no registry serves.
package de.obvara.pdf.app.acroform;

import de.obvara.pdf.cos.COSObject;
import de.obvara.pdf.cos.COSString;
import de.obvara.pdf.pd.PDDocument;

import java.io.IOException;
import java.util.List;

import org.apache.pdfbox.cos.COSBase;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.interactive.form.PDAcroForm;
import org.apache.pdfbox.pdmodel.interactive.form.PDButton;
import org.apache.pdfbox.pdmodel.interactive.form.PDChoice;
import org.apache.pdfbox.pdmodel.interactive.form.PDField;
import org.apache.pdfbox.pdmodel.interactive.form.PDTerminalField;
import org.apache.pdfbox.pdmodel.interactive.form.PDTextField;

/**
 * Works on the fields of a document's form (PDFBox): resetting gives each field its default
 * value (/DV), or none, and new appearances.
 */
public class FormHandler {

	private final PDDocument document;

	public FormHandler(PDDocument document) {
		this.document = document;
	}

	private PDAcroForm getForm() {
		return document.getPDFBoxDocument().getDocumentCatalog().getAcroForm(null);
	}

	private static boolean isNamed(PDField field, List<?> fields) {
		for (Object named : fields) {
			if (((named instanceof COSString) && ((COSString) named).stringValue().equals(field.getFullyQualifiedName()))
					|| ((named instanceof COSObject) && ((COSObject) named).isObject(field))) {
				return true;
			}
		}
		return false;
	}

	private void reset(PDField field) {
		try {
			COSBase defaultValue = field.getCOSObject().getDictionaryObject(COSName.DV);
			if (field instanceof PDButton) {
				String state = defaultValue instanceof COSName ? ((COSName) defaultValue).getName() : COSName.Off.getName();
				((PDButton) field).setValue(state);
			} else if (field instanceof PDTextField) {
				((PDTextField) field).setValue(((PDTextField) field).getDefaultValue());
			} else if (field instanceof PDChoice) {
				((PDChoice) field).setValue(((PDChoice) field).getDefaultValue());
			} else {
				field.getCOSObject().setItem(COSName.V, defaultValue);
			}
		} catch (IOException e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
		document.setDirty();
	}

	/**
	 * Reset all fields.
	 */
	public void resetFields() {
		resetFields(java.util.Collections.emptyList(), true);
	}

	/**
	 * Reset the fields named (by name or dictionary), or all others if exclude.
	 */
	public void resetFields(List<?> fields, boolean exclude) {
		PDAcroForm form = getForm();
		if (form == null) {
			return;
		}
		for (PDField field : form.getFieldTree()) {
			if ((field instanceof PDTerminalField) && (isNamed(field, fields) != exclude)) {
				reset(field);
			}
		}
	}
}
