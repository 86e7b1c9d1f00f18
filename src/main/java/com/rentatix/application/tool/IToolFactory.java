package com.rentatix.application.tool;

import com.rentatix.claptz.application.model.IApplicationWindow;

import de.obvara.tools.reflect.ObjectCreationException;

/**
 * Creates the tool of an application window; registered by id with the {@link ToolOutlet}.
 */
public interface IToolFactory {

	public ITool createTool(IApplicationWindow applicationWindow)
			throws ObjectCreationException;

	public String getId();
}
