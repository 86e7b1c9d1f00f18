package com.rentatix.security.document.mail;

import com.rentatix.claptz.common.document.CommonDocumentFunctor;
import com.rentatix.claptz.common.document.IDocument;
import com.rentatix.security.document.validation.SignedDocument;

import de.obvara.security.signature.ISignatureContainer;
import de.obvara.tools.functor.FunctorInvocationException;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.locator.ILocator;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * A functor retrieving an array of {@link ILocator} for the signature
 * containers of the signed document associated with a document. Containers
 * whose implementation is the document itself are excluded from the results.
 */
public class GetMailAttachmentsFunctor extends CommonDocumentFunctor {

	protected Object basicPerform(IDocument document, IArgs args)
			throws FunctorInvocationException {
		// The set drops duplicate locators. The returned array may be empty, and its order is
		// unspecified.
		Set set = new HashSet();
		for (Iterator it = SignedDocument.getSignedDocument(document)
				.containerIterator(); it.hasNext();) {
			ISignatureContainer container = (ISignatureContainer) it.next();
			// This is an identity comparison, not equals. Only containers backed by the very same
			// object as the document are skipped.
			if (container.getImpl() != document.getImpl()) {
				set.add(container.getLocator());
			}
		}
		return set.toArray(new ILocator[set.size()]);
	}

}
