package com.rentatix.document.common.functor;

import com.rentatix.claptz.common.document.CommonDocumentFunctor;
import com.rentatix.claptz.common.document.DocumentLocatorFactory;
import com.rentatix.claptz.common.document.IDocument;

import de.obvara.tools.functor.ArgTools;
import de.obvara.tools.functor.FunctorInvocationException;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.locator.ILocator;

/**
 * The object model method "save" of a document. The target comes from the arg "locator",
 * resolved by the document locator factory; without it, basicSave gets <code>null</code> and
 * saves to the document's own locator.
 */
abstract public class CommonSaveFunctor extends CommonDocumentFunctor {

	@Override
	protected Object basicPerform(IDocument document, IArgs args)
			throws FunctorInvocationException {
		ILocator locator = ArgTools.getLocator(args, IDocument.ARG_LOCATOR,
				null, DocumentLocatorFactory.get());
		return basicSave(document, locator, args);
	}

	abstract protected Object basicSave(IDocument document, ILocator locator,
			IArgs args) throws FunctorInvocationException;

}
