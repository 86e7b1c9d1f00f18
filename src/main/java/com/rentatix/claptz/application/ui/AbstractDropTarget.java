package com.rentatix.claptz.application.ui;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A place that accepts drops, independent of the toolkit. It keeps the
 * {@link IDropTargetListener}s and passes each drag and drop event to all of them in the order
 * they were added; a toolkit subclass turns its native events into {@link DropTargetEvent}s and
 * calls the <code>trigger*</code> methods.
 */
public abstract class AbstractDropTarget {

	private final List listeners = new ArrayList();

	private final Object source;

	/**
	 * @param source
	 *            The object the drops are meant for, for example an application window
	 */
	public AbstractDropTarget(Object source) {
		super();
		this.source = source;
	}

	/**
	 * Add a listener; a listener already added is not added twice.
	 */
	public void addDropTargetListener(IDropTargetListener listener) {
		synchronized (listeners) {
			if (!listeners.contains(listener)) {
				listeners.add(listener);
			}
		}
	}

	/**
	 * Release the toolkit resources of this target. No event arrives afterwards.
	 */
	public abstract void dispose();

	/**
	 * A copy of the listeners, so they may be changed while the copy is iterated.
	 */
	protected List getListeners() {
		synchronized (listeners) {
			return new ArrayList(listeners);
		}
	}

	public Object getSource() {
		return source;
	}

	public void removeDropTargetListener(IDropTargetListener listener) {
		synchronized (listeners) {
			listeners.remove(listener);
		}
	}

	protected void triggerDragEnter(DropTargetEvent event) {
		for (Iterator it = getListeners().iterator(); it.hasNext();) {
			((IDropTargetListener) it.next()).dragEnter(event);
		}
	}

	protected void triggerDragLeave(DropTargetEvent event) {
		for (Iterator it = getListeners().iterator(); it.hasNext();) {
			((IDropTargetListener) it.next()).dragLeave(event);
		}
	}

	protected void triggerDragOperationChanged(DropTargetEvent event) {
		for (Iterator it = getListeners().iterator(); it.hasNext();) {
			((IDropTargetListener) it.next()).dragOperationChanged(event);
		}
	}

	protected void triggerDragOver(DropTargetEvent event) {
		for (Iterator it = getListeners().iterator(); it.hasNext();) {
			((IDropTargetListener) it.next()).dragOver(event);
		}
	}

	protected void triggerDrop(DropTargetEvent event) {
		for (Iterator it = getListeners().iterator(); it.hasNext();) {
			((IDropTargetListener) it.next()).drop(event);
		}
	}

	protected void triggerDropAccept(DropTargetEvent event) {
		for (Iterator it = getListeners().iterator(); it.hasNext();) {
			((IDropTargetListener) it.next()).dropAccept(event);
		}
	}
}
