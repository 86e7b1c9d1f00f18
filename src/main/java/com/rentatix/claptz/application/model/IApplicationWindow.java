package com.rentatix.claptz.application.model;

import com.rentatix.claptz.common.ui.IComponentProvider;

import de.obvara.tools.attribute.Attribute;
import de.obvara.tools.attribute.IAttributeSupport;
import de.obvara.tools.component.IActivateDeactivate;
import de.obvara.tools.component.IStartStop;
import de.obvara.tools.event.INotificationSupport;

/**
 * A window that gathers and controls all sub views and parts that are an
 * integral part of a application session.
 * <p>
 */
public interface IApplicationWindow extends IComponentProvider,
		IAttributeSupport, IStartStop, IActivateDeactivate, INotificationSupport {

	/**
	 * Key that ApplicationTools uses to store and look up the window in argument maps.
	 */
	public static final String ARG_WINDOW = "com.rentatix.application.window"; //$NON-NLS-N$

	public static final Attribute ATTR_ACTIVEVIEWPART = new Attribute(
			"activeViewPart");

	/**
	 * Listeners compare this instance by identity, so events must carry this exact constant.
	 */
	Attribute ATTR_SUBJECT = new Attribute("subject");

	Attribute ATTR_VIEWPARTS = new Attribute("viewParts");

	IViewPart getActiveViewPart();

	IApplication getApplication();

	/**
	 * The subject of the window serving as an application interface to
	 * manipulate things within the application.
	 * 
	 * @return The subject
	 */
	IApplicationSubject getSubject();

	/**
	 * The view parts of the window.
	 * 
	 * @return The view parts.
	 */
	IViewPart[] getViewParts();

	void maximize();

	void minimize();

	void restore();

	void wakeUp();

}
