/*
 * Once the container builds it, it attaches a watchdog to the application's notification support.
 * Each object the watchdog reports as started is passed on as the window argument to default
 * sidebar activation. The watchdog is stopped on destroy.
 */
package com.rentatix.application.processor.interactive;

import com.rentatix.claptz.application.model.Application;

import de.obvara.tools.event.INotificationSupport;
import de.obvara.tools.event.LifecycleWatchdog;
import de.obvara.tools.functor.Args;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.yalf.api.ILogger;

import jakarta.annotation.PostConstruct;
import jakarta.annotation.PreDestroy;

public class SidebarWelcome {

	private static final ILogger Log = PACKAGE.Log;

	private LifecycleWatchdog applicationWindowWatchdog;

	@PostConstruct
	public void install() {
		INotificationSupport notificationSupport = (INotificationSupport) Application
				.get();
		// With no notification support, nothing is watched and the watchdog field stays null.
		if (notificationSupport == null) {
			return;
		}
		// The watchdog's start hook is overridden so that started objects reach
		// onApplicationWindowStarted.
		applicationWindowWatchdog = new LifecycleWatchdog(notificationSupport) {
			@Override
			protected void objectStarted(Object object) {
				onApplicationWindowStarted(object);
			}
		};
		applicationWindowWatchdog
				.setLabel("application window singleton processor factory watch windows");
		applicationWindowWatchdog.start();
	}

	protected void onApplicationWindowStarted(Object window) {
		// A new argument map is built for each start, so one window's arguments never carry over
		// to the next.
		IArgs args = Args.create();
		args.put("com.rentatix.application.window", window);
		SidebarActivator.activateDefaultSidebar(args);
	}

	@PreDestroy
	protected void uninstall() {
		// The watchdog is null when install returned early, so it is only stopped if it was
		// started.
		if (applicationWindowWatchdog != null) {
			applicationWindowWatchdog.stop();
		}
	}

}
