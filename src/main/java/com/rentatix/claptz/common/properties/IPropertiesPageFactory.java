/*
 * Settings page factory that creates properties pages for a PropertiesContext and reports the
 * object type it targets and whether it allows multi-editing.
 */
package com.rentatix.claptz.common.properties;

import com.rentatix.claptz.common.settings.ISettingsPageFactory;

import de.obvara.tools.reflect.ObjectCreationException;

public interface IPropertiesPageFactory extends ISettingsPageFactory {

	public IPropertiesPage createPropertiesPage(PropertiesContext context) throws ObjectCreationException;

	public Class getObjectClass();

	public boolean isMultiEdit();

}
