/*
 * Factory the headless application installs so that the window it creates on demand through
 * basicCreateApplicationWindow is a HeadlessApplicationWindow without any UI.
 */
package com.rentatix.application.headless;

import com.rentatix.application.common.CommonApplicationWindow;
import com.rentatix.application.common.CommonApplicationWindowFactory;
import com.rentatix.claptz.application.model.IApplication;

public class HeadlessApplicationWindowFactory extends
		CommonApplicationWindowFactory {

	public HeadlessApplicationWindowFactory(IApplication application) {
		super(application);
	}

	@Override
	protected CommonApplicationWindow basicCreateApplicationWindow() {
		return new HeadlessApplicationWindow(this);
	}

}
