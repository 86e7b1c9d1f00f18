/*
 * Shows an ILinkedItem's keywords in an editable multi-line text field and writes the edited text
 * back on commit. createControl fills the field from the item's current keywords, so the page
 * object must be set first; pageCommit parses the text and stores the keywords on the item.
 */
package com.rentatix.application.linkedtree;

import com.rentatix.claptz.common.properties.swt.CommonPropertiesPage;

import de.obvara.tools.linkednode.ILinkedItem;
import de.obvara.tools.linkednode.Keyword;
import de.obvara.tools.linkednode.KeywordTools;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.swt.SWTTools;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class LinkedItemKeywordProperties extends CommonPropertiesPage {

	private static final MessageBundle Msg = PACKAGE.Messages;

	public static final String NAME = "com.rentatix.application.linkedtree.LinkedItemKeywordProperties"; //$NON-NLS-1$

	private Text keywordsText;

	private Composite composite;

	public LinkedItemKeywordProperties() {
		super("Keywords"); //$NON-NLS-1$
	}

	public void createControl(final Composite parent) {
		composite = new Composite(parent, SWT.NONE);
		setControl(composite);

		final GridLayout gridLayout = new GridLayout(2, false);
		SWTTools.configureLayout(gridLayout, false);
		composite.setLayout(gridLayout);

		Label label = new Label(composite, SWT.NONE);
		label.setText("Keywords:"); //$NON-NLS-1$
		// Top alignment keeps the label beside the first line of the tall text field.
		label.setLayoutData(new GridData(SWT.NONE, SWT.BEGINNING, false, false));

		keywordsText = new Text(composite, SWT.LEFT | SWT.BORDER | SWT.MULTI);
		String keywords = KeywordTools.createKeywordString(myObject()
				.getKeywords());
		keywordsText.setText(keywords);
		keywordsText.setSize(100, 100);
		final GridData keywordsTextGD = new GridData(SWT.FILL, SWT.NONE, true, false);
		keywordsTextGD.heightHint = 100;
		keywordsText.setLayoutData(keywordsTextGD);
	}

	/**
	 * Throws ClassCastException if the page object is not an ILinkedItem.
	 */
	protected ILinkedItem myObject() {
		return (ILinkedItem) getObject();
	}

	@Override
	protected boolean pageCommit() {
		// keywordsText is only assigned in createControl, so committing before the control exists
		// fails here.
		List<Keyword> keywords = Keyword.parseKeywords(keywordsText.getText());
		myObject().setKeywords(keywords);
		// Keywords are stored on the item before the superclass commit runs.
		return super.pageCommit();
	}
}
