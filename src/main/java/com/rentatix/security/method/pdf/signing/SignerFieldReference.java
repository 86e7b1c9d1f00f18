/*
 * Stands in for a signature field that is resolved lazily: each member asks
 * PDFDocumentSigner.getFieldReference with the stored args, and the resolved reference is written
 * back into those args. Annotation, document, position, size, novelty and visibility are delegated
 * to that reference. The label is a placeholder message while nothing is resolved or the field is
 * new, and otherwise the field's qualified name. Description and tip reuse the label.
 */
package com.rentatix.security.method.pdf.signing;

import de.obvara.pdf.design.widget.IFieldReference;
import de.obvara.pdf.pd.PDAcroFormField;
import de.obvara.pdf.pd.PDAnnotation;
import de.obvara.pdf.pd.PDDocument;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.presentation.IPresentationSupport;

import java.awt.geom.Point2D;

/**
 * The implementation of a dynamic signature field reference.
 * 
 * 
 */
public class SignerFieldReference implements IFieldReference,
		IPresentationSupport {
	private static final MessageBundle Msg = PACKAGE.Messages;

	private IArgs args;

	public SignerFieldReference(IArgs args) {
		super();
		// The args are stored without copying, so the write-back in getReference changes the
		// caller's args too.
		this.args = args;
	}

	public IFieldReference createInContext(PDDocument document) {
		// Returns itself for any document, because resolution always goes through the args rather
		// than a bound document.
		return this;
	}

	@Override
	public PDAnnotation getAnnotation() {
		// Only getField and getLabel check for an unresolved reference; this and the other plain
		// delegates need getReference to return non-null.
		return getReference().getAnnotation();
	}

	/**
	 * @return the args
	 */
	public IArgs getArgs() {
		return args;
	}

	@Override
	public String getDescription() {
		return getLabel();
	}

	@Override
	public PDDocument getDocument() {
		return getReference().getDocument();
	}

	@Override
	public PDAcroFormField getField() {
		IFieldReference ref = getReference();
		if (ref == null) {
			return null;
		}
		return ref.getField();
	}

	@Override
	public String getIconName() {
		return null;
	}

	@Override
	public String getLabel() {
		IFieldReference ref = getReference();
		if (ref == null || ref.isNew()) {
			return Msg.getString("SignerFieldReference.FieldLabel");
		} else {
			return ref.getField().getQualifiedName();
		}
	}

	@Override
	public Point2D getPosition() {
		return getReference().getPosition();
	}

	protected IFieldReference getReference() {
		// Resolution happens again on every call, and a successful result replaces the ARG_FIELD
		// entry with the resolved IFieldReference object, so later lookups start from that object
		// instead of the original description.
		IFieldReference result = PDFDocumentSigner.getFieldReference(getArgs());
		if (result
				!= null) {
			// fixup arg
			getArgs().put(PDFDocumentSigner.ARG_FIELD, result);
		}
		return result;
	}

	@Override
	public Point2D getSize() {
		return getReference().getSize();
	}

	@Override
	public String getTip() {
		return getLabel();
	}

	@Override
	public boolean isNew() {
		return getReference().isNew();
	}

	@Override
	public boolean isVisible() {
		return getReference().isVisible();
	}

}
