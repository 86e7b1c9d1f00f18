package com.rentatix.claptz.stage.extension;

import org.dom4j.Element;

/**
 * An object that is configured from the extension and element it is created for.
 */
public interface IExtensionConfigurable {

	public void configure(IExtension extension, Element element) throws ExtensionConfigurationException;
}
