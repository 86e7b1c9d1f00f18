// Stand-in for the maker's de.obvara.pdf library, which no registry serves.
package de.obvara.pdf.app.acroform;

import de.obvara.pdf.pd.PDDocument;

/**
 * Makes plain form handlers.
 */
public class StandardFormHandlerFactory extends FormHandlerFactory {

	@Override
	public FormHandler createFormHandler(PDDocument document, Object context) {
		return new FormHandler(document);
	}
}
