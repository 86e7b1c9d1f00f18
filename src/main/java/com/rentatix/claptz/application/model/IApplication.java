/*
 * Combines IMain, attribute, start/stop and notification support with access to the factory that
 * creates and tracks application windows.
 */
package com.rentatix.claptz.application.model;

import com.rentatix.claptz.stage.main.IMain;

import de.obvara.tools.attribute.IAttributeSupport;
import de.obvara.tools.component.IStartStop;
import de.obvara.tools.event.INotificationSupport;

public interface IApplication extends IMain, IAttributeSupport, IStartStop,
		INotificationSupport {

	IApplicationWindowFactory getApplicationWindowFactory();

}
