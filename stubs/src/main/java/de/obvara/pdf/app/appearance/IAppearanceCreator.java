// Stand-in for the maker's de.obvara.pdf library, which no registry serves.
package de.obvara.pdf.app.appearance;

import de.obvara.pdf.pd.PDAFSignatureField;
import de.obvara.pdf.pd.PDForm;
import de.obvara.pdf.pd.PDWidgetAnnotation;

import java.io.IOException;

/**
 * Makes the appearance of a widget of a signature field when it is signed.
 */
public interface IAppearanceCreator {

	public PDForm createAppearance(PDAFSignatureField field, PDWidgetAnnotation widget) throws IOException;
}
