/*
 * A view part that follows the subject of its application window and, when that subject is a
 * document processor, the subject's document. When the window's subject attribute changes,
 * setSubject detaches the listeners from the old subject and document, attaches them to the new
 * ones, and queues updateView on the UI toolkit. The hooks for state, document changes, subject
 * changes and view updates do nothing here and are meant to be overridden.
 */
package com.rentatix.application.processor;

import com.rentatix.claptz.application.model.IApplicationWindow;
import com.rentatix.claptz.common.document.IDocument;
import com.rentatix.claptz.common.document.processor.IDocumentProcessor;
import com.rentatix.claptz.common.processor.IProcessor;
import com.rentatix.claptz.common.processor.IProcessorFactory;
import com.rentatix.claptz.common.ui.Toolkit;

import de.obvara.tools.event.AttributeChangedEvent;
import de.obvara.tools.event.Event;
import de.obvara.tools.event.INotificationListener;

abstract public class DetailViewer extends ViewPartProcessor {

	private IDocument document;

	private IProcessor subject;

	/**
	 * Listeners are kept in fields so that the same instance can later be removed by the disarm
	 * methods.
	 */
	private INotificationListener listenDocumentChange = new INotificationListener() {
		public void handleEvent(Event message) {
			onDocumentChanged((AttributeChangedEvent) message);
		}
	};

	private INotificationListener listenSubjectChange = new INotificationListener() {
		public void handleEvent(Event message) {
			onSubjectChanged((AttributeChangedEvent) message);
		}
	};

	public DetailViewer(IProcessorFactory factory) {
		super(factory);
	}

	protected void armDocument() {
		getDocument().addNotificationListener(
				AttributeChangedEvent.ID, listenDocumentChange);
	}

	protected void armSubject() {
		getSubject().addNotificationListener(
				AttributeChangedEvent.ID, listenSubjectChange);
	}

	/**
	 * With no document the label falls back to basicGetLabelDefault, which is an empty string
	 * unless overridden.
	 */
	protected String basicGetLabel() {
		if (getDocument() == null) {
			return basicGetLabelDefault();
		}
		return getDocument().getShortName();
	}

	protected String basicGetLabelDefault() {
		return "";
	}

	@Override
	protected void basicStop() throws Exception {
		// Detaching both listeners on stop keeps the document and subject from calling back into a
		// stopped viewer.
		disarmDocument();
		disarmSubject();
		super.basicStop();
	}

	protected void disarmDocument() {
		if (getDocument() == null) {
			return;
		}
		getDocument().removeNotificationListener(AttributeChangedEvent.ID,
				listenDocumentChange);
	}

	protected void disarmSubject() {
		if (getSubject() == null) {
			return;
		}
		getSubject().removeNotificationListener(AttributeChangedEvent.ID,
				listenSubjectChange);
	}

	/**
	 * @return Returns the document.
	 */
	public IDocument getDocument() {
		return document;
	}

	protected IProcessor getSubject() {
		return subject;
	}

	@Override
	protected void onApplicationWindowChanged(AttributeChangedEvent message) {
		// Identity comparison works because the attribute constants are shared objects; only
		// subject changes are routed to setSubject.
		if (message.getAttribute() == IApplicationWindow.ATTR_SUBJECT) {
			onApplicationWindowSubjectChanged(message);
		}
		super.onApplicationWindowChanged(message);
	}

	protected void onApplicationWindowSubjectChanged(AttributeChangedEvent message) {
		setSubject((IProcessor) message.getNewValue());
	}

	protected void onDocumentChanged(AttributeChangedEvent message) {
		// nothing to do
	}

	protected void onSubjectChanged(AttributeChangedEvent message) {
		// nothing to do
	}

	protected void restoreState() {
		// nothing to do
	}

	/**
	 * updateView runs later through Toolkit.invokeLater, so setSubject can be called from any
	 * thread without touching the view directly.
	 */
	public void safeUpdateView() {
		Toolkit.get().invokeLater(new Runnable() {
			public void run() {
				updateView();
			}
		});
	}

	@Override
	public void setApplicationWindow(IApplicationWindow applicationWindow) {
		super.setApplicationWindow(applicationWindow);
		// Picks up the window's current subject at once, without waiting for the next change
		// event.
		if (applicationWindow != null) {
			setSubject(applicationWindow.getSubject());
		}
	}

	protected void setDocument(IDocument document) {
		// Setting the same document again is ignored, which avoids adding its listener a second
		// time.
		if (this.document == document) {
			return;
		}
		disarmDocument();
		this.document = document;
		if (this.document != null) {
			armDocument();
		}
	}

	protected void setSubject(IProcessor subject) {
		if (this.subject == subject) {
			return;
		}
		// storeState runs while the old subject is still set, so an override can save state tied
		// to it; its return value is not used here.
		storeState();
		disarmSubject();
		this.subject = subject;
		// Any subject that is not a document processor, including null, clears the document.
		if (this.subject instanceof IDocumentProcessor) {
			setDocument(((IDocumentProcessor) this.subject).getDocument());
		} else {
			setDocument(null);
		}
		if (this.subject != null) {
			armSubject();
		}
		// An update is queued on every real subject change, including a change to null.
		safeUpdateView();
	}

	protected Object storeState() {
		return null;
	}

	protected void updateView() {
		// nothing to do
	}
}
