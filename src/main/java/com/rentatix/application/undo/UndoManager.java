/*
 * Keeps undo and redo stacks for one attribute context, with the newest entry at the end of each
 * LinkedList. get finds the manager stored as an attribute on the context, or creates one, and the
 * constructor registers it there so later lookups return the same instance. pushUndo only records
 * an action, and undo and redo move the top action between the stacks and then run it. Listeners
 * registered on the dispatcher get an AttributeChangedEvent named "actions" when push, pop or
 * clear change the stacks, and an UndoEvent after undo or redo.
 */
package com.rentatix.application.undo;

import de.obvara.tools.attribute.IAttributeSupport;
import de.obvara.tools.event.AttributeChangedEvent;
import de.obvara.tools.event.Event;
import de.obvara.tools.event.EventDispatcher;
import de.obvara.tools.event.EventType;
import de.obvara.tools.event.INotificationListener;
import de.obvara.tools.event.INotificationSupport;
import de.obvara.tools.message.MessageBundle;

import java.util.LinkedList;

public class UndoManager implements INotificationSupport {

	/**
	 * The name under which the undo manager may be located in an
	 * {@link IAttributeSupport}
	 */
	protected static final String ATTR_UNDO_MANAGER = "com.rentatix.application.undoManager";

	private static final MessageBundle Msg = PACKAGE.Messages;

	/**
	 * Get the undo manager to use for context.
	 * 
	 */
	public static UndoManager get(IAttributeSupport context) {
		// A null context gives no manager at all rather than a new one.
		if (context == null) {
			return null;
		}
		UndoManager manager = (UndoManager) context
				.getAttribute(ATTR_UNDO_MANAGER);
		if (manager == null) {
			// The constructor stores the new manager on the context, so the next get for this
			// context finds it.
			manager = new UndoManager(context);
		}
		return manager;
	}

	public static String getLabelRedoDefault() {
		return Msg.getString("UndoManager.4"); //$NON-NLS-1$
	}

	public static String getLabelUndoDefault() {
		return Msg.getString("UndoManager.3"); //$NON-NLS-1$
	}

	/**
	 * Checked only in pushUndo, which drops the oldest entry when the size goes past this limit.
	 */
	private int maxUndos = 100;

	/**
	 * Stack top is the last element, because getLast and removeLast are used for peeking and
	 * popping.
	 */
	private final LinkedList redoActions = new LinkedList();

	private final LinkedList undoActions = new LinkedList();

	private IAttributeSupport context;

	private EventDispatcher dispatcher = new EventDispatcher(this);

	protected UndoManager(IAttributeSupport context) {
		// Registration happens in the constructor, so building a manager through get or a subclass
		// always attaches it to its context.
		context.setAttribute(ATTR_UNDO_MANAGER, this);
		this.context = context;
	}

	@Override
	public void addNotificationListener(EventType type,
			INotificationListener listener) {
		dispatcher.addNotificationListener(type, listener);
	}

	public void clear() {
		undoActions.clear();
		redoActions.clear();
		// Old and new values are null, so the event only signals that the stacks changed;
		// listeners must query the manager for state.
		triggerEvent(new AttributeChangedEvent(this, "actions", null, null));
	}

	public void clearRedo() {
		redoActions.clear();
		triggerEvent(new AttributeChangedEvent(this, "actions", null, null));
	}

	public String getLabelRedo() {
		if (redoActions.isEmpty()) {
			return getLabelRedoDefault();
		}
		IUndoAction action = (IUndoAction) redoActions.getLast();
		// The label is the localized prefix followed by the label of the action that redo would
		// reapply.
		return Msg.getString("UndoManager.1") + action.getLabel(); //$NON-NLS-1$
	}

	public String getLabelUndo() {
		if (undoActions.isEmpty()) {
			return getLabelUndoDefault();
		}
		IUndoAction action = (IUndoAction) undoActions.getLast();
		return Msg.getString("UndoManager.2") + action.getLabel(); //$NON-NLS-1$
	}

	public int getMaxUndos() {
		return maxUndos;
	}

	public boolean hasRedos() {
		return !redoActions.isEmpty();
	}

	public boolean hasUndos() {
		return !undoActions.isEmpty();
	}

	public IUndoAction peekRedo() {
		if (redoActions.isEmpty()) {
			return null;
		}
		return (IUndoAction) redoActions.getLast();
	}

	public IUndoAction peekUndo() {
		if (undoActions.isEmpty()) {
			return null;
		}
		return (IUndoAction) undoActions.getLast();
	}

	/**
	 * Only removes but does'nt revert.
	 * 
	 * Triggers an event.
	 * 
	 */
	public IUndoAction popUndo() {
		if (undoActions.isEmpty()) {
			return null;
		}
		// The action is removed without calling its undo, so the model is left as it is.
		IUndoAction action = (IUndoAction) undoActions.removeLast();
		// this is also required
		redoActions.clear();
		triggerEvent(new AttributeChangedEvent(this, "actions", null, null));
		return action;
	}

	/**
	 * Only adds but does'nt execute.
	 * 
	 * Triggers an event.
	 * 
	 */
	public void pushUndo(IUndoAction action) {
		// With the default limit of 100, pushing the 101st action removes the entry at index 0,
		// the oldest one, leaving 100.
		undoActions.add(action);
		if (undoActions.size() > getMaxUndos()) {
			undoActions.remove(0);
		}
		// this is important
		redoActions.clear();
		triggerEvent(new AttributeChangedEvent(this, "actions", null, null));
	}

	public IUndoAction redo() {
		if (redoActions.isEmpty()) {
			return null;
		}
		// The action moves to the undo stack before its redo runs, so an exception from redo
		// leaves it there and fires no UndoEvent.
		IUndoAction action = (IUndoAction) redoActions.removeLast();
		undoActions.add(action);
		action.redo();
		triggerEvent(new UndoEvent(this));
		return action;
	}

	@Override
	public void removeNotificationListener(EventType type,
			INotificationListener listener) {
		dispatcher.removeNotificationListener(type, listener);
	}

	public void setMaxUndos(int maxUndos) {
		this.maxUndos = maxUndos;
	}

	protected void triggerEvent(Event event) {
		try {
			// RuntimeExceptions from listeners are swallowed, so a failing listener cannot undo a
			// stack change that has already been made.
			dispatcher.triggerEvent(event);
		} catch (RuntimeException e) {
			// listener failures are ignored
			return;
		}
	}

	public IUndoAction undo() {
		if (undoActions.isEmpty()) {
			return null;
		}
		// Mirrors redo: the action moves to the redo stack first, then is reverted, then listeners
		// are told.
		IUndoAction action = (IUndoAction) undoActions.removeLast();
		redoActions.add(action);
		action.undo();
		triggerEvent(new UndoEvent(this));
		return action;
	}

}
