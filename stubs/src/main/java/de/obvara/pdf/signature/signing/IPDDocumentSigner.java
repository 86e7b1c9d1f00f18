// Stand-in for the maker's de.obvara.pdf library, which no registry serves.
package de.obvara.pdf.signature.signing;

import de.obvara.pdf.pd.PDDocument;
import de.obvara.security.app.SecurityApplicationException;
import de.obvara.tools.locator.ILocator;

import java.io.IOException;

/**
 * Signs a PDF document: the signed data is written to temp and becomes the document's.
 */
public interface IPDDocumentSigner {

	public void sign(PDDocument document, ILocator temp, PDDocumentSignerParameters parameters)
			throws IOException, SecurityApplicationException;
}
