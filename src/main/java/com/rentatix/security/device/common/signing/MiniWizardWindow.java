package com.rentatix.security.device.common.signing;

import com.rentatix.claptz.tools.ui.swt.SWTStageTools;

import de.obvara.tools.jface.ExtendedWizardDialog;
import de.obvara.tools.swt.SWTTools;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * A small wizard-like dialog whose button handling is delegated to an
 * {@link IContext}.
 * 
 */
public class MiniWizardWindow extends TitleAreaDialog {

	/**
	 * Holds the context in which this dialog is opened.
	 * 
	 */
	public interface IContext {

		/**
		 * Each *Pressed callback receives the dialog. Whether and how the dialog closes is up to
		 * the context.
		 */
		public void backPressed(MiniWizardWindow dialog);

		public void cancelPressed(MiniWizardWindow dialog);

		/**
		 * Called after every close, including one triggered by disposing the shell.
		 */
		public void closed(MiniWizardWindow dialog);

		public void finishPressed(MiniWizardWindow dialog);

		public String getDescription();

		public Image getImage();

		/**
		 * The shell in which context this wizard is opened
		 * 
		 * @return the parent shell
		 */
		public Shell getShell();

		public String getTitle();

		public boolean isBackButtonEnabled();

		public boolean isFinishButtonEnabled();

		public boolean isNextButtonEnabled();

		public void nextPressed(MiniWizardWindow dialog);

		/**
		 * Called at the end of open, after the shell is shown, positioned and titled.
		 */
		public void opened(MiniWizardWindow dialog);

	}

	/**
	 * A context adapter that uses a wizardpage.
	 * 
	 */
	public static abstract class WizardPageContextAdapter implements IContext {

		/**
		 * Every button simply closes the dialog. The page supplies the title, description, image
		 * and button states.
		 */
		private IWizardPage page;

		public WizardPageContextAdapter(IWizardPage page) {
			super();
			this.page = page;
		}

		@Override
		public void backPressed(MiniWizardWindow dialog) {
			close(dialog);
		}

		@Override
		public void cancelPressed(MiniWizardWindow dialog) {
			close(dialog);
		}

		public void close(MiniWizardWindow dialog) {
			dialog.close();
		}

		@Override
		public void closed(MiniWizardWindow dialog) {

		}

		@Override
		public void finishPressed(MiniWizardWindow dialog) {
			close(dialog);
		}

		@Override
		public String getDescription() {
			return getPage().getDescription();
		}

		@Override
		public Image getImage() {
			return getPage().getImage();
		}

		public IWizardPage getPage() {
			return page;
		}

		@Override
		public Shell getShell() {
			return SWTStageTools.getParentShellOrDefault();
		}

		@Override
		public String getTitle() {
			return getPage().getTitle();
		}

		@Override
		public boolean isBackButtonEnabled() {
			return true;
		}

		@Override
		public boolean isFinishButtonEnabled() {
			// Button states are read only once, when the buttons are created.
			return getPage().getWizard().canFinish();
		}

		@Override
		public boolean isNextButtonEnabled() {
			return getPage().getNextPage() != null;
		}

		@Override
		public void nextPressed(MiniWizardWindow dialog) {
			close(dialog);
		}

		@Override
		public void opened(MiniWizardWindow dialog) {
		}
	}

