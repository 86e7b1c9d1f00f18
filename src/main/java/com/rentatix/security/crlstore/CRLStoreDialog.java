/*
 * Puts the library in a tree viewer on the left side of a sash and the selected node's control on
 * the right. Each selection change first releases the old control, which submits its edits and
 * disposes it, and then asks the new node for its control. Add, update and delete change the
 * store, save it through CRLStoreEnvironment and refresh the tree. The dialog is application-modal
 * but does not block on open.
 */
package com.rentatix.security.crlstore;

import com.rentatix.claptz.tools.ui.swt.SWTStageTools;

import de.obvara.security.crl.IUpdateResult;
import de.obvara.tools.functor.Args;
import de.obvara.tools.functor.FunctorInvocationException;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.swt.SWTTools;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * The CRL store's dialog: the tree of CRL containers and their CRLs on the left, the selected
 * node's control on the right, and the commands to add a CRL by its URL, update the CRLs, delete a
 * CRL and close.
 */
public class CRLStoreDialog extends TrayDialog {

	/**
	 * Ids above CLIENT_ID so they don't clash with the standard dialog ids. The numbers don't
	 * follow the button order.
	 */
	public static final int ADD_ID = IDialogConstants.CLIENT_ID + 1;

	public static final int DELETE_ID = IDialogConstants.CLIENT_ID + 3;

	public static final int UPDATE_ID = IDialogConstants.CLIENT_ID + 2;

	private static final Logger Log = PACKAGE.Log;

	private static final MessageBundle Msg = PACKAGE.Messages;

	private Composite clientComposite;

	private ICRLControl currentControl;

	private final CRLGroupLibrary library;

	private TreeViewer viewer;

	public CRLStoreDialog(CRLGroupLibrary library) {
		super(SWTStageTools.getParentShellOrDefault());
		this.library = library;
		setShellStyle(SWT.BORDER | SWT.MAX | SWT.CLOSE | SWT.TITLE | SWT.RESIZE | SWT.APPLICATION_MODAL);
		// Because open does not block, it returns at once and the caller can still work with the
		// shell afterwards.
		setBlockOnOpen(false);
	}

	/**
	 * Ask for a URL and add a CRL downloaded from there to the selected container (else the
	 * standard one). A CRL that can't be downloaded stays with its URL, and the error is shown.
	 */
	protected void addCRL() {
		ICRLNode container = getSelectedNode();
		// A selected CRL stands for its container, so the new CRL is added beside it.
		if (container instanceof IX509CRLNode) {
			container = container.getParent();
		}
		// When nothing usable is selected, the standard node is used instead. If that is missing
		// or immutable too, the command does nothing.
		if (container == null || container.isImmutable()) {
			container = CRLStoreEnvironment.get().getStandardNode();
		}
		if (container == null || container.isImmutable()) {
			return;
		}
		CRLURLDialog dialog = new CRLURLDialog(getShell(), Msg.getString("CRLStoreDialog.TitleAdd"), //$NON-NLS-1$
				Msg.getString("ManagedCRLControl.MessageEditUrl"), //$NON-NLS-1$
				Msg.getString("ManagedCRLControl.LabelUrl"), "http://", false); //$NON-NLS-1$ //$NON-NLS-2$
		if (dialog.open() != IDialogConstants.OK_ID) {
			return;
		}
		// Null means the container holds no CRLs, and the URL that was entered is discarded.
		IX509CRLNode node = container.createCRLNode();
		if (node == null) {
			return;
		}
		node.addURL(dialog.getValue());
		// Forced, so the download is tried even if a recent attempt failed.
		IUpdateResult result = node.update(true);
		if (result.isSuccessful()) {
			node.adjustName();
		} else {
			MessageDialog.openError(getShell(), Msg.getString("CRLStoreDialog.TitleError"), //$NON-NLS-1$
					result.getErrorMessage());
		}
		// The node is kept, saved and selected even when the download failed, so its URL stays in
		// the store.
		CRLStoreEnvironment.get().save();
		viewer.refresh();
		viewer.setSelection(new StructuredSelection(node), true);
	}

	@Override
	protected void buttonPressed(int buttonId) {
		if (buttonId == ADD_ID) {
			addCRL();
		} else if (buttonId == UPDATE_ID) {
			updateCRLs();
		} else if (buttonId == DELETE_ID) {
			deleteCRL();
		} else {
			// Any other id, such as the Close button's OK_ID, submits the open control before the
			// dialog handles the button.
			releaseCurrentControl();
			super.buttonPressed(buttonId);
		}
	}

