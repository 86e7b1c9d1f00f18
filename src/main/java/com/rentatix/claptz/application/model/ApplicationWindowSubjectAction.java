package com.rentatix.claptz.application.model;

import com.rentatix.claptz.common.processor.IProcessor;

import de.obvara.tools.action.Action;
import de.obvara.tools.event.AttributeChangedEvent;
import de.obvara.tools.event.Event;
import de.obvara.tools.event.INotificationListener;
import de.obvara.tools.event.INotificationSupport;

/**
 * The base class for Actions that work on the subject of the currently active
 * {@link IApplicationWindow} instance.
 * <p>
 * It will listen to subject changes and properly initialize and uninitialize
 * itself.
 */
public class ApplicationWindowSubjectAction extends Action {

	/** the current subject */
	private IProcessor subject;

	/**
	 * Attributes are compared by identity, so only the IApplicationWindow.ATTR_SUBJECT constant
	 * triggers a subject switch.
	 */
	protected INotificationListener listenApplicationWindowChanged = new INotificationListener() {
		public void handleEvent(Event evt) {
			if (((AttributeChangedEvent) evt).getAttribute() == IApplicationWindow.ATTR_SUBJECT) {
				onApplicationWindowChanged((AttributeChangedEvent) evt);
			}
		}
	};

	/**
	 * Listener to subject changes
	 */
	protected INotificationListener listenSubjectChanged = new INotificationListener() {
		public void handleEvent(Event evt) {
			// Registered only for AttributeChangedEvent.ID, which makes this cast hold.
			onSubjectChanged((AttributeChangedEvent) evt);
		}
	};

	/**
	 * Action that may be used for actions working at subjects.
	 * 
	 */
	public ApplicationWindowSubjectAction() {
		super();
		init();
	}

	/**
	 * Requires a non-null subject. setSubject calls this only after checking.
	 */
	protected void armSubject() {
		subject.addNotificationListener(AttributeChangedEvent.ID,
				listenSubjectChanged);
	}

	protected void disarmSubject() {
		if (subject != null) {
			subject.removeNotificationListener(AttributeChangedEvent.ID,
					listenSubjectChanged);
		}
	}

	public IProcessor getSubject() {
		return subject;
	}

	/**
	 * Every instance registers with the shared dispatcher from ApplicationTools, which creates
	 * that dispatcher if needed.
	 */
	private void init() {
		ApplicationWindowEventDispatcher dispatcher = ApplicationTools
				.getApplicationWindowEventDispatcher();
		((INotificationSupport) dispatcher).addNotificationListener(
				AttributeChangedEvent.ID, listenApplicationWindowChanged);
	}

	protected void onApplicationWindowChanged(AttributeChangedEvent event) {
		// The new value must be an IProcessor or null. Null detaches the action from any subject.
		setSubject((IProcessor) event.getNewValue());
	}

	protected void onSubjectChanged(AttributeChangedEvent event) {
		touch();
	}

	/**
	 * The listener moves from the old subject to the new one, and touch() runs even when the new
	 * subject is null.
	 */
	protected void setSubject(IProcessor subject) {
		if (this.subject != null) {
			disarmSubject();
		}
		basicSetSubject(subject);
		if (this.subject != null) {
			armSubject();
		}
		touch();
	}

	protected void basicSetSubject(IProcessor subject) {
		this.subject = subject;
	}

}
