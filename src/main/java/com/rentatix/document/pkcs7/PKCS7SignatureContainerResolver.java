package com.rentatix.document.pkcs7;

import com.rentatix.security.document.validation.FileBasedSignatureContainerResolver;

import de.obvara.asn1.cms.CMS;
import com.rentatix.claptz.common.document.IDocument;
import de.obvara.security.method.pkcs7.verification.PKCS7Signature;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.locator.ILocator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This {@link ISignatureContainerResolver} is used to search for detached PKCS7
 * signature files
 * 
 * Detached signatures usually have a special file extension and share a common
 * base name with the document.
 */
public class PKCS7SignatureContainerResolver extends
		FileBasedSignatureContainerResolver {

	private static final Logger Log = PACKAGE.Log;

	public PKCS7SignatureContainerResolver() {
		super();
	}

	@Override
	public List<Object> collectSignatureContainers(IDocument document,
			IArgs args) {
		List<Object> result = new ArrayList<Object>();
		ILocator documentLocator = document.getLocator();

		// Candidates are files found from the document's locator, such as detached signature files
		// sharing its base name.
		for (ILocator fileLocator : searchContainers(documentLocator)) {
			try {
				CMS cms = CMS.createFromLocator(fileLocator);
				// Only signed data without embedded content counts, so enveloped files and
				// signatures that carry their own content are skipped.
				if (cms.isSignedData()
						&& !new PKCS7Signature(cms).hasSignedContent()) {
					// The result holds locators, not parsed CMS objects.
					result.add(fileLocator);
				}

			} catch (IOException e) {
				// An unreadable candidate is logged and skipped; the remaining files are still
				// examined.
				Log.log(Level.WARNING, e.getMessage(), e);
			}
		}
		return result;
	}
}
