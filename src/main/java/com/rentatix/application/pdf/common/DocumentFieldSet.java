/*
 * Lists the form fields of a PDF document's AcroForm as field references and finds one by its
 * qualified name. getFields builds a new list on each call, and getField walks that list, so each
 * lookup rebuilds it.
 */
package com.rentatix.application.pdf.common;

import de.obvara.pdf.design.widget.ExistingFieldReference;
import de.obvara.pdf.design.widget.IFieldReference;
import de.obvara.pdf.pd.PDAcroForm;
import de.obvara.pdf.pd.PDAcroFormField;
import de.obvara.pdf.pd.PDDocument;

import java.util.ArrayList;
import java.util.List;

/**
 * The form fields of a document.
 */
public class DocumentFieldSet implements IFieldSet {

	private final PDDocument document;

	public DocumentFieldSet(PDDocument document) {
		this.document = document;
	}

	public IFieldReference getField(String name) {
		for (IFieldReference field : getFields()) {
			if (field.getField().getQualifiedName().equals(name)) {
				return field;
			}
		}
		return null;
	}

	public List<IFieldReference> getFields() {
		List<IFieldReference> result = new ArrayList<IFieldReference>();
		// A null document, or one without a form, gives an empty list rather than null.
		PDAcroForm form = document == null ? null : document.getAcroForm();
		if (form != null) {
			for (PDAcroFormField field : form.getFields()) {
				result.add(new ExistingFieldReference(field, null));
			}
		}
		return result;
	}
}
