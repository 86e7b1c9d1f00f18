/*
 * Base class for JFace wizards that also act as start/stop components with events, a result and an
 * exit code. start() runs the acquireResources and basicStart hooks under a lock, starts the child
 * elements and fires a StartedEvent. It then opens the dialog through Toolkit.invokeNow, unless
 * this is a child wizard or the toolkit is silent. Closing the dialog calls ok() or cancel(); each
 * sets the exit code, fires its event and calls stop(), which stops the children and releases
 * listeners and attributes. On finish, a processor from the arguments or the wizard factory may
 * run in the container, and its result replaces the stored one.
 */
package com.rentatix.claptz.common.wizard.swt;

import com.rentatix.claptz.common.processor.IProcessor;
import com.rentatix.claptz.common.processor.IProcessorFactory;
import com.rentatix.claptz.common.processor.ProcessorExitCode;
import com.rentatix.claptz.common.processor.ProcessorTools;
import com.rentatix.claptz.common.ui.Toolkit;
import com.rentatix.claptz.common.wizard.IWizard;
import com.rentatix.claptz.common.wizard.IWizardFactory;
import com.rentatix.claptz.tools.ui.swt.SWTStageTools;

import de.obvara.eclipse.progress.ProgressMonitorAdapter;
import de.obvara.tools.attribute.AttributeMap;
import de.obvara.tools.component.IStartStop;
import de.obvara.tools.enumeration.common.EnumIconSize;
import de.obvara.tools.event.CancelEvent;
import de.obvara.tools.event.Event;
import de.obvara.tools.event.EventDispatcher;
import de.obvara.tools.event.EventType;
import de.obvara.tools.event.INotificationListener;
import de.obvara.tools.event.OkEvent;
import de.obvara.tools.event.StartedEvent;
import de.obvara.tools.event.StopRequestedEvent;
import de.obvara.tools.event.StoppedEvent;
import de.obvara.tools.exception.ExceptionTools;
import de.obvara.tools.functor.ArgTools;
import de.obvara.tools.functor.FunctorInvocationException;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.jface.ChildElement;
import de.obvara.tools.jface.ChildWizardException;
import de.obvara.tools.jface.ExtendedWizard;
import de.obvara.tools.jface.ISkipSupportPage;
import de.obvara.tools.jface.ISummaryProvider;
import de.obvara.tools.message.IMessageBundleSupport;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.message.MessageBundleTools;
import de.obvara.tools.preferences.IPreferences;
import de.obvara.tools.preferences.IPreferencesSupport;
import de.obvara.tools.preferences.PreferencesTools;
import de.obvara.tools.progress.IProgressMonitorSupport;
import de.obvara.tools.reflect.ObjectCreationException;
import de.obvara.tools.reporter.IReporter;
import de.obvara.tools.reporter.Reporter;
import de.obvara.tools.string.StringTools;
import de.obvara.tools.swt.SWTTools;

import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

/**
 * Subclasses customise behaviour through the basic* hooks and acquire/releaseResources. The
 * lifecycle methods are final, so the order of hooks, child start/stop and events stays fixed.
 */
