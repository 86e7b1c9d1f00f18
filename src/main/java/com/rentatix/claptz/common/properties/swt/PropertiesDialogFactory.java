/*
 * Builds a new SWT properties dialog for each request made through the factory interface, using
 * the given parent component and settings context.
 */
package com.rentatix.claptz.common.properties.swt;

import com.rentatix.claptz.common.properties.IPropertiesDialog;
import com.rentatix.claptz.common.properties.IPropertiesDialogFactory;
import com.rentatix.claptz.common.properties.PropertiesContext;
import com.rentatix.claptz.common.settings.ISettingsContext;
import com.rentatix.claptz.common.ui.IComponent;

/**
 * Create and configure properties dialogs.
 * 
 */
public class PropertiesDialogFactory implements IPropertiesDialogFactory {

	public IPropertiesDialog createPropertiesDialog(IComponent parent, ISettingsContext context, boolean autoOpen) {
		// The context must be a PropertiesContext, or the cast throws ClassCastException; autoOpen
		// goes to the dialog unchanged.
		return new PropertiesDialog(parent, (PropertiesContext) context, autoOpen);
	}

}
