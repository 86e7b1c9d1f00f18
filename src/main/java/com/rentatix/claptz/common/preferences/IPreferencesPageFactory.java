/*
 * Contract for factories that build a preferences page for a given PreferencesContext. Creation
 * failures are reported as ObjectCreationException.
 */
package com.rentatix.claptz.common.preferences;

import com.rentatix.claptz.common.settings.ISettingsPageFactory;

import de.obvara.tools.reflect.ObjectCreationException;

/**
 * A factory to create preferences pages.
 * 
 *
 */
public interface IPreferencesPageFactory extends ISettingsPageFactory {

	public IPreferencesPage createPreferencesPage(PreferencesContext context) throws ObjectCreationException;

}
