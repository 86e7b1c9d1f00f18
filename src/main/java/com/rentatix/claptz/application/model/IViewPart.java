package com.rentatix.claptz.application.model;

import com.rentatix.claptz.application.ui.ILayoutInfo;
import com.rentatix.claptz.common.ui.IComponentProvider;

import de.obvara.tools.event.INotificationSupport;
import de.obvara.tools.presentation.IPresentationSupport;

/**
 * A view part, that may occur at several layout parts of a
 * {@link IApplicationWindow}.
 * <p>
 */
public interface IViewPart extends INotificationSupport,
		IPresentationSupport, IComponentProvider {

	IApplicationWindow getApplicationWindow();

	ILayoutInfo getLayoutInfo();

	boolean isCloseAvailable();

	/**
	 * Binds this part to its window, which getApplicationWindow then returns.
	 */
	void setApplicationWindow(IApplicationWindow applicationWindow);

}
