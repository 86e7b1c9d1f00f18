/*
 * A window without UI for housekeeping: it activates itself on construction, builds no component,
 * and reports no view parts, giving an empty array rather than null, and null for the active part
 * and component.
 */
package com.rentatix.application.housekeeping;

import com.rentatix.application.common.CommonApplicationWindow;
import com.rentatix.claptz.application.model.IApplicationWindowFactory;
import com.rentatix.claptz.application.model.IViewPart;
import com.rentatix.claptz.common.ui.IComponent;

public class HousekeepingApplicationWindow extends CommonApplicationWindow {

	public HousekeepingApplicationWindow(IApplicationWindowFactory factory) {
		super(factory);
		activate();
	}

	@Override
	public void createComponent(IComponent parent) {
		// ignore
	}

	@Override
	public IViewPart getActiveViewPart() {
		return null;
	}

	@Override
	public IComponent getComponent() {
		return null;
	}

	@Override
	public IViewPart[] getViewParts() {
		return new IViewPart[0];
	}

	public void redraw() {
		// ignore
	}

}
