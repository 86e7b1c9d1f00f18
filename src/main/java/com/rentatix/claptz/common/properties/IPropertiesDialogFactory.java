/*
 * Builds a modal or non-modal properties dialog for a parent component and settings context, and
 * is looked up as a bean by PropertiesTools.
 */
package com.rentatix.claptz.common.properties;

import com.rentatix.claptz.common.settings.ISettingsContext;
import com.rentatix.claptz.common.ui.IComponent;

public interface IPropertiesDialogFactory {

	IPropertiesDialog createPropertiesDialog(IComponent parent,
			ISettingsContext context, boolean modal);

}
