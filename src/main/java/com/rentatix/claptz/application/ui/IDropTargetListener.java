package com.rentatix.claptz.application.ui;

import java.util.List;

/**
 * Listens to drags and drops over an {@link AbstractDropTarget}. A listener accepts a drag by
 * setting the event's detail to an operation and, if needed, its current data type to one of the
 * offered types it can read; it takes the dropped data in {@link #drop(DropTargetEvent)}.
 */
public interface IDropTargetListener {

	/**
	 * The cursor enters the target.
	 */
	public void dragEnter(DropTargetEvent event);

	/**
	 * The cursor leaves the target, or the drag is cancelled.
	 */
	public void dragLeave(DropTargetEvent event);

	/**
	 * The user changes the operation, for example by pressing a modifier key.
	 */
	public void dragOperationChanged(DropTargetEvent event);

	/**
	 * The cursor moves over the target.
	 */
	public void dragOver(DropTargetEvent event);

	/**
	 * The data is dropped; the event carries it.
	 */
	public void drop(DropTargetEvent event);

	/**
	 * The drop is about to happen; a listener may still refuse it by setting the detail to "none".
	 */
	public void dropAccept(DropTargetEvent event);

	/**
	 * The toolkit transfer types this listener reads (for SWT, <code>Transfer</code>
	 * instances). The target accepts the types of all its listeners.
	 * 
	 * @return The types, never <code>null</code>
	 */
	public List getTransferTypes();
}
