package com.rentatix.application.tool;

import com.rentatix.claptz.application.model.IApplicationWindow;

import de.obvara.tools.reflect.ObjectCreationException;

/**
 * Helpers for tools.
 */
public class ToolTools {

	/**
	 * The tool of the factory registered under toolFactoryId for applicationWindow.
	 */
	public static ITool createTool(String toolFactoryId,
			IApplicationWindow applicationWindow) throws ObjectCreationException {
		IToolFactory factory = ToolOutlet.get().lookupToolFactory(toolFactoryId);
		if (factory == null) {
			throw new ObjectCreationException("tool factory '" + toolFactoryId
					+ "' undefined");
		}
		return factory.createTool(applicationWindow);
	}

	private ToolTools() {
	}
}
