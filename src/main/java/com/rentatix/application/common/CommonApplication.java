/*
 * Runs an application's lifecycle around one event dispatcher. The constructor installs the
 * instance as the global application. launch reads the wake and launch options and then calls
 * start. Under a private lock, start runs basicStart, which sets the status, restores preferences,
 * installs the startstop and welcome extension points, starts the processor and wizard outlets and
 * creates the window and processor watchdogs. start then starts each registered IStartStop and
 * adds a JVM shutdown hook that calls stop, and stop undoes this work in reverse phases.
 * Attribute, status and title changes are sent to listeners as AttributeChangedEvents, and the
 * welcome functors run when the first application window starts.
 */
package com.rentatix.application.common;

import com.rentatix.claptz.application.model.Application;
import com.rentatix.claptz.application.model.ApplicationTools;
import com.rentatix.claptz.application.model.IApplication;
import com.rentatix.claptz.application.model.IApplicationWindow;
import com.rentatix.claptz.application.model.IApplicationWindowFactory;
import com.rentatix.claptz.application.model.NotificationSupportProxy;
import com.rentatix.claptz.common.cli.processor.CLIConsole;
import com.rentatix.claptz.common.cli.processor.CLIProcessor;
import com.rentatix.claptz.common.cli.processor.ICLIProcessor;
import com.rentatix.claptz.common.processor.IProcessor;
import com.rentatix.claptz.common.processor.ProcessorOutlet;
import com.rentatix.claptz.common.processor.ProcessorWatchdog;
import com.rentatix.claptz.common.ui.Toolkit;
import com.rentatix.claptz.common.wizard.WizardOutlet;
import com.rentatix.claptz.stage.cli.ICLICommandline;
import com.rentatix.claptz.stage.cli.ICLIOption;
import com.rentatix.claptz.stage.extension.ExtensionInstallationException;
import com.rentatix.claptz.stage.extension.ExtensionPointInstallerAdapter;
import com.rentatix.claptz.stage.extension.ExtensionTools;
import com.rentatix.claptz.stage.extension.IExtension;
import com.rentatix.claptz.stage.extension.IExtensionConfigurable;
import com.rentatix.claptz.stage.extension.IExtensionPointInstaller;
import com.rentatix.claptz.stage.instrument.InstrumentTools;

import de.obvara.tools.action.ActionRegistry;
import de.obvara.tools.attribute.AttributeMap;
import de.obvara.tools.component.IMetaInfoSupport;
import de.obvara.tools.component.IStartStop;
import de.obvara.tools.dom4j.ElementTools;
import de.obvara.tools.event.AttributeChangedEvent;
import de.obvara.tools.event.Event;
import de.obvara.tools.event.EventDispatcher;
import de.obvara.tools.event.EventType;
import de.obvara.tools.event.INotificationListener;
import de.obvara.tools.event.INotificationSupport;
import de.obvara.tools.event.LifecycleWatchdog;
import de.obvara.tools.event.StartedEvent;
import de.obvara.tools.event.StopRequestedEvent;
import de.obvara.tools.event.StoppedEvent;
import de.obvara.tools.expression.ProcessingDecorator;
import de.obvara.tools.functor.Args;
import de.obvara.tools.functor.FunctorCall;
import de.obvara.tools.functor.IFunctor;
import de.obvara.tools.functor.IFunctorRegistry;
import de.obvara.tools.message.CommonMessage;
import de.obvara.tools.message.Message;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.preferences.IPreferences;
import de.obvara.tools.preferences.IPreferencesSupport;
import de.obvara.tools.preferences.IPreferencesSyncher;
import de.obvara.tools.preferences.PreferencesFactory;
import de.obvara.tools.presentation.IPresentationSupport;
import de.obvara.tools.reflect.ObjectCreationException;
import de.obvara.tools.reporter.Reporter;
import de.obvara.tools.string.StringTools;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.dom4j.Element;

