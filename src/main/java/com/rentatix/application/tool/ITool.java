/*
 * Contract of a tool bound to one application window: it can be started, stopped, suspended and
 * resumed, gives a session per viewer, and says which processors it supports.
 */
package com.rentatix.application.tool;

import com.rentatix.claptz.application.model.IApplicationWindow;
import com.rentatix.claptz.application.processor.IViewer;
import com.rentatix.claptz.common.processor.IProcessor;

import de.obvara.tools.component.IStartStop;

public interface ITool extends IStartStop {
	public IApplicationWindow getApplicationWindow();

	public IToolSession getToolSession(IViewer viewer);

	public void resume();

	public boolean supports(IProcessor processor);

	public void suspend();
}
