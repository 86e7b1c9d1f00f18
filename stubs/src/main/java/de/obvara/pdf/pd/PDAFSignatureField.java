// Stand-in for the maker's de.obvara.pdf library, which no registry serves.
package de.obvara.pdf.pd;

import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationWidget;
import org.apache.pdfbox.pdmodel.interactive.form.PDSignatureField;

/**
 * A signature field (/FT /Sig): its signature value, if signed, and its lock.
 */
public class PDAFSignatureField extends PDAcroFormField {

	PDAFSignatureField(PDDocument doc, String name) {
		super(doc, name);
	}

	/**
	 * Remove the signature from the field: the field is empty afterwards.
	 */
	public void clearSignature() {
		PDSignatureField field = getPDFBoxSignatureField();
		field.getCOSObject().removeItem(COSName.V);
		field.getCOSObject().setNeedToBeUpdated(true);
		getDoc().setDirty();
	}

	/**
	 * The lock (/Lock) of the field, or null.
	 */
	public PDSignatureLock getLock() {
		return PDSignatureLock.fromCOS(getPDFBoxSignatureField().getCOSObject().getCOSDictionary(COSName.getPDFName("Lock")));
	}

	public PDSignatureField getPDFBoxSignatureField() {
		return (PDSignatureField) getPDFBoxField();
	}

	/**
	 * The signature value of the field, or null if it is not signed.
	 */
	public PDSignature getSignature() {
		org.apache.pdfbox.pdmodel.interactive.digitalsignature.PDSignature signature = getPDFBoxSignatureField()
				.getSignature();
		return signature == null ? null : new PDSignature(this, signature);
	}

	public boolean isSigned() {
		return getPDFBoxSignatureField().getCOSObject().getDictionaryObject(COSName.V) instanceof COSDictionary;
	}

	/**
	 * The first widget of the field, or null.
	 */
	public PDWidgetAnnotation getWidget() {
		java.util.List<PDAnnotationWidget> widgets = getPDFBoxSignatureField().getWidgets();
		return widgets.isEmpty() ? null : new PDWidgetAnnotation(this, widgets.get(0));
	}

	/**
	 * Set the lock of the field (null removes it).
	 */
	public void setLock(PDSignatureLock lock) {
		getPDFBoxSignatureField().getCOSObject().setItem(COSName.getPDFName("Lock"),
				lock == null ? null : lock.toCOS("SigFieldLock")); //$NON-NLS-1$
		getDoc().setDirty();
	}
}
