package com.rentatix.claptz.common.wizard.swt;

import de.obvara.tools.enumeration.EnumItem;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.jface.ExtendedWizardPage;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.swt.SWTTools;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

/**
 * The common superclass of all pages in this eclipse plugin.
 * 
 */
public abstract class CommonWizardPage<T extends CommonWizard>
		extends ExtendedWizardPage<T> {
	static private final MessageBundle Msg = PACKAGE.Messages;

	/**
	 * Set the value of the current viewers selection as arg.
	 * 
	 * @param args
	 * @param argName
	 * @param viewer
	 */
	static public void setArg(IArgs args, String argName, Viewer viewer) {
		// Assumes the viewer's selection is an IStructuredSelection whose first element is an
		// EnumItem. An empty or null selection leaves args unchanged, so any earlier value under
		// argName stays.
		IStructuredSelection selection = (IStructuredSelection) viewer.getSelection();
		if (selection != null && !selection.isEmpty()) {
			args.put(argName, ((EnumItem) selection.getFirstElement()).getId());
		}
	}

	private String skipPageLabel = Msg.getString("CommonWizardPage.AlwaysUse"); //$NON-NLS-1$

	public CommonWizardPage(String title) {
		super(title);
	}

	/**
	 * Usually there is no need to overwrite this method. Overwrite
	 * {@link #createControlHeader(Composite)},
	 * {@link #createControlBody(Composite)} or
	 * {@link #createControlFooter(Composite)} instead.
	 */
	public void createControl(Composite parent) {
		// If the page control already exists under this same parent, the method returns so a
		// second composite is not built; a different parent gets a new page control.
		if (getControl() != null && getControl().getParent() == parent) {
			// got called twice ?
			return;
		}
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout(1, false);
		SWTTools.configureLayout(layout, true);
		composite.setLayout(layout);
		composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		// The composite is registered as the page control before the header, body and footer hooks
		// run, so getControl() already returns it inside those hooks.
		setControl(composite);
		Control control = createControlHeader(composite);
		if (control != null) {
			GridData layoutData = new GridData(SWT.FILL, SWT.TOP, true, false);
			// Header and footer get a preferred width of 500 pixels and no extra vertical space;
			// only the body grabs the remaining height.
			layoutData.widthHint = 500;
			control.setLayoutData(layoutData);
		}
		control = createControlBody(composite);
		if (control != null) {
			GridData layoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
			control.setLayoutData(layoutData);
		}
		control = createControlFooter(composite);
		if (control != null) {
			GridData layoutData = new GridData(SWT.FILL, SWT.BOTTOM, true, false);
			layoutData.widthHint = 500;
			control.setLayoutData(layoutData);
		}
		// This runs only after header, body and footer all exist, so an override may refer to
		// widgets from any of the three areas.
		update();
	}

	/**
	 * Create the body content of the page. This is an area to host freely
	 * customizable content.
	 * 
	 * @param parent
	 * @return
	 */
	protected Control createControlBody(Composite parent) {
		return null;
	}

	/**
	 * Create a footer. By default this method creates a composite that typically
	 * holds a CheckBox allowing the user to skip this wizard page In the future.
	 * 
	 * @param parent
	 * @return The found composite that contains all footer items.
	 */
	protected Control createControlFooter(Composite parent) {
		Composite compositeFooter = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout(1, false);
		SWTTools.configureLayout(layout, false);
		compositeFooter.setLayout(layout);
		createControlFooterContent(compositeFooter);
		// The skip checkbox is added after the subclass footer content, so it appears below those
		// items in the one-column layout.
		if (mayBeSkipped()) {
			createSkipPageButton(compositeFooter, getSkipPageLabel());
		}
		return compositeFooter;
	}

	/**
	 * This hook method is called if the footer for this page is created. By
	 * default this method is empty but can be used to alter the footer in subclasses.
	 * 
	 * @param compositeFooter
	 */
	protected void createControlFooterContent(Composite compositeFooter) {
	}

	/**
	 * Create a header composite. By default this method returns <code>null</code>,
	 * indicating that no explicit header for this page is created. This can be
	 * reimplemented to create explicit headers.
	 * 
	 * @param parent
	 * @return The found control that forms a header. If <code>null</code> no
	 *         explicit header has been created.
	 */
	protected Control createControlHeader(Composite parent) {
		return null;
	}

	/**
	 * Create the default skip info for a page.
	 * 
	 * @param parent
	 * @param label
	 * 
	 * @return The first created SWT {@link Button}.
	 */
	protected Button createSkipPageButton(Composite parent, String label) {
		// The empty label is a spacer row above the checkbox.
		new Label(parent, SWT.NONE);
		Button checkBox = new Button(parent, SWT.CHECK);
		GridData layoutData = new GridData(SWT.LEFT, SWT.TOP, false, false);
		checkBox.setLayoutData(layoutData);
		checkBox.setText(label);
		checkBox.setData(label);
		checkBox.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				onSkipPageSelected(e);
			}
		});
		// The checkbox starts in the page's current skip state.
		checkBox.setSelection(isSkipPage());
		return checkBox;
	}

	/**
	 * The args from the wizard.
	 * 
	 * @return
	 */
	protected IArgs getArgs() {
		return getWizard().getArgs();
	}

	/**
	 * The page skipping label.
	 * 
	 */
	public String getSkipPageLabel() {
		return skipPageLabel;
	}

	protected String getString(String key, Object... arguments) {
		return getWizard().getString(key, arguments);
	}

	@SuppressWarnings("unchecked")
	@Override
	public T getWizard() {
		// The cast is unchecked; the wizard this page is added to must be a T.
		return (T) super.getWizard();
	}

	/**
	 * Called when the skip page check box is toggled; the page is skipped from
	 * then on if the check box is selected.
	 * 
	 * @param e
	 */
	protected void onSkipPageSelected(SelectionEvent e) {
		// e.widget is always the checkbox, because this handler is only registered on it.
		setSkipPage(((Button) e.widget).getSelection());
	}

	public void setSkipPageLabel(String skipPageLabel) {
		this.skipPageLabel = skipPageLabel;
	}

	/**
	 * Is called after the creation of the whole page layout in order to enable
	 * dependend widget dependent state changes.
	 */
	protected void update() {
	}

}
