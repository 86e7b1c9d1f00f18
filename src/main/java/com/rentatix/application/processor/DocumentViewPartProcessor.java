/*
 * A view part bound to one document given at construction. It holds a reference on that document
 * from acquireResources until releaseResources. At start it checks the document against the
 * optional "documentHash" argument, then listens for the document's attribute changes to refresh
 * its label, its changed flag or its whole display. Labels and tips carry a "* " marker while the
 * document has unsaved changes. Saving is delegated to a document saver processor created by
 * factory name.
 */
package com.rentatix.application.processor;

import com.rentatix.claptz.application.processor.IViewer;
import com.rentatix.claptz.application.ui.ILayoutInfo;
import com.rentatix.claptz.application.ui.TileLayoutInfo;
import com.rentatix.claptz.common.document.CommonDocument;
import com.rentatix.claptz.common.document.DocumentTools;
import com.rentatix.claptz.common.document.IDocument;
import com.rentatix.claptz.common.processor.IProcessor;
import com.rentatix.claptz.common.processor.IProcessorFactory;
import com.rentatix.claptz.common.processor.ProcessorExitCode;
import com.rentatix.claptz.common.processor.ProcessorTools;
import com.rentatix.claptz.common.ui.Toolkit;

import de.obvara.tools.digest.IDigest;
import de.obvara.tools.event.AttributeChangedEvent;
import de.obvara.tools.event.Event;
import de.obvara.tools.event.INotificationListener;
import de.obvara.tools.functor.ArgTools;
import de.obvara.tools.functor.Args;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.presentation.IPresentationSupport;
import de.obvara.tools.reflect.ObjectCreationException;

import java.io.IOException;

abstract public class DocumentViewPartProcessor extends ViewPartProcessor implements IViewer {

	/**
	 * Returns the raw argument value stored under the given name, with no conversion.
	 */
	public static Object getDocumentHashValue(IArgs args, String parameterName) {
		return args.get(parameterName);
	}

	private IDocument document;

	/**
	 * The handle returned by acquire; it is handed back to release so the same reference is given
	 * up.
	 */
	private Object documentReferenceHandle;

	private INotificationListener listenDocumentAttributeChanged = new INotificationListener() {
		public void handleEvent(Event message) {
			onDocumentAttributeChanged((AttributeChangedEvent) message);
		}
	};

	public DocumentViewPartProcessor(IProcessorFactory factory, IDocument document) {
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

	protected String basicGetLabel() {
		if (getDocument().isChanged()) {
			return "* " + getShortName();
		} else {
			return getShortName();
		}
	}

	@Override
	protected void basicStart() throws Exception {
		super.basicStart();
		// update is false at start; the digest may be null when no "documentHash" argument was
		// given.
		checkDocumentHash(false);
		// The listener is attached only after the hash check, so a failing check ends start before
		// any listener is added.
		getDocument().addNotificationListener(AttributeChangedEvent.ID, listenDocumentAttributeChanged);
	}

	@Override
	protected void basicStop() throws Exception {
		getDocument().removeNotificationListener(AttributeChangedEvent.ID, listenDocumentAttributeChanged);
		super.basicStop();
	}

	protected void checkDocumentHash(boolean update) throws IOException {
		IDigest documentHash = ArgTools.getDigest(getArgs(), "documentHash");
		DocumentTools.checkHash(getDocument(), documentHash, update);
	}

	public IDocument getDocument() {
		return document;
	}

	public ILayoutInfo getLayoutInfo() {
		return new TileLayoutInfo("C");
	}

	public String getLongName() {
		// For a short name "a.txt", the long name is "[a.txt] - " followed by the document's own
		// long name.
		return "[" + getShortName() + "] - "
				+ getDocument().getLongName();
	}

	public Object getResult() {
		return this;
	}

	protected String getSaveChangesName() {
		return getShortName();
	}

	public String getShortName() {
		return getDocument().getShortName();
	}

	@Override
	public String getTip() {
		if (getDocument().isChanged()) {
			return "* " + getLongName();
		} else {
			return getLongName();
		}
	}

	protected boolean hasUnsavedChanges() {
		return getDocument() != null && getDocument().isChanged();
	}

	protected void onDocumentAttributeChanged(AttributeChangedEvent message) {
		// Label and locator changes both raise a label change, passing the old and new attribute
		// values on.
		if (message.getAttribute() == IPresentationSupport.ATTR_LABEL) {
			triggerLabelChanged(message.getOldValue(), message.getNewValue());
		}
		if (message.getAttribute() == CommonDocument.ATTR_LOCATOR) {
			triggerLabelChanged(message.getOldValue(), message.getNewValue());
		}
		if (message.getAttribute() == CommonDocument.ATTR_CHANGED) {
			triggerChangedChanged();
		}
		if (message.getAttribute() == CommonDocument.ATTR_ALL) {
			// redisplayAll runs on the UI toolkit and finishes before triggerChangedAll notifies
			// listeners.
			Toolkit.get().invokeNow(new Runnable() {
				public void run() {
					redisplayAll();
				}
			});
			triggerChangedAll();
		}
	}

	protected void redisplayAll() {
		// update everything that changed on document changes
	}

	@Override
	protected void releaseResources() {
		// The document field is cleared after release, so the reference is given up only once even
		// if this runs again.
		if (document != null) {
			document.release(documentReferenceHandle);
			document = null;
		}
		super.releaseResources();
	}

	@Override
	protected boolean saveChanges() {
		// The saver gets the document through the "document" argument.
		Args args = Args.create();
		args.put("document", getDocument());
		IProcessor processor;
		try {
			processor = ProcessorTools.createProcessor(
					"com.rentatix.application.document.processor.DocumentSaverFactory", //$NON-NLS-1$
					args);
		} catch (ObjectCreationException e) {
			// A saver that cannot be created counts as a failed save.
			return false;
		}
		if (processor != null) {
			processor.start();
			// start is called and then its exit code is read, so only an OK exit counts as saved.
			return (processor.getExitCode() == ProcessorExitCode.OK);
		} else {
			// If no saver processor is returned, the inherited save behaviour is used.
			return super.saveChanges();
		}
	}

	protected void triggerChangedChanged() {
		triggerEvent(new AttributeChangedEvent(this, CommonDocument.ATTR_CHANGED, null, null));
	}
}
