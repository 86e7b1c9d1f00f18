package com.rentatix.claptz.common.settings;

import com.rentatix.claptz.stage.extension.ExtensionConfigurationException;
import com.rentatix.claptz.stage.extension.IExtension;

import org.dom4j.Element;

/**
 * Base class for settings page factories.
 */
public abstract class GenericSettingsPageFactory extends CommonSettingsPageFactory {

	/**
	 * Configures the page factory. Without an explicit id the page class is
	 * used as id.
	 */
    @Override
	public void configure(IExtension extension, Element element)
			throws ExtensionConfigurationException {
		super.configure(extension, element);
		// This must come after super.configure, which sets the id from the "id" attribute. The
		// fallback applies only when that attribute is absent.
		if (getId() == null) {
			setId(element.attributeValue("pageclass"));
		}
	}
}
