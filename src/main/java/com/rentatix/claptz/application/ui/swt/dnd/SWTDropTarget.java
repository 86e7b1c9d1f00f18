/*
 * Bridges SWT drag-and-drop to the application's own drop-target model. One internal SWT listener
 * turns each SWT drop event into an application DropTargetEvent and fires it to the registered
 * IDropTargetListener objects through the inherited trigger methods. It then copies the data type,
 * data and detail chosen by those listeners back into the SWT event. The accepted transfer types
 * are rebuilt from all listeners whenever a listener is added or removed, or when a control is
 * initialized. Without initialize there is no SWT component, and listener changes only update the
 * inherited list.
 */
package com.rentatix.claptz.application.ui.swt.dnd;

import com.rentatix.claptz.application.ui.AbstractDropTarget;
import com.rentatix.claptz.application.ui.DropTargetEvent;
import com.rentatix.claptz.application.ui.IDropTargetListener;
import com.rentatix.claptz.common.ui.Toolkit;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTargetListener;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;

public class SWTDropTarget extends AbstractDropTarget {

	/**
	 * Each SWT callback follows the same three steps: wrap the event, fire it, and write back, so
	 * SWT sees any detail or data type that a listener changed.
	 */
	private DropTargetListener dropTargetListener = new DropTargetListener() {

		@Override
		public void dragEnter(org.eclipse.swt.dnd.DropTargetEvent event) {
			DropTargetEvent event2 = createEvent(event);
			triggerDragEnter(event2);
			updateEvent(event2, event);
		}

		@Override
		public void dragLeave(org.eclipse.swt.dnd.DropTargetEvent event) {
			DropTargetEvent event2 = createEvent(event);
			triggerDragLeave(event2);
			updateEvent(event2, event);
		}

		@Override
		public void dragOperationChanged(
				org.eclipse.swt.dnd.DropTargetEvent event) {
			DropTargetEvent event2 = createEvent(event);
			triggerDragOperationChanged(event2);
			updateEvent(event2, event);
		}

		@Override
		public void dragOver(org.eclipse.swt.dnd.DropTargetEvent event) {
			DropTargetEvent event2 = createEvent(event);
			triggerDragOver(event2);
			updateEvent(event2, event);
		}

		@Override
		public void drop(org.eclipse.swt.dnd.DropTargetEvent event) {
			DropTargetEvent event2 = createEvent(event);
			triggerDrop(event2);
			updateEvent(event2, event);
		}

		@Override
		public void dropAccept(org.eclipse.swt.dnd.DropTargetEvent event) {
			DropTargetEvent event2 = createEvent(event);
			triggerDropAccept(event2);
			updateEvent(event2, event);
		}
	};

	private org.eclipse.swt.dnd.DropTarget swtComponent;

	public SWTDropTarget(Object source) {
		super(source);
	}

	public SWTDropTarget(Object source, Control control) {
		super(source);
		initialize(control);
	}

	/**
	 * Each listener change rebuilds the transfer list, so SWT offers only the types that current
	 * listeners declare.
	 */
	@Override
	public void addDropTargetListener(IDropTargetListener iListener) {
		super.addDropTargetListener(iListener);
		updateTransfers();
	}

	protected DropTargetEvent createEvent(org.eclipse.swt.dnd.DropTargetEvent e) {
		DropTargetEvent event = new DropTargetEvent(this);
		event.setCurrentDataType(e.currentDataType);
		event.setData(e.data);
		event.setDataTypes(e.dataTypes);
		event.setDetail(e.detail);
		event.setOperations(e.operations);

		// SWT reports display coordinates, while listeners get positions relative to the control;
		// for example, display (500, 300) over a control whose origin sits at display (400, 200)
		// becomes (100, 100).
		final Point dropPoint = swtComponent.getControl().toControl(
				new Point(e.x, e.y));
		event.setX(dropPoint.x);
		event.setY(dropPoint.y);
		return event;
	}

	@Override
	public void dispose() {
		// Calls made before initialize, after dispose, or on a component that is already disposed
		// return without doing anything; clearing the field afterwards lets initialize build a
		// fresh component.
		if ((swtComponent == null) || swtComponent.isDisposed()) {
			return;
		}
		swtComponent.removeDropListener(dropTargetListener);
		swtComponent.dispose();
		swtComponent = null;
	}

	public void initialize(Control control) {
		// Releases any previous SWT DropTarget first, because SWT refuses a second drop target on
		// the same control and only one component is tracked here.
		if (swtComponent != null) {
			dispose();
		}
		// Offers default, copy, move and link operations; listeners pick the actual one through
		// the detail that updateEvent writes back.
		swtComponent = new org.eclipse.swt.dnd.DropTarget(control,
				DND.DROP_DEFAULT | DND.DROP_COPY | DND.DROP_MOVE
						| DND.DROP_LINK);
		swtComponent.addDropListener(dropTargetListener);
		// Listeners added before the component existed were not yet applied, so the transfers are
		// set here on the new component.
		updateTransfers();
	}

	@Override
	public void removeDropTargetListener(IDropTargetListener iListener) {
		super.removeDropTargetListener(iListener);
		updateTransfers();
	}

	/**
	 * Writes back only currentDataType, data and detail; changes a listener makes to operations,
	 * dataTypes or the coordinates are dropped. The cast requires currentDataType to remain an SWT
	 * TransferData.
	 */
	protected void updateEvent(DropTargetEvent event,
			org.eclipse.swt.dnd.DropTargetEvent e) {
		e.currentDataType = (TransferData) event.getCurrentDataType();
		e.data = event.getData();
		e.detail = event.getDetail();
	}

	protected void updateTransfers() {
		if ((swtComponent == null) || swtComponent.isDisposed()) {
			return;
		}
		List transfers = new ArrayList();
		// Concatenates the transfer types of all listeners in order and keeps duplicates; with no
		// listeners the resulting array is empty.
		for (Iterator it = getListeners().iterator(); it.hasNext();) {
			IDropTargetListener listener = (IDropTargetListener) it.next();
			transfers.addAll(listener.getTransferTypes());
		}
		final Transfer[] transfersArray = (Transfer[]) transfers
				.toArray(new Transfer[transfers.size()]);
		// setTransfer must run on the UI thread, so the array is built beforehand and handed to
		// the toolkit's invokeNow as a final local.
		Toolkit.get().invokeNow(new Runnable() {
			@Override
			public void run() {
				// do it in the UI thread
				swtComponent.setTransfer(transfersArray);
			}
		});
	}
}
