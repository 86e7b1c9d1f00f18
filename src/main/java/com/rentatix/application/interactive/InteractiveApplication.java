/*
 * Base for desktop applications that shows errors, messages, status lines, progress and activities
 * to the user and decides when the whole application shuts down. basicStart makes this object the
 * global reporter and the SWT toolkit's exception handler, so every report* call and uncaught
 * exception ends up here. Reports are logged, added to a capped status history and shown in
 * dialogs, and listeners are told through triggerChange. When a window stops, the application
 * stops only if no window remains, it is not resident and every window agrees. Launch options
 * override the stored resident setting, and each change to it relabels the exit action.
 */
package com.rentatix.application.interactive;

import com.rentatix.application.common.CommonApplication;
import com.rentatix.application.common.LocatorUseMemory;
import com.rentatix.claptz.application.model.Application;
import com.rentatix.claptz.application.model.ApplicationFunctorCallFactory;
import com.rentatix.claptz.application.model.IApplicationWindow;
import com.rentatix.claptz.application.model.IViewPart;
import com.rentatix.claptz.common.cli.processor.ICLIProcessor;
import com.rentatix.claptz.common.document.IDocument;
import com.rentatix.claptz.common.processor.IProcessor;
import com.rentatix.claptz.common.processor.ProcessorTools;
import com.rentatix.claptz.common.ui.Dialog;
import com.rentatix.claptz.common.ui.IComponent;
import com.rentatix.claptz.common.ui.MessageDialog;
import com.rentatix.claptz.common.ui.StateMonitorDialog;
import com.rentatix.claptz.common.ui.Toolkit;
import com.rentatix.claptz.common.ui.swt.SWTToolkit;
import com.rentatix.claptz.common.widget.DeferredWidgetDefinitionRegistry;
import com.rentatix.claptz.common.widget.WidgetDefinition;
import com.rentatix.claptz.common.widget.WidgetDefinitionRegistry;
import com.rentatix.claptz.tools.ui.swt.SWTStageTools;

