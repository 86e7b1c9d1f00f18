// Stand-in for the maker's de.obvara.swt library, which no registry serves.
package de.obvara.swt.viewer.common;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Shows and edits a value of type T in a control that the subclass builds in
 * {@link #createControl(Composite, int)}. {@link #setValue(Object)} shows a value,
 * {@link #updateModel()} writes the state of the control back into it. Without a value set, the
 * viewer works on {@link #defaultValue()}.
 * <p>
 * The constructor calls {@link #initMemberVariables(Object...)} and then
 * {@link #createControl(Composite, int)}; it does not show the value, because the field
 * initializers of a subclass have not run yet at that time.
 */
public abstract class Viewer<T> {

	private final Control control;

	private T value;

	public Viewer(Composite parent, int style) {
		this(parent, style, new Object[0]);
	}

	/**
	 * A viewer on a control built elsewhere.
	 */
	protected Viewer(Control control) {
		super();
		this.control = control;
	}

	/**
	 * @param args
	 *            Handed to {@link #initMemberVariables(Object...)} before the control is built
	 */
	protected Viewer(Composite parent, int style, Object... args) {
		super();
		initMemberVariables(args);
		control = createControl(parent, style);
	}

	/**
	 * The value, made by {@link #defaultValue()} if none is set; the control is not read.
	 */
	protected T basicGetValue() {
		if (value == null) {
			value = defaultValue();
		}
		return value;
	}

	/**
	 * Set the value without showing it.
	 */
	protected void basicSetValue(T newValue) {
		value = newValue;
	}

	/**
	 * Write the state of the control into the value; does nothing here.
	 */
	protected void basicUpdateModel() {
	}

	/**
	 * Show the value in the control; does nothing here.
	 */
	protected void basicUpdateView() {
	}

	/**
	 * Build the control of this viewer.
	 */
	protected abstract Control createControl(Composite parent, int style);

	/**
	 * The value used while none is set; <code>null</code> here.
	 */
	protected T defaultValue() {
		return null;
	}

	public Control getControl() {
		return control;
	}

	/**
	 * The value as last written by {@link #updateModel()} or set.
	 */
	public T getValue() {
		return basicGetValue();
	}

	/**
	 * Take the arguments of the constructor; does nothing here.
	 */
	protected void initMemberVariables(Object... args) {
	}

	private boolean isLive() {
		return (control != null) && !control.isDisposed();
	}

	/**
	 * Show a value; the viewer edits this very object.
	 */
	public void setValue(T newValue) {
		basicSetValue(newValue);
		updateView();
	}

	/**
	 * Write the state of the control into the value, while the control exists.
	 */
	public void updateModel() {
		if (isLive()) {
			basicUpdateModel();
		}
	}

	/**
	 * Show the value in the control, while the control exists.
	 */
	public void updateView() {
		if (isLive()) {
			basicUpdateView();
		}
	}
}
