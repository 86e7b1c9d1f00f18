package com.rentatix.claptz.common.preferences;

import com.rentatix.claptz.common.settings.GenericSettingsPageFactory;
import com.rentatix.claptz.stage.extension.ExtensionTools;

import de.obvara.tools.reflect.ObjectCreationException;

/**
 * A generic settings page factory that configures a page according to the
 * given page factory extension definition.
 * 
 *
 */
public class GenericPreferencesPageFactory extends GenericSettingsPageFactory
		implements
			IPreferencesPageFactory {

	/**
	 * @see com.rentatix.claptz.common.preferences.IPreferencesPageFactory#createPreferencesPage(com.rentatix.claptz.common.preferences.PreferencesContext)
	 */
	public IPreferencesPage createPreferencesPage(PreferencesContext context) throws ObjectCreationException {
		// The page class comes from the "page" attribute of this factory's extension element and
		// must implement ICommonPreferencesPage.
		ICommonPreferencesPage page = ExtensionTools.createObject(getExtension(), getElement(), "page", ICommonPreferencesPage.class);
		// The context is attached before init, so the page already has its context when init runs.
		page.setSettingsContext(context);
		init(page);
		return page;
	}

}
