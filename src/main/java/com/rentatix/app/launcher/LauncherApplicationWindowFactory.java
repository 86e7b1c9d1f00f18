/*
 * Supplies launcher windows: each window it creates is a LauncherApplicationWindow that receives
 * this factory.
 */
package com.rentatix.app.launcher;

import com.rentatix.application.common.CommonApplicationWindow;
import com.rentatix.application.interactive.InteractiveApplicationWindowFactory;
import com.rentatix.claptz.application.model.IApplication;

public class LauncherApplicationWindowFactory extends
		InteractiveApplicationWindowFactory {

	public LauncherApplicationWindowFactory(IApplication application) {
		super(application);
	}

	protected CommonApplicationWindow basicCreateApplicationWindow() {
		return new LauncherApplicationWindow(this);
	}

}
