/*
 * Preference page for the size of the signature state icons: createControl shows a read-only combo
 * of every EnumIconSize, preselected with the size held by SignatureEnvironment, and pageCommit
 * writes the chosen size back and stores the preferences before the base commit runs.
 */
package com.rentatix.security.app.digsig.ui;

import com.rentatix.claptz.common.preferences.swt.CommonPreferencesPage;
import com.rentatix.security.app.signing.SignatureEnvironment;

import de.obvara.tools.enumeration.common.EnumIconSize;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.preferences.IPreferencesSupport;
import de.obvara.tools.swt.EnumerationContentProvider;
import de.obvara.tools.swt.EnumerationLabelProvider;
import de.obvara.tools.swt.SWTTools;

import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class SignaturePreferencePage extends CommonPreferencesPage {

	static final private MessageBundle Msg = PACKAGE.Messages;

	private ComboViewer iconSizeViewer;

	private Composite composite;

	public SignaturePreferencePage() {
		super(Msg.getString("SignaturePreferencePage.TitlePage"));
	}

	/**
	 * The content is a two-column grid, with the label in the first column and the horizontally
	 * growing combo in the second.
	 */
	public void createControl(Composite parent) {
		composite = new Composite(parent, SWT.NONE);
		setControl(composite);
		
		GridData layoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
		composite.setLayoutData(layoutData);
		GridLayout layout = new GridLayout(2, false);
		SWTTools.configureLayout(layout, false);
		composite.setLayout(layout);

		Label btnSizeLabel = new Label(composite, SWT.NONE);
		btnSizeLabel.setText(Msg.getString("SignaturePreferencePage.stateIconSizeLabel"));
		btnSizeLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));

		Combo btnSizeCombo = new Combo(composite, SWT.DROP_DOWN | SWT.READ_ONLY);
		GridData layoutData2 = new GridData(SWT.FILL, SWT.NONE, true, false);
		btnSizeCombo.setLayoutData(layoutData2);

		// The viewer takes its entries from EnumIconSize.META and shows them through the
		// enumeration label provider, so selections are EnumIconSize objects rather than strings.
		iconSizeViewer = new ComboViewer(btnSizeCombo);
		iconSizeViewer.setContentProvider(new EnumerationContentProvider());
		iconSizeViewer.setLabelProvider(new EnumerationLabelProvider());
		iconSizeViewer.setInput(EnumIconSize.META);
		// get the size from the preferences domain
		EnumIconSize stateIconSize = SignatureEnvironment.get().getStateIconSize();
		// Preselecting the current value means that committing an untouched page writes the same
		// size again.
		iconSizeViewer.setSelection(new StructuredSelection(stateIconSize));

	}

	protected IPreferencesSupport getPreferencesSupport() {
		return SignatureEnvironment.get();
	}

	@Override
	protected boolean pageCommit() {
		// store the value to the prefs domain
		IStructuredSelection selection = (IStructuredSelection)iconSizeViewer.getSelection();
		// Only the first selected element is used; a read-only combo has a single selection
		// anyway.
		EnumIconSize size = (EnumIconSize)selection.getFirstElement();
		
		SignatureEnvironment.get().setStateIconSize(size);
		
		// The value is set first and stored second, so the store writes the newly chosen size.
		SignatureEnvironment.get().preferencesStore();
		
		return super.pageCommit();
	}
	
}
