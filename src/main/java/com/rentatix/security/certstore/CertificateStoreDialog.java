/*
 * A non-blocking, application-modal dialog for browsing a certificate library, with a sash that
 * splits a node tree (30 percent) from a detail pane (70 percent). When exactly one node is
 * selected, that node builds its own control in the detail pane and its name becomes the pane
 * title. The control shown before is first submitted and disposed, and the same happens before any
 * button press. The dialog also acts as the context through which the tree selects nodes and
 * refreshes itself, and the static open method notifies the store when the shell is disposed.
 */
package com.rentatix.security.certstore;

import com.rentatix.claptz.tools.ui.swt.SWTStageTools;

import de.obvara.security.certificate.IX509Certificate;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.swt.SWTTools;

import java.util.logging.Logger;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class CertificateStoreDialog extends TrayDialog implements
		ICertificateLibraryControlContext {

	private static final Logger Log = PACKAGE.Log;

	private static final MessageBundle Msg = PACKAGE.Messages;

	/**
	 * Open the dialog
	 * 
	 * @return opened dialog
	 */
	public static CertificateStoreDialog open(
			final DefaultCertificateStore store) {
		// The dialog does not block on open, so open() returns while the shell is still showing.
		// The dispose listener is therefore attached to a live shell and fires when the user
		// closes it.
		CertificateStoreDialog dialog = new CertificateStoreDialog(store
				.getLibrary());
		dialog.open();
		dialog.getShell().addDisposeListener(new DisposeListener() {

			@Override
			public void widgetDisposed(DisposeEvent e) {
				store.triggerDialogClosed();
			}
		});
		return dialog;
	}

	private Composite clientComposite;

	private CLabel clientTitle;

	private Composite contentPane;

	private CertificateLibraryControl certificateBrowser;

	/**
	 * The control built by the selected node, or null when no single node is selected.
	 * releaseCurrentControl() handles its submit and disposal.
	 */
	private ICertificateControl currentControl;

	private CertificateGroupLibrary library;

	private SashForm sashForm;

	/**
	 * Create the dialog
	 * 
	 * @param library
	 *            the library to browse
	 * 
	 */
	public CertificateStoreDialog(CertificateGroupLibrary library) {
		super(SWTStageTools.getParentShellOrDefault());
		this.library = library;
		setShellStyle(SWT.BORDER | SWT.MAX | SWT.CLOSE | SWT.TITLE
				| SWT.RESIZE | SWT.APPLICATION_MODAL); // make dialog modal
		// Required by open(DefaultCertificateStore), which uses the shell right after open()
		// returns.
		setBlockOnOpen(false); // do not block on open
	}

	@Override
	protected void buttonPressed(int buttonId) {
		// Pending edits in the detail control are submitted before the default handling closes the
		// dialog.
		releaseCurrentControl();
		super.buttonPressed(buttonId);
	}

	@Override
	protected void configureShell(Shell newShell) {
		newShell.setText(Msg.getString("CertificateStoreDialog.Title")); //$NON-NLS-1$
		SWTTools.configureShell(newShell);
		super.configureShell(newShell);
	}

	/*
	 * @see Dialog#createButtonsForButtonBar(Composite) override and only create
	 * a "close" button
	 */
	protected void createButtonsForButtonBar(Composite parent) {
		// The only button uses the OK id with the close label, so pressing it follows the normal
		// OK path and closes the dialog.
		Button buttonOk = createButton(parent, IDialogConstants.OK_ID,
				IDialogConstants.CLOSE_LABEL, true);
		getShell().setDefaultButton(buttonOk);
	}

	private void createCertificateTree(Composite parent) {
		Composite treeSection = new Composite(parent, SWT.NONE);
		treeSection.setLayout(new FormLayout());

		certificateBrowser = new CertificateLibraryControl(treeSection,
				SWT.NONE, getLibrary(), this);
		FormData gridData = new FormData();
		gridData.top = new FormAttachment(0, 0);
		gridData.left = new FormAttachment(0, 0);
		gridData.right = new FormAttachment(100, 0);
		gridData.bottom = new FormAttachment(100, 0);
		certificateBrowser.setLayoutData(gridData);

		certificateBrowser
				.addSelectionChangedListener(new ISelectionChangedListener() {

					@Override
					public void selectionChanged(SelectionChangedEvent event) {
						onSelectionChanged();
					}
				});
	}

	private void createContentPane(Composite parent) {
		contentPane = new Composite(parent, SWT.NONE);
		GridLayout gridLayout = new GridLayout();
		SWTTools.configureLayout(gridLayout, false);
		gridLayout.marginLeft = convertHorizontalDLUsToPixels(4);
		contentPane.setLayout(gridLayout);

		clientTitle = new CLabel(contentPane, 4);
		// Three colors with percentages 50 and 100 draw white across the first half, then a
		// gradient from white to the application color across the second.
		clientTitle.setBackground(new Color[] {
				parent.getDisplay().getSystemColor(SWT.COLOR_WHITE),
				parent.getDisplay().getSystemColor(SWT.COLOR_WHITE),
				SWTTools.getColor(SWTTools.APPLICATION_COLOR) }, new int[] {
				50, 100 });
		clientTitle.setVisible(true);
		GridData gridData = new GridData(SWT.FILL, 0, true, false);
		clientTitle.setLayoutData(gridData);

		clientComposite = new Composite(contentPane, SWT.NONE);
		clientComposite.setLayout(new FillLayout());
		gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
		clientComposite.setLayoutData(gridData);

	}

	/**
	 * Create contents of the dialog
	 * 
	 * @param parent
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		Composite container = (Composite) super.createDialogArea(parent);
		// The cast relies on the superclass building the dialog area with a GridLayout. Zero
		// margins and spacing let the sash holder and separator reach the edges.
		GridLayout gridLayout = (GridLayout) container.getLayout();
		gridLayout.numColumns = 1;
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		gridLayout.horizontalSpacing = 0;
		gridLayout.verticalSpacing = 0;
		container
				.setBackground(container.getDisplay().getSystemColor(13));

		Composite sashHolder = new Composite(container, SWT.NONE);
		GridLayout gridLayout2 = new GridLayout();
		SWTTools.configureLayout(gridLayout2, true);
		gridLayout2.numColumns = 1;
		sashHolder.setLayout(gridLayout2);
		sashHolder.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		createSashForm(sashHolder);

		Label label = new Label(container, SWT.SEPARATOR | SWT.HORIZONTAL);
		GridData gridData = new GridData(SWT.FILL, 0, true, false);
		label.setLayoutData(gridData);

		return container;
	}

	private void createSashForm(Composite parent) {
		sashForm = new SashForm(parent, SWT.HORIZONTAL);
		GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
		sashForm.setLayoutData(gridData);
		// The tree is created first and the content pane second. setWeights must come after both,
		// since it needs one weight per child in that order.
		createCertificateTree(sashForm);
		createContentPane(sashForm);
		sashForm.setWeights(new int[] { 30, 70 });
	}

	/**
	 * @see com.rentatix.security.certstore.ICertificateLibraryControlContext#getCertificateLibraryControl()
	 */
	@Override
	public CertificateLibraryControl getCertificateLibraryControl() {
		return certificateBrowser;
	}

	@Override
	protected Point getInitialSize() {
		return new Point(640, 480);
	}

	public CertificateGroupLibrary getLibrary() {
		return library;
	}

	/**
	 * get current selected node or null (multiselection)
	 */
	protected ICertificateNode getSelectedNode() {
		IStructuredSelection selection = (IStructuredSelection) certificateBrowser
				.getSelection();
		// An empty selection and a multiple selection both yield null.
		if (selection == null || selection.size() != 1) {
			return null;
		}

		return (ICertificateNode) selection.getFirstElement();
	}

	/**
	 * a node selection changed
	 */
	protected void onSelectionChanged() {
		// Releasing first means the old control submits its edits and is disposed before the new
		// node's control is built in the same composite.
		releaseCurrentControl();
		IStructuredSelection selection = (IStructuredSelection) certificateBrowser
				.getSelection();
		if (selection == null || selection.size() != 1) {
			// With null nothing is created, so the detail pane stays empty and the title keeps its
			// previous text.
			setCurrentControl(null);
		} else {
			setCurrentControl((ICertificateNode) selection.getFirstElement());
		}
	}

	/**
	 * Release the currently active control
	 */
	protected void releaseCurrentControl() {
		if (currentControl == null) {
			return;
		}
		// Submit runs before dispose so the control's widgets still exist while their values are
		// written back. Clearing the field makes repeated calls do nothing.
		currentControl.submit();
		currentControl.dispose();
		currentControl = null;
	}

	public void selectCertificate(IX509Certificate certificate) {
		certificateBrowser.selectCertificate(certificate);
	}

	/**
	 * @see com.rentatix.security.certstore.ICertificateLibraryControlContext#selectNode(com.rentatix.security.certstore.ICertificateNode)
	 */
	public void selectNode(ICertificateNode node) {
		certificateBrowser.selectNode(node);
	}

	protected void setCurrentControl(ICertificateNode node) {
		if (node != null) {
			// The node's control is placed in clientComposite, whose FillLayout stretches it.
			// layout() is needed because the child is added after the composite was first laid
			// out.
			currentControl = node.createControl(clientComposite, this);
			clientTitle.setText(node.getName());
			clientComposite.layout();
		}
	}

	public void update() {
		certificateBrowser.refresh();
	}

	/**
	 * @see com.rentatix.security.certstore.ICertificateLibraryControlContext#update(com.rentatix.security.certstore.ICertificateNode)
	 */
	public void update(ICertificateNode updatedNode) {
		// Refreshes only the given node, whereas update() refreshes the whole tree.
		certificateBrowser.refresh(updatedNode);
	}

	/**
	 * updates the tree after the data model changed.
	 */
	protected void updateTree() {
		certificateBrowser.updateTree();
	}
}
