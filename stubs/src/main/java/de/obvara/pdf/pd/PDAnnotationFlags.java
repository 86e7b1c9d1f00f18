// Stand-in for the maker's de.obvara.pdf library, which no registry serves.
package de.obvara.pdf.pd;

/**
 * The flags (/F) of an annotation, handed on to the PDFBox annotation.
 */
public class PDAnnotationFlags {

	private final org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation annotation;

	PDAnnotationFlags(org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation annotation) {
		this.annotation = annotation;
	}

	public boolean isHidden() {
		return annotation.isHidden();
	}

	public void setHidden(boolean hidden) {
		annotation.setHidden(hidden);
	}
}
