/*
 * Base for configurators that remove widget definitions by path. readCommands collects the
 * non-empty path attributes of the deactivate child elements of a configuration element, and
 * configureWidgetDefinitions later disposes the matching definition in a container for each
 * collected path, in the order they were read.
 */
package com.rentatix.claptz.common.widget;

import de.obvara.tools.string.StringTools;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

import org.dom4j.Element;

public abstract class CommonWidgetDefinitionConfigurator implements
		IWidgetDefinitionConfigurator {

	static private final Logger Log = PACKAGE.Log;

	/**
	 * Paths are appended by readCommands; duplicates are kept, so a path read twice is looked up
	 * twice.
	 */
	private List deactivate = new ArrayList();

	protected CommonWidgetDefinitionConfigurator() {
	}

	public void configureWidgetDefinitions(IWidgetDefinitionContainer container) {
		for (Iterator i = deactivate.iterator(); i.hasNext();) {
			String path = (String) i.next();
			deactivateWidget(path, container);
		}
	}

	protected void deactivateWidget(String path,
			IWidgetDefinitionContainer container) {
		IWidgetDefinition wd = container.getWidgetDefinition(path);
		// An unknown path only logs a warning; the remaining paths are still processed.
		if (wd == null) {
			Log.warning("WidgetDeactivator: widget path '" + path + "' not found"); //$NON-NLS-1$ //$NON-NLS-2$
			return;
		}
		wd.dispose();
	}

	@SuppressWarnings("unchecked")
	protected void readCommands(Element configuration) {
		List deactivates = configuration.elements("deactivate"); //$NON-NLS-1$
		if (deactivates == null) {
			return;
		}
		for (Iterator i = deactivates.iterator(); i.hasNext();) {
			Element deactivateElement = (Element) i.next();
			String path = deactivateElement.attributeValue("path"); //$NON-NLS-1$
			// Absent or empty path attributes are skipped.
			if (!StringTools.isEmpty(path)) {
				deactivate.add(path);
			}
		}
	}

}
