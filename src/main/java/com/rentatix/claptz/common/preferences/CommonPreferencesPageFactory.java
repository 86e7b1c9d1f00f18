/*
 * Template for preferences page factories: createPreferencesPage asks the subclass hook for a bare
 * page, passes it to the inherited init and then returns it. Subclasses therefore only construct
 * the page.
 */
package com.rentatix.claptz.common.preferences;

import com.rentatix.claptz.common.settings.CommonSettingsPageFactory;

import de.obvara.tools.reflect.ObjectCreationException;

public abstract class CommonPreferencesPageFactory extends CommonSettingsPageFactory
		implements
			IPreferencesPageFactory {

	protected abstract ICommonPreferencesPage basicCreatePreferencesPage(
			PreferencesContext context) throws ObjectCreationException;

	@Override
	public IPreferencesPage createPreferencesPage(PreferencesContext context)
			throws ObjectCreationException {
		ICommonPreferencesPage page = basicCreatePreferencesPage(context);
		init(page);
		return page;
	}

}
