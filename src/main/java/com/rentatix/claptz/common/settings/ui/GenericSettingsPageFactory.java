/*
 * Extends the base factory configuration so that, when no "id" attribute is given, the "pageclass"
 * attribute value becomes the factory and page id.
 */
package com.rentatix.claptz.common.settings.ui;

import de.obvara.tools.component.ConfigurationException;
import de.obvara.tools.infoset.IElement;

public abstract class GenericSettingsPageFactory extends
		CommonSettingsPageFactory {

	@Override
	public void configure(IElement anElement) throws ConfigurationException {
		super.configure(anElement);
		if (getId() == null) {
			setId(anElement.attributeValue("pageclass", null));
		}
	}

}
