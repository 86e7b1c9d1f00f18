/*
 * Window factory whose basicCreateApplicationWindow produces SWTApplicationWindow instances bound
 * to this factory, for SWTApplication and its subclasses.
 */
package com.rentatix.application.interactive;

import com.rentatix.application.common.CommonApplication;
import com.rentatix.application.common.CommonApplicationWindow;

import de.obvara.swt.context.DisplayProvider;

import org.eclipse.swt.widgets.Display;

/**
 * SWT specific window factory for an Application.
 * 
 */
public class SWTApplicationWindowFactory extends
		InteractiveApplicationWindowFactory {

	public SWTApplicationWindowFactory(CommonApplication application) {
		super(application);
	}

	@Override
	protected CommonApplicationWindow basicCreateApplicationWindow() {
		return new SWTApplicationWindow(this);
	}

	@SuppressWarnings("unused")
	private Display getDisplay() {
		return DisplayProvider.get().getDisplay();
	}
}
