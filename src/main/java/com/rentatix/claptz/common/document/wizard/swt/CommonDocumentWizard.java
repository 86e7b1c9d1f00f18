/*
 * Wizard base that resolves a document from its arguments and holds a reference to it while the
 * wizard runs. acquireResources resolves and acquires the document and writes it back under
 * ARG_DOCUMENT; basicRun cancels when there is no document and otherwise may open a viewer first;
 * releaseResources returns the handle.
 */
package com.rentatix.claptz.common.document.wizard.swt;

import com.rentatix.claptz.common.document.DocumentLocatorFactory;
import com.rentatix.claptz.common.document.IDocument;
import com.rentatix.claptz.common.document.LocatorDocumentProxy;
import com.rentatix.claptz.common.document.processor.CommonDocumentProcessor;
import com.rentatix.claptz.common.processor.ProcessorTools;
import com.rentatix.claptz.common.wizard.IWizardFactory;
import com.rentatix.claptz.common.wizard.swt.CommonWizard;

import de.obvara.tools.exception.TunnelingException;
import de.obvara.tools.functor.ArgTools;
import de.obvara.tools.functor.Args;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.locator.ILocator;

import java.io.IOException;

/**
 * A wizard that works on a document.
 */
abstract public class CommonDocumentWizard extends CommonWizard {

	public static final String ARG_VIEWDOCUMENT = "viewDocument"; //$NON-NLS-1$

	private IDocument document;

	private Object documentReferenceHandle;

	public CommonDocumentWizard(IWizardFactory factory, IArgs args) {
		super(factory, args);
	}

	@Override
	protected void acquireResources() {
		super.acquireResources();
		try {
			document = getDocument(getArgs());
			if (document != null) {
				documentReferenceHandle = document.acquire();
			}
			// Replaces a string argument with the resolved document, or with null when none
			// resolves.
			getArgs().put(CommonDocumentProcessor.ARG_DOCUMENT, getDocument());
		} catch (IOException e) {
			// Wrapped in the unchecked TunnelingException since this method declares no checked
			// exceptions.
			throw new TunnelingException(e);
		}
	}

	@Override
	protected void basicRun() throws Exception {
		if (getDocument() == null) {
			cancel();
			return;
		}
		// Viewing defaults to true; the viewer is started through the processor factory id
		// DocumentViewerFactory.
		if (ArgTools.getBool(getArgs(), ARG_VIEWDOCUMENT, true)) {
			ProcessorTools
					.process("DocumentViewerFactory", Args.createNamed(CommonDocumentProcessor.ARG_DOCUMENT, document)); //$NON-NLS-1$
		}
		super.basicRun();
	}

	public IDocument getDocument() {
		return document;
	}

	protected IDocument getDocument(IArgs args) throws IOException {
		// Unlike CommonDocumentProcessor.getDocument, this has no ILocator case and no
		// current-document fallback.
		Object argument = args.get(CommonDocumentProcessor.ARG_DOCUMENT);
		if (argument instanceof IDocument) {
			return (IDocument) argument;
		}
		if (argument instanceof String) {
			ILocator iLocator = DocumentLocatorFactory.get().createLocator(
					(String) argument);
			return new LocatorDocumentProxy(iLocator);
		}
		return null;
	}

	@Override
	protected void releaseResources() {
		if (document != null) {
			document.release(documentReferenceHandle);
		}
		super.releaseResources();
	}

}