abstract public class CommonWizard extends ExtendedWizard implements IWizard, org.eclipse.jface.wizard.IWizard,
		IReporter, ISummaryProvider {

	/**
	 * An argument property pointing to an
	 * {@link de.obvara.tools.message.MessageBundle} to be used in this object.
	 * 
	 */
	static public final String ARG_MESSAGE_BUNDLE = "messageBundle";
	static private final Logger Log = PACKAGE.Log;
	/**
	 * Package bundle for the fixed error, title and progress texts; subclass texts go through
	 * getString and the per-instance messageBundle.
	 */
	static private final MessageBundle Msg = PACKAGE.Messages;

	/**
	 * The processor factory given in the arguments, either directly or by its
	 * id.
	 * 
	 * @param args
	 * @return The processor factory or null.
	 */
	static public IProcessorFactory getProcessorFactory(IArgs args) {
		// The "processorFactory" argument may hold the factory itself or its id as a String; a
		// missing value or any other type yields null, so callers can fall back to another source.
		Object processorFactory = ArgTools.getObject(args, "processorFactory", null); //$NON-NLS-1$
		if (processorFactory instanceof IProcessorFactory) {
			return (IProcessorFactory) processorFactory;
		} else if (processorFactory instanceof String) {
			return ProcessorTools.lookupProcessorFactory((String) processorFactory);
		}
		return null;
	}

	/**
	 * Read for the launchProcessor, modal and showSkippedPages options, and copied to build the
	 * result args.
	 */
	private IArgs args;
	/**
	 * Free key/value store behind setAttribute/getAttribute; releaseResources clears it on every
	 * stop.
	 */
	private final AttributeMap attributes;
	/**
	 * Cached by getDefaultPageImage after the first load.
	 */
	private Image defaultImage;
	private String defaultImageName;
	/**
	 * Created only when the first listener is added; until then triggerEvent drops every event.
	 */
	private EventDispatcher dispatcher;
	/**
	 * Shown by basicPerformFinishFailed when a finish exception can be handled locally.
	 */
	private IWizardPage errorPage;

	/**
	 * Null until ok, cancel or fail sets it.
	 */
	private ProcessorExitCode exitCode;
	private final IWizardFactory factory;
	/**
	 * When true, processing on finish is forced regardless of the "launchProcessor" argument.
	 */
	private boolean launchProcessor;
	/**
	 * Guards the started flag and the hook calls in start and stop, so concurrent calls run the
	 * hooks at most once per transition.
	 */
	private Object lifecycleLock;
	/**
	 * Holds a copy of the args after finish, replaced by the processor result when processing
	 * succeeds.
	 */
	private Object result;
	/**
	 * Volatile because isStarted, addWizard and removeWizard read it without taking lifecycleLock.
	 */
	private volatile boolean started;
	private MessageBundle messageBundle;

	/**
	 * Requests a progress monitor so the wizard container can show progress while process() runs
	 * the processor.
	 */
	protected CommonWizard(IWizardFactory factory, IArgs args) {
		super();
		this.launchProcessor = false;
		this.lifecycleLock = new Object();
		this.attributes = new AttributeMap();
		this.started = false;
		this.factory = factory;
		this.args = args;
		setNeedsProgressMonitor(true);
	}

	/**
	 * Acquire resources needed in the execution of this wizard.
	 * 
	 */
	protected void acquireResources() {
	}

	/**
	 * The dispatcher is created lazily here, so a wizard without listeners never allocates one.
	 */
	public void addNotificationListener(EventType type, INotificationListener listener) {
		if (dispatcher == null) {
			dispatcher = new EventDispatcher(this);
		}
		dispatcher.addNotificationListener(type, listener);
	}

	/**
	 * Final and empty, so subclasses cannot add pages through this JFace hook.
	 */
	@Override
	public final void addPages() {
	}

	/**
	 * start() only starts the children present at that time, so a child added to a running wizard
	 * is started here.
	 */
	@Override
	public void addWizard(org.eclipse.jface.wizard.IWizard child) {
		super.addWizard(child);
		// we need to start the child
		if ((child instanceof IStartStop) && isStarted()) {
			((IStartStop) child).start();
		}
	}

	/**
	 * Hook run by cancel() after the exit code is set and before the CancelEvent is fired.
	 */
	protected void basicCancel() {
		// do nothing by default
	}

	/**
	 * Returns an empty string without an exception, so getExceptionSummary puts no separator
	 * before the first child entry.
	 */
	protected String basicGetExceptionSummary() {
		Exception exception = getException();
		if (exception != null) {
			return exception.getLocalizedMessage();
		}
		return "";
	}

	/**
	 * Joins the messages with "\n" only between lines, for example ["a","b"] gives "a\nb"; no
	 * messages gives "".
	 */
	protected String basicGetSummary() {
		StringBuilder sb = new StringBuilder();
		for (final String line : getMessages()) {
			if (sb.length() > 0) {
				sb.append("\n");
			}
			sb.append(line);
		}
		return sb.toString();
	}

	/**
	 * Same joining as basicGetSummary, applied to the warnings.
	 */
	protected String basicGetWarningSummary() {
		StringBuilder sb = new StringBuilder();
		for (final String line : getWarnings()) {
			if (sb.length() > 0) {
				sb.append("\n");
			}
			sb.append(line);
		}
		return sb.toString();
	}

	protected boolean basicHasExceptions() {
		return getException() != null;
	}

	protected boolean basicHasWarnings() {
		return getWarnings().size() > 0;
	}

	/**
	 * Do anything necessary if the wizard was finished with OK.
	 * 
	 */
	protected void basicOK() {
		// do nothing by default
	}

	protected boolean basicPerformCancel() {
		return true;
	}

	/**
	 * Processing happens only when isLaunchProcessor is true and a factory is found; otherwise
	 * finishing succeeds without it. A FunctorInvocationException is unwrapped to its cause when
	 * that cause is an Exception, then rethrown as ChildWizardException.
	 */
	protected boolean basicPerformFinish() {
		if (isLaunchProcessor()) {
			if (getPerformProcessorFactory() != null) {
				try {
					return process();
				} catch (FunctorInvocationException fie) {
					Exception e = (fie.getCause() instanceof Exception) ? (Exception) fie.getCause() : fie;
					throw new ChildWizardException(e);
				}
			}
		}
		return true;
	}

	/**
	 * Returns false to keep the wizard open. With a local handler and an error page, the page is
	 * shown. Without an error page, the error is reported and false is returned. When the
	 * exception cannot be handled locally, the error is reported and true is returned.
	 */
	protected boolean basicPerformFinishFailed(Exception e) {
		boolean canHandleLocal = canHandleLocal(e);
		if (canHandleLocal && (getErrorPage() != null)) {
			getContainer().showPage(getErrorPage());
			getErrorPage().setVisible(true);
			getContainer().updateMessage();
			// Known reasons are logged at FINE without a stack trace; any other exception is
			// logged at SEVERE with its trace.
			if (ExceptionTools.isKnownReason(e)) {
				Log.log(Level.FINE, "error in wizard '" + getWizardFactory().getId() + "' ("
						+ e.getLocalizedMessage() + "'");
			} else {
				Log.log(Level.SEVERE, "error in wizard '" + getWizardFactory().getId() + "'", e);
			}
			return false;
		} else {
			Reporter.get().reportError(getErrorTitle(e), getErrorMessage(e), e, 0);
			return !canHandleLocal;
		}
	}

	/**
	 * Open the wizard dialog, unless the toolkit is silent.
	 * 
	 * @throws Exception
	 */
	protected void basicRun() throws Exception {
		// In silent mode no dialog opens and neither ok() nor cancel() runs, so the exit code
		// stays unset and the wizard stays started.
		if (Toolkit.get().isSilent()) {
			return;
		}
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				CommonWizardDialog dialog = new CommonWizardDialog(SWTStageTools.getParentShellOrDefault(),
						CommonWizard.this);
				dialog.setPageSize(600, 300);
				dialog.create();
				// Any return code other than Window.OK, such as closing the window, is treated as
				// a cancel.
				if (dialog.open() != Window.OK) {
					cancel();
				} else {
					ok();
				}
			}
		};
		Toolkit.get().invokeNow(runnable);
	}

	protected void basicStart() {
		// Skipped pages stay hidden unless the "showSkippedPages" argument is true.
		setShowSkippedPages(ArgTools.getBool(getArgs(), "showSkippedPages", false));
	}

	protected void basicStop() {
		// nothing to do
	}

	/**
	 * Returning false here refuses a stop request before any StopRequestedEvent is fired.
	 */
	protected boolean basicStopRequested(Set circle) {
		return true;
	}

	/**
	 * The exit code is set before the event so CancelEvent listeners see CANCEL; stop() runs last
	 * and releases the listeners.
	 */
	public final void cancel() {
		setExitCode(ProcessorExitCode.CANCEL);
		basicCancel();
		triggerEvent(new CancelEvent(this));
		stop();
	}

	/**
	 * Lookup order: a MessageBundle argument, then a bundle from an IMessageBundleSupport
	 * argument, then the bundle tied to this class.
	 */
	protected MessageBundle createMessageBundle() {
		Object v = getArgs().get(ARG_MESSAGE_BUNDLE);
		if (v instanceof MessageBundle) {
			return (MessageBundle) v;
		}
		if (v instanceof IMessageBundleSupport) {
			return ((IMessageBundleSupport) v).getMessageBundle();
		}
		return getMessageBundleLocal();
	}

	@Override
	public void dispose() {
		// Only the cached reference is cleared, so a later getDefaultPageImage call loads the
		// image again.
		if (defaultImage != null) {
			defaultImage = null;
		}
		super.dispose();
	}

	/**
	 * A non-Exception Throwable is wrapped in a RuntimeException. cancel() sets CANCEL and fires
	 * CancelEvent, then the exit code is overwritten, so FAIL is the final value.
	 */
	protected void fail(Throwable t) {
		if (t instanceof Exception) {
			setException((Exception) t);
		} else {
			setException(new RuntimeException(t));
		}
		Log.log(Level.SEVERE, "error in wizard '" + getWizardFactory().getId() + "'", t);
		cancel();
		setExitCode(ProcessorExitCode.FAIL);
	}

	public IArgs getArgs() {
		return args;
	}

	public final Object getAttribute(Object key) {
		return attributes.get(key);
	}

	public String getDefaultImageName() {
		return defaultImageName;
	}

	@Override
	public Image getDefaultPageImage() {
		// Without an image name, super's image is returned and nothing is cached, so the name is
		// checked again on each call.
		if (defaultImage == null) {
			String imageName = getDefaultImageName();
			if (imageName == null) {
				return super.getDefaultPageImage();
			}
			ClassLoader loader = getClass().getClassLoader();
			Display display = Display.getCurrent();
			defaultImage = SWTTools.getImage(getDefaultImageName(), getClass(), loader, EnumIconSize.XLARGE, display,
					true);
		}
		return defaultImage;
	}

	protected String getErrorMessage() {
		return Msg.getString("CommonWizard.errorProcessorFailed");
	}

	protected String getErrorMessage(Exception e) {
		return Msg.getString("CommonWizard.ErrorUnknownError");
	}

	protected IWizardPage getErrorPage() {
		return errorPage;
	}

	protected String getErrorTitle(Exception e) {
		return Msg.getString("CommonWizard.ErrorTitle");
	}

	/**
	 * Entries are separated by the platform line separator, unlike the "\n" used inside
	 * basicGetSummary; empty child summaries are skipped.
	 */
	public String getExceptionSummary() {
		StringBuilder sb = new StringBuilder();
		sb.append(basicGetExceptionSummary());
		for (ChildElement child : getChildren()) {
			String exceptionSummary = child.getExceptionSummary();
			if (!StringTools.isEmpty(exceptionSummary)) {
				if (sb.length() > 0) {
					sb.append(System.getProperty("line.separator"));
				}
				sb.append(exceptionSummary);
			}
		}
		return sb.toString();
	}

	public ProcessorExitCode getExitCode() {
		return exitCode;
	}

	public MessageBundle getMessageBundle() {
		if (messageBundle == null) {
			messageBundle = createMessageBundle();
		}
		return messageBundle;
	}

	protected MessageBundle getMessageBundleLocal() {
		return MessageBundleTools.getMessageBundle(getClass());
	}

	public int getPageCount() {
		return getPages().length;
	}

	public IArgs getPerformProcessorArgs() {
		return getResultArgs();
	}

	/**
	 * A factory named in the arguments takes precedence over the one the wizard factory supplies.
	 */
	public IProcessorFactory getPerformProcessorFactory() {
		IProcessorFactory processorFactory = getProcessorFactory(getArgs());
		if (processorFactory != null) {
			return processorFactory;
		}
		return getWizardFactory().getProcessorFactory();
	}

	protected String getProcessingLabel() {
		return Msg.getString("CommonWizard.ProcessingLabel");
	}

	protected String getReportTitle() {
		return Msg.getString("CommonWizard.reportErrorTitle");
	}

	public Object getResult() {
		return result;
	}

	public IArgs getResultArgs() {
		return getArgs().copy();
	}

	/**
	 * Retrieve a string from a resource bundle. Before the string is returned, it
	 * may be used to {@link MessageFormat#format(String, Object[])} with the
	 * supplied arguments.
	 * 
	 * @param key
	 * @param args
	 *            See {@link MessageFormat}
	 * 
	 * @return see {@link MessageFormat}
	 */
	protected String getString(String key, Object... args) {
		// If the wizard's bundle yields a null format for the key, the text comes from the bundle
		// tied to this class instead.
		String format = getMessageBundle().basicGetString(key);
		if (format != null) {
			return getMessageBundle().basicFormat(format, args);
		} else {
			return getMessageBundleLocal().getString(key, args);
		}
	}

	/**
	 * An empty own summary is skipped, so the result starts with the first non-empty child
	 * summary.
	 */
	public String getSummary() {
		StringBuilder sb = new StringBuilder();
		String basicGetSummary = basicGetSummary();
		if (!StringTools.isEmpty(basicGetSummary)) {
			sb.append(basicGetSummary);
		}
		for (ChildElement child : getChildren()) {
			String summary = child.getSummary();
			if (!StringTools.isEmpty(summary)) {
				if (sb.length() > 0) {
					sb.append(System.getProperty("line.separator"));
				}
				sb.append(summary);
			}
		}
		return sb.toString();
	}

	public String getWarningSummary() {
		StringBuilder sb = new StringBuilder();
		sb.append(basicGetWarningSummary());
		for (ChildElement child : getChildren()) {
			String warningSummary = child.getWarningSummary();
			if (!StringTools.isEmpty(warningSummary)) {
				if (sb.length() > 0) {
					sb.append(System.getProperty("line.separator"));
				}
				sb.append(warningSummary);
			}
		}
		return sb.toString();
	}

	public IWizardFactory getWizardFactory() {
		return factory;
	}

	/**
	 * Checks this wizard first, then each child, returning at the first child that reports
	 * exceptions.
	 */
	public boolean hasExceptions() {
		if (basicHasExceptions()) {
			return true;
		}
		for (ChildElement child : getChildren()) {
			if (child.hasExceptions()) {
				return true;
			}
		}
		return false;
	}

	public boolean hasWarnings() {
		if (basicHasWarnings()) {
			return true;
		}
		for (ChildElement child : getChildren()) {
			if (child.hasWarnings()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * When the flag is not set and the argument is missing, the default is true for a top-level
	 * wizard and false for a child. For example, a child wizard with no "launchProcessor" argument
	 * does not process on finish.
	 */
	protected Boolean isLaunchProcessor() {
		if (launchProcessor) {
			return true;
		}
		return ArgTools.getBool(getArgs(), "launchProcessor", getParentWizard() == null);
	}

	/**
	 * Wizards are modal unless the "modal" argument is false.
	 */
	public boolean isModal() {
		return ArgTools.getBool(getArgs(), "modal", true);
	}

	protected boolean isProcessCancelSupported() {
		return true;
	}

	protected boolean isProcessForkSupported() {
		return true;
	}

	@Override
	public boolean isSkipPage(ISkipSupportPage page) {
		// Showing skipped pages disables skipping entirely, whatever the preferences or the
		// superclass decide.
		if (isShowSkippedPages()) {
			return false;
		}
		if (!(getWizardFactory() instanceof IPreferencesSupport)) {
			return super.isSkipPage(page);
		}
		IPreferences preferences = ((IPreferencesSupport) getWizardFactory()).getPreferences();
		String preferencesKey = PreferencesTools.fitKey(page.getName());
		// Reads pages/<fitted page name>/skip; when the key is absent, the superclass decision is
		// the default.
		return preferences.node("pages").node(preferencesKey).getBoolean("skip", super.isSkipPage(page));
	}

	public boolean isStarted() {
		return started;
	}

	protected ExtendedWizard myself() {
		return this;
	}

	/**
	 * Mirrors cancel(): the exit code OK is set before the OkEvent, then the wizard stops.
	 */
	public final void ok() {
		setExitCode(ProcessorExitCode.OK);
		basicOK();
		triggerEvent(new OkEvent(this));
		stop();
	}

	/**
	 * Children are asked first and can veto. This path fires a CancelEvent but sets no exit code
	 * and does not stop the wizard.
	 */
	@Override
	public final boolean performCancel() {
		if (!super.performCancel()) {
			// childs didn't agree to cancel.
			return false;
		}
		if (basicPerformCancel()) {
			triggerEvent(new CancelEvent(this));
			return true;
		}
		return false;
	}

	/**
	 * The result is set to the args copy before processing, so it still holds args when processing
	 * returns false. The args are saved and OkEvent fired only on success.
	 */
	protected boolean performFinishLocal() {
		setResult(getResultArgs());
		if (!basicPerformFinish()) {
			return false;
		}
		getWizardFactory().saveArgs(getArgs());
		triggerEvent(new OkEvent(this));
		return true;
	}

	@SuppressWarnings("unchecked")
	protected boolean process() throws FunctorInvocationException {
		try {
			final IProcessorFactory processorFactory = getPerformProcessorFactory();
			final IProcessor processor = processorFactory.createProcessor(getPerformProcessorArgs());
			if (processor == null) {
				throw new FunctorInvocationException("can't create processor '" + processorFactory.getId() + "'");
			} else {
				try {
					// Fork and cancel support come from overridable hooks; both checked exceptions
					// of the container run are rewrapped as FunctorInvocationException.
					getContainer().run(isProcessForkSupported(), isProcessCancelSupported(),
							new IRunnableWithProgress() {
								public void run(IProgressMonitor monitor)
										throws InvocationTargetException, InterruptedException {
									processRun(processor, monitor);
								}
							});
				} catch (InvocationTargetException e) {
					throw new FunctorInvocationException(e);
				} catch (InterruptedException e) {
					throw new FunctorInvocationException(e);
				}
				if (processor.getException() != null) {
					throw new FunctorInvocationException("processor '" + processorFactory.getId() + "' failed",
							processor.getException());
				} else if (processor.isFailed()) {
					throw new FunctorInvocationException("processor '" + processorFactory.getId() + "' failed");
				} else {
					// A cancelled processor returns false, so performFinishLocal stops before
					// saving args or firing OkEvent.
					if (processor.getExitCode() == ProcessorExitCode.CANCEL) {
						return false;
					} else {
						// Activation is attempted only while the processor still reports itself
						// started.
						if (processor.isStarted()) {
							processor.activate();
						}
						setResult(processor.getResult());
						return true;
					}
				}
			}
		} catch (ObjectCreationException e) {
			throw new FunctorInvocationException(e);
		}
	}

	/**
	 * Run an {@link IProcessor} instance.
	 * 
	 * @param processor
	 */
	protected void processRun(IProcessor processor, IProgressMonitor monitor) {
		// The monitor is started with 100 units of work and always ended in the finally block,
		// even when start() throws.
		de.obvara.tools.progress.IProgressMonitor pm = new ProgressMonitorAdapter(monitor);
		try {
			pm.begin(getProcessingLabel(), 100.0f);
			if (processor instanceof IProgressMonitorSupport) {
				((IProgressMonitorSupport) processor).setProgressMonitor(pm);
			}
			processor.start();
		} finally {
			pm.end();
		}
	}

	/**
	 * Release resources that were needed in the execution of this wizard.
	 * 
	 */
	protected void releaseResources() {
		// Listeners are cleared here, so they must be registered again if the wizard is started
		// later.
		if (dispatcher != null) {
			dispatcher.clear();
		}
		attributes.clear();
	}

	public final Object removeAttribute(Object key) {
		return attributes.remove(key);
	}

	public void removeNotificationListener(EventType type, INotificationListener listener) {
		if (dispatcher != null) {
			dispatcher.removeNotificationListener(type, listener);
		}
	}

	/**
	 * The child is stopped before it is detached, so it does not keep running after leaving a
	 * started wizard.
	 */
	@Override
	public void removeWizard(org.eclipse.jface.wizard.IWizard child) {
		// we need to stop the child
		if ((child instanceof IStartStop) && isStarted()) {
			((IStartStop) child).stop();
		}
		super.removeWizard(child);
	}

	/**
	 * This and the following report methods pass their arguments unchanged to the global
	 * Reporter.get() instance.
	 */
	public void reportActivityEnd() {
		Reporter.get().reportActivityEnd();
	}

	public void reportActivityStart(String label, int totalWork) {
		Reporter.get().reportActivityStart(label, totalWork);
	}

	public void reportError(String label, String exceptionLabel, Throwable e, int delay) {
		Reporter.get().reportError(label, exceptionLabel, e, delay);
	}

	public void reportMessage(String label, String message, int delay) {
		Reporter.get().reportMessage(label, message, delay);
	}

	public void reportProgress(String taskName, int totalWork, int currentWork) {
		Reporter.get().reportProgress(taskName, totalWork, currentWork);
	}

	public void reportStatus(String label, int totalWork) {
		Reporter.get().reportStatus(label, totalWork);
	}

	/**
	 * Main wizard entry point.
	 * 
	 */
	protected final void run() {
		// Child wizards are shown by their parent, so only a top-level wizard opens a dialog;
		// exceptions from basicRun go through fail().
		if (getParentWizard() != null) {
			// child wizards are not run on their own
			return;
		}
		try {
			basicRun();
		} catch (Exception e) {
			fail(e);
		}
	}

	public final Object setAttribute(Object key, Object value) {
		return attributes.put(key, value);
	}

	public void setDefaultImageName(String defaultImageName) {
		this.defaultImageName = defaultImageName;
	}

	public void setErrorPage(IWizardPage errorPage) {
		this.errorPage = errorPage;
		// The page must be non-null, because it is immediately bound to this wizard.
		this.errorPage.setWizard(this);
	}

	@SuppressWarnings("unchecked")
	protected void setExitCode(ProcessorExitCode exitCode) {
		this.exitCode = exitCode;
	}

	public void setLaunchProcessor(boolean launchProcessor) {
		this.launchProcessor = launchProcessor;
	}

	public void setMessageBundle(MessageBundle messageBundle) {
		this.messageBundle = messageBundle;
	}

	protected void setResult(Object result) {
		this.result = result;
	}

	@Override
	public void setSkipPage(ISkipSupportPage page, boolean skip) {
		// Without preferences support, the superclass stores the flag.
		if (!(getWizardFactory() instanceof IPreferencesSupport)) {
			super.setSkipPage(page, skip);
			return;
		}

		IPreferences preferences = ((IPreferencesSupport) getWizardFactory()).getPreferences();
		String preferencesKey = PreferencesTools.fitKey(page.getName());
		IPreferences pagePreferences = preferences.node("pages").node(preferencesKey);
		// Clearing removes the key rather than storing false, so isSkipPage falls back to the
		// superclass default.
		if (skip) {
			pagePreferences.putBoolean("skip", true);
		} else {
			pagePreferences.remove("skip");
		}
	}

	public final void start() {
		// this is an atomic operation, so synchronized this
		synchronized (lifecycleLock) {
			// A second start() returns here before firing events or opening the dialog again.
			if (started) {
				return;
			}
			// hook for subclasses
			acquireResources();
			basicStart();

			for (ChildElement child : getChildren()) {
				child.start();
			}
			// The flag is set only after all hooks and children succeed; if one throws, the wizard
			// stays unstarted.
			started = true;
		}

		// trigger outside of synchronized section
		triggerEvent(new StartedEvent(this));

		// this starts the dialog
		run();
	}

	public final void stop() {
		// this is an atomic operation, so synchronized this
		synchronized (lifecycleLock) {
			// Stopping an unstarted wizard does nothing, so repeated ok(), cancel() or fail()
			// calls stop it only once.
			if (!started) {
				return;
			}
			// hook for subclasses
			basicStop();

			for (ChildElement child : getChildren()) {
				child.stop();
			}
			started = false;
		}

		// trigger outside of synchronized section
		triggerEvent(new StoppedEvent(this));

		// Resources are released after the StoppedEvent, so listeners still receive that event
		// before the dispatcher is cleared.
		releaseResources();
	}

	public final boolean stopRequested(Set circle) {
		// The circle set stops cycles: meeting this wizard again returns true at once. A null
		// circle disables that check.
		if (circle != null) {
			if (circle.contains(this)) {
				return true;
			}
			circle.add(this);
		}
		if (basicStopRequested(circle)) {
			Event event = new StopRequestedEvent(this, circle);
			triggerEvent(event);
			// The stop is allowed only if no listener vetoed the StopRequestedEvent.
			return !event.isVetoed();
		}
		return false;
	}

	/**
	 * Trigger the event sent to interested listeners of this wizard
	 * 
	 * @param event
	 */
	protected void triggerEvent(Event event) {
		// Events fired before any listener was added are dropped.
		if (dispatcher != null) {
			dispatcher.triggerEvent(event);
		}
	}

}