	@Override
	protected void configureShell(Shell newShell) {
		newShell.setText(Msg.getString("CRLStoreDialog.Title")); //$NON-NLS-1$
		SWTTools.configureShell(newShell);
		super.configureShell(newShell);
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, ADD_ID, Msg.getString("CRLStoreDialog.LabelAdd"), false); //$NON-NLS-1$
		createButton(parent, UPDATE_ID, Msg.getString("CRLStoreDialog.LabelUpdate"), false); //$NON-NLS-1$
		createButton(parent, DELETE_ID, Msg.getString("CRLStoreDialog.LabelDelete"), false); //$NON-NLS-1$
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.CLOSE_LABEL, true);
		// The viewer already exists here, so the delete button starts out matching the current
		// selection.
		updateButtons();
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite container = (Composite) super.createDialogArea(parent);
		SashForm sash = new SashForm(container, SWT.HORIZONTAL);
		sash.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		viewer = new TreeViewer(sash, SWT.BORDER | SWT.SINGLE);
		viewer.setContentProvider(new ITreeContentProvider() {
			public void dispose() {
			}

			public Object[] getChildren(Object element) {
				return ((ICRLNode) element).getChildren().toArray();
			}

			public Object[] getElements(Object input) {
				// The library is the input, so the top items are its children.
				return getChildren(input);
			}

			public Object getParent(Object element) {
				return ((ICRLNode) element).getParent();
			}

			public boolean hasChildren(Object element) {
				return !((ICRLNode) element).getChildren().isEmpty();
			}

			public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
			}
		});
		viewer.setLabelProvider(new LabelProvider() {
			@Override
			public String getText(Object element) {
				String name = ((ICRLNode) element).getName();
				return name == null ? "" : name; //$NON-NLS-1$
			}
		});
		viewer.setInput(library);
		// Level 2 shows the containers with their CRLs underneath.
		viewer.expandToLevel(2);
		viewer.addSelectionChangedListener(event -> onSelectionChanged());
		clientComposite = new Composite(sash, SWT.NONE);
		clientComposite.setLayout(new FillLayout());
		// The tree gets 35 shares of the width and the control side gets 65.
		sash.setWeights(new int[] { 35, 65 });
		return container;
	}

	/**
	 * Delete the selected CRL after asking.
	 */
	protected void deleteCRL() {
		ICRLNode node = getSelectedNode();
		// Only CRL nodes can be deleted, never containers, and only when they are not immutable.
		if (!(node instanceof IX509CRLNode) || node.isImmutable()) {
			return;
		}
		if (!MessageDialog.openQuestion(getShell(), Msg.getString("CRLStoreDialog.TitleDelete"), //$NON-NLS-1$
				Msg.getString("CRLStoreDialog.QuestionDelete", node.getName()))) { //$NON-NLS-1$
			return;
		}
		// The open control is submitted and disposed before the node it shows is removed.
		releaseCurrentControl();
		node.dispose();
		CRLStoreEnvironment.get().save();
		viewer.refresh();
		updateButtons();
	}

	@Override
	protected Point getInitialSize() {
		return new Point(760, 520);
	}

	@Override
	protected void handleShellCloseEvent() {
		// Closing with the window's close box also submits the control's edits.
		releaseCurrentControl();
		super.handleShellCloseEvent();
	}

	public CRLGroupLibrary getLibrary() {
		return library;
	}

	/**
	 * The selected node, or null.
	 */
	public ICRLNode getSelectedNode() {
		IStructuredSelection selection = (IStructuredSelection) viewer.getSelection();
		// The tree is SWT.SINGLE. An empty selection gives null.
		return selection.size() == 1 ? (ICRLNode) selection.getFirstElement() : null;
	}

	public TreeViewer getViewer() {
		return viewer;
	}

	protected void onSelectionChanged() {
		releaseCurrentControl();
		ICRLNode node = getSelectedNode();
		if (node != null) {
			// createControl may return null, as the library does, which leaves the right side
			// empty.
			currentControl = node.createControl(clientComposite, this);
			clientComposite.layout();
		}
		updateButtons();
	}

	protected void releaseCurrentControl() {
		if (currentControl != null) {
			currentControl.submit();
			currentControl.dispose();
			currentControl = null;
		}
	}

	protected void updateButtons() {
		// This is called from selection changes as well. Until both the delete button and the
		// viewer exist it does nothing.
		if (getButton(DELETE_ID) == null || viewer == null) {
			return;
		}
		ICRLNode node = getSelectedNode();
		getButton(DELETE_ID).setEnabled(node instanceof IX509CRLNode && !node.isImmutable());
	}

	/**
	 * Run the update of the CRLs (the wizard chooses which), then show the result.
	 */
	protected void updateCRLs() {
		// Pending edits are submitted first so the update works on them.
		releaseCurrentControl();
		try {
			new CRLUpdater().update(Args.create());
		} catch (FunctorInvocationException e) {
			Log.log(Level.WARNING, e.getMessage(), e);
		}
		CRLStoreEnvironment.get().save();
		viewer.refresh();
		// Rebuilds the right-hand control for the refreshed node.
		onSelectionChanged();
	}

	/**
	 * The nodes the tree shows below the library.
	 */
	public List<ICRLNode> getContainers() {
		return library.getChildren();
	}
}
