/*
 * Finds the document that an attached file belongs to. The sibling entries of the attached locator
 * are searched for a name that starts with its local name but does not end with its extension. If
 * there is no unique match, the user is asked through a selector processor, unless the toolkit
 * runs silently. Errors while listing or processing yield null rather than propagating.
 */
package com.rentatix.security.app.validation.document;

import com.rentatix.claptz.common.processor.ProcessorTools;
import de.obvara.tools.file.FileTools;
import de.obvara.tools.functor.Args;
import de.obvara.tools.functor.FunctorException;
import de.obvara.tools.locator.ILocator;
import de.obvara.tools.locator.ILocatorNameFilter;
import com.rentatix.claptz.common.ui.Toolkit;

import java.io.IOException;

public class AttachedFileTools {
	public static ILocator getBaseLocator(ILocator attachedDocument) throws IOException {
		ILocator baseDocument = searchBaseDocument(attachedDocument);
		if (baseDocument == null) {
			// This fallback can still return null, in silent mode or when the processor fails.
			baseDocument = requestLocator(attachedDocument);
		}
		return baseDocument;
	}

	private static ILocator requestLocator(ILocator attachedDocument) {
		// In silent mode no selection is offered, so the caller gets null.
		if (Toolkit.get().isSilent()) {
			return null;
		}
		ILocator parent = null;
		if (attachedDocument != null) {
			parent = attachedDocument.getParent();
		}
		// The selector starts in the attached file's directory, or gets null when there is none.
		Args args = Args.createNamed("directory", parent); //$NON-NLS-1$
		try {
			return (ILocator) ProcessorTools.process(
					"com.rentatix.application.document.processor.LoadSelectorFactory", //$NON-NLS-1$
					args);
		} catch (FunctorException e) {
			return null;
		}
	}

	private static ILocator searchBaseDocument(ILocator signatureLocator) {
		ILocator parent = signatureLocator.getParent();
		if (parent == null) {
			return null;
		}
		// Both names are lowercased, so matching ignores case.
		final String localname = signatureLocator.getLocalName().toLowerCase();
		final String suffix = FileTools.getExtension(signatureLocator.getTypedName()).toLowerCase();
		try {
			ILocator[] locators = parent.listLocators(new ILocatorNameFilter() {
				@Override
				public boolean accept(ILocator locator, String name) {
					String lname = name.toLowerCase();
					return lname.startsWith(localname) && !lname.endsWith(suffix);
				}
			});
			// best guess: exactly one candidate
			if (locators.length == 1) {
				return locators[0];
			}
			// If there are several candidates, only one whose full typed name equals the local
			// name is taken.
			for (int i = 0; i < locators.length; i++) {
				// good guess: exact name
				if (localname.equals(locators[i].getTypedName().toLowerCase())) {
					return locators[i];
				}
			}
			// complete uncertainty
			return null;
		} catch (IOException e) {
			return null;
		}
	}
}
