/*
 * Adds a Document tab to the signature detail view after the inherited custom tabs. The tab lists
 * the node's permissions and change summaries as icon-and-text rows, followed by the detailed
 * change messages under a heading. All data comes from the PDF state node returned by getNode.
 */
package com.rentatix.security.method.pdf.validation;

import com.rentatix.security.app.validation.details.MessagesControl;
import com.rentatix.security.app.validation.details.StateNode;
import com.rentatix.security.app.validation.details.common.SignatureEntryStateControl;

import de.obvara.pdf.signature.verification.PDFSignatureEntry;
import de.obvara.tools.enumeration.common.EnumIconSize;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.swt.SWTTools;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * The PDF specific customized view for the state.
 */
public class PDFSignatureEntryStateControl extends SignatureEntryStateControl {

	private static final MessageBundle Msg = PACKAGE.Messages;

	/**
	 * Create a pdf specific control (with custom tabs)
	 * 
	 * @param parent
	 *            The parent SWT Widget
	 * @param node
	 *            The node represented by this control
	 */
	public PDFSignatureEntryStateControl(Composite parent, StateNode node) {
		super(parent, node);
	}

	protected void createChangeControl(Composite comp) {
		List list = getNode().getChangeMessages();
		// A null message list skips the whole change section, heading included; an empty list
		// still shows the heading and an empty messages control.
		if (list == null) {
			return;
		}
		Composite myParent = new Composite(comp, SWT.NONE);
		GridLayout ml = new GridLayout();
		SWTTools.configureLayout(ml, false);
		myParent.setLayout(ml);
		myParent.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		Label label = new Label(myParent, SWT.NONE);
		label.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));
		label.setText(Msg.getString("PDFSignatureEntryStateControl.LabelDocumentChanges"));

		MessagesControl messagesControl = new MessagesControl(myParent, false);
		messagesControl.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		messagesControl.setMessages(list);
	}

	@Override
	protected void createCustomTabs() {
		super.createCustomTabs();
		createTabDocument();
	}

	protected void createDocumentInfo(Composite comp) {
		Composite myParent = new Composite(comp, SWT.NONE);
		// Two columns, so each createInfo call fills one row with an icon on the left and wrapping
		// text on the right.
		GridLayout ml = new GridLayout(2, false);
		SWTTools.configureLayout(ml, false);
		myParent.setLayout(ml);
		myParent.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));
		String permissions = getNode().getPermissionsText();
		// Each row appears only when the node supplies text; permissions always use the info icon,
		// while changes use the node's own icon.
		if (permissions != null) {
			createInfo(myParent, permissions, "icons/info");
		}
		String changes = getNode().getChangeText();
		if (changes != null) {
			createInfo(myParent, changes, getNode().getChangeIcon());
		}
	}

	protected void createInfo(Composite comp, String text, String iconFile) {
		Label icon = new Label(comp, SWT.NONE);
		// The icon path is resolved with the node's class and its class loader, at small size.
		icon.setImage(SWTTools.getImage(iconFile, getNode().getClass(), getNode().getClass().getClassLoader(),
			EnumIconSize.SMALL, comp.getDisplay(), true));
		// Top-aligned so the icon stays beside the first line when the text wraps.
		GridData gd = new GridData(SWT.NONE, SWT.UP, false, false);
		icon.setLayoutData(gd);

		Label l = new Label(comp, SWT.WRAP);
		l.setText(text);
		gd = new GridData(SWT.FILL, SWT.NONE, true, false);
		l.setLayoutData(gd);
	}

	protected void createTabDocument() {
		Composite comp = createTabComposite(Msg.getString("PDFSignatureEntryStateControl.LabelDocument"));
		// Summary rows are built before the change list so they sit above it in the tab.
		createDocumentInfo(comp);
		createChangeControl(comp);
	}

	@Override
	public PDFSignatureEntryStateNode getNode() {
		return (PDFSignatureEntryStateNode) super.getNode();
	}

	@Override
	protected PDFSignatureEntry getSignature() {
		return (PDFSignatureEntry) super.getSignature();
	}

}
