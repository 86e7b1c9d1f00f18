/*
 * Dialog that shows the property pages of a PropertiesContext on top of the shared settings
 * dialog, and is modal unless told otherwise.
 */
package com.rentatix.claptz.common.properties.swt;

import com.rentatix.claptz.common.properties.IPropertiesDialog;
import com.rentatix.claptz.common.properties.PropertiesContext;
import com.rentatix.claptz.common.settings.swt.SettingsDialog;
import com.rentatix.claptz.common.ui.IComponent;

import java.awt.HeadlessException;

/**
 * A properties dialog. It displays a set of property pages.
 */
public class PropertiesDialog extends SettingsDialog implements IPropertiesDialog {

	public PropertiesDialog(IComponent parent, PropertiesContext context)
			throws HeadlessException {
		this(parent, context, true);
	}

	public PropertiesDialog(IComponent parent, PropertiesContext context,
			boolean modal) throws HeadlessException {
		super(parent, context, modal);
	}


	public boolean isDisposed() {
		// A shell that is null, because it was never created, or already disposed both count as
		// disposed.
		return getShell() == null || getShell().isDisposed();
	}
}
