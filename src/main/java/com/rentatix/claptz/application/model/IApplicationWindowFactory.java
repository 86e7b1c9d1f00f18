package com.rentatix.claptz.application.model;

import de.obvara.tools.event.INotificationSupport;

/**
 * The application windows managed by the
 * {@link com.rentatix.claptz.application.model.IApplication}instance.
 * <p>
 * The windows maintain an active window whose existance may be monitored by this
 * interface.
 */
public interface IApplicationWindowFactory extends INotificationSupport {

	IApplicationWindow createApplicationWindow();

	IApplicationWindow ensureApplicationWindow();

	/**
	 * May return null. ApplicationTools checks for null before asking the active window for its
	 * subject.
	 */
	IApplicationWindow getActive();

	IApplication getApplication();

	IApplicationWindow[] getApplicationWindows();

	/**
	 * The number of windows registered here.
	 * 
	 * @return The number of windows registered here.
	 */
	int size();
}
