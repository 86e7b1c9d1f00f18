package com.rentatix.claptz.application.model;

import de.obvara.claptz.InstrumentRegistry;
import de.obvara.platform.launch.ILaunchSupport;
import de.obvara.platform.launch.LauncherFactory;
import de.obvara.tools.bean.BeanContainer;
import de.obvara.tools.cli.CLICommandline;
import de.obvara.tools.cli.CLIOptionDescriptor;
import de.obvara.tools.cli.CLIOptionDescriptorRegistry;
import de.obvara.tools.cli.ICLICommandline;
import de.obvara.tools.cli.ICLIOption;
import de.obvara.tools.component.ConfigurationException;
import de.obvara.tools.component.IContextSupport;
import de.obvara.tools.component.IStartStop;
import de.obvara.tools.event.EventDispatcher;
import de.obvara.tools.event.EventType;
import de.obvara.tools.event.INotificationListener;
import de.obvara.tools.event.INotificationSupport;
import de.obvara.tools.event.StartedEvent;
import de.obvara.tools.event.StopRequestedEvent;
import de.obvara.tools.event.StoppedEvent;
import de.obvara.tools.reflect.ObjectCreationException;

import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.PostConstruct;

/**
 * A controller for locating, setting and starting the application instance.<br />
 * From outside, the application will be available by
 * {@link Application#get()}.
 */
public class ApplicationLauncher implements IContextSupport, ILaunchSupport {

	public static final String CLIOPT_LAUNCH = "launch";

	public static final String CLIOPT_NOLAUNCH = "nolaunch";

	private static final Logger Log = PACKAGE.Log;

	/**
	 * A single return code shared by the whole process.
	 */
	private static int rc;

	public static int getRc() {
		return ApplicationLauncher.rc;
	}

	public static void setRc(final int rc) {
		ApplicationLauncher.rc = rc;
	}

	/**
	 * the application listener to attach to the context (instrument
	 * lifecycle)
	 */
	private final INotificationListener<StartedEvent> listenContextStarted = new INotificationListener<StartedEvent>() {
		@Override
		public void handleEvent(final StartedEvent event) {
			onContextStarted();
		}
	};

	/**
	 * the application stop listener to attach to the context (instrument
	 * lifecycle)
	 */
	private final INotificationListener<StoppedEvent> listenContextStopped = new INotificationListener<StoppedEvent>() {
		@Override
		public void handleEvent(final StoppedEvent event) {
			onContextStopped();
		}
	};

	/**
	 * the stoprequested listener to attach to the context (instrument
	 * lifecycle)
	 */
	private final INotificationListener<StopRequestedEvent> listenContextStopRequested = new INotificationListener<StopRequestedEvent>() {
		@Override
		public void handleEvent(final StopRequestedEvent event) {
			onContextStopRequested(event);
		}
	};

	/**
	 * A return code to indicate normal processing.
	 * <p>
	 * 
	 */
	public static final int RC_DEFAULT = 0;

	/**
	 * A return code to indicate a misbehavior of the program.
	 * <p>
	 * 
	 */
	public static final int RC_UNEXPECTEDERROR = -1000;

	/**
	 * The dummy is installed as the application in setContext, so listeners can register before a
	 * real application is chosen.
	 */
	private final ApplicationDummy dummy = new ApplicationDummy();

	protected IApplication getApplication() {
		return Application.get();
	}

	/**
	 * Both options are registered without a long name or description, so they are recognized on
	 * the command line.
	 */
	@PostConstruct
	public void initialize() {
		CLIOptionDescriptorRegistry.get().registerDescriptor(
				new CLIOptionDescriptor(ApplicationLauncher.CLIOPT_LAUNCH,
						null, null));
		CLIOptionDescriptorRegistry.get().registerDescriptor(
				new CLIOptionDescriptor(ApplicationLauncher.CLIOPT_NOLAUNCH,
						null, null));
	}

