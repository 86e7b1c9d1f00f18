/*
 * Base window of an interactive document application that keeps the view parts assigned to it, the
 * single active part and the subject whose undo and location state drive the toolbar labels. Once
 * createWatchdog has run, a ProcessorWatchdog sees every view part in the processor outlet,
 * assigns new parts to a window and forwards lifecycle events for this window's parts into the
 * onProcessor hooks, which add, activate, deactivate and remove parts. Activating a part makes it
 * the subject, and setSubject moves the undo and location listeners from the old subject to the
 * new one and relabels the matching actions. The cmd methods act on the current subject only when
 * it implements the interface they need, and otherwise return without effect. basicStart restores
 * shell placement from preferences; basicStop stops every part and then saves it.
 */
package com.rentatix.application.interactive;

import com.rentatix.application.common.CommonApplicationWindow;
import com.rentatix.application.common.LocatorUseMemory;
import com.rentatix.application.contribution.WidgetContributionTools;
import com.rentatix.application.location.LocationEvent;
import com.rentatix.application.location.LocationManager;
import com.rentatix.application.undo.UndoEvent;
import com.rentatix.application.undo.UndoManager;
import com.rentatix.claptz.application.model.IApplicationSubject;
import com.rentatix.claptz.application.model.IApplicationWindow;
import com.rentatix.claptz.application.model.IViewPart;
import com.rentatix.claptz.application.processor.IPageSupport;
import com.rentatix.claptz.application.processor.ITransformationSupport;
import com.rentatix.claptz.application.processor.IViewer;
import com.rentatix.claptz.common.document.IDocument;
import com.rentatix.claptz.common.document.processor.IDocumentProcessor;
import com.rentatix.claptz.common.processor.IProcessor;
import com.rentatix.claptz.common.processor.IProcessorOutlet;
import com.rentatix.claptz.common.processor.ProcessorOutlet;
import com.rentatix.claptz.common.processor.ProcessorTools;
import com.rentatix.claptz.common.processor.ProcessorWatchdog;
import com.rentatix.claptz.common.properties.swt.PropertiesTools;
import com.rentatix.claptz.common.ui.Toolkit;
import com.rentatix.claptz.common.wizard.WizardCancelled;
import com.rentatix.claptz.common.wizard.WizardTools;

import de.obvara.swt.context.DisplayProvider;
import de.obvara.tools.action.Action;
import de.obvara.tools.action.ActionRegistry;
import de.obvara.tools.action.IActionRegistry;
import de.obvara.tools.enumeration.common.EnumZoom;
import de.obvara.tools.event.AttributeChangedEvent;
import de.obvara.tools.event.Event;
import de.obvara.tools.event.INotificationListener;
import de.obvara.tools.exception.ExceptionTools;
import de.obvara.tools.functor.Args;
import de.obvara.tools.functor.FunctorInvocationException;
import de.obvara.tools.message.CommonMessage;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.preferences.IPreferences;
import de.obvara.tools.preferences.PreferencesTools;
import de.obvara.tools.reflect.MethodException;
import de.obvara.tools.reporter.Reporter;
import de.obvara.tools.string.StringTools;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.logging.Logger;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Monitor;

/**
 * Subclasses supply guiHighlightOn and guiHighlightOff, which setActiveViewPart calls to mark the
 * focused part. setLastShellRect and setLastShellState are the only writers of the values that
 * preferencesStore saves by default, so a subclass must call them for shell placement to persist.
 */
