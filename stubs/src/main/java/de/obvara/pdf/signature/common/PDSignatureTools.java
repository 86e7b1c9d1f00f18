// Stand-in for the maker's de.obvara.pdf library, which no registry serves.
package de.obvara.pdf.signature.common;

import de.obvara.pdf.pd.PDAFSignatureField;
import de.obvara.pdf.pd.PDAcroForm;
import de.obvara.pdf.pd.PDDocument;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers for the signature fields of a document.
 */
public class PDSignatureTools {

	/**
	 * The signature fields of the document that hold no signature.
	 */
	public static List<PDAFSignatureField> getUnsignedFields(PDDocument document) {
		List<PDAFSignatureField> result = new ArrayList<PDAFSignatureField>();
		PDAcroForm form = document == null ? null : document.getAcroForm();
		if (form != null) {
			for (PDAFSignatureField field : form.getSignatureFields()) {
				if (!field.isSigned()) {
					result.add(field);
				}
			}
		}
		return result;
	}

	private PDSignatureTools() {
	}
}
