/*
 * Base for properties pages whose settings context is a PropertiesContext holding the edited
 * object or objects. By default a page accepts every context and creates no detail pages.
 */
package com.rentatix.claptz.common.properties.swt;

import com.rentatix.claptz.common.properties.ICommonPropertiesPage;
import com.rentatix.claptz.common.properties.PropertiesContext;
import com.rentatix.claptz.common.settings.swt.CommonSettingsPage;

import java.util.List;

public abstract class CommonPropertiesPage<T> extends CommonSettingsPage
		implements ICommonPropertiesPage {

	public CommonPropertiesPage() {
		super();
	}

	/**
	 * @param label
	 */
	public CommonPropertiesPage(String label) {
		super(label);
	}

	@Override
	public void createDetailPages(PropertiesContext context) {
	}

	@SuppressWarnings("unchecked")
	public T getObject() {
		// The cast is unchecked, so a wrong T fails only where the caller uses the result.
		return (T) getSettingsContext().getObject();
	}

	public List getObjects() {
		return getSettingsContext().getObjects();
	}

	@Override
	public PropertiesContext getSettingsContext() {
		return (PropertiesContext) super.getSettingsContext();
	}

	public boolean hasDetailProperties() {
		return false;
	}

	@Override
	public boolean supports(PropertiesContext context) {
		return true;
	}

}
