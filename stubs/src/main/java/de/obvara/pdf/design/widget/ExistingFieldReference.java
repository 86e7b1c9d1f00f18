// Stand-in for the maker's de.obvara.pdf library, which no registry serves.
package de.obvara.pdf.design.widget;

import de.obvara.pdf.design.CommonAnnotationReference;
import de.obvara.pdf.pd.PDAcroFormField;
import de.obvara.pdf.pd.PDAnnotation;
import de.obvara.pdf.pd.PDDocument;
import de.obvara.tools.presentation.IPresentationSupport;

/**
 * A field that is in the document.
 */
public class ExistingFieldReference extends CommonAnnotationReference implements IPresentationSupport {

	private final PDAcroFormField field;

	private final PDAnnotation annotation;

	/**
	 * @param annotation
	 *            the widget meant, or null for the field's first
	 */
	public ExistingFieldReference(PDAcroFormField field, PDAnnotation annotation) {
		this.field = field;
		this.annotation = annotation;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof ExistingFieldReference && ((ExistingFieldReference) obj).field.equals(field);
	}

	@Override
	public PDAnnotation getAnnotation() {
		return annotation != null ? annotation : super.getAnnotation();
	}

	public String getDescription() {
		return field.getQualifiedName();
	}

	@Override
	public PDDocument getDocument() {
		return field.getDoc();
	}

	public PDAcroFormField getField() {
		return field;
	}

	public String getIconName() {
		return null;
	}

	public String getLabel() {
		return field.getQualifiedName();
	}

	public String getTip() {
		return field.getQualifiedName();
	}

	@Override
	public int hashCode() {
		return field.hashCode();
	}

	public boolean isNew() {
		return false;
	}
}
