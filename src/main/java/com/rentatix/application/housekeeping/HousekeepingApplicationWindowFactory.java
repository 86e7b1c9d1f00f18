/*
 * Factory the housekeeping application installs so that the window it creates on demand through
 * basicCreateApplicationWindow is a HousekeepingApplicationWindow without any UI.
 */
package com.rentatix.application.housekeeping;

import com.rentatix.application.common.CommonApplicationWindow;
import com.rentatix.application.common.CommonApplicationWindowFactory;
import com.rentatix.claptz.application.model.IApplication;

public class HousekeepingApplicationWindowFactory extends
		CommonApplicationWindowFactory {

	public HousekeepingApplicationWindowFactory(IApplication application) {
		super(application);
	}

	@Override
	protected CommonApplicationWindow basicCreateApplicationWindow() {
		return new HousekeepingApplicationWindow(this);
	}
	
}
