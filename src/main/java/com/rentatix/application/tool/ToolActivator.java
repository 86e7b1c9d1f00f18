/*
 * Watches the application window factory and, for each window that starts, creates the tool of the
 * configured factory id and starts it through the UI toolkit's invokeLater. With replay on, which
 * is the default, start also passes every existing window through myObjectCreated and
 * myObjectStarted, so windows opened before the activator get a tool too. A failed tool creation
 * is only logged as a warning.
 */
package com.rentatix.application.tool;

import com.rentatix.claptz.application.model.Application;
import com.rentatix.claptz.application.model.IApplicationWindow;
import com.rentatix.claptz.application.model.IApplicationWindowFactory;
import com.rentatix.claptz.common.ui.Toolkit;
import com.rentatix.claptz.stage.extension.ExtensionConfigurationException;
import com.rentatix.claptz.stage.extension.IExtension;
import com.rentatix.claptz.stage.extension.IExtensionConfigurable;

import de.obvara.tools.event.LifecycleWatchdog;
import de.obvara.tools.reflect.ObjectCreationException;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.dom4j.Element;

public class ToolActivator extends LifecycleWatchdog implements
		IExtensionConfigurable {

	private static final Logger Log = PACKAGE.Log;

	private boolean replay = true;
	private String toolFactoryId;

	public ToolActivator() {
		// The no-argument form binds to the application's global window factory.
		this(Application.get().getApplicationWindowFactory(), true);
		setLabel("CommonToolActivator watch application windows");
	}

	public ToolActivator(IApplicationWindowFactory applicationWindowFactory) {
		this(applicationWindowFactory, true);
	}

	public ToolActivator(
			IApplicationWindowFactory applicationWindowFactory, boolean replay) {
		super(applicationWindowFactory);
		this.replay = replay;
	}

	public void configure(IExtension extension, Element specification)
			throws ExtensionConfigurationException {
		// Must be configured before windows start, since every creation uses whatever id is set at
		// that moment.
		toolFactoryId = specification.attributeValue("toolfactory");
	}

	public String getToolFactoryId() {
		return toolFactoryId;
	}

	protected void objectStarted(Object object) {
		onApplicationWindowStarted((IApplicationWindow) object);
	}

	protected void onApplicationWindowStarted(
			IApplicationWindow applicationWindow) {
		try {
			final ITool tool = ToolTools.createTool(getToolFactoryId(),
					applicationWindow);
			// Starting is queued on the toolkit rather than run inside the lifecycle notification.
			Runnable runnable = new Runnable() {

				public void run() {
					tool.start();
				}
			};
			Toolkit.get().invokeLater(runnable);
		} catch (ObjectCreationException e) {
			Log.log(Level.WARNING,
					"can create tool " + getToolFactoryId());
		}
	}

	public void start() {
		// The watchdog is started first so later windows are caught, then the existing ones are
		// handled by hand.
		super.start();
		if (replay) {
			// handle windows that already exist before this watchdog started
			IApplicationWindow[] applicationWindows = ((IApplicationWindowFactory) getObject())
					.getApplicationWindows();
			for (int i = 0; i < applicationWindows.length; i++) {
				IApplicationWindow applicationWindow = applicationWindows[i];
				myObjectCreated(applicationWindow);
				myObjectStarted(applicationWindow);
			}
		}
	}

}