	/**
	 * The adapter used to integrate a intermediate wizard into a functional
	 * context.
	 * 
	 */
	public static class CommonWizardIntermediateAdapter extends
			WizardPageContextAdapter {

		/**
		 * Hides the wizard's own dialog while this window is open and shows it again on close.
		 * Finish and cancel are forwarded to that dialog.
		 */
		public CommonWizardIntermediateAdapter(IWizardPage page) {
			super(page);
		}

		@Override
		public void cancelPressed(MiniWizardWindow dialog) {
			super.cancelPressed(dialog);
			// The window is closed first, then the press is forwarded. Without a container only
			// the close happens.
			if (getContainer() == null) {
				return;
			}
			getContainer().doCancelPressed();
		}

		@Override
		public void closed(MiniWizardWindow dialog) {
			if (getContainer() == null) {
				return;
			}
			getContainer().getShell().setVisible(true);
		}

		@Override
		public void finishPressed(MiniWizardWindow dialog) {
			super.finishPressed(dialog);
			if (getContainer() == null) {
				return;
			}
			getContainer().doFinishPressed();
		}

		protected ExtendedWizardDialog getContainer() {
			return (ExtendedWizardDialog) getPage().getWizard().getContainer();
		}

		@Override
		public Shell getShell() {
			return SWTStageTools.getParentShellOrDefault();
		}

		@Override
		public void opened(final MiniWizardWindow dialog) {
			// If the container shell is not yet visible, it is hidden once it is first activated.
			// The listener removes itself, so this happens only once.
			if (getContainer() == null) {
				return;
			}
			final Shell shell = getContainer().getShell();
			if (shell.isVisible()) {
				shell.setVisible(false);
			} else {
				shell.addShellListener(new ShellAdapter() {
					@Override
					public void shellActivated(ShellEvent e) {
						final Shell s = (Shell) e.getSource();
						s.removeShellListener(this);
						// Hiding is deferred with asyncExec so it runs after the activation event
						// has been handled.
						s.getDisplay().asyncExec(new Runnable() {
							@Override
							public void run() {
								s.setVisible(false);
							}
						});
					}
				});
			}
		}
	}

	private IContext context;

	public MiniWizardWindow(final IContext context) {
		// The context must be non-null. Its shell and image are read here once.
		super(context.getShell());
		this.context = context;
		// make sure we enable the close button
		setShellStyle(SWT.CLOSE | SWT.TITLE | SWT.BORDER | SWT.RESIZE
				| SWT.ON_TOP | getDefaultOrientation());
		// Without blocking, open returns at once and the caller learns the outcome only through
		// the context callbacks.
		setBlockOnOpen(false);
		setTitleImage(context.getImage());
	}

	/**
	 * Notifies that one of the wizard's buttons has been pressed and forwards
	 * it to the context.
	 * 
	 * @param buttonId
	 *            the id of the button that was pressed (see
	 *            <code>IDialogConstants.*_ID</code> constants)
	 */
	protected void buttonPressed(int buttonId) {
		// Ids other than back, next, finish and cancel are ignored.
		switch (buttonId) {
		case IDialogConstants.BACK_ID:
			getContext().backPressed(this);
			break;
		case IDialogConstants.NEXT_ID:
			getContext().nextPressed(this);
			break;
		case IDialogConstants.FINISH_ID:
			getContext().finishPressed(this);
			break;
		case IDialogConstants.CANCEL_ID:
			getContext().cancelPressed(this);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean close() {
		boolean result = super.close();
		// The context is notified whatever super.close returns.
		getContext().closed(this);
		return result;
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		SWTTools.configureShell(newShell);
		// A shell disposed by other means still runs close, and with it context.closed.
		newShell.addDisposeListener(new DisposeListener() {
			@Override
			public void widgetDisposed(DisposeEvent e) {
				onDispose();
			}
		});
	}

	/**
	 * Each button adds one column to the parent's grid, so all buttons lie in a single row.
	 */
	protected Button createButton(Composite parent, int id, String label) {
		((GridLayout) parent.getLayout()).numColumns++;

		// Create the button (standard)
		Button button = new Button(parent, SWT.PUSH);
		button.setText(label);
		button.setFont(JFaceResources.getDialogFont());
		// The id stored here is read back by the listener to dispatch the press.
		button.setData(new Integer(id));
		setButtonLayoutData(button);

		// Add a listener to trigger the right methods
		button.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				int id = ((Integer) event.widget.getData()).intValue();
				MiniWizardWindow.this.buttonPressed(id);
			}
		});