abstract public class InteractiveApplicationWindow extends
		CommonApplicationWindow {
	static private Logger Log = PACKAGE.Log;

	static final private MessageBundle Msg = PACKAGE.Messages;

	/**
	 * Top-level preference key for the shell bounds. preferencesRestore reads it only when the
	 * "shell" node has no PREF_BOUNDS value, and preferencesStore writes both keys.
	 */
	public static final String PREF_SHELLBOUNDS = "shellBounds";

	public static final String PREF_SHELLSTATE = "shellState";

	/**
	 * Key inside the "shell" preference node; on restore it wins over PREF_SHELLBOUNDS whenever it
	 * is non-empty.
	 */
	public static final String PREF_BOUNDS = "bounds";

	public static final String PREF_STATE = "state";

	/**
	 * Latest shell bounds recorded through setLastShellRect. While it is null, preferencesStore
	 * has no bounds string to write.
	 */
	private Rectangle lastShellRect = null;

	/**
	 * preferencesStore compares this with "normal" and saves bounds only in that case.
	 */
	private String lastShellState = "normal";

	/**
	 * The currently active document window. At most one window can be in this
	 * state.
	 */
	private IViewPart activeViewPart;

	/**
	 * Registered only for AttributeChangedEvent.ID in basicStart, which is why the cast to
	 * AttributeChangedEvent holds.
	 */
	private INotificationListener listenApplicationAttributeChanged = new INotificationListener() {
		public void handleEvent(Event e) {
			onApplicationAttributeChanged((AttributeChangedEvent) e);
		}
	};

	/**
	 * Registered on the subject's LocationManager for both attribute and location events; the
	 * handler relies on the event source being that manager.
	 */
	private INotificationListener listenLocationManager = new INotificationListener() {
		public void handleEvent(Event e) {
			onLocationManagerChanged((LocationManager) e.getSource());
		}
	};

	/**
	 * One shared final instance is added to each part in addViewPart, so removeViewPart can remove
	 * the same object again. Events go through Toolkit's invokeNow and are not handled directly in
	 * the caller.
	 */
	private final INotificationListener listenProcessorAttributeChanged = new INotificationListener() {
		public void handleEvent(final Event event) {
			Toolkit.get().invokeNow(new Runnable() {
				public void run() {
					onProcessorAttributeChanged(event);
				}
			});
		}
	};

	/**
	 * Attached by setSubject to the undo manager of the subject's document for attribute and undo
	 * events; the event source is cast to UndoManager.
	 */
	private INotificationListener listenUndoManager = new INotificationListener() {
		public void handleEvent(Event event) {
			onUndoManagerChanged((UndoManager) event.getSource());
		}
	};

	/**
	 * Filled from preferences by preferencesRestore; null until basicStart has run.
	 */
	private Rectangle preferredShellRect;

	private String preferredShellState = "normal";

	/**
	 * View parts of this window in the order they started; every add and remove fires an
	 * ATTR_VIEWPARTS event.
	 */
	private final List viewParts = new ArrayList();

	/**
	 * Null until createWatchdog runs; basicStop stops it only if it exists, and releaseResources
	 * drops the reference.
	 */
	private ProcessorWatchdog watchdog;

	public InteractiveApplicationWindow(InteractiveApplicationWindowFactory tf) {
		super(tf);
	}

	/**
	 * Subscribes to the part's attribute events, appends it and announces the change with old
	 * value null and the part as new value.
	 */
	protected void addViewPart(IViewPart viewPart) {
		viewPart.addNotificationListener(AttributeChangedEvent.ID,
				listenProcessorAttributeChanged);
		viewParts.add(viewPart);
		triggerEvent(new AttributeChangedEvent(this, ATTR_VIEWPARTS, null,
				viewPart));
	}

	@Override
	protected void basicStart() {
		super.basicStart();
		// The application listener is added after the superclass start and is removed first in
		// basicStop.
		myApplication().addNotificationListener(AttributeChangedEvent.ID,
				listenApplicationAttributeChanged);
		preferencesRestore(myApplication().getPreferences());
	}

	@Override
	protected void basicStop() {
		// Unsubscribing and stopping the watchdog come before the parts are stopped, and each part
		// is then handed to onProcessorStopped directly to dispose its component and drop it from
		// the list.
		myApplication().removeNotificationListener(AttributeChangedEvent.ID,
				listenApplicationAttributeChanged);
		if (watchdog != null) {
			watchdog.stop();
		}
		// Iterates over a copy because onProcessorStopped removes each part from viewParts;
		// walking the live ArrayList while it shrinks would throw ConcurrentModificationException.
		for (Iterator it = new ArrayList(viewParts).iterator(); it.hasNext();) {
			IProcessor viewPart = (IProcessor) it.next();
			viewPart.stop();
			onProcessorStopped(viewPart);
		}
		// Shell placement is saved after all parts have stopped and before the superclass shuts
		// down.
		preferencesStore(myApplication().getPreferences());
		super.basicStop();
	}

	@Override
	protected boolean basicStopRequested(Set processed) {
		for (Iterator it = new ArrayList(viewParts).iterator(); it.hasNext();) {
			IProcessor viewPart = (IProcessor) it.next();
			if (!viewPart.stopRequested(processed)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Closes only this window, and only if all its parts agreed; cmdAppExit below asks the whole
	 * application instead.
	 */
	public void cmdAppClose() {
		if (stopRequested(new HashSet())) {
			stop();
		}
	}

	public void cmdAppExit() {
		if (getApplication().stopRequested(new HashSet())) {
			getApplication().stop();
		}
	}

	/**
	 * Does nothing when the subject has no location manager; cmdForward follows the same rule.
	 */
	public void cmdBackward() {
		LocationManager locationManager = LocationManager
				.get(getSubject());
		if (locationManager != null) {
			locationManager.backward();
		}
	}

	public void cmdClearHistory() {
		// Clears the recent-locator list kept under the key "main".
		LocatorUseMemory.get().clearRecent("main");
	}

	/**
	 * A view part that reports close as unavailable stays open. Otherwise the subject stops only
	 * if its stopRequested check agrees.
	 */
	public void cmdClose() {
		IApplicationSubject subject = getSubject();
		if (subject == null) {
			return;
		}
		if ((subject instanceof IViewPart)
				&& (!((IViewPart) subject).isCloseAvailable())) {
			return;
		}
		if (subject.stopRequested(new HashSet())) {
			subject.stop();
		}
	}

	/**
	 * Runs the document creator wizard with this window and the PDF document type as arguments. A
	 * null result means nothing was created. Otherwise a document viewer is started for the new
	 * document.
	 */
	public void cmdCreate() {
		Args args = Args.create();
		args.put("com.rentatix.application.window", this);
		args.put("documentType", "com.rentatix.document.pdf.PDFDocumentType");
		IDocument document = null;
		try {
			document = (IDocument) WizardTools
					.processProcessorFactoryId(
							"com.rentatix.application.document.processor.DocumentCreatorFactory",
							args);
			if (document == null) {
				return;
			}
			args = Args.create();
			args.put("document", document);
			ProcessorTools
					.startProcessor(
							"com.rentatix.application.document.processor.DocumentViewerFactory",
							args);
		} catch (WizardCancelled e) {
			// user cancelled or wizard not successfully completed
			return;
		} catch (Exception e) {
			// Unwraps one level of cause so the user sees the underlying message and not the
			// wrapper's.
			Throwable t = e.getCause() == null ? e : e.getCause();
			Reporter.get().reportMessage(CommonMessage.ErrorTitle.get(),
					t.getLocalizedMessage(), 0);
		} finally {
			// Runs on every path, including after the viewer has been started, whenever a document
			// was created.
			if (document != null) {
				document.release(document);
			}
		}
	}

	/**
	 * Only document processors have properties. The dialog title is built from a message key and
	 * the processor's short name.
	 */
	public void cmdDocumentProperties() {
		IApplicationSubject subject = getSubject();
		if (!(subject instanceof IDocumentProcessor)) {
			return;
		}
		IDocumentProcessor documentProcessor = (IDocumentProcessor) subject;
		IDocument document = documentProcessor.getDocument();
		PropertiesTools
				.showProperties(
						getComponent(),
						document,
						Msg
								.getString(
										"InteractiveApplicationWindow.TitleDocumentProperties",
										documentProcessor.getShortName()), false);
	}

	/**
	 * The page commands (first, last, next, previous) act only when the subject supports pages.
	 */
	public void cmdFirst() {
		IApplicationSubject subject = getSubject();
		if (!(subject instanceof IPageSupport)) {
			return;
		}
		IPageSupport pageSupport = (IPageSupport) subject;
		pageSupport.selectFirstPage();
	}

	public void cmdForward() {
		LocationManager locationManager = LocationManager
				.get(getSubject());
		if (locationManager != null) {
			locationManager.forward();
		}
	}

	public void cmdLast() {
		IApplicationSubject subject = getSubject();
		if (!(subject instanceof IPageSupport)) {
			return;
		}
		IPageSupport pageSupport = (IPageSupport) subject;
		pageSupport.selectLastPage();
	}

	/**
	 * The new window comes from the application's window factory; start must precede activate.
	 */
	public void cmdNewWindow() {
		IApplicationWindow applicationWindow = myApplication()
				.getApplicationWindowFactory().createApplicationWindow();
		applicationWindow.start();
		applicationWindow.activate();
	}

	public void cmdNext() {
		IApplicationSubject subject = getSubject();
		if (!(subject instanceof IPageSupport)) {
			return;
		}
		IPageSupport pageSupport = (IPageSupport) subject;
		pageSupport.selectNextPage();
	}

	public void cmdOpen() {
		cmdOpen(null);
	}

	/**
	 * The locator, which is null when called from cmdOpen(), is passed to the opener factory
	 * unchanged together with this window. Only FunctorInvocationException is caught and reported.
	 */
	public void cmdOpen(Object locator) {
		Args args = Args.create();
		args.put("com.rentatix.application.window", this);
		args.put("locator", locator);
		try {
			ProcessorTools.process(
					"com.rentatix.application.document.processor.DocumentOpenerFactory",
					args);
		} catch (FunctorInvocationException e) {
			Throwable t = e.getCause() == null ? e : e.getCause();
			Reporter.get().reportMessage(CommonMessage.ErrorTitle.get(),
					t.getLocalizedMessage(), 0);
		}
	}

	public void cmdPrevious() {
		IApplicationSubject subject = getSubject();
		if (!(subject instanceof IPageSupport)) {
			return;
		}
		IPageSupport pageSupport = (IPageSupport) subject;
		pageSupport.selectPreviousPage();
	}

	public void cmdPrint() {
		IApplicationSubject subject = getSubject();
		if (!(subject instanceof IDocumentProcessor)) {
			return;
		}
		IDocumentProcessor documentProcessor = (IDocumentProcessor) subject;
		IDocument document = documentProcessor.getDocument();
		Args args = Args.create();
		// The print request goes to the document as a named method with the "synch" flag set to
		// false.
		args.put("synch", Boolean.FALSE);
		try {
			document.invoke("application_print", args);
		} catch (MethodException e) {
			Throwable t = e.getCause() == null ? e : e.getCause();
			Reporter.get().reportMessage(CommonMessage.ErrorTitle.get(),
					t.getLocalizedMessage(), 0);
		}
	}

	public void cmdSave() {
		IApplicationSubject subject = getSubject();
		if (!(subject instanceof IDocumentProcessor)) {
			return;
		}
		IDocumentProcessor documentProcessor = (IDocumentProcessor) subject;
		IDocument document = documentProcessor.getDocument();
		try {
			// Save and Save As call the same document method "application_save"; Save As only adds
			// "saveAs" set to true.
			document.invoke("application_save", Args.create());
		} catch (MethodException e) {
			Throwable t = e.getCause() == null ? e : e.getCause();
			Reporter.get().reportMessage(CommonMessage.ErrorTitle.get(),
					t.getLocalizedMessage(), 0);
		}
	}

	public void cmdSaveAs() {
		IApplicationSubject subject = getSubject();
		if (!(subject instanceof IDocumentProcessor)) {
			return;
		}
		IDocumentProcessor documentProcessor = (IDocumentProcessor) subject;
		IDocument document = documentProcessor.getDocument();
		Args args = Args.create();
		args.put("saveAs", Boolean.TRUE);
		try {
			document.invoke("application_save", args);
		} catch (MethodException e) {
			Throwable t = e.getCause() == null ? e : e.getCause();
			Reporter.get().reportMessage(CommonMessage.ErrorTitle.get(),
					t.getLocalizedMessage(), 0);
		}
	}

	/**
	 * Fit page, fit width and original size (scale 1) apply only to subjects with transformation
	 * support.
	 */
	public void cmdSizeFitAll() {
		IApplicationSubject subject = getSubject();
		if (!(subject instanceof ITransformationSupport)) {
			return;
		}
		ITransformationSupport transformationSupport = (ITransformationSupport) subject;
		transformationSupport.setZoomMode(EnumZoom.FitPage);
	}

	public void cmdSizeFitWidth() {
		IApplicationSubject subject = getSubject();
		if (!(subject instanceof ITransformationSupport)) {
			return;
		}
		ITransformationSupport transformationSupport = (ITransformationSupport) subject;
		transformationSupport.setZoomMode(EnumZoom.FitPageHorizontal);
	}

	public void cmdSizeOriginal() {
		IApplicationSubject subject = getSubject();
		if (!(subject instanceof ITransformationSupport)) {
			return;
		}
		ITransformationSupport transformationSupport = (ITransformationSupport) subject;
		transformationSupport.setScale(1);
	}

	public void cmdZoomIn() {
		IApplicationSubject subject = getSubject();
		if (!(subject instanceof ITransformationSupport)) {
			return;
		}
		ITransformationSupport transformationSupport = (ITransformationSupport) subject;
		// Each step multiplies the scale by 1.3, so 1.0 becomes 1.3 and then 1.69.
		transformationSupport.setScale(transformationSupport.getScale() * 1.3);
	}

	public void cmdZoomOut() {
		IApplicationSubject subject = getSubject();
		if (!(subject instanceof ITransformationSupport)) {
			return;
		}
		ITransformationSupport transformationSupport = (ITransformationSupport) subject;
		// Each step multiplies by 0.9, so zooming in once from 1.0 and then out once gives 1.17
		// and not 1.0.
		transformationSupport.setScale(transformationSupport.getScale() * 0.9);
	}

	/**
	 * Watches the shared processor outlet. supports limits it to view parts, which keeps the
	 * IViewPart casts in every callback valid. Each callback ignores parts owned by other windows
	 * and then passes the event to the matching hook through Toolkit's invokeNow.
	 */
	protected void createWatchdog() {
		IProcessorOutlet outlet = ProcessorOutlet.get();
		watchdog = new ProcessorWatchdog(outlet) {

			protected boolean supports(IProcessor processor) {
				return processor instanceof IViewPart;
			}

			protected void processorStarted(final IProcessor processor) {
				if (((IViewPart) processor).getApplicationWindow() != InteractiveApplicationWindow.this) {
					return;
				}
				Toolkit.get().invokeNow(new Runnable() {
					public void run() {
						onProcessorStarted(processor);
					}
				});
			}

			protected void processorActivated(final IProcessor processor) {
				if (((IViewPart) processor).getApplicationWindow() != InteractiveApplicationWindow.this) {
					return;
				}
				Toolkit.get().invokeNow(new Runnable() {
					public void run() {
						onProcessorActivated(processor);
					}
				});
			}

			protected void processorDeactivated(final IProcessor processor) {
				if (((IViewPart) processor).getApplicationWindow() != InteractiveApplicationWindow.this) {
					return;
				}
				Toolkit.get().invokeNow(new Runnable() {
					public void run() {
						onProcessorDeactivated(processor);
					}
				});
			}

			// Every window's watchdog sees every new view part. A part with no window goes to the
			// window named in its "com.rentatix.application.window" arg; failing that, to this
			// window if it is active or is the factory's only window. Otherwise it stays
			// unassigned. The first watchdog to assign a window wins, because later ones skip
			// parts that already have one.
			protected void processorCreated(final IProcessor processor) {
				IViewPart viewPart = (IViewPart) processor;
				if (viewPart.getApplicationWindow() == null) {
					IApplicationWindow window = (IApplicationWindow) processor
							.getArgs().get("com.rentatix.application.window");
					if (window == null
							&& (InteractiveApplicationWindow.this.isActive() || InteractiveApplicationWindow.this
									.getFactory().size() == 1)) {
						window = InteractiveApplicationWindow.this;
					}
					viewPart.setApplicationWindow(window);
				}
				// Ownership is checked after the assignment step, so a part just given to this
				// window is handled here, while parts given to another window or left unassigned
				// are skipped.
				if (viewPart.getApplicationWindow() != InteractiveApplicationWindow.this) {
					return;
				}
				Toolkit.get().invokeNow(new Runnable() {
					public void run() {
						onProcessorCreated(processor);
					}
				});
			}

			protected void processorStopped(final IProcessor processor) {
				if (((IViewPart) processor).getApplicationWindow() != InteractiveApplicationWindow.this) {
					return;
				}
				Toolkit.get().invokeNow(new Runnable() {
					public void run() {
						onProcessorStopped(processor);
					}
				});
			}
		};
		// Callbacks can arrive only after start, so the label is set first.
		watchdog.setLabel("application window watch processors");
		watchdog.start();
	}

	/**
	 * @return Returns the activeViewPart.
	 */
	@Override
	public IViewPart getActiveViewPart() {
		return activeViewPart;
	}

	/**
	 * By default returns the last recorded bounds; a subclass can override this to report the live
	 * shell instead.
	 */
	protected Rectangle getCurrentShellRect() {
		return getLastShellRect();
	}

	protected String getCurrentShellState() {
		return getLastShellState();
	}

	protected Rectangle getLastShellRect() {
		return lastShellRect;
	}

	protected String getLastShellState() {
		return lastShellState;
	}

	public Rectangle getPreferredShellRect() {
		return preferredShellRect;
	}

	public String getPreferredShellState() {
		return preferredShellState;
	}

	protected String getTitleSuffix() {
		return myApplication().getTitle();
	}

	/**
	 * With prefix "Dev", a document processor subject with long name "a.pdf" and application title
	 * "Viewer", the result is "Dev a.pdf - Viewer". With an empty prefix it is "a.pdf - Viewer",
	 * and a subject that is not a document processor gives just "Viewer".
	 */
	public String getTitleText() {
		String prefix = myApplication().getTitlePrefix();
		if (prefix.length() > 0) {
			prefix = prefix + " ";
		}
		String title;
		if (getSubject() instanceof IDocumentProcessor) {
			title = prefix + ((IDocumentProcessor) getSubject()).getLongName()
					+ " - " + getTitleSuffix();
		} else {
			title = prefix + getTitleSuffix();
		}
		return title;
	}

	/**
	 * @return IViewPart[]
	 */
	@Override
	public IViewPart[] getViewParts() {
		// Returns a new array each call, so callers can iterate it while parts are added or
		// removed.
		return (IViewPart[]) viewParts
				.toArray(new IViewPart[viewParts.size()]);
	}

	protected abstract void guiHighlightOff(IViewPart viewPart);

	protected abstract void guiHighlightOn(IViewPart viewPart);

	protected InteractiveApplication myApplication() {
		return (InteractiveApplication) getApplication();
	}

	protected InteractiveApplicationWindowFactory myFactory() {
		return (InteractiveApplicationWindowFactory) getFactory();
	}

	/**
	 * Empty hook for application attribute changes; subclasses override it.
	 */
	protected void onApplicationAttributeChanged(AttributeChangedEvent e) {
		// hook
	}

	/**
	 * With no location manager the backward and forward actions get the default labels, otherwise
	 * the manager's current labels. If the backward action is not registered, neither action is
	 * changed.
	 */
	protected void onLocationManagerChanged(LocationManager locationManager) {
		IActionRegistry actionRegistry = ActionRegistry.get();
		if (locationManager == null) {
			Action action = (Action) actionRegistry
					.lookupAction("com.rentatix.action.application.backward");
			if (action != null) {
				action.setLabel(LocationManager.getLabelBackwardDefault());
				action.setTip(LocationManager.getLabelBackwardDefault());
				action = (Action) actionRegistry
						.lookupAction("com.rentatix.action.application.forward");
				action.setLabel(LocationManager.getLabelForwardDefault());
				action.setTip(LocationManager.getLabelForwardDefault());
			}
		} else {
			Action action = (Action) actionRegistry
					.lookupAction("com.rentatix.action.application.backward");
			if (action != null) {
				action.setLabel(locationManager.getLabelBackward());
				action.setTip(locationManager.getLabelBackward());
				action = (Action) actionRegistry
						.lookupAction("com.rentatix.action.application.forward");
				action.setLabel(locationManager.getLabelForward());
				action.setTip(locationManager.getLabelForward());
			}
		}
	}

	/**
	 * Activation makes the part both active and, through setActiveViewPart, the subject.
	 */
	protected void onProcessorActivated(IProcessor processor) {
		setActiveViewPart((IViewPart) processor);
	}

	protected void onProcessorAttributeChanged(Event event) {
		// hook
	}

	protected void onProcessorCreated(IProcessor processor) {
		// hook
	}

	/**
	 * Clears only when the deactivated part is the current active one, so a late deactivation of
	 * an earlier part does not clear a newer active part.
	 */
	protected void onProcessorDeactivated(IProcessor processor) {
		if (processor == getActiveViewPart()) {
			setActiveViewPart(null);
		}
	}

	/**
	 * A part joins the list only on start; creation alone leaves it to the empty
	 * onProcessorCreated hook.
	 */
	protected void onProcessorStarted(IProcessor processor) {
		addViewPart((IViewPart) processor);
	}

	/**
	 * A part that still has a component first has its widget contributions disarmed and the
	 * component disposed. Then removeViewPart detaches it and clears subject and active part if
	 * they pointed at it.
	 */
	protected void onProcessorStopped(IProcessor processor) {
		IViewPart viewPart = (IViewPart) processor;
		if (viewPart.getComponent() != null) {
			WidgetContributionTools.disarmProcessor(processor);
			viewPart.getComponent().dispose();
		}
		removeViewPart(viewPart);
	}

	/**
	 * Mirrors onLocationManagerChanged for the undo and redo actions: default labels with no
	 * manager, the manager's labels otherwise.
	 */
	protected void onUndoManagerChanged(UndoManager undoManager) {
		IActionRegistry actionRegistry = ActionRegistry.get();
		if (undoManager == null) {
			Action action = (Action) actionRegistry
					.lookupAction("com.rentatix.action.application.undo");
			action.setLabel(UndoManager.getLabelUndoDefault());
			action.setTip(UndoManager.getLabelUndoDefault());
			action = (Action) actionRegistry
					.lookupAction("com.rentatix.action.application.redo");
			action.setLabel(UndoManager.getLabelRedoDefault());
			action.setTip(UndoManager.getLabelRedoDefault());
		} else {
			Action action = (Action) actionRegistry
					.lookupAction("com.rentatix.action.application.undo");
			action.setLabel(undoManager.getLabelUndo());
			action.setTip(undoManager.getLabelUndo());
			action = (Action) actionRegistry
					.lookupAction("com.rentatix.action.application.redo");
			action.setLabel(undoManager.getLabelRedo());
			action.setTip(undoManager.getLabelRedo());
		}
	}

	protected void preferencesRestore(IPreferences preferences) {
		Monitor monitor = null;
		try {
			// The primary monitor is read on the display thread through syncExec with a
			// FutureTask, and the result is taken from the future.
			final Display d = DisplayProvider.get().getDisplay();
			Callable<Monitor> c = new Callable<Monitor>() {
				public Monitor call() {
					return d.getPrimaryMonitor();
				}
			};
			FutureTask<Monitor> t = new FutureTask<Monitor>(c);

			d.syncExec(t);
			monitor = (Monitor) ExceptionTools.futureSimpleGet(t);
		} catch (ClassCastException ex) {
			// cannot determine primary monitor
			monitor = Display.getCurrent().getPrimaryMonitor();
		}
		int[] defaults;
		if (monitor != null) {
			org.eclipse.swt.graphics.Rectangle r = monitor
					.getBounds();
			// The defaults repeat the monitor size twice, so a 1920 by 1080 monitor gives {1920,
			// 1080, 1920, 1080}. Without a monitor, {1024, 768, 1024, 768} is used.
			defaults = new int[] { r.width, r.height, r.width, r.height };
		} else {
			defaults = new int[] { 1024, 768, 1024, 768 };
		}

		// Values in the "shell" node come first; the top-level keys are read only when those are
		// empty.
		String state = preferences.node("shell").get(PREF_STATE);
		String bounds = preferences.node("shell").get(PREF_BOUNDS);
		if (StringTools.isEmpty(state)) {
			state = preferences.get(PREF_SHELLSTATE);
		}
		if (StringTools.isEmpty(bounds)) {
			bounds = preferences.get(PREF_SHELLBOUNDS);
		}
		setPreferredShellRect(PreferencesTools.toRect(bounds, defaults));
		// The state is stored as read, even if neither key held a value.
		setPreferredShellState(state);
	}

	/**
	 * The state is always written to both places. Bounds are written only when the state is
	 * "normal", so a window saved in another state keeps the bounds saved earlier.
	 */
	protected void preferencesStore(IPreferences preferences) {
		String state = getCurrentShellState();
		Rectangle rect = getCurrentShellRect();
		String bounds = null;
		if (rect != null) {
			bounds = PreferencesTools.toString(rect);
		}
		preferences.put(PREF_SHELLSTATE, state);
		if ("normal".equals(state)) {
			preferences.put(PREF_SHELLBOUNDS, bounds);
		}
		IPreferences ns = preferences.node("shell");
		ns.put(PREF_STATE, state);
		if ("normal".equals(state)) {
			ns.put(PREF_BOUNDS, bounds);
		}
	}

	public void redo() {
		IApplicationSubject subject = getSubject();
		if (!(subject instanceof IDocumentProcessor)) {
			return;
		}
		IDocumentProcessor documentProcessor = (IDocumentProcessor) subject;
		// Nothing is done when the document has no undo manager. Only subjects that are view parts get a
		// redraw afterwards.
		UndoManager undoManager = UndoManager.get(documentProcessor
				.getDocument());
		if (undoManager == null) {
			return;
		}
		undoManager.redo();
		if (!(subject instanceof IViewPart)) {
			return;
		}
		((IViewPart) subject).getComponent().redraw();
	}

	@Override
	protected void releaseResources() {
		super.releaseResources();
		activeViewPart = null;
		viewParts.clear();
		watchdog = null;
	}

	/**
	 * Order matters: the listener is removed and the part detached from its window before subject
	 * and active part are cleared. setActiveViewPart(null) leaves the subject alone, so the
	 * subject has to be cleared separately. The event carries the part as old value and null as
	 * new value.
	 */
	protected void removeViewPart(IViewPart viewPart) {
		viewPart.removeNotificationListener(AttributeChangedEvent.ID,
				listenProcessorAttributeChanged);
		viewParts.remove(viewPart);
		viewPart.setApplicationWindow(null);
		if (viewPart == getSubject()) {
			setSubject(null);
		}
		if (viewPart == getActiveViewPart()) {
			setActiveViewPart(null);
		}
		triggerEvent(new AttributeChangedEvent(this, ATTR_VIEWPARTS, viewPart,
				null));
	}

	/**
	 * Change the active view part of this application window. At most one
	 * view part can be in that state.
	 * <p>
	 * 
	 * @param activeViewPart
	 *            The new active (focused) view part or <code>null</code> for
	 *            no active view part.
	 */
	public void setActiveViewPart(IViewPart activeViewPart) {
		// Setting the same part again returns before any highlight change or event.
		if (this.activeViewPart == activeViewPart) {
			return;
		}
		// Null fails the instanceof test, so clearing the active part leaves the last active part
		// as subject.
		if (activeViewPart instanceof IApplicationSubject) {
			setSubject((IApplicationSubject) activeViewPart);
		}
		IViewPart oldActiveViewPart = this.activeViewPart;
		if (this.activeViewPart != null) {
			// The old part loses its highlight before the field changes, and the new part gains it
			// afterwards. The event then reports both.
			guiHighlightOff(this.activeViewPart);
		}
		this.activeViewPart = activeViewPart;
		if (this.activeViewPart != null) {
			guiHighlightOn(this.activeViewPart);
		}

		triggerEvent(new AttributeChangedEvent(this, ATTR_ACTIVEVIEWPART,
				oldActiveViewPart, this.activeViewPart));
	}

	protected void setLastShellRect(Rectangle lastShellRect) {
		this.lastShellRect = lastShellRect;
	}

	protected void setLastShellState(String lastShellState) {
		this.lastShellState = lastShellState;
	}

	public void setPreferredShellRect(Rectangle preferredShellRect) {
		this.preferredShellRect = preferredShellRect;
	}

	public void setPreferredShellState(String preferredShellState) {
		this.preferredShellState = preferredShellState;
	}

	/**
	 * Set a new subject for this window or <code>null</code>.
	 * <p>
	 * 
	 * @param subject
	 *            The new subject or <code>null</code>.
	 */
	@Override
	public void setSubject(IApplicationSubject subject) {
		// Returning early on the same subject keeps listeners from being added twice to one
		// manager.
		if (getSubject() == subject) {
			return;
		}
		// Listeners leave the old subject's undo and location managers before super.setSubject
		// changes the subject, because the managers are found through getSubject.
		if (getSubject() instanceof IDocumentProcessor) {
			UndoManager um = UndoManager.get(((IDocumentProcessor) getSubject())
					.getDocument());
			if (um != null) {
				um.removeNotificationListener(AttributeChangedEvent.ID,
						listenUndoManager);
				um.removeNotificationListener(UndoEvent.ID, listenUndoManager);
			}
		}
		if (getSubject() instanceof IViewer) {
			LocationManager lm = LocationManager.get((IViewer) getSubject());
			if (lm != null) {
				lm.removeNotificationListener(AttributeChangedEvent.ID,
						listenLocationManager);
				lm.removeNotificationListener(LocationEvent.ID,
						listenLocationManager);
			}
		}
		super.setSubject(subject);
		UndoManager um = null;
		if (getSubject() instanceof IDocumentProcessor) {
			um = UndoManager.get(((IDocumentProcessor) getSubject())
					.getDocument());
			if (um != null) {
				um.addNotificationListener(AttributeChangedEvent.ID,
						listenUndoManager);
				um.addNotificationListener(UndoEvent.ID, listenUndoManager);
			}
		}
		// Runs even when no undo manager was found, passing null so the undo and redo actions fall
		// back to default labels; onLocationManagerChanged below does the same for navigation.
		onUndoManagerChanged(um);
		LocationManager lm = null;
		if (getSubject() instanceof IViewer) {
			lm = LocationManager.get((IViewer) getSubject());
			if (lm != null) {
				lm.addNotificationListener(AttributeChangedEvent.ID,
						listenLocationManager);
				lm.addNotificationListener(LocationEvent.ID,
						listenLocationManager);
			}
		}
		onLocationManagerChanged(lm);
	}

	public void undo() {
		IApplicationSubject subject = getSubject();
		if (!(subject instanceof IDocumentProcessor)) {
			return;
		}
		IDocumentProcessor documentProcessor = (IDocumentProcessor) subject;
		// Nothing is done when the document has no undo manager. Only subjects that are view parts get a
		// redraw afterwards.
		UndoManager undoManager = UndoManager.get(documentProcessor
				.getDocument());
		if (undoManager == null) {
			return;
		}
		undoManager.undo();
		if (!(subject instanceof IViewPart)) {
			return;
		}
		((IViewPart) subject).getComponent().redraw();
	}
}