	/**
	 * Runs on the context's StartedEvent. Both options are marked processed whenever they are
	 * present. -nolaunch wins over -launch, and only the first value of -launch is used.
	 */
	protected void onContextStarted() {
		boolean skipLaunch = false;
		String launchMain = null;
		if (CLICommandline.get() != null) {
			ICLIOption option = null;
			option = CLICommandline.get().getOption(
					ApplicationLauncher.CLIOPT_LAUNCH);
			if (option != null) {
				option.setProcessed(true);
				if (option.getValues().length > 0) {
					launchMain = option.getValues()[0];
				}
			}
			option = CLICommandline.get().getOption(
					ApplicationLauncher.CLIOPT_NOLAUNCH);
			if (option != null) {
				option.setProcessed(true);
				skipLaunch = true;
			}
		}

		if (skipLaunch) {
			return;
		}

		// Without -launch the candidates are the "application" beans. When there are several, the
		// first one whose class carries IApplication.Default is taken; a single bean is used
		// directly.
		if (launchMain == null) {
			List<IApplication> mains = BeanContainer.get().lookupBeans(
					"application", IApplication.class);
			if (mains.size() > 1) {
				// now we will search for the application marked as default
				for (IApplication candidate : mains) {
					if (candidate.getClass().getAnnotation(
							IApplication.Default.class) != null) {
						setApplication(candidate);
						break;
					}
				}
				if (getApplication() == null || getApplication() == dummy) {
					throw new RuntimeException("main undefined, exiting");
				}
			} else if (mains.size() > 0) {
				setApplication(mains.get(0));
			}
		} else {
			setApplication(BeanContainer.get().lookupBean(launchMain,
					IApplication.class));
			if (getApplication() == null) {
				throw new RuntimeException("main '" + launchMain
						+ "' undefined, exiting");
			}
		}

		// If the platform supports that, hide the splash screen through the
		// native launcher now that the application is up and running.
		try {
			LauncherFactory.get().createLauncher(this).hideSplash();
		} catch (ObjectCreationException e) {
			// not fatal - just log
			Log.log(Level.WARNING, "attaching native launcher failed", e);
		}
	}

	protected void onContextStopped() {
		// currently there is also no default action. See
		// onContextStopRequested
	}

	protected void onContextStopRequested(final StopRequestedEvent event) {
		// there shouldn't be a default action here.
		// in effect, if nobody has an objection against it, the application
		// will be stopped
		// if on the other hand there are objection, somebody should have a
		// chance to present them
		// to the user and to negotiate them
	}

	/**
	 * The call goes to the application only when it implements IApplicationLaunchSupport;
	 * otherwise 0 is returned. Any Throwable, including one from parsing the arguments, is logged
	 * and mapped to RC_UNEXPECTEDERROR.
	 */
	@Override
	public int relaunch(final String[] args) {
		if (Log.isLoggable(Level.FINE)) {
			Log.fine("relaunch " + Arrays.toString(args));
		}
		int result = 0;
		try {
			ICLICommandline commandline = CLICommandline.createCommandLine(args);
			if (getApplication() instanceof IApplicationLaunchSupport) {
				result = ((IApplicationLaunchSupport) getApplication())
						.relaunch(commandline);
			}
		} catch (Throwable e) {
			Log.log(Level.SEVERE, "relaunch error", e);
			result = RC_UNEXPECTEDERROR;
		}
		return result;
	}

	/**
	 * The candidate is attached to the dummy before it becomes global, so listeners already on the
	 * dummy reach it. Its start waits for the registry's StartedEvent, and IStartStop is preferred
	 * over Runnable.
	 */
	protected void setApplication(final IApplication candidate) {
		//
		// make the candidate "startable" from the outside
		dummy.attach(candidate);
		Application.set(candidate);
		InstrumentRegistry.get().addNotificationListener(StartedEvent.ID,
				new INotificationListener<StartedEvent>() {
					@Override
					public void handleEvent(final StartedEvent event) {
						if (candidate instanceof IStartStop) {
							((IStartStop) candidate).start();
						} else if (candidate instanceof Runnable) {
							((Runnable) candidate).run();
						}
					}
				});
	}

	public void setContext(final Object context)
			throws ConfigurationException {
		// From here on Application.get() is non-null, even before an application is chosen. A
		// context without INotificationSupport gets no listeners, so onContextStarted never runs
		// for it.
		Application.set(dummy);
		if (context instanceof INotificationSupport) {
			((INotificationSupport) context).addNotificationListener(
					StartedEvent.ID, listenContextStarted);
			((INotificationSupport) context).addNotificationListener(
					StopRequestedEvent.ID, listenContextStopRequested);
			((INotificationSupport) context).addNotificationListener(
					StoppedEvent.ID, listenContextStopped);
		}
	}

	/**
	 * a simple IApplication implementation to enable basic registration of
	 * event listeners even if {@link #setApplication(IApplication)} hasn't
	 * been called already.
	 * <p>
	 * 
	 */
	class ApplicationDummy implements IApplication, INotificationSupport {

		private final EventDispatcher dispatcher = new EventDispatcher(this);

		@Override
		public void addNotificationListener(final EventType eventType,
				final INotificationListener listener) {
			dispatcher.addNotificationListener(eventType, listener);
		}

		/**
		 * Only notification-capable applications are attached. Others still become active, but the
		 * dummy's listeners receive nothing from them.
		 */
		public void attach(final IApplication application) {
			if (application instanceof INotificationSupport) {
				dispatcher.attach((INotificationSupport) application);
			}
		}

		@Override
		public void removeNotificationListener(final EventType eventType,
				final INotificationListener listener) {
			dispatcher.removeNotificationListener(eventType, listener);
		}
	}

}