		return button;
	}

	/**
	 * Creates and returns the contents of this dialog's button bar. Here the
	 * next and the previous button and the other standard buttons are created.
	 *
	 */
	@Override
	protected Control createButtonBar(Composite parent) {
		Composite composite = new Composite(parent, SWT.NULL);
		// create a layout with spacing and margins appropriate for the font
		// size.
		GridLayout layout = new GridLayout();
		// Starts at zero; every button or nested composite added to the bar raises it by one.
		layout.numColumns = 0;
		layout.makeColumnsEqualWidth = true;
		layout.marginWidth = convertHorizontalDLUsToPixels(7);
		layout.marginHeight = convertVerticalDLUsToPixels(7);
		layout.horizontalSpacing = convertHorizontalDLUsToPixels(4);
		layout.verticalSpacing = convertVerticalDLUsToPixels(4);
		composite.setLayout(layout);
		GridData data = new GridData(GridData.HORIZONTAL_ALIGN_END
				| GridData.VERTICAL_ALIGN_CENTER);
		composite.setLayoutData(data);
		composite.setFont(parent.getFont());

		// Add the buttons to the button bar.
		createButtonsForButtonBar(composite);
		return composite;
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// buttons may have different widths
		((GridLayout) parent.getLayout()).makeColumnsEqualWidth = false;

		// create "previous" and "next" buttons
		createPrevAndNextButtons(parent);

		// Finish button
		Button finishButton = createButton(parent, IDialogConstants.FINISH_ID,
				IDialogConstants.FINISH_LABEL);
		// The finish state is fixed at creation. Nothing in this class refreshes it later.
		finishButton.setEnabled(getContext().isFinishButtonEnabled());

		// Cancel button
		createButton(parent, IDialogConstants.CANCEL_ID,
				IDialogConstants.CANCEL_LABEL);
	}

	protected void createDescription(Composite parent) {
		// Without a description, no description area is created.
		if (getContext().getDescription() == null) {
			return;
		}
		Composite descriptionArea = new Composite(parent, SWT.NONE);
		GridLayout gridLayout = new GridLayout(1, false);
		SWTTools.configureLayout(gridLayout, false);
		descriptionArea.setLayout(gridLayout);
		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		descriptionArea.setLayoutData(gd);
		gd = new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false);
		// A fixed width hint makes long text wrap instead of widening the dialog.
		gd.widthHint = 320;
		Label l = new Label(descriptionArea, SWT.WRAP);
		l.setText(getContext().getDescription());
		l.setLayoutData(gd);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		// separator above the dialog area
		Label l = new Label(parent, SWT.SEPARATOR | SWT.HORIZONTAL);
		l.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		Composite dialogAreaComposite = new Composite(parent, SWT.NONE);
		GridLayout dialogLayout = new GridLayout();
		dialogLayout.marginHeight = convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_MARGIN);
		dialogLayout.marginWidth = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_MARGIN);
		dialogLayout.verticalSpacing = convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_SPACING);
		dialogLayout.horizontalSpacing = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_SPACING);
		dialogAreaComposite.setLayout(dialogLayout);
		dialogAreaComposite.setLayoutData(new GridData(GridData.FILL_BOTH));
		applyDialogFont(dialogAreaComposite);

		createDescription(dialogAreaComposite);

		// separator below the dialog area
		l = new Label(parent, SWT.SEPARATOR | SWT.HORIZONTAL);
		l.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		return dialogAreaComposite;
	}

	/**
	 * Takes one column of the button bar. Back and next share a nested composite without spacing,
	 * so they sit flush.
	 */
	protected void createPrevAndNextButtons(Composite parent) {
		((GridLayout) parent.getLayout()).numColumns++;

		// composite hosting next and prev button
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.numColumns = 0; // will be incremented by createButton
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		layout.horizontalSpacing = 0;
		layout.verticalSpacing = 0;
		composite.setLayout(layout);
		GridData data = new GridData(GridData.HORIZONTAL_ALIGN_CENTER
				| GridData.VERTICAL_ALIGN_CENTER);
		composite.setLayoutData(data);
		composite.setFont(parent.getFont());

		// create the Back and Next buttons
		Button backButton = createButton(composite, IDialogConstants.BACK_ID,
				IDialogConstants.BACK_LABEL);
		backButton.setEnabled(getContext().isBackButtonEnabled());
		Button nextButton = createButton(composite, IDialogConstants.NEXT_ID,
				IDialogConstants.NEXT_LABEL);
		nextButton.setEnabled(getContext().isNextButtonEnabled());
	}

	protected IContext getContext() {
		return context;
	}

	@Override
	protected Point getInitialSize() {
		// Enforces a minimum of 160 x 140 dialog units; a larger computed size wins.
		Point initialSize = getInitialSizeD();
		final int minimalWidth = 160;
		final int minimalHeight = 140;
		return new Point(Math.max(
				convertHorizontalDLUsToPixels(minimalWidth), initialSize.x),
				Math.max(convertVerticalDLUsToPixels(minimalHeight),
						initialSize.y));
	}

	/**
	 * Returns the initial size to use for the shell. The computed size is
	 * replaced by a size stored in the dialog bounds settings, if size
	 * persistence is enabled and the dialog font has not changed.
	 *
	 * @return the initial size
	 */
	protected Point getInitialSizeD() {
		// A stored size replaces the computed one only when size persistence is enabled, settings
		// exist and the dialog font matches.
		Point size = getInitialSizeW();

		// if the size is not persisted, just return the computed size.
		if ((getDialogBoundsStrategy() & DIALOG_PERSISTSIZE) == 0) {
			return size;
		}

		// if there is a dialog bounds strategy, first check if
		// there are stored settings.
		IDialogSettings settings = getDialogBoundsSettings();
		if (settings != null) {

			// if the font has changed since the dialogs were stored, don't
			// reuse.
			boolean reuseSize = true;
			String storedFontName = settings.get("DIALOG_FONT_NAME");
			// A missing or empty stored font name counts as a match.
			if (storedFontName != null && storedFontName.length() > 0) {
				FontData[] data = JFaceResources.getDialogFont()
						.getFontData();
				if (data.length > 0) {
					reuseSize = data[0].toString()
							.equalsIgnoreCase(storedFontName);
				}
			}

			if (reuseSize) {
				try {
					int width = settings.getInt("DIALOG_WIDTH");
					// A stored value of -1 keeps the computed dimension. An unparsable value keeps
					// both.
					if (width != -1) {
						size.x = width;
					}
					int height = settings.getInt("DIALOG_HEIGHT");
					if (height != -1) {
						size.y = height;
					}
				} catch (NumberFormatException e) {
					// don't use them
				}
			}
			return size;
		}

		// no settings exist, so the size computed above is used.
		return size;
	}

	/**
	 * Returns the initial size to use for the shell. The default implementation
	 * returns the preferred size of the shell, using
	 * <code>Shell.computeSize(SWT.DEFAULT, SWT.DEFAULT, true)</code>.
	 *
	 * @return the initial size of the shell
	 */
	protected Point getInitialSizeW() {
		return getShell().computeSize(SWT.DEFAULT, SWT.DEFAULT, true);
	}

	protected void onDispose() {
		close();
	}

	@Override
	public int open() {
		int result = super.open();
		// The dialog is placed at the parent shell's top-left corner, so a parent shell is
		// required here.
		org.eclipse.swt.graphics.Point p = getParentShell().getLocation();
		getShell().setLocation(p);
		// The title is set after super.open because the title area exists only once the contents
		// are created.
		setTitle(getContext().getTitle());
		// Called after moving, so that the shell stays within the display.
		constrainShellSize();
		getContext().opened(this);
		return result;
	}

	/**
	 * Sets the layout data of the button to a GridData with a minimal width of
	 * 61 horizontal DLUs or the button's natural width, whichever is larger.
	 *
	 * @param button
	 *            The button to apply the GridData to
	 */
	@Override
	protected void setButtonLayoutData(Button button) {
		// The minimum width is 61 horizontal DLUs. For example, with a 6 px average character
		// width, (61 * 6 + 2) / 4 = 92 px.
		int widthHint = 61;
		GridData data = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		widthHint = Math.max(
				convertHorizontalDLUsToPixels(widthHint),
				button.computeSize(SWT.DEFAULT, SWT.DEFAULT, true).x);
		data.widthHint = widthHint;
		button.setLayoutData(data);
	}

}
