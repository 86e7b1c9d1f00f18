// Stand-in for the maker's de.obvara.pdf library, which no registry serves.
package de.obvara.pdf.signature.appearance;

import de.obvara.pdf.app.appearance.AppearanceCreatorTools;
import de.obvara.pdf.app.appearance.IAppearanceCreator;
import de.obvara.pdf.pd.PDAFSignatureField;
import de.obvara.pdf.pd.PDForm;
import de.obvara.pdf.pd.PDWidgetAnnotation;

import java.io.IOException;
import java.util.Arrays;

/**
 * Shows a text (lines separated by newlines) in the signed field.
 */
public class SimpleAppearanceCreator implements IAppearanceCreator {

	private final String text;

	private boolean embedFonts;

	public SimpleAppearanceCreator(String text) {
		this.text = text;
	}

	public PDForm createAppearance(PDAFSignatureField field, PDWidgetAnnotation widget) throws IOException {
		return AppearanceCreatorTools.createTextForm(field, widget, Arrays.asList(text.split("\\r?\\n"))); //$NON-NLS-1$
	}

	public boolean isEmbedFonts() {
		return embedFonts;
	}

	/**
	 * The standard font of the stand-in is never embedded.
	 */
	public void setEmbedFonts(boolean embedFonts) {
		this.embedFonts = embedFonts;
	}
}
