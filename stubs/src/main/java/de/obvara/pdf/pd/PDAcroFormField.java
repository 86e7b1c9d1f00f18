// Stand-in for the maker's de.obvara.pdf library, which no registry serves.
package de.obvara.pdf.pd;

import java.util.ArrayList;
import java.util.List;

import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationWidget;
import org.apache.pdfbox.pdmodel.interactive.form.PDField;
import org.apache.pdfbox.pdmodel.interactive.form.PDSignatureField;
import org.apache.pdfbox.pdmodel.interactive.form.PDTerminalField;

/**
 * A field of the interactive form of a {@link PDDocument}. The field is found again by its
 * qualified name each time, so it stays valid when the document is read again.
 */
public class PDAcroFormField {

	static PDAcroFormField create(PDDocument doc, PDField field) {
		if (field instanceof PDSignatureField) {
			return new PDAFSignatureField(doc, field.getFullyQualifiedName());
		}
		return new PDAcroFormField(doc, field.getFullyQualifiedName());
	}

	private final PDDocument doc;

	private final String name;

	protected PDAcroFormField(PDDocument doc, String name) {
		this.doc = doc;
		this.name = name;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof PDAcroFormField && ((PDAcroFormField) obj).doc == doc
				&& ((PDAcroFormField) obj).name.equals(name);
	}

	public PDDocument getDoc() {
		return doc;
	}

	/**
	 * The field itself (this stand-in knows terminal fields only).
	 */
	public PDAcroFormField getLogicalRoot() {
		return this;
	}

	/**
	 * The widget annotations of the field.
	 */
	public List<PDWidgetAnnotation> getAnnotations() {
		List<PDWidgetAnnotation> result = new ArrayList<PDWidgetAnnotation>();
		PDField field = getPDFBoxField();
		if (field instanceof PDTerminalField) {
			for (PDAnnotationWidget widget : ((PDTerminalField) field).getWidgets()) {
				result.add(new PDWidgetAnnotation(this, widget));
			}
		}
		return result;
	}

	/**
	 * The PDFBox field in the document as it is now.
	 */
	public PDField getPDFBoxField() {
		org.apache.pdfbox.pdmodel.interactive.form.PDAcroForm form = doc.getPDFBoxDocument()
				.getDocumentCatalog().getAcroForm(null);
		return form == null ? null : form.getField(name);
	}

	public String getQualifiedName() {
		return name;
	}

	@Override
	public int hashCode() {
		return name.hashCode();
	}

	/**
	 * Is it a signature field (/FT /Sig)?
	 */
	public boolean isTypeSig() {
		return getPDFBoxField() instanceof PDSignatureField;
	}

	public boolean isReadOnly() {
		PDField field = getPDFBoxField();
		return field != null && field.isReadOnly();
	}

	public void setReadOnly(boolean readOnly) {
		getPDFBoxField().setReadOnly(readOnly);
		doc.setDirty();
	}
}
