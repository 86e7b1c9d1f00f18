/*
 * Creates a DataDrivenPreferencesPage from the factory's own extension element, which serves both
 * as the title source and as the field declaration.
 */
package com.rentatix.claptz.common.preferences.swt;

import com.rentatix.claptz.common.preferences.CommonPreferencesPageFactory;
import com.rentatix.claptz.common.preferences.PreferencesContext;

import de.obvara.tools.reflect.ObjectCreationException;

public class DataDrivenPreferencesPageFactory extends
		CommonPreferencesPageFactory {

	@Override
	protected CommonPreferencesPage basicCreatePreferencesPage(
			PreferencesContext context) throws ObjectCreationException {
		String title = getElement().attributeValue("label");
		// A missing or blank label gets a placeholder title.
		if ((title == null) || title.trim().equals("")) {
			title = "Please specifiy a pagefactory label"; //$NON-NLS-1$
		}
		return new DataDrivenPreferencesPage(title, getElement());
	}
}
