package com.rentatix.application.tool;

import de.obvara.tools.component.IStartStop;

/**
 * The work of one {@link ITool} on one viewer.
 */
public interface IToolSession extends IStartStop {

	public void activate();

	public void cancel();

	public void deactivate();

	public ITool getTool();

	public void ok();

	public void resume();

	public void suspend();
}
