/*
 * Adds an access data tab to the CRL control. The tab lists the remote access URLs of the node's
 * CRL and lets the user add, edit or delete them through buttons, a double click, the Return key
 * and the Delete key. Every change is made on the list returned by getAccessInfos, after which
 * updateList gives that list to the viewer again and updateButtons resets the buttons. For an
 * immutable CRL all three buttons are disabled. Otherwise add is always enabled, and edit and
 * delete are enabled only while a URL is selected.
 */
package com.rentatix.security.crlstore;

import com.rentatix.security.app.validation.details.InfoSetControl;

import de.obvara.security.crl.IRemoteAccessInfo;
import de.obvara.security.crl.remote.RemoteAccessTools;
import de.obvara.security.validation.IInfoSet;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.swt.SWTTools;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;

public class ManagedCRLControl extends CRLControl {

	private static final MessageBundle Msg = PACKAGE.Messages;

	private ListViewer urlsList;

	private Button addButton;

	private Button deleteButton;

	private Button editButton;

	public ManagedCRLControl(Composite parent, IX509CRLNode node,
			CRLStoreDialog context) {
		super(parent, node, context);
	}

	@Override
	protected void createAdditionalTabs() {
		createTabAccessData();
	}

	/**
	 * Puts an info set control into a single-column group so that the control fills the group.
	 */
	protected Group createInfoSetGroup(Composite parent, IInfoSet infoSet) {
		Group groupInfo = new Group(parent, SWT.NONE);
		GridLayout gl = new GridLayout(1, false);
		SWTTools.configureLayout(gl, false);
		groupInfo.setLayout(gl);
		InfoSetControl infoSetControl = new InfoSetControl(groupInfo, infoSet,
				false);
		infoSetControl.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true,
				true));
		return groupInfo;
	}

	/**
	 * Builds the tab: a label over a two-column area with the URL list on the left and a column of
	 * buttons on the right.
	 */
	protected void createTabAccessData() {
		Composite page = createTabComposite(Msg
				.getString("ManagedCRLControl.LabelAccessData")); //$NON-NLS-1$
		Label urlLabel = new Label(page, SWT.SINGLE);
		urlLabel.setText(Msg.getString("ManagedCRLControl.LabelURLs")); //$NON-NLS-1$
		Composite list = new Composite(page, SWT.NONE);
		GridLayout gl = new GridLayout(2, false);
		SWTTools.configureLayout(gl, false);
		list.setLayout(gl);
		list.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		List infoSets = new List(list, SWT.BORDER | SWT.V_SCROLL | SWT.SINGLE);
		infoSets.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		urlsList = new ListViewer(infoSets);
		urlsList.setContentProvider(new ArrayContentProvider());
		// Shows "???" for access info from which no URL can be read.
		urlsList.setLabelProvider(new LabelProvider() {
			public String getText(Object element) {
				String url = RemoteAccessTools
						.getUrl((IRemoteAccessInfo) element);
				if (url == null) {
					url = "???"; //$NON-NLS-1$
				}
				return url;
			}
		});
		// The list is filled before the listeners are attached, but the button state is set only
		// at the end of this method, because updateButtons needs all three buttons to exist.
		updateList();
		urlsList.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				updateOnSelectionChanged();
			}
		});
		infoSets.addMouseListener(new MouseAdapter() {
			public void mouseDoubleClick(MouseEvent e) {
				elementEdit();
			}
		});
		infoSets.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				// 0x7F is the Delete character; doit is cleared so the key is not processed
				// further.
				if ('\u007F' == e.character) {
					elementDelete();
					e.doit = false;
				}
			}
		});
		infoSets.addTraverseListener(new TraverseListener() {

			public void keyTraversed(TraverseEvent e) {
				// Return edits the selected URL; clearing doit stops the traversal, so Return does
				// not also act as the dialog's default button.
				if (SWT.TRAVERSE_RETURN == e.detail) {
					elementEdit();
					e.doit = false;
				}
			}

		});
		Composite buttonPanel = new Composite(list, SWT.NONE);
		RowLayout rl = new RowLayout(SWT.VERTICAL);
		SWTTools.configureLayout(rl, false);
		// fill makes the vertically stacked buttons the same width.
		rl.fill = true;
		buttonPanel.setLayout(rl);
		GridData gdd = new GridData(SWT.NONE, SWT.TOP, false, false);
		buttonPanel.setLayoutData(gdd);
		addButton = new Button(buttonPanel, SWT.NONE);
		addButton.setText(Msg.getString("ManagedCRLControl.LabelAddButton")); //$NON-NLS-1$
		addButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				elementAdd();
			}
		});
		editButton = new Button(buttonPanel, SWT.NONE);
		editButton.setText(Msg.getString("ManagedCRLControl.LabelEditButton")); //$NON-NLS-1$
		editButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				elementEdit();
			}
		});
		deleteButton = new Button(buttonPanel, SWT.NONE);
		deleteButton
				.setText(Msg.getString("ManagedCRLControl.LabelRemoveButton")); //$NON-NLS-1$
		deleteButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				elementDelete();
			}
		});
		updateOnSelectionChanged();
	}

	protected void elementAdd() {
		CRLURLDialog dialog = new CRLURLDialog(getContext().getShell(),
				Msg.getString("ManagedCRLControl.LabelAddUrl"), //$NON-NLS-1$
				Msg.getString("ManagedCRLControl.MessageEditUrl"), //$NON-NLS-1$
				Msg.getString("ManagedCRLControl.LabelUrl"), //$NON-NLS-1$
				"http://", //$NON-NLS-1$
				false);
		int rc = dialog.open();
		if (IDialogConstants.OK_ID != rc) {
			return;
		}
		// The entered text is parsed again, appended to the CRL's list and selected, so edit and
		// delete are ready for the new entry.
		IRemoteAccessInfo info = RemoteAccessTools.createAccessInfo(dialog
				.getValue());
		getAccessInfos().add(info);
		updateList();
		urlsList.setSelection(new StructuredSelection(info));
		updateButtons();
	}

	/**
	 * Removes the first selected entry; with a single-selection list that is the only one.
	 */
	protected void elementDelete() {
		IStructuredSelection sel = (IStructuredSelection) urlsList
				.getSelection();
		if (sel.isEmpty()) {
			return;
		}
		IRemoteAccessInfo info = (IRemoteAccessInfo) sel.getFirstElement();
		getAccessInfos().remove(info);
		updateList();
		updateButtons();
	}

	/**
	 * Editing removes the old entry and appends a new one, so with URLs A, B, C, editing A leaves
	 * B, C, A'; the new entry is not selected afterwards.
	 */
	protected void elementEdit() {
		IStructuredSelection sel = (IStructuredSelection) urlsList
				.getSelection();
		if (sel.isEmpty()) {
			return;
		}
		IRemoteAccessInfo accessInfo = (IRemoteAccessInfo) sel
				.getFirstElement();
		String url = RemoteAccessTools.getUrl(accessInfo);
		CRLURLDialog dialog = new CRLURLDialog(getContext().getShell(),
				Msg.getString("ManagedCRLControl.LabelEditUrl"), //$NON-NLS-1$
				Msg.getString("ManagedCRLControl.MessageEditUrl"), //$NON-NLS-1$
				Msg.getString("ManagedCRLControl.LabelUrl"), url, //$NON-NLS-1$
				false);
		int rc = dialog.open();
		if (IDialogConstants.OK_ID != rc) {
			return;
		}
		String urlNew = dialog.getValue();
		getAccessInfos().remove(accessInfo);
		IRemoteAccessInfo newInfo = RemoteAccessTools.createAccessInfo(urlNew);
		getAccessInfos().add(newInfo);
		updateList();
		updateButtons();
	}

	/**
	 * All three edit actions change the list returned here, and updateList shows that same list.
	 */
	protected java.util.List<IRemoteAccessInfo> getAccessInfos() {
		return myNode().getCrl().getAccessInfos();
	}

	/**
	 * Casts the node passed to the constructor; any node that is not an X509CRLNode fails with a
	 * ClassCastException.
	 */
	protected X509CRLNode myNode() {
		return (X509CRLNode) getCrl();
	}

	protected void updateButtons() {
		IStructuredSelection sel = (IStructuredSelection) urlsList
				.getSelection();
		// Immutability overrides the selection, so nothing can be changed even while a URL is
		// selected.
		if (getCrl().isImmutable()) {
			addButton.setEnabled(false);
			editButton.setEnabled(false);
			deleteButton.setEnabled(false);
		} else if (sel.isEmpty()) {
			addButton.setEnabled(true);
			editButton.setEnabled(false);
			deleteButton.setEnabled(false);
		} else {
			addButton.setEnabled(true);
			editButton.setEnabled(true);
			deleteButton.setEnabled(true);
		}
	}

	protected void updateList() {
		// ArrayContentProvider accepts the list directly, so each call shows the current contents
		// of the CRL's list.
		urlsList.setInput(getAccessInfos());
	}

	protected void updateOnSelectionChanged() {
		updateButtons();
	}

}
