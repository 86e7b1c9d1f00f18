package com.rentatix.security.app.validation.details;

import de.obvara.security.validation.IInfoSet;
import de.obvara.tools.swt.SWTTools;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * A composite that shows the {@link IInfoSet} its subclass creates in an {@link InfoSetControl}.
 * Subclasses set their fields and then call {@link #initialize()}.
 */
public abstract class InfoSetBasedControl extends Composite {

	protected InfoSetBasedControl(Composite parent, int style) {
		super(parent, style);
	}

	/**
	 * @return the entries to show, or null for none
	 */
	protected abstract IInfoSet createInfoSet();

	protected void initialize() {
		GridLayout layout = new GridLayout();
		SWTTools.configureLayout(layout, false);
		setLayout(layout);
		IInfoSet infoSet = createInfoSet();
		if (infoSet == null) {
			return;
		}
		boolean table = isTableStyle();
		InfoSetControl control = new InfoSetControl(this, infoSet, table);
		control.setLayoutData(new GridData(SWT.FILL, table ? SWT.FILL : SWT.BEGINNING, true,
				table));
	}

	/**
	 * @return true to show the entries as a table with column headers
	 */
	protected boolean isTableStyle() {
		return false;
	}
}
