/*
 * Builds a preferences page titled "Accounts" that lists every account from the shared
 * AccountRegistry in a table with two columns, id and public balance. createControl has to run
 * first, because it creates the composite and the viewer. Only after that can update fill the
 * table, since update reads the cAccounts field.
 */
package com.rentatix.claptz.common.account.swt;

import com.rentatix.claptz.common.preferences.swt.CommonPreferencesPage;
import com.rentatix.claptz.stage.extension.ExtensionConfigurationException;
import com.rentatix.claptz.stage.extension.IExtension;

import de.obvara.account.model.AccountRegistry;
import de.obvara.swt.viewer.common.ObjectListViewer;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.reflect.CollectionRelationHandler;
import de.obvara.tools.swt.SWTTools;

import java.util.Arrays;

import org.dom4j.Element;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

public class AccountPreferences extends CommonPreferencesPage {
	private static final MessageBundle Msg = PACKAGE.Messages;

	private Composite composite;

	/**
	 * The table viewer is created in createControl. update dereferences this field, so calling
	 * update before createControl fails with a NullPointerException.
	 */
	private ObjectListViewer cAccounts;

	public AccountPreferences() {
		super("Accounts");
	}

	@Override
	public void configure(IExtension extension, Element element) throws ExtensionConfigurationException {
		super.configure(extension, element);
	}

	@Override
	public void createControl(Composite parent) {
		composite = new Composite(parent, SWT.NONE);
		setControl(composite);
		initializeDialogUnits(composite);
		GridLayout gridLayout;

		gridLayout = new GridLayout(2, false);
		SWTTools.configureLayout(gridLayout, false);
		composite.setLayout(gridLayout);

		cAccounts = new ObjectListViewer(composite, SWT.NONE, SWT.NONE);
		cAccounts.getControl().setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
		cAccounts.setRelationProvider(new CollectionRelationHandler());
		// Each column binds a header to a property name that is read from every account object:
		// "id" and "publicBalance", each with width 100.
		cAccounts.addColumnText("Id", "id", 100, SWT.NONE);
		cAccounts.addColumnText("Balance", "publicBalance", 100, SWT.NONE);
		update();
	}

	/**
	 * Reads the registry again on each call and replaces the viewer's whole input, so accounts
	 * added or removed since the last call appear.
	 */
	protected void update() {
		cAccounts.setValue(Arrays.asList(AccountRegistry.get().getAccounts()));
	}

}
