package com.rentatix.security.app.validation.details;

import de.obvara.security.standard.validation.Info;
import de.obvara.security.standard.validation.InfoSet;
import de.obvara.security.validation.IInfoSet;
import de.obvara.security.validation.IValidationMessage;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.swt.SWTTools;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;

/**
 * The detail control of a {@link StateNode}: a tab folder whose first tab, the overview, shows the
 * main properties, what {@link #customizeOverview(Composite)} adds and the messages of the node and
 * its children. Subclasses add tabs in {@link #createCustomTabs()}. The open tab is handed on as
 * view state, so the next node's control opens the tab of the same name.
 */
public abstract class CommonStateControl extends Composite implements IStateControl {

	static private final MessageBundle Msg = PACKAGE.Messages;

	/**
	 * The view state: the label of the open tab.
	 */
	private static class TabViewState implements IViewState {
		private final String tabLabel;

		TabViewState(String tabLabel) {
			this.tabLabel = tabLabel;
		}
	}

	private StateNode node;

	private TabFolder tabFolder;

	protected CommonStateControl(Composite parent, StateNode node) {
		super(parent, SWT.NONE);
		this.node = node;
		// In the dialog's detail pane (a form layout) the control fills the pane.
		if (parent.getLayout() instanceof FormLayout) {
			FormData data = new FormData();
			data.top = new FormAttachment(0, 0);
			data.left = new FormAttachment(0, 0);
			data.right = new FormAttachment(100, 0);
			data.bottom = new FormAttachment(100, 0);
			setLayoutData(data);
		}
		GridLayout layout = new GridLayout();
		SWTTools.configureLayout(layout, false);
		setLayout(layout);
		tabFolder = new TabFolder(this, SWT.TOP);
		tabFolder.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		createOverview();
		createCustomTabs();
		tabFolder.setSelection(0);
	}

	/**
	 * Subclasses add their tabs here with {@link #createTabComposite(String)}.
	 */
	protected void createCustomTabs() {
	}

	protected void createOverview() {
		Composite overview = createTabComposite(Msg.getString("CommonStateControl.LabelOverview")); //$NON-NLS-1$
		IInfoSet properties = getMainProperties();
		if ((properties != null) && !properties.getInfos().isEmpty()) {
			InfoSetControl propertiesControl = new InfoSetControl(overview, properties, false);
			propertiesControl.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));
		}
		customizeOverview(overview);
		List<IValidationMessage> messages = getNode().getAllMessages();
		if (!messages.isEmpty()) {
			Label heading = new Label(overview, SWT.NONE);
			heading.setText(Msg.getString("CommonStateControl.LabelMessages")); //$NON-NLS-1$
			heading.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));
			MessagesControl messagesControl = new MessagesControl(overview, false);
			messagesControl.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
			messagesControl.setMessages(messages);
		}
	}

	/**
	 * Add a tab labelled label.
	 * 
	 * @return the tab's content, a composite with a grid layout
	 */
	protected Composite createTabComposite(String label) {
		TabItem item = new TabItem(tabFolder, SWT.NONE);
		item.setText(label);
		Composite composite = new Composite(tabFolder, SWT.NONE);
		GridLayout layout = new GridLayout();
		SWTTools.configureLayout(layout, true);
		composite.setLayout(layout);
		item.setControl(composite);
		return composite;
	}

	/**
	 * Subclasses add their own parts of the overview to parent, which has a grid layout of one
	 * column.
	 */
	protected void customizeOverview(Composite parent) {
	}

	public Control getImpl() {
		return this;
	}

	/**
	 * The first rows of the overview; subclasses add theirs to these.
	 */
	protected IInfoSet getMainProperties() {
		InfoSet infoSet = new InfoSet();
		infoSet.addInfo(new Info(Msg.getString("CommonStateControl.LabelState"), //$NON-NLS-1$
				getNode().getDisplayMessage()));
		return infoSet;
	}

	public StateNode getNode() {
		return node;
	}

	public IViewState getViewState() {
		int index = tabFolder.getSelectionIndex();
		if (index < 0) {
			return null;
		}
		return new TabViewState(tabFolder.getItem(index).getText());
	}

	public void setViewState(IViewState viewState) {
		if (!(viewState instanceof TabViewState)) {
			return;
		}
		String label = ((TabViewState) viewState).tabLabel;
		TabItem[] items = tabFolder.getItems();
		for (int i = 0; i < items.length; i++) {
			if (items[i].getText().equals(label)) {
				tabFolder.setSelection(i);
				return;
			}
		}
	}
}
