package com.rentatix.claptz.common.ui;

import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.presentation.IPresentationHandler;

import java.util.List;

/**
 * A dialog that offers a list of values of type T and holds the current selection, closed with OK
 * or Cancel.
 */
public class SelectionDialog<T> extends Dialog {

	private static final MessageBundle Msg = PACKAGE.Messages;

	/**
	 * Create a new instance of the dialog {@link SelectionDialog}, preconfigured
	 * with buttons {@link Dialog#RC_OK} and {@link Dialog#RC_CANCEL}.
	 * <p>
	 * 
	 * @param parentComponent
	 *            The parent component is used to determine the geometry to
	 *            display the dialog relative to its parent.
	 * @param title
	 *            The title for the dialog.
	 * 
	 * @return A fully configured dialog instance.
	 * 
	 * @see Dialog
	 */
	public static <T>  SelectionDialog<T> createSelection(IComponent parentComponent,
			String title, List<T> values, T selection) {
		SelectionDialog<T> dialog = new SelectionDialog<T>(parentComponent);
		dialog.setTitle(title);
		{
			// Unlike the MessageDialog factories, this sets no initial or default result code, so
			// both stay at the Dialog defaults.
			dialog.setButtons(new String[] { Msg.getString("Dialog.OptionOk") , Msg.getString("Dialog.OptionCancel") ,});
			dialog.setResultCodes(new int[] { Dialog.RC_OK, Dialog.RC_CANCEL });
		}
		// The list is stored as given, not copied. The selection is not checked to be an element
		// of it, and nothing here rejects null for either.
		dialog.setValues(values);
		dialog.setSelection(selection);
		return dialog;
	}

	/**
	 * Create a new instance of the dialog {@link SelectionDialog}, preconfigured
	 * with buttons {@link Dialog#RC_OK} and {@link Dialog#RC_CANCEL} and with an
	 * additional toggle checkbox.
	 * <p>
	 * 
	 * @see Dialog
	 */
	public static <T>  SelectionDialog<T> createSelection(IComponent parentComponent,
			String title, List<T> values, T selection, String toggleMessage, boolean toggleValue) {
		SelectionDialog<T> dialog = new SelectionDialog<T>(parentComponent);
		dialog.setTitle(title);
		{
			dialog.setButtons(new String[] { Msg.getString("Dialog.OptionOk") , Msg.getString("Dialog.OptionCancel") ,});
			dialog.setResultCodes(new int[] { Dialog.RC_OK, Dialog.RC_CANCEL });

			dialog.setShowToggle(true);
			dialog.setToggleMessage(toggleMessage);
			dialog.setToggleValue(toggleValue);
		}
		// The same rules apply as in the other overload: the list is stored as given and the
		// selection is not checked against it.
		dialog.setValues(values);
		dialog.setSelection(selection);
		return dialog;
	}

	/**
	 * These hold the same values as the icon constants of MessageDialog.
	 */
	public static final int NONE = 0;

	public static final int ERROR = 1;

	public static final int INFORMATION = 2;

	public static final int QUESTION = 3;

	public static final int WARNING = 4;

	/**
	 * Categories are off unless setShowCategories(true) is called.
	 */
	private boolean showCategories = false;
	
	private T selection;
	
	private List<T> values;
	
	private IPresentationHandler presentationProvider;

	public SelectionDialog(IComponent parentComponent) {
		super(parentComponent);
	}

	@Override
	protected void basicOpen(IDialogRenderer renderer) {
		renderer.openFromSelectionDialog(this);
	}

	@Override
	public void close(IDialogRenderer renderer) {
		renderer.closeFromSelectionDialog(this);
	}

	public IPresentationHandler getPresentationProvider() {
		return presentationProvider;
	}

	public T getSelection() {
		return selection;
	}

	public List<T> getValues() {
		return values;
	}

	public boolean isShowCategories() {
		return showCategories;
	}

	public void setPresentationProvider(IPresentationHandler presentationProvider) {
		this.presentationProvider = presentationProvider;
	}

	public void setSelection(T selection) {
		this.selection = selection;
	}

	public void setShowCategories(boolean showCategories) {
		this.showCategories = showCategories;
	}

	public void setValues(List<T> values) {
		this.values = values;
	}

}