public abstract class CommonApplication implements IApplication,
		IPreferencesSyncher, IPreferencesSupport, IExtensionConfigurable {

	/**
	 * A bare Object used as an identity key, so only this reference matches it; setStatus fires
	 * its AttributeChangedEvent under this key.
	 */
	static public final Object ATTR_STATUS = new Object();

	/**
	 * Identity key for title changes, fired by setTitle.
	 */
	static public final Object ATTR_TITLE = new Object();

	/**
	 * command line option: sleep on start
	 */
	static public final String CLIOPT_NOWAKEONSTART = "nowakeonstart";

	/**
	 * command line option: sleep on view
	 */
	static public final String CLIOPT_NOWAKEONVIEW = "nowakeonview";

	/**
	 * Matched with exact, case-sensitive equals in setLaunchOptions, where it turns blocking on.
	 */
	private static final String LAUNCHFLAG_BLOCK = "block";

	/**
	 * Turns blocking off, in the same way as "!block".
	 */
	private static final String LAUNCHFLAG_NOBLOCK = "noblock";

	private static final String LAUNCHFLAG_NOT_BLOCK = "!block";

	/**
	 * logger
	 */
	static private final Logger Log = PACKAGE.Log;

	/**
	 * message bundle
	 */
	static private final MessageBundle Msg = PACKAGE.Messages;

	/**
	 * Key read by preferencesRestore; a missing or empty value leaves the title as it is, because
	 * setTitle ignores empty strings.
	 */
	static public final String PREF_TITLE = "title";

	/**
	 * Fallback title that createDefaultTitle returns when getTitle finds no title set.
	 */
	static public final Message PRODUCT_NAME = new Message(CommonApplication.class, "ProductName");

	/**
	 * XPoint element: startstop
	 */
	static public final String XE_STARTSTOP = "startstop";

	/**
	 * XPoint element: welcome
	 */
	static public final String XE_WELCOME = "welcome";

	/**
	 * XPoint id: startstops
	 */
	static public final String XP_STARTSTOPS = "com.rentatix.application.startstops";

	/**
	 * XPoint id: welcomes
	 */
	static public final String XP_WELCOMES = "com.rentatix.application.welcomes";

	/**
	 * Must be set through setApplicationWindowFactory before start, activate, restore or wakeUp,
	 * since each of them dereferences it.
	 */
	private IApplicationWindowFactory applicationWindowFactory;

	/**
	 * Created in basicStart and null until then, which is why basicStop checks it before stopping
	 * it.
	 */
	private LifecycleWatchdog applicationWindowWatchdog;

	/**
	 * Guarded by this object's monitor; the change events are fired after the lock is released.
	 */
	private final AttributeMap attributes = new AttributeMap();

	/**
	 * Defaults to true; configure, and later setLaunchOptions, can overwrite it, and whichever
	 * runs last wins.
	 */
	private boolean blocking = true;

	/**
	 * Single dispatcher with this application as the event source; triggerEvent and the listener
	 * methods all go through it.
	 */
	private final EventDispatcher dispatcher = new EventDispatcher(this);

	/**
	 * Filled by installerStartStop during basicStart; start and stop both walk it in registration
	 * order.
	 */
	private List<IStartStop> hookStartStops = new ArrayList<IStartStop>();

	// the extensions we registered
	private List<IFunctor> hookWelcomes = new ArrayList<IFunctor>();

	/**
	 * True until the first window-started callback clears it, so the welcome functors run only for
	 * the first window.
	 */
	private boolean initialWindow = true;

	/**
	 * Handles "startstop" elements by creating an IStartStop from the element and registering it.
	 * If creation fails, the error is logged and that element is skipped. Any other element name
	 * is passed to the adapter's default handling.
	 */
	private IExtensionPointInstaller installerStartStop = new ExtensionPointInstallerAdapter() {

		@Override
		protected void basicInstall(IExtension extension, Element element) {
			final String elementName = element.getName();
			if (XE_STARTSTOP.equals(elementName)) {
				try {
					final IStartStop startStop = (IStartStop) ExtensionTools.createObject(
							extension, element, IStartStop.class);
					registerStartStop(startStop);
				} catch (ObjectCreationException ex) {
					log(Log, Level.SEVERE, extension, element, "error installing extension", ex);
				}
			} else {
				super.basicInstall(extension, element);
			}
		}
	};

	/**
	 * Handles "welcome" elements by creating a functor and registering it; creation failures are
	 * logged and skipped, and other element names go to the adapter's default handling.
	 */
	private IExtensionPointInstaller installerWelcome = new ExtensionPointInstallerAdapter() {

		@Override
		protected void basicInstall(IExtension extension, Element element) {
			final String elementName = element.getName();
			if (XE_WELCOME.equals(elementName)) {
				try {
					final IFunctor functor = ExtensionTools.createFunctor(extension, element);
					registerWelcome(functor);
				} catch (ObjectCreationException ex) {
					log(Log, Level.SEVERE, extension, element, "error installing extension", ex);
				}
			} else {
				super.basicInstall(extension, element);
			}
		}
	};

	/**
	 * Values of the "launch" option, or an empty array when launch found no such option.
	 */
	private String[] launchOptions;

	/**
	 * A separate monitor from this, so start and stop are serialized with each other without
	 * holding the monitor that getAttribute, getStatus and the flag accessors use.
	 */
	private Object lifecycleLock = new Object();

	/**
	 * Created on first use by getPreferences and cached from then on.
	 */
	private IPreferences preferences;

	/**
	 * Name of the node under the main preferences; configure takes it from the "preferences"
	 * attribute.
	 */
	private String preferencesName;

	private ProcessorWatchdog processorWatchdog;

	/**
	 * Set to true only after every start hook has run; stop clears it again.
	 */
	private boolean started = false;

	private IPresentationSupport status;

	/**
	 * Once stop sets this, start returns at once, so a stopped application is never started again.
	 */
	private boolean stopped = false;

	private boolean systemShutDown = false;

	private String title;

	/**
	 * Both wake flags default to true; launch and relaunch set each one to false when its "nowake"
	 * option is present.
	 */
	private boolean wakeOnStart = true;

	private boolean wakeOnView = true;

	/**
	 * Registers with Application.set before any subclass constructor body runs, so Application.get
	 * returns this instance even while subclass fields are still unset.
	 */
	public CommonApplication() {
		super();

		// install singleton
		Application.set(this);

	}

	/**
	 * Posts the work to the UI through invokeUpdate. It uses the active window or, failing that,
	 * the first known window, and does nothing when there are no windows; for example, with no
	 * active window and windows [A, B], A is activated.
	 */
	public void activate() {
		Toolkit.get().invokeUpdate(new Runnable() {

			public void run() {
				IApplicationWindow wnd = getApplicationWindowFactory().getActive();
				if (wnd == null) {
					IApplicationWindow[] wnds = getApplicationWindowFactory()
							.getApplicationWindows();
					if (wnds.length > 0) {
						wnd = wnds[0];
					}
				}
				if (wnd != null) {
					wnd.activate();
				}
			}
		});
	}

	/**
	 * 注册通知
	 * 
	 * <pre>
	 * • a set of object state changes that we are interested in
	 * • an INotificationListener that will handle the notification.
	 * </pre>
	 * 
	 * @param eventType
	 * @param listener
	 */
	@Override
	public void addNotificationListener(EventType eventType, INotificationListener listener) {
		// Listeners added here receive every event that triggerEvent sends through the shared
		// dispatcher.
		dispatcher.addNotificationListener(eventType, listener);
	}

	/**
	 * An application window was started.
	 * 
	 * @param applicationWindow
	 *            The application window started
	 */
	protected void basicApplicationWindowStarted(IApplicationWindow applicationWindow) {
		// nothing
	}

	/**
	 * An application window was stopped.
	 * 
	 * @param applicationWindow
	 *            The application window stopped
	 */
	protected void basicApplicationWindowStopped(IApplicationWindow applicationWindow) {
		// nothing
	}

	/**
	 * The order matters: start iterates hookStartStops right after this method returns, so the
	 * startstop extensions must be installed here. Preferences are restored before anything else
	 * that might read the title.
	 */
	protected void basicStart() {
		// here we wil start the basic fix components
		setStatus(ApplicationStatus.OK);

		// read preferences (if any)
		preferencesRestore();

		// read extension
		registerExtensionsStartStop();
		registerExtensionsWelcome();

		// Looks up ActionRegistry.get() on every call instead of keeping a reference, so the
		// formatting functors always reflect the current registry.
		IFunctorRegistry functorRegistry = new IFunctorRegistry() {

			public IFunctor[] getFunctors() {
				return ActionRegistry.get().getActions();
			}

			public IFunctor lookupFunctor(String name) {
				return ActionRegistry.get().lookupAction(name);
			}

		};
		ProcessingDecorator.setFormattingFunctors(functorRegistry);

		// Each outlet is optional; when an outlet is not present it is simply not started.
		if (ProcessorOutlet.get() != null) {
			ProcessorOutlet.get().start();
		}

		if (WizardOutlet.get() != null) {
			WizardOutlet.get().start();
		}

		// We want to get notified when application windows are started or
		// stopped
		applicationWindowWatchdog = new LifecycleWatchdog(applicationWindowFactory) {

			@Override
			protected void objectStarted(final Object object) {
				Toolkit.get().invokeNow(new Runnable() {

					public void run() {
						onApplicationWindowStarted((IApplicationWindow) object);
					}
				});
			}

			@Override
			protected void objectStopped(final Object object) {
				Toolkit.get().invokeNow(new Runnable() {

					public void run() {
						onApplicationWindowStopped((IApplicationWindow) object);
					}
				});
			}
		};
		applicationWindowWatchdog.setLabel("application watch windows");
		applicationWindowWatchdog.start();

		// supports returns true, so the events of every processor are forwarded to the matching
		// onProcessor hook.
		processorWatchdog = new ProcessorWatchdog(ProcessorOutlet.get()) {

			@Override
			protected void processorActivated(IProcessor processor) {
				onProcessorActivated(processor);
			}

			@Override
			protected void processorCreated(IProcessor processor) {
				onProcessorCreated(processor);
			}

			@Override
			protected void processorDeactivated(IProcessor processor) {
				onProcessorDeactivated(processor);
			}

			@Override
			protected void processorStarted(IProcessor processor) {
				onProcessorStarted(processor);
			}

			@Override
			protected void processorStopped(IProcessor processor) {
				onProcessorStopped(processor);
			}

			@Override
			protected boolean supports(IProcessor processor) {
				return true;
			}
		};
		processorWatchdog.setLabel("application watch processors");
		processorWatchdog.start();

	}

	/**
	 * The watchdogs are stopped first so that no window or processor callbacks arrive during
	 * teardown. A failure while writing preferences is logged but not rethrown, so the extensions
	 * are still uninstalled and the processor outlet is still stopped.
	 */
	protected void basicStop() {
		// stop the watchdogs
		if (applicationWindowWatchdog != null) {
			applicationWindowWatchdog.stop();
		}
		if (processorWatchdog != null) {
			processorWatchdog.stop();
		}

		// write preferences
		try {
			preferencesStore();
		} catch (Exception ex) {
			Log.log(Level.WARNING, "error writing preferences", ex); //$NON-NLS-1$
		}

		// de-read extensions
		unregisterExtensionsStartStop();

		if (ProcessorOutlet.get() != null) {
			ProcessorOutlet.get().stop();
		}

	}

	/**
	 * Only the processor outlet can refuse the stop here; when there is no outlet, the answer is
	 * always true.
	 */
	protected boolean basicStopRequested(Set marks) {

		if (ProcessorOutlet.get() != null && !ProcessorOutlet.get().stopRequested(marks)) {
			return false;
		}
		return true;
	}

	@Override
	public void configure(IExtension extension, Element configElement) {
		// Each value changes the setting only when its attribute is present and non-empty. For the
		// three booleans the current value is used as the default, so an absent attribute leaves
		// that setting unchanged.
		final String preferencesValue = configElement.attributeValue("preferences");
		if (!StringTools.isEmpty(preferencesValue)) {
			setPreferencesName(preferencesValue);
		}
		if (!StringTools.isEmpty(configElement.attributeValue("title"))) {
			setTitle(configElement.attributeValue("title"));
		}
		setWakeOnStart(ElementTools.getBoolean(configElement, "wakeonstart", isWakeOnStart()));
		setWakeOnView(ElementTools.getBoolean(configElement, "wakeonview", isWakeOnView()));
		setBlocking(ElementTools.getBoolean(configElement, "block", isBlocking()));
	}

	protected String createDefaultTitle() {
		return PRODUCT_NAME.get();
	}

	/**
	 * Uses preferencesName as it is at the first getPreferences call; renaming it afterwards does
	 * not move the cached node.
	 */
	protected IPreferences createPreferences() {
		return PreferencesFactory.get().getMain().node(getPreferencesName());
	}

	public void deactivate() {
	}

	@Override
	public IApplicationWindowFactory getApplicationWindowFactory() {
		return applicationWindowFactory;
	}

	public final Object getAttribute(Object key) {
		// Reads under the same monitor that setAttribute and removeAttribute use for writing.
		synchronized (this) {
			return attributes.get(key);
		}
	}

	public String[] getLaunchOptions() {
		return launchOptions;
	}

	protected final IMetaInfoSupport getLicenseProduct() {
		// Looks up the instrument registered under this package's id; the result depends on what
		// InstrumentTools has registered.
		return InstrumentTools.lookupInstrument("com.rentatix.application.common");
	}

	@Override
	public IPreferences getPreferences() {
		// The first call creates the preferences and caches them; later calls return the same
		// object.
		if (preferences == null) {
			preferences = createPreferences();
		}
		return preferences;
	}

	public String getPreferencesName() {
		return preferencesName;
	}

	public IPresentationSupport getStatus() {
		synchronized (this) {
			return status;
		}
	}

	/**
	 * 获取本应用的名称，可以是个nls属性
	 * 
	 */
	public String getTitle() {
		// setTitle rejects empty strings, so title is null only until this default is assigned.
		if (title == null) {
			title = createDefaultTitle();
		}
		return title;
	}

	/*
	 * 获得活动状态
	 */
	public boolean isActive() {
		// Always reports the application as active, whatever its windows are doing.
		return true;
	}

	/*
	 * app is blocking the caller
	 */
	public boolean isBlocking() {
		return blocking;
	}

	public synchronized boolean isStarted() {
		return started;
	}

	protected synchronized boolean isStopped() {
		return stopped;
	}

	protected boolean isSystemShutDown() {
		return this.systemShutDown;
	}

	/*
	 * 启动后唤醒
	 */
	public boolean isWakeOnStart() {
		return wakeOnStart;
	}

	/*
	 * 展现后唤醒
	 */
	public boolean isWakeOnView() {
		return wakeOnView;
	}

	/**
	 * When an option is present, its wake flag is set to false and the option is marked processed.
	 * For example, passing "nowakeonstart" alone gives wakeOnStart false and wakeOnView true. The
	 * "launch" values go to setLaunchOptions, which can override the blocking setting from
	 * configure, and then start runs before run, whose result is returned.
	 */
	public final int launch(ICLICommandline commandline) {
		Log.info("IMain.launch (" + commandline + ")"); //$NON-NLS-1$ //$NON-NLS-2$
		ICLIOption option = commandline.getOption(CLIOPT_NOWAKEONSTART);
		setWakeOnStart(option == null);
		if (option != null) {
			option.setProcessed(true);
		}
		option = commandline.getOption(CLIOPT_NOWAKEONVIEW);
		setWakeOnView(option == null);
		if (option != null) {
			option.setProcessed(true);
		}
		option = commandline.getOption("launch");
		if (option != null) {
			option.setProcessed(true);
			setLaunchOptions(option.getValues());
		} else {
			setLaunchOptions(new String[] {});
		}
		start();
		return run(commandline);
	}

	/**
	 * The subclass hook runs first. The welcome functors run only on the first call; a failing
	 * functor is reported and the loop goes on with the next one.
	 */
	protected final void onApplicationWindowStarted(IApplicationWindow applicationWindow) {
		basicApplicationWindowStarted(applicationWindow);
		if (initialWindow) {
			initialWindow = false;
			// do we need to fire some initial tasks?
			for (IFunctor functor : hookWelcomes) {
				try {
					functor.perform(new FunctorCall(this, Args.create()));
				} catch (Throwable ex) {
					Reporter.get().reportError(
							"Welcome Error ", //$NON-NLS-1$
							"IFunctor '" + StringTools.safeString(functor) + "' error", ex, 0); //$NON-NLS-1$ //$NON-NLS-2$
				}
			}
		}
	}

	protected final void onApplicationWindowStopped(IApplicationWindow applicationWindow) {
		basicApplicationWindowStopped(applicationWindow);
	}

	protected void onProcessorActivated(IProcessor processor) {
	}

	protected void onProcessorCreated(IProcessor processor) {
	}

	protected void onProcessorDeactivated(IProcessor processor) {
	}

	protected void onProcessorStarted(IProcessor processor) {
	}

	protected void onProcessorStopped(IProcessor processor) {
	}

	/**
	 * Hook to init the {@link IPreferences}. This is useful for applications
	 * to inject some default values.
	 * 
	 * @param preferences
	 */
	protected void preferencesInit(IPreferences preferences) {
	}

	public void preferencesRestore() {
		preferencesRestore(getPreferences());
	}

	protected void preferencesRestore(IPreferences preferences) {
		// Loads only the title; subclasses override this method to restore more settings.
		setTitle(preferences.get(PREF_TITLE));
	}

	public void preferencesStore() {
		preferencesStore(getPreferences());
	}

	protected void preferencesStore(IPreferences preferences) {
	}

	/**
	 * Process the remaining {@link ICLICommandline}.
	 * 
	 */
	protected int processCommandline(ICLICommandline commandline) {
		// An already processed command line returns 0 without touching the console. Otherwise the
		// current console is used, or a new one is started, and the operands are handled on the UI
		// thread before the processor's result code is returned.
		if (commandline.isProcessed()) {
			return 0;
		}
		CLIConsole console = CLIConsole.get();
		if (console == null) {
			console = new CLIConsole();
			console.start();
		}
		final CLIProcessor result = console.process(null, commandline);
		// process the operands synchronously in the ui thread
		Toolkit.get().invokeNow(new Runnable() {

			public void run() {
				processCommandLineOperands(result);
			}
		});
		return result.getResultCode();
	}

	/**
	 * Process the remaining operands of the {@link ICLIProcessor} in the ui
	 * thread.
	 * 
	 * @param theProcessor
	 */
	protected void processCommandLineOperands(ICLIProcessor theProcessor) {
		// By default every remaining operand is popped and discarded until the processor is empty.
		while (!theProcessor.isEmpty()) {
			theProcessor.pop();
		}
	}

	/**
	 * 注册开始停止扩展 register the startstop extensions
	 */
	protected void registerExtensionsStartStop() {
		// A failure is logged without the exception and startup continues without these hooks.
		try {
			ExtensionTools.installExtensions(XP_STARTSTOPS, installerStartStop);
		} catch (ExtensionInstallationException ex) {
			Log.log(Level.WARNING,
					"error registering extension point 'com.rentatix.application.startstops'");
		}
	}

	/**
	 * 注册开始时候调用的扩展 register the warming items
	 */
	protected void registerExtensionsWelcome() {
		try {
			// Like the startstop registration: a failure is logged and startup goes on without
			// welcome functors.
			ExtensionTools.installExtensions(XP_WELCOMES, installerWelcome);
		} catch (ExtensionInstallationException ex) {
			Log.log(Level.WARNING, "error registering extension point 'com.rentatix.application.welcomes'");
		}
	}

	protected void registerStartStop(IStartStop startStop) {
		hookStartStops.add(startStop);
	}

	/**
	 * register one welcome functor
	 * 
	 * @param welcome
	 */
	protected void registerWelcome(IFunctor welcome) {
		hookWelcomes.add(welcome);
	}

	/**
	 * Handles the wake options the same way launch does, but it neither reads launch options nor
	 * calls start. It wakes the application if wakeOnStart is still true, then passes the command
	 * line to processCommandline.
	 */
	public final int relaunch(ICLICommandline commandline) {
		Log.info("IMain.relaunch (" + commandline + ")"); //$NON-NLS-1$ //$NON-NLS-2$
		ICLIOption option = commandline.getOption(CLIOPT_NOWAKEONSTART);
		setWakeOnStart(option == null);
		if (option != null) {
			option.setProcessed(true);
		}
		option = commandline.getOption(CLIOPT_NOWAKEONVIEW);
		setWakeOnView(option == null);
		if (option != null) {
			option.setProcessed(true);
		}
		if (isWakeOnStart()) {
			wakeUp();
		}
		return processCommandline(commandline);
	}

	/**
	 * The event is fired even when the key was absent, with a null old value, and it always
	 * carries null as the new value.
	 */
	public final Object removeAttribute(Object key) {
		Object oldValue;
		synchronized (this) {
			oldValue = attributes.remove(key);
		}
		triggerEvent(new AttributeChangedEvent(this, key, oldValue, null));
		return oldValue;
	}

	/**
	 * Unregister a INotificationListener for the given eventType.
	 * 
	 * @param eventType
	 * @param listener
	 */
	@Override
	public void removeNotificationListener(EventType eventType, INotificationListener listener) {
		dispatcher.removeNotificationListener(eventType, listener);
	}

	/**
	 * Picks the window the same way as activate: the active one, otherwise the first one,
	 * otherwise none.
	 */
	public void restore() {
		Toolkit.get().invokeUpdate(new Runnable() {

			public void run() {
				IApplicationWindow wnd = getApplicationWindowFactory().getActive();
				if (wnd == null) {
					IApplicationWindow[] wnds = getApplicationWindowFactory()
							.getApplicationWindows();
					if (wnds.length > 0) {
						wnd = wnds[0];
					}
				}
				if (wnd != null) {
					wnd.restore();
				}
			}
		});
	}

	/**
	 * Default result of launch; subclasses override this to run their main work.
	 */
	protected int run(ICLICommandline commandline) {
		return 0;
	}

	/**
	 * If the application-window event proxy is a NotificationSupportProxy, it is pointed at the
	 * new factory so that events follow the current factory.
	 */
	protected void setApplicationWindowFactory(IApplicationWindowFactory applicationWindowFactory) {
		this.applicationWindowFactory = applicationWindowFactory;
		// propagate to notification proxy
		INotificationSupport refSource = ApplicationTools
				.getApplicationWindowEventDispatcher().getObject();
		if (refSource instanceof NotificationSupportProxy) {
			((NotificationSupportProxy) refSource)
					.setDelegate(getApplicationWindowFactory());
		}
	}

	/**
	 * Fires an AttributeChangedEvent even when the new value equals the old one.
	 */
	public final Object setAttribute(Object key, Object value) {
		Object oldValue;
		synchronized (this) {
			oldValue = attributes.put(key, value);
		}
		triggerEvent(new AttributeChangedEvent(this, key, oldValue, value));
		return oldValue;
	}

	public void setBlocking(boolean blocking) {
		this.blocking = blocking;
	}

	/**
	 * Flags are applied in array order, so the last matching flag wins. For example, ["noblock",
	 * "block"] leaves blocking true, and a null array leaves blocking unchanged.
	 */
	protected void setLaunchOptions(String[] launchOptions) {
		this.launchOptions = launchOptions;
		if (this.launchOptions != null) {
			for (int i = 0; i < launchOptions.length; i++) {
				if (launchOptions[i].equals(LAUNCHFLAG_NOBLOCK)) {
					setBlocking(false);
				} else if (launchOptions[i].equals(LAUNCHFLAG_NOT_BLOCK)) {
					setBlocking(false);
				} else if (launchOptions[i].equals(LAUNCHFLAG_BLOCK)) {
					setBlocking(true);
				}
			}
		}
	}

	public void setPreferencesName(String preferencesName) {
		this.preferencesName = preferencesName;
	}

	protected void setStarted(boolean started) {
		this.started = started;
	}

	/**
	 * Always fires an ATTR_STATUS change from the previous status to the new one.
	 */
	public void setStatus(IPresentationSupport status) {
		IPresentationSupport oldStatus = this.status;
		synchronized (this) {
			this.status = status;
		}
		triggerChange(ATTR_STATUS, oldStatus, this.status);
	}

	protected void setStopped(boolean stopped) {
		this.stopped = stopped;
	}

	/**
	 * An empty title is ignored with no event; any other title is stored and fires ATTR_TITLE,
	 * even when it is equal to the old one.
	 */
	public void setTitle(String title) {
		if (StringTools.isEmpty(title)) {
			return;
		}
		final String oldTitle = this.title;
		this.title = title;
		triggerChange(ATTR_TITLE, oldTitle, this.title);
	}

	public void setWakeOnStart(boolean wakeOnStart) {
		this.wakeOnStart = wakeOnStart;
	}

	public void setWakeOnView(boolean wakeOnView) {
		this.wakeOnView = wakeOnView;
	}

	/**
	 * Start the application. Do not perform a ui opening or a similar stuff.
	 */
	public final void start() {
		// use the lifecycle lock to prevent multiple starts/stop race
		// conditions
		synchronized (lifecycleLock) {
			// Returns at once if the application is already started or has been stopped, which
			// also blocks a restart after stop.
			if (isStarted() || isStopped()) {
				return;
			}
			Log.info("CommonApplication.start()");

			basicStart();

			// A failing hook is reported and the remaining hooks still start; started becomes true
			// even if some hooks failed.
			for (IStartStop startStop : hookStartStops) {
				try {
					startStop.start();
				} catch (Throwable ex) {
					Reporter.get().reportError(
							"Startup Error",
							"IStartStop '" + StringTools.safeString(startStop) + "' error", ex,
							0);
				}
			}
			setStarted(true);

			// register a shutdown hook to stop the application on jvm shutdown
			Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {

				public void run() {
					stop();
				}
			}, "ShutdownHook")); //$NON-NLS-1$
		}
		// Fired outside the lock, and only when this call actually started the application, since
		// the early return skips it.
		triggerEvent(new StartedEvent(this));
	}

	/**
	 * Stop the application. Stop all started parts of the application.
	 * 
	 */
	@Override
	final public void stop() {
		// use the lifecycle lock to prevent multiple starts/stop race
		// conditions
		synchronized (lifecycleLock) {
			// Does nothing unless the application is started and not yet stopped.
			if (!isStarted() || isStopped()) {
				return;
			}
			Log.info("CommonApplication.stop()");
			// Hooks stop in the same order they started. Only a RuntimeException is logged and
			// skipped; an Error leaves the method before basicStop runs and before the flags
			// change.
			for (IStartStop startStop : hookStartStops) {
				try {
					startStop.stop();
				} catch (RuntimeException ex) {
					Log.log(Level.WARNING, "exception when shutting down " + startStop, ex); //$NON-NLS-1$
				}
			}
			basicStop();
			setStarted(false);
			setStopped(true);
		}
		// Fired after the lock is released, so listeners can call back into the application
		// without waiting on lifecycleLock.
		triggerEvent(new StoppedEvent(this));
	}

	/**
	 * Look if the application can be stopped at the moment. If the application
	 * was already checked within marks true is returned.
	 * 
	 */
	@Override
	final public boolean stopRequested(Set marks) {
		// marks stops cycles: if this application was already asked during the same round, true is
		// returned. With null marks there is no such guard.
		if (marks != null) {
			if (marks.contains(this)) {
				// we checked this before..
				return true;
			}
			marks.add(this);
		}
		// A hook that throws is logged and counted as agreeing to the stop; the first hook that
		// refuses returns false.
		for (IStartStop startStop : hookStartStops) {
			try {
				if (!startStop.stopRequested(marks)) {
					return false;
				}
			} catch (RuntimeException ex) {
				Log.log(Level.WARNING, "exception IStartStop.stopRequested [" + startStop + "]", ex); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		if (!basicStopRequested(marks)) {
			return false;
		}
		// Listeners get a final chance to veto through the event; the stop is allowed only when no
		// listener vetoed it.
		Event event = new StopRequestedEvent(this, marks);
		triggerEvent(event);
		return !event.isVetoed();
	}

	protected void triggerChange(Object attribute, Object oldValue, Object newValue) {
		triggerEvent(new AttributeChangedEvent(this, attribute, oldValue, newValue));
	}

	/**
	 * A RuntimeException from a listener is reported instead of propagated, so the setters and
	 * lifecycle methods that fire events still finish.
	 */
	protected void triggerEvent(Event event) {
		try {
			dispatcher.triggerEvent(event);
		} catch (RuntimeException ex) {
			String title = CommonMessage.InternalErrorTitle.get();
			String message = CommonMessage.InternalError.get();
			Reporter.get().reportError(title, message, ex, 0);
		}
	}

	protected void unregisterExtensionsStartStop() {
		try {
			// Removes the startstop extensions that registerExtensionsStartStop installed with the
			// same installer.
			ExtensionTools.uninstallExtensions(XP_STARTSTOPS, installerStartStop);
		} catch (ExtensionInstallationException ex) {
			Log.log(Level.WARNING,
					"error registering extension point 'com.rentatix.application.startstops'");
		}
	}

	/**
	 * 唤醒
	 * 
	 */
	public void wakeUp() {
		// the following will open the main window, if necessary
		Application.get().getApplicationWindowFactory().ensureApplicationWindow();
		// After ensureApplicationWindow has made sure a window exists, the chosen window is woken
		// on the UI thread, and activate then posts its own update to bring a window forward.
		Toolkit.get().invokeUpdate(new Runnable() {

			public void run() {
				IApplicationWindow wnd = getApplicationWindowFactory().getActive();
				if (wnd == null) {
					IApplicationWindow[] wnds = getApplicationWindowFactory()
							.getApplicationWindows();
					if (wnds.length > 0) {
						wnd = wnds[0];
					}
				}
				if (wnd != null) {
					wnd.wakeUp();
				}
			}
		});
		activate();
	}
}
