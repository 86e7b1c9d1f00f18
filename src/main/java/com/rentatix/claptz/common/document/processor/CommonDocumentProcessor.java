/*
 * Base processor bound to one document for its whole lifetime. acquireResources takes a reference
 * handle, basicStart checks the hash and subscribes to attribute changes, basicStop unsubscribes,
 * and releaseResources returns the handle and drops the document, so start and stop need the
 * document still set. Label, locator and changed-flag events from the document are relayed as this
 * processor's own events. The static getDocument helpers turn processor arguments into a document.
 */
package com.rentatix.claptz.common.document.processor;

import com.rentatix.claptz.common.document.CommonDocument;
import com.rentatix.claptz.common.document.DocumentEnvironment;
import com.rentatix.claptz.common.document.DocumentLocatorFactory;
import com.rentatix.claptz.common.document.DocumentResolver;
import com.rentatix.claptz.common.document.DocumentTools;
import com.rentatix.claptz.common.document.IDocument;
import com.rentatix.claptz.common.document.LocatorDocumentProxy;
import com.rentatix.claptz.common.processor.CommonProcessor;
import com.rentatix.claptz.common.processor.IProcessorFactory;

import de.obvara.tools.digest.IDigest;
import de.obvara.tools.event.AttributeChangedEvent;
import de.obvara.tools.event.Event;
import de.obvara.tools.event.INotificationListener;
import de.obvara.tools.expression.MapResolver;
import de.obvara.tools.functor.ArgTools;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.locator.ILocator;
import de.obvara.tools.presentation.IPresentationSupport;

import java.io.IOException;

/**
 * A general base class for document processors.
 * 
 */
public abstract class CommonDocumentProcessor extends CommonProcessor implements
		IDocumentProcessor {

	/**
	 * When ARG_DOCUMENT is absent or of an unsupported type, falls back to the environment's
	 * current document, which may itself be null.
	 */
	public static IDocument getDocument(IArgs args) throws IOException {
		IDocument document = getDocument(args, ARG_DOCUMENT);
		if (document == null) {
			document = DocumentEnvironment.get().getCurrentDocument();
		}
		return document;
	}

	/**
	 * An IDocument is returned as is, an ILocator is wrapped in a proxy, and a String is first
	 * turned into a locator; anything else, or no argument, yields null.
	 */
	public static IDocument getDocument(IArgs args, String argName)
			throws IOException {
		Object argument = args.get(argName);
		if (argument instanceof IDocument) {
			return (IDocument) argument;
		}
		if (argument instanceof ILocator) {
			return new LocatorDocumentProxy((ILocator) argument);
		}
		if (argument instanceof String) {
			ILocator locator = DocumentLocatorFactory.get().createLocator(
					(String) argument);
			return new LocatorDocumentProxy(locator, true);
		}
		return null;
	}

	private IDocument document;
	private Object documentReferenceHandle;

	/**
	 * Kept in a field so basicStop removes the same listener instance that basicStart added.
	 */
	private INotificationListener listenDocumentAttributeChanged = new INotificationListener() {
		@Override
		public void handleEvent(Event event) {
			CommonDocumentProcessor.this
					.onDocumentAttributeChanged((AttributeChangedEvent) event);
		}
	};

	/**
	 * Cached long name; null means the next getLongName call rebuilds it.
	 */
	private String longName = null;

	/**
	 * Create an instance of the processor.
	 * 
	 * @param factory
	 * @param document
	 *            The document to link with.
	 */
	public CommonDocumentProcessor(IProcessorFactory factory, IDocument document) {
		super(factory);
		this.document = document;
	}

	@Override
	protected void acquireResources() {
		if (getDocument() != null) {
			documentReferenceHandle = getDocument().acquire();
		}
		super.acquireResources();
	}

	@Override
	protected void basicStart() throws Exception {
		super.basicStart();
		// remember actual hash for later checks
		checkDocumentHash(false);
		// listen on attribute changes
		getDocument().addNotificationListener(AttributeChangedEvent.ID,
				listenDocumentAttributeChanged);
	}

	@Override
	protected void basicStop() throws Exception {
		getDocument().removeNotificationListener(AttributeChangedEvent.ID,
				listenDocumentAttributeChanged);
		super.basicStop();
	}

	protected void checkDocumentHash(boolean force) throws IOException {
		// The expected hash comes from ARG_DOCUMENTHASH in the processor arguments; force is
		// passed through unchanged to DocumentTools.checkHash.
		IDigest hash = ArgTools.getDigest(getArgs(),
				IDocumentProcessor.ARG_DOCUMENTHASH);
		DocumentTools.checkHash(getDocument(), hash, force);
	}

	/**
	 * Override to drop derived data; triggerChangedChanged runs it before sending the changed
	 * event.
	 */
	protected void clearCache() {
		// hook
	}

	@Override
	protected void createUnprefixedResolver(MapResolver resolver) {
		super.createUnprefixedResolver(resolver);
		resolver.put("doc", new DocumentResolver(getDocument()));
	}

	@Override
	public IDocument getDocument() {
		return document;
	}

	@Override
	public String getLongName() {
		if (longName == null) {
			// For example, short name "a.txt" and document long name "/docs/a.txt" give "[a.txt] -
			// /docs/a.txt".
			longName = "[" + getShortName() + "] - " + getDocument().getLongName(); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return longName;
	}

	@Override
	public String getShortName() {
		return getDocument().getShortName();
	}

	protected void onDocumentAttributeChanged(AttributeChangedEvent event) {
		// Attributes are compared by reference, so only events carrying these exact constant
		// objects match; a label or a locator change clears the cached name.
		if (event.getAttribute() == IPresentationSupport.ATTR_LABEL) {
			longName = null;
			// relay
			triggerLabelChanged(event.getOldValue(), event.getNewValue());
		}
		if (event.getAttribute() == CommonDocument.ATTR_LOCATOR) {
			longName = null;
			// relay
			triggerLabelChanged(event.getOldValue(), event.getNewValue());
		}
		if (event.getAttribute() == CommonDocument.ATTR_CHANGED) {
			// relay
			triggerChangedChanged();
		}
	}

	@Override
	protected void releaseResources() {
		if (document != null) {
			document.release(documentReferenceHandle);
			// After release getDocument returns null, and a second call does nothing.
			document = null;
		}
		super.releaseResources();
	}

	protected void triggerChangedChanged() {
		clearCache();
		// Old and new values are null, so listeners must query the changed state themselves.
		triggerEvent(new AttributeChangedEvent(this,
				CommonDocument.ATTR_CHANGED, null, null));
	}

	/**
	 * Save the document to locator, or to its own locator when locator is null, through its
	 * object model method "save".
	 */
	protected void saveDocument(ILocator locator) throws Exception {
		IArgs args = de.obvara.tools.functor.Args.create();
		if (locator != null) {
			// The locator goes under the key "locator"; the result of invoke is discarded.
			args.put("locator", locator); //$NON-NLS-1$
		}
		getDocument().invoke("save", args); //$NON-NLS-1$
	}

}
