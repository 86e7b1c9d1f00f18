package com.rentatix.claptz.application.ui;

import java.util.EventObject;

/**
 * A drag or drop over an {@link AbstractDropTarget}, independent of the toolkit. The toolkit
 * target fills it from its own event and copies back what the listeners set: the detail (the
 * operation to perform), the data and the current data type.
 * <p>
 * Data types, detail and operations carry the toolkit's own values (for SWT a
 * <code>TransferData</code> and the <code>DND.DROP_*</code> bits). Coordinates are relative to
 * the control of the target.
 */
public class DropTargetEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	private Object currentDataType;

	private Object data;

	private Object[] dataTypes = new Object[0];

	private int detail;

	private int operations;

	private int x;

	private int y;

	/**
	 * @param source
	 *            The drop target the event happens on
	 */
	public DropTargetEvent(Object source) {
		super(source);
	}

	/**
	 * The data type the drop will deliver, one of {@link #getDataTypes()}.
	 */
	public Object getCurrentDataType() {
		return currentDataType;
	}

	/**
	 * The dropped data; only set on a drop.
	 */
	public Object getData() {
		return data;
	}

	/**
	 * All data types the drag source offers, never <code>null</code>.
	 */
	public Object[] getDataTypes() {
		return dataTypes;
	}

	/**
	 * The operation to perform.
	 */
	public int getDetail() {
		return detail;
	}

	/**
	 * The operations the drag source allows.
	 */
	public int getOperations() {
		return operations;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public void setCurrentDataType(Object currentDataType) {
		this.currentDataType = currentDataType;
	}

	public void setData(Object data) {
		this.data = data;
	}

	/**
	 * A <code>null</code> array is kept as an empty one.
	 */
	public void setDataTypes(Object[] dataTypes) {
		this.dataTypes = dataTypes == null ? new Object[0] : dataTypes;
	}

	public void setDetail(int detail) {
		this.detail = detail;
	}

	public void setOperations(int operations) {
		this.operations = operations;
	}

	public void setX(int x) {
		this.x = x;
	}

	public void setY(int y) {
		this.y = y;
	}
}
