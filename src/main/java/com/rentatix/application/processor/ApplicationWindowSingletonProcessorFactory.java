/*
 * Keeps one processor per application window: the inherited singleton machinery keys each
 * processor by a context, and this class resolves that context from call arguments to the
 * application window. It gives the window to processors that are view parts. It also watches the
 * application's window factory, so window starts and stop requests reach the inherited context
 * hooks. start sets up the watch after the parent starts, and stop ends it before the parent
 * stops.
 */
package com.rentatix.application.processor;

import com.rentatix.claptz.application.model.Application;
import com.rentatix.claptz.application.model.ApplicationTools;
import com.rentatix.claptz.application.model.IApplicationWindow;
import com.rentatix.claptz.application.model.IApplicationWindowFactory;
import com.rentatix.claptz.application.model.IViewPart;
import com.rentatix.claptz.common.processor.ContextSingletonProcessorFactory;
import com.rentatix.claptz.common.processor.IProcessor;
import com.rentatix.claptz.stage.extension.IExtensionConfigurable;

import de.obvara.tools.attribute.IAttributeSupport;
import de.obvara.tools.event.LifecycleWatchdog;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.functor.IFunctorCall;
import de.obvara.tools.reflect.ObjectCreationException;

public class ApplicationWindowSingletonProcessorFactory extends
		ContextSingletonProcessorFactory implements IExtensionConfigurable {

	private LifecycleWatchdog applicationWindowWatchdog;

	@Override
	protected IProcessor createSingleton(IAttributeSupport context)
			throws ObjectCreationException {
		IProcessor processor = super.createSingleton(context);
		// The cast below relies on the context being the application window that
		// getSingletonContext resolves.
		if (processor instanceof IViewPart) {
			((IViewPart) processor).setApplicationWindow((IApplicationWindow) context);
		}
		return processor;
	}

	protected IAttributeSupport getSingletonContext(IArgs args) {
		return ApplicationTools.getApplicationWindow(args);
	}

	protected IAttributeSupport getSingletonContext(IFunctorCall call) {
		return ApplicationTools.getApplicationWindow(call.getArgs());
	}

	@Override
	public void start() {
		super.start();
		IApplicationWindowFactory windowFactory = Application.get()
				.getApplicationWindowFactory();
		// With no window factory there is nothing to watch, so the watchdog stays null and stop
		// skips it.
		if (windowFactory == null) {
			// no windows configured
			return;
		}
		applicationWindowWatchdog = new LifecycleWatchdog(
				windowFactory) {

			protected void objectStarted(Object obj) {
				onSingletonContextStarted((IAttributeSupport) obj);
			}

			// The parent hook's boolean is returned as the watchdog's answer to the window's stop
			// request.
			protected boolean objectStopRequested(Object obj) {
				return onSingletonContextStopRequested((IAttributeSupport) obj);
			}

		};
		applicationWindowWatchdog
				.setLabel("application window singleton processor factory watch windows");
		applicationWindowWatchdog.start();
	}

	@Override
	public void stop() {
		if (applicationWindowWatchdog != null) {
			applicationWindowWatchdog.stop();
		}
		super.stop();
	}
}
