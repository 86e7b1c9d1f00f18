/*
 * Abstract base for properties page factories: a subclass builds the page from a
 * PropertiesContext, and createPropertiesPage passes that page through the inherited init before
 * returning it.
 */
package com.rentatix.claptz.common.properties;

import com.rentatix.claptz.common.settings.CommonSettingsPageFactory;

import de.obvara.tools.reflect.ObjectCreationException;

public abstract class CommonPropertiesPageFactory extends CommonSettingsPageFactory implements IPropertiesPageFactory {

	abstract protected ICommonPropertiesPage basicCreatePropertiesPage(PropertiesContext context)
			throws ObjectCreationException;

	@Override
	public IPropertiesPage createPropertiesPage(PropertiesContext context) throws ObjectCreationException {
		ICommonPropertiesPage page = basicCreatePropertiesPage(context);
		init(page);
		return page;
	}

	/**
	 * Object means the factory names no narrower object type; subclasses override this to narrow
	 * it.
	 */
	@Override
	public Class getObjectClass() {
		return Object.class;
	}

}
