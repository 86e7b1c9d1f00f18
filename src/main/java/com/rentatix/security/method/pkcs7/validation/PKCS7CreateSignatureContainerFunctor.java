package com.rentatix.security.method.pkcs7.validation;

import com.rentatix.claptz.common.document.DocumentLocatorFactory;
import com.rentatix.claptz.common.document.DocumentOutlet;
import com.rentatix.claptz.common.document.IDocument;
import com.rentatix.claptz.common.document.IDocumentType;
import com.rentatix.security.document.validation.CommonCreateSignatureContainerFunctor;

import de.obvara.security.method.pkcs7.verification.PKCS7SignatureContainer;
import de.obvara.security.signature.ISignatureContainer;
import de.obvara.security.signature.UnknownSignatureContainer;
import de.obvara.tools.file.FileTools;
import de.obvara.tools.functor.ArgTools;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.locator.ILocator;
import de.obvara.tools.locator.ILocatorNameFilter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Create a PKCS7SignatureContainer object for the signature on a document.
 */
public class PKCS7CreateSignatureContainerFunctor extends
		CommonCreateSignatureContainerFunctor {

	static private final Logger Log = PACKAGE.Log;

	/**
	 * Argument containing the list of document {@link ILocator}.
	 */
	static public final String ARG_SIGNATURECONTAINERS = "signatureContainers"; //$NON-NLS-1$

	/**
	 * The {@link IDocument} already verified wrt to containing dangling
	 * PKCS7Signatures.
	 */
	static public final Object ATTR_DANGLING_PKCS7 = new Object();

	static private String[] Extensions;

	/**
	 * Return the supported PKCS.7 signature filename extensions as a sorted
	 * array.
	 * 
	 * @return The sorted supported PKCS.7 signature filename extensions.
	 */
	static public String[] getExtensions() {
		// Computed on first use and cached afterwards. The array is sorted because isPkcs7Suffix
		// looks extensions up with a binary search.
		if (Extensions == null) {
			IDocumentType documentType = DocumentOutlet.get()
					.lookupDocumentType(
							"com.rentatix.document.pkcs7.PKCS7DocumentType"); //$NON-NLS-1$
			Extensions = DocumentOutlet.get().getExtensions(documentType);
			Arrays.sort(Extensions);
		}
		return Extensions;
	}

	/**
	 * Create container objects for the PKCS7 signatures on a document stored
	 * externally in a document aggregation.
	 * 
	 * @param document
	 *            An {@link IDocument} for finding dangling PKCS7 signatures.
	 * @see com.rentatix.security.document.validation.CommonCreateSignatureContainerFunctor#createSignatureContainer(com.rentatix.claptz.common.document.IDocument,
	 *      de.obvara.tools.functor.IArgs)
	 */
	protected List<ISignatureContainer> createSignatureContainer(
			IDocument document, IArgs args) {

		// An explicit locator list in the args takes precedence, and only a missing list triggers
		// the search beside the document. An empty list in the args yields no containers and skips
		// the search.
		List<ILocator> locators = ArgTools.getLocators(args,
				ARG_SIGNATURECONTAINERS, DocumentLocatorFactory.get());
		/**
		 * If not explicitly provided, try to eliminate via search dangling
		 * signature files.
		 */
		if (locators == null) {
			locators = searchPKCS7(document.getLocator());
		}
		final List<ISignatureContainer> signatures = new ArrayList<ISignatureContainer>();
		UnknownSignatureContainer container = null;
		ISignatureContainer signatureContainer = null;
		for (final ILocator locator : locators) {
			container = null;
			try {
				signatureContainer = PKCS7SignatureContainer
						.getSignatureContainer(document, locator);
			} catch (IOException e) {
				Log.log(Level.WARNING, e.getLocalizedMessage(), e);
				// An unreadable signature file still yields an entry, marked as an unknown
				// container, so the caller sees the failure instead of losing it.
				container = new UnknownSignatureContainer(e, true);
				signatureContainer = container;
			}
			// A null result adds nothing to the list.
			if (signatureContainer != null)
				signatures.add(signatureContainer);
		}
		return signatures;
	}

	/**
	 * Look for detached PKCS#7 files for the document addressed by
	 * {@link ILocator}.
	 * 
	 * @param docLocator
	 *            The {@link ILocator} of the document
	 * @return A (possibly empty) list of {@link ILocator} of corresponding
	 *         PKCS7 detached files.
	 */
	private List<ILocator> searchPKCS7(ILocator docLocator) {

		// A document without a parent location has no directory to search, so no detached
		// signatures are looked for.
		final ILocator parent = docLocator.getParent();
		if (parent == null) {
			return Collections.emptyList();
		}
		String documentName = docLocator.getTypedName();
		List<ILocator> result;
		final PKCS7LocatorFilter filter = new PKCS7LocatorFilter(documentName);
		/*
		 * Try first the document name as pattern for the configured PKCS7
		 * extensions of the relatively located signature files.
		 */
		result = filter.search(parent);
		// Only when the full name finds nothing does the base name get tried. For "contract.pdf"
		// the first pass matches "contract.pdf.ext" and the second matches "contract.ext", where
		// ext is a configured PKCS7 extension.
		if (result.isEmpty()) {
			/*
			 * If not found try the above search with the document name without
			 * extension.
			 */
			documentName = FileTools.getBaseName(documentName);
			final PKCS7LocatorFilter baseFilter = new PKCS7LocatorFilter(
					documentName);
			result = baseFilter.search(parent);
		}
		return result;
	}

	/**
	 * Utility class for finding candidate detached signature files for a
	 * document
	 */
	static class PKCS7LocatorFilter implements ILocatorNameFilter {

		private String documentName;

		/**
		 * Instantiate a new filter from a given document name.
		 * 
		 * @param name
		 *            The name of the document to filter the signature files for
		 */
		public PKCS7LocatorFilter(String name) {
			// Both this name and each candidate in accept are lower-cased, so matching ignores
			// case.
			documentName = name.toLowerCase();
		}

		public boolean accept(ILocator dir, String name) {
			// Directories are rejected even when their name would match.
			if (isDirector(dir, name)) {
				return false;
			}
			name = name.toLowerCase();
			// For "Contract.PDF.ext" the base name is "contract.pdf" and the extension is "ext".
			// Both must match for the file to count.
			final String baseName = FileTools.getBaseName(name);
			final String extension = FileTools.getExtension(name, "");    //$NON-NLS-1$
			return documentName.equals(baseName) && isPkcs7Suffix(extension);
		}

		private boolean isDirector(ILocator dir, String name) {
			return new File(dir.getFullName(), name).isDirectory();
		}

		private boolean isPkcs7Suffix(String extension) {
			// binarySearch relies on getExtensions returning a sorted array. A non-negative index
			// means the extension is configured.
			return Arrays.binarySearch(getExtensions(), extension) >= 0;
		}

		/**
		 * Search for files in the parent directory which filter as detached
		 * signature files for the document
		 * 
		 * @param parent
		 *            The parent directory to search in
		 * @return The detached signature files found
		 */
		public List<ILocator> search(ILocator parent) {
			// A null listing or a listing failure is reported as no match, so the caller goes on
			// to the base-name search.
			try {
				final ILocator[] signatureLocators = parent
						.listLocators(this);
				if (signatureLocators != null) {
					return Arrays.asList(signatureLocators);
				} else {
					return Collections.emptyList();
				}
			} catch (IOException e) {
			}
			return Collections.emptyList();
		}
	}
}
