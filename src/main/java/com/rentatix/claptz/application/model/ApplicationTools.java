/*
 * Static helpers that reach the active application window, its subject and that subject's document
 * through Application.get() and its window factory. The lookups chain: getApplicationWindow asks
 * the factory for the active window, getApplicationSubject takes that window's subject, and
 * getApplicationDocument takes the subject's document, with null returned when the window is
 * missing or the subject is not a document processor. Argument helpers store a window together
 * with an event that wraps it, and a single lazily created dispatcher is shared by all callers.
 */
package com.rentatix.claptz.application.model;

import com.rentatix.claptz.common.document.IDocument;
import com.rentatix.claptz.common.document.processor.IDocumentProcessor;

import de.obvara.tools.event.INotificationSupport;
import de.obvara.tools.event.wrapper.EventTools;
import de.obvara.tools.event.wrapper.IRequestEvent;
import de.obvara.tools.facade.FacadeTools;
import de.obvara.tools.functor.Args;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.message.MessageBundle;

import java.util.logging.Logger;

public class ApplicationTools {

	private static MessageBundle Msg = PACKAGE.Messages;

	private static ApplicationWindowEventDispatcher applicationWindowEventDispatcher;

	private static Logger Log = PACKAGE.Log;

	public static IApplicationWindow createApplicationWindow() {
		return Application.get().getApplicationWindowFactory()
				.createApplicationWindow();
	}

	public static Args createApplicationWindowArgs(IApplicationWindow window) {
		Args args = Args.create();
		setApplicationWindow(args, window);
		return args;
	}

	public static IApplicationWindow ensureApplicationWindow() {
		return Application.get().getApplicationWindowFactory()
				.ensureApplicationWindow();
	}

	public static IDocument getApplicationDocument() {
		IApplicationSubject subject = getApplicationSubject();
		if (subject instanceof IDocumentProcessor) {
			return ((IDocumentProcessor) subject).getDocument();
		}
		return null;
	}

	public static IApplicationSubject getApplicationSubject() {
		IApplicationWindow applicationWindow = getApplicationWindow();
		if (applicationWindow != null) {
			return applicationWindow.getSubject();
		}
		return null;
	}

	public static IApplicationWindow getApplicationWindow() {
		return Application.get().getApplicationWindowFactory().getActive();
	}

	/**
	 * Resolution order is the source of the request event in args if it is an application window,
	 * then the window stored under ARG_WINDOW, then the factory's active window.
	 */
	public static IApplicationWindow getApplicationWindow(IArgs args) {
		IRequestEvent evt = EventTools.getJEvent(args);
		IApplicationWindow window = null;
		if ((evt != null) && (evt.getSource() instanceof IApplicationWindow)) {
			window = (IApplicationWindow) evt.getSource();
		}
		if (window == null) {
			if (args.get(IApplicationWindow.ARG_WINDOW) != null) {
				return (IApplicationWindow) args
						.get(IApplicationWindow.ARG_WINDOW);
			}
			return getApplicationWindow();
		}
		return window;
	}

	/**
	 * Created and started on the first call, then cached; synchronized so that concurrent first
	 * callers share one instance. The event source is fixed at creation, so an application set
	 * later is not used as the source.
	 */
	public synchronized static ApplicationWindowEventDispatcher getApplicationWindowEventDispatcher() {
		if (applicationWindowEventDispatcher != null) {
			return applicationWindowEventDispatcher;
		}
		INotificationSupport source;
		if (Application.get() != null) {
			source = Application.get().getApplicationWindowFactory();
		} else {
			// Without an active application, a NotificationSupportProxy serves as the event
			// source.
			source = new NotificationSupportProxy();
		}
		applicationWindowEventDispatcher = new ApplicationWindowEventDispatcher(
				source);
		applicationWindowEventDispatcher.start();
		return applicationWindowEventDispatcher;
	}

	public static boolean isSubjectAvailable() {
		return getApplicationSubject() != null;
	}

	/**
	 * Stores the same event under both jevent and jEvent, a facade of it under event, and the
	 * window under ARG_WINDOW, where getApplicationWindow(IArgs) looks for it.
	 */
	public static void setApplicationWindow(Args args, IApplicationWindow window) {
		ApplicationWindowEvent evt = new ApplicationWindowEvent(window);
		args.put("event", FacadeTools.createFacade(evt));
		args.put("jevent", evt);
		args.put("jEvent", evt);
		args.put(IApplicationWindow.ARG_WINDOW, window);
	}

}