import de.obvara.tools.action.Action;
import de.obvara.tools.action.ActionRegistry;
import de.obvara.tools.component.IExceptionHandler;
import de.obvara.tools.enumeration.common.EnumIconSize;
import de.obvara.tools.functor.Args;
import de.obvara.tools.license.LicenseEnvironment;
import de.obvara.tools.message.CommonMessage;
import de.obvara.tools.message.Message;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.preferences.IPreferences;
import de.obvara.tools.reflect.ObjectCreationException;
import de.obvara.tools.reporter.IReporter;
import de.obvara.tools.reporter.ReportEvent;
import de.obvara.tools.reporter.Reporter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Stack;
import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class InteractiveApplication extends CommonApplication
		implements IReporter, IExceptionHandler {

	/**
	 * These names serve two roles: ACTIVITY, PROGRESS and STATUS_MESSAGES are the attribute names
	 * passed to triggerChange, and the rest are preference keys used by preferencesRestore and
	 * preferencesStore.
	 */
	public static final String ATTR_ACTIVITY = "activity";

	public static final String ATTR_MINIMIZE_WHEN_EMPTY = "minimizeWhenEmpty";

	public static final String ATTR_PROGRESS = "progress";

	public static final String ATTR_RESIDENT = "resident";

	public static final String ATTR_STATUS_MESSAGES = "statusMessages";

	public static final String ATTR_TOOLBAR_ICONSIZE = "toolbarIconSize";

	public static final String ATTR_USESYSTEMTRAY = "useSystemTray";

	/**
	 * Launch option that sets preload in setLaunchOptions.
	 */
	private static final String LAUNCHFLAG_PRELOAD = "preload";

	private static final Logger Log = PACKAGE.Log;

	/**
	 * Upper bound on the status history; when a new entry would exceed it, the oldest entry is
	 * dropped.
	 */
	private static final int MAX_MESSAGES = 20;

	/**
	 * The path to the application icon
	 */
	private String iconApplication = "icons/application";

	static final MessageBundle Msg = PACKAGE.Messages;

	/**
	 * Marker stored in the reportActive thread-local; only whether it is null or not matters.
	 */
	private static final Object reportActiveFlag = new Object();

	/**
	 * Nested activities; the top entry is the current one. Access is guarded by the stack's own
	 * monitor.
	 */
	private Stack<ReportEvent> activities = new Stack();

	private boolean minimizeWhenEmpty = false;

	/**
	 * <code>true</code> if this application should be preloaded
	 */
	private boolean preload = false;

	/**
	 * Last percent passed to reportProgress; a negative value closes the progress dialog.
	 */
	private int progressPercent;

	private String progressText = "";

	/**
	 * true if there is already a report active (to prevent cyclic invocations)
	 */
	private ThreadLocal reportActive = new ThreadLocal();

	/**
	 * The 'resident' property as read from persistent storage.
	 * 
	 */
	private Boolean residentPersistent = Boolean.FALSE;

	/**
	 * <code>true</code> if the 'resident' property has been modified
	 * externally, overriding the persistent value
	 * 
	 */
	private Boolean residentTransient = null;

	/**
	 * True only while basicStop runs, so windows stopped during shutdown do not start another stop
	 * from basicApplicationWindowStopped.
	 */
	private boolean shuttingDown = false;

	/**
	 * The history of status messages
	 * 
	 */
	private List statusMessages = new ArrayList();

	/**
	 * the icon size for the toolbar.
	 * 
	 */
	private EnumIconSize toolBarIconSize = EnumIconSize.MEDIUM;

	/**
	 * <code>true</code> if application should be registered in system tray
	 */
	private boolean useSystemTray = true;

	/**
	 * The single progress dialog shared by all reportProgress calls; created on first use and set
	 * back to null when closed.
	 */
	private StateMonitorDialog progressDialog;

	private static final String LAUNCHFLAG_RESIDENT = "resident";

	/**
	 * The resident flag with a leading exclamation mark; it forces non-resident mode for this run.
	 */
	private static final String LAUNCHFLAG_NOT_RESIDENT = "!"
			+ LAUNCHFLAG_RESIDENT;

	/**
	 * Add a message to the status history.
	 * 
	 * Note, status messages always show exactly one line.
	 * 
	 * @param message
	 */
	protected void addStatusMessage(String message) {
		// only allow single lines in status
		String singleLine = message.replace('\r', ' ').replace('\n', ' ');
		// Newest messages go to index 0, and getStatusMessages copies under the same lock. For
		// example, "a\r\nb" is stored as "a  b"; adding a 21st entry removes the oldest, so the
		// size stays at 20.
		synchronized (statusMessages) {
			if (statusMessages == null) {
				return;
			}
			statusMessages.add(0, singleLine);
			if (statusMessages.size() > MAX_MESSAGES) {
				statusMessages.remove(statusMessages.size() - 1);
			}
		}
		// Listeners are notified outside the lock, with the new line as the new value.
		triggerChange(ATTR_STATUS_MESSAGES, null, singleLine);
	}

	@Override
	protected void basicApplicationWindowStopped(IApplicationWindow wnd) {
		super.basicApplicationWindowStopped(wnd);
		// The whole application stops only when the last window has gone, it is not resident, and
		// every window and the base class agree to stop; while it shuts down it is stopping already.
		if (!isShuttingDown() && (getApplicationWindowFactory().size() == 0) && shouldShutdown()
				&& stopRequested(new HashSet())) {
			// stop ends in basicStop, which sets shuttingDown, so the windows it stops do not
			// reach this call again.
			stop();
		}
	}

	@Override
	protected void basicStart() {
		// set the reporter facade
		Reporter.set(this);
		// Installed before the base start, so reports and toolkit exceptions raised during start
		// already reach this class. The cast requires the current toolkit to be an SWTToolkit.
		SWTToolkit toolkit = (SWTToolkit) Toolkit.get();
		toolkit.setExceptionHandler(this);

		super.basicStart();

		updateActionsActivate();

		WidgetDefinitionRegistry.set(new DeferredWidgetDefinitionRegistry());
		// provide ApplicationFunctorCall
		WidgetDefinition.setDefaultFunctorCallFactory(new ApplicationFunctorCallFactory());
	}

	@Override
	protected void basicStop() {
		// The flag stays set while every window is stopped and is reset after the base stop.
		setShuttingDown(true);
		IApplicationWindow[] wnds = Application.get()
				.getApplicationWindowFactory().getApplicationWindows();
		for (int i = 0; i < wnds.length; i++) {
			wnds[i].stop();
		}
		super.basicStop();
		setShuttingDown(false);
	}

	@Override
	protected boolean basicStopRequested(Set stopRequests) {
		// The same request set is passed to every window. The first window that refuses vetoes the
		// stop, and the base class is asked only when all windows agree.
		IApplicationWindow[] wnds = Application.get()
				.getApplicationWindowFactory().getApplicationWindows();
		for (int i = 0; i < wnds.length; i++) {
			if (!wnds[i].stopRequested(stopRequests)) {
				return false;
			}
		}
		return super.basicStopRequested(stopRequests);
	}

	public ReportEvent getCurrentActivity() {
		synchronized (activities) {
			if (activities.isEmpty()) {
				return null;
			}
			return activities.peek();
		}
	}

	public String getIconApplication() {
		return iconApplication;
	}

	public int getProgressPercent() {
		return progressPercent;
	}

	public String getProgressText() {
		return progressText;
	}

	protected Boolean getResidentPersistent() {
		return residentPersistent;
	}

	protected Boolean getResidentTransient() {
		return residentTransient;
	}

	public List getStatusMessages() {
		synchronized (statusMessages) {
			return new ArrayList(statusMessages);
		}
	}

	/**
	 * Unlicensed use prefixes the title with a restriction text; otherwise the prefix is empty.
	 */
	protected String getTitlePrefix() {
		if (!LicenseEnvironment.isAuthorizedBasic()) {
			return Msg.getString("InteractiveApplication.RestrictionTitle");
		}
		return "";
	}

	public EnumIconSize getToolBarIconSize() {
		return toolBarIconSize;
	}

	/**
	 * This method will be called when an uncaught exception occurs. The default
	 * implementation will report in the reporter (user dialog).
	 * 
	 * @param ex
	 *          The exception
	 */
	public void handleException(Exception ex) {
		try {
			// If the exception has no message, reportError builds the text from its class name.
			// Anything thrown while reporting is swallowed, so the handler itself never throws.
			reportError(CommonMessage.ErrorTitle.get(), ex.getMessage(), ex, 0);
		} catch (Exception e) {
			// nothing to be done here
		}
	}

	public boolean isMinimizeWhenEmpty() {
		return minimizeWhenEmpty;
	}

	public boolean isPreload() {
		return preload;
	}

	/**
	 * @return Returns true if this server is a resident service.
	 */
	public boolean isResident() {
		// A launch-option value overrides the stored preference; with neither set, the application
		// is not resident.
		if (getResidentTransient() != null) {
			return getResidentTransient().booleanValue();
		}
		if (getResidentPersistent() != null) {
			return getResidentPersistent().booleanValue();
		}
		return false;
	}

	public boolean isShuttingDown() {
		return shuttingDown;
	}

	public boolean isUseSystemTray() {
		return useSystemTray;
	}

	@Override
	protected void onProcessorStarted(IProcessor processor) {
		// A view part started while wake-on-view is on makes sure an application window exists to
		// show it.
		if ((processor instanceof IViewPart) && isWakeOnView()) {
			getApplicationWindowFactory().ensureApplicationWindow();
		}
		super.onProcessorStarted(processor);
	}

	@Override
	protected void preferencesRestore(IPreferences preferences) {
		super.preferencesRestore(preferences);
		setMinimizeWhenEmpty(preferences.getBoolean(ATTR_MINIMIZE_WHEN_EMPTY));
		// The order matters: storing resident as true forces the system tray on, so a stored tray
		// value of false loses to a resident setting of true.
		setUseSystemTray(preferences.getBoolean(ATTR_USESYSTEMTRAY, true));
		setResidentPersistent(preferences.getBoolean(ATTR_RESIDENT, false));
		String toolBarSize = preferences.get(ATTR_TOOLBAR_ICONSIZE);
		// A missing or unknown id falls back to the enum's default size.
		EnumIconSize toolBarIconSize = (EnumIconSize) EnumIconSize.META.getItem(toolBarSize);
		if (toolBarIconSize == null) {
			toolBarIconSize = (EnumIconSize) EnumIconSize.META.getDefault();
		}
		setToolBarIconSize(toolBarIconSize);
		LocatorUseMemory.get().preferencesRestore(preferences);
	}

	@Override
	protected void preferencesStore(IPreferences preferences) {
		super.preferencesStore(preferences);
		preferences.put(ATTR_USESYSTEMTRAY, isUseSystemTray());
		// Only the persistent value is written, so a resident flag given as a launch option is not
		// saved.
		preferences.put(ATTR_RESIDENT, getResidentPersistent().booleanValue());
		preferences.put(ATTR_MINIMIZE_WHEN_EMPTY, isMinimizeWhenEmpty());
		preferences.put(ATTR_TOOLBAR_ICONSIZE, getToolBarIconSize().getId());
		LocatorUseMemory.get().preferencesStore(preferences);
	}

	@Override
	protected void processCommandLineOperands(ICLIProcessor cli) {
		// Every operand is popped, whether or not it is a document, so the base class call below
		// gets an empty queue.
		while (!cli.isEmpty()) {
			Object operand = cli.peek();
			if (operand instanceof IDocument) {
				IDocument doc = (IDocument) operand;
				// The document stays acquired while its viewer starts and is released in finally,
				// even if the start fails.
				Object token = doc.acquire();
				try {
					Args args = Args.create();
					args.put("document", doc);
					try {
						// If no viewer factory is installed, ObjectCreationException is ignored
						// and the document is skipped.
						ProcessorTools
								.startProcessor(
										"com.rentatix.application.document.processor.DocumentViewerFactory",
										args);
					} catch (ObjectCreationException e) {
						// no processor installed
					}
				} finally {
					doc.release(token);
				}
			}
			cli.pop();
		}
		super.processCommandLineOperands(cli);
	}

	/**
	 * Ends the most recent activity and closes its dialog if one was opened; on an empty stack it
	 * returns without firing a change.
	 */
	public void reportActivityEnd() {
		ReportEvent activity;
		synchronized (activities) {
			if (activities.isEmpty()) {
				return;
			}
			activity = activities.pop();
		}
		if (activity.getData() != null) {
			((Dialog) activity.getData()).close();
		}
		triggerChange(ATTR_ACTIVITY, null, null);
	}

	public void reportActivityStart(String message, int reportFlags) {
		ReportEvent activity = new ReportEvent(1,
				message, reportFlags);
		synchronized (activities) {
			activities.push(activity);
		}
		// Flag bit 2 sounds a beep. Flag bit 1 opens an activity dialog, stored in the event data
		// so reportActivityEnd can close it.
		if ((reportFlags & 2) != 0) {
			Toolkit.get().beep();
		}
		if ((reportFlags & 1) != 0) {
			Dialog progressDialog = StateMonitorDialog.createActivity(Toolkit
					.get().getTopLevelComponent(), getTitle(), message);
			progressDialog.setOnTop(true);
			activity.setData(progressDialog);
			progressDialog.open();
		}
		triggerChange(ATTR_ACTIVITY, null, null);
	}

	public void reportError(String title, String message, Throwable e,
			int reportFlags) {
		String text;
		// The text is the given message or, when that is null, a bundle text built from the
		// exception's class name, or a generic text if there is no exception either.
		if (message == null) {
			if (e != null) {
				text = Msg.getString("InteractiveApplication.ErrorSpecified",
						e.getClass().getName());
			} else {
				text = Msg.getString("InteractiveApplication.ErrorUnspecified");
			}
		} else {
			text = message;
		}
		// Logging happens before the reentrancy check, so an error reported while another report
		// runs on this thread is still logged.
		Log.log(Level.SEVERE, text, e);

		// check if already a reportError is executing
		if (reportActive.get() != null) {
			return;
		}
		try {
			reportActive.set(reportActiveFlag);
			addStatusMessage(text);
			IComponent parent = null;
			// The dialog is attached to the active window's component, or has no parent if no
			// window is active.
			if (getApplicationWindowFactory().getActive() != null) {
				parent = getApplicationWindowFactory().getActive()
						.getComponent();
			}
			MessageDialog dialog = MessageDialog.createPrompter(parent, title,
					text);
			if ((reportFlags & 2) != 0) {
				Toolkit.get().beep();
			}
			dialog.open();
		} finally {
			// Cleared in finally so a failing dialog does not block later reports on this thread.
			reportActive.set(null);
		}
	}

	public void reportMessage(String title, String message, int reportFlags) {
		// check if already a reportMessage is executing
		if (reportActive.get() != null) {
			// Unlike reportError, a nested message is not even logged.
			return;
		}
		try {
			reportActive.set(reportActiveFlag);
			Log.log(Level.INFO, message);
			addStatusMessage(message);
			if ((reportFlags & 2) != 0) {
				Toolkit.get().beep();
			}
			MessageDialog dialog = MessageDialog.createProceed(Toolkit.get()
					.getTopLevelComponent(), title, message);
			dialog.open();
		} finally {
			reportActive.set(null);
		}
	}

	public void reportProgress(String message, int percent, int reportFlags) {
		// Text and percent are stored whatever the flags are. With flag 1, a call with 40 creates
		// the dialog if needed and shows 40; a later call with -1 closes it, and the next call
		// creates a fresh one.
		progressText = message;
		progressPercent = percent;
		if ((reportFlags & 2) != 0) {
			Toolkit.get().beep();
		}
		if ((reportFlags & 1) != 0) {
			if (percent >= 0) {
				if (progressDialog == null) {
					progressDialog = StateMonitorDialog.createProgress(Toolkit
							.get().getTopLevelComponent(), getTitle(),
							message);
					progressDialog.setOnTop(true);
					progressDialog.open();
				}
				progressDialog.setMessage(message);
				progressDialog.setProgress(percent);
			} else {
				if (progressDialog != null) {
					progressDialog.close();
					progressDialog = null;
				}
			}
		}
		// The change fires on every call, including calls that open no dialog.
		triggerChange(ATTR_PROGRESS, null, null);
	}

	public void reportStatus(String message, int reportFlags) {
		// check if already a reportStatus is executing
		if (reportActive.get() != null) {
			return;
		}
		try {
			reportActive.set(reportActiveFlag);
			Log.log(Level.FINE, message);

			if ((reportFlags & 2) != 0) {
				Toolkit.get().beep();
			}
			// Flag bit 1 also shows the message in a standalone dialog; the message is added to
			// the history either way.
			if ((reportFlags & 1) != 0) {
				reportStatusStandalone(message, reportFlags);
			}

			// just set as status message
			addStatusMessage(message);
		} finally {
			reportActive.set(null);
		}
	}

	protected void reportStatusStandalone(String message, int reportFlags) {
		MessageDialog dialog = MessageDialog.createPrompter(Toolkit.get()
				.getTopLevelComponent(), getTitle(), message);
		// The standalone dialog uses the application title and the icon path in iconApplication.
		dialog.setTitleIconName(getIconApplication());
		dialog.open();
	}

	public void setIconApplication(String iconApplication) {
		this.iconApplication = iconApplication;
	}

	@Override
	protected void setLaunchOptions(String[] launchOptions) {
		super.setLaunchOptions(launchOptions);
		if (launchOptions != null) {
			// Options are applied in order, so a later resident or !resident option wins; unknown
			// options are ignored.
			for (int i = 0; i < launchOptions.length; i++) {
				if (launchOptions[i].equals(LAUNCHFLAG_RESIDENT)) {
					setResidentTransient(true);
				} else if (launchOptions[i].equals(LAUNCHFLAG_NOT_RESIDENT)) {
					setResidentTransient(false);
				} else if (LAUNCHFLAG_PRELOAD.equals(launchOptions[i])) {
					this.preload = true;
				}
			}
		}
	}

	public void setMinimizeWhenEmpty(boolean minimizeWhenEmpty) {
		this.minimizeWhenEmpty = minimizeWhenEmpty;
	}

	public void setPreload(boolean preload) {
		this.preload = preload;
	}

	protected void setResidentPersistent(Boolean residentPersistent) {
		this.residentPersistent = residentPersistent;
		// A resident application always turns the system tray on; both resident setters refresh
		// the exit action's texts.
		if (residentPersistent) {
			setUseSystemTray(true);
		}
		updateActionsExit();
	}

	protected void setResidentTransient(Boolean residentTransient) {
		this.residentTransient = residentTransient;
		updateActionsExit();
	}

	protected void setShuttingDown(boolean shuttingDown) {
		this.shuttingDown = shuttingDown;
	}

	public void setToolBarIconSize(EnumIconSize toolBarIconSize) {
		this.toolBarIconSize = toolBarIconSize;
		// The size is also pushed to the SWT tool items right away.
		SWTStageTools.setToolItemIconSizes(toolBarIconSize);
	}

	/**
	 * @param useSystemTray
	 *          The useSystemTray to set.
	 */
	public void setUseSystemTray(boolean useSystemTray) {
		this.useSystemTray = useSystemTray;
	}

	/**
	 * Return true if the application should shutdown after the last use of it.
	 * This does not mean termination if the application is already closing.
	 * <p>
	 * If the application is {@link #isResident()}, this method returns
	 * <code>false</code> to allow lifetime independent from user interaction.
	 */
	protected boolean shouldShutdown() {
		return !isResident();
	}

	protected void updateActionsActivate() {
		Action activateAction = (Action) ActionRegistry.get().lookupAction(
				"com.rentatix.action.application.activate");
		if (activateAction != null) {
			// Nothing happens if the activate action is not registered.
			activateAction.setLabel(getTitle());
		}
	}

	protected void updateActionsExit() {
		Action exitAction = (Action) ActionRegistry.get().lookupAction(
				"com.rentatix.action.application.appclose");
		if (exitAction != null) {
			MessageBundle msg = com.rentatix.application.common.PACKAGE.Messages;
			// A resident application gets the appclose label and tip, and others the appexit ones;
			// this runs again whenever either resident value changes.
			if (isResident()) {
				exitAction.setLabel(new Message(msg, "action.application.appclose.label"));
				exitAction.setTip(new Message(msg, "action.application.appclose.tip"));
			} else {
				exitAction.setLabel(new Message(msg, "action.application.appexit.label"));
				exitAction.setTip(new Message(msg, "action.application.appexit.tip"));
			}
		}
	}
}
