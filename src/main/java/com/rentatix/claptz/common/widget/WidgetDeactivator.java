/*
 * When configured as an extension, passes the configuration root element to the inherited
 * readCommands and ignores the extension itself.
 */
package com.rentatix.claptz.common.widget;

import com.rentatix.claptz.stage.extension.IExtension;
import com.rentatix.claptz.stage.extension.IExtensionConfigurable;

import org.dom4j.Element;

public class WidgetDeactivator extends CommonWidgetDefinitionConfigurator
		implements IExtensionConfigurable {

	public WidgetDeactivator() {
		super();
	}

	public void configure(IExtension extension, Element root) {
		readCommands(root);
	}

}
