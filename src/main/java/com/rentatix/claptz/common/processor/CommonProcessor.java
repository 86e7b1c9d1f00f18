package com.rentatix.claptz.common.processor;

import com.rentatix.claptz.common.factory.AbstractFactory;
import com.rentatix.claptz.common.ui.Dialog;
import com.rentatix.claptz.common.ui.MessageDialog;

import de.obvara.tools.attribute.AttributeMap;
import de.obvara.tools.event.ActivatedEvent;
import de.obvara.tools.event.AttributeChangedEvent;
import de.obvara.tools.event.CancelEvent;
import de.obvara.tools.event.DeactivatedEvent;
import de.obvara.tools.event.Event;
import de.obvara.tools.event.EventDispatcher;
import de.obvara.tools.event.EventType;
import de.obvara.tools.event.INotificationListener;
import de.obvara.tools.event.OkEvent;
import de.obvara.tools.event.StartedEvent;
import de.obvara.tools.event.StopRequestedEvent;
import de.obvara.tools.event.StoppedEvent;
import de.obvara.tools.expression.EvaluationException;
import de.obvara.tools.expression.IStringEvaluator;
import de.obvara.tools.expression.MapResolver;
import de.obvara.tools.expression.PushScopeStringEvaluator;
import de.obvara.tools.expression.StaticArgsResolver;
import de.obvara.tools.expression.TemplateEvaluator;
import de.obvara.tools.functor.ArgTools;
import de.obvara.tools.functor.FunctorInvocationException;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.message.CommonMessage;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.monitor.IMonitor;
import de.obvara.tools.monitor.MonitorTools;
import de.obvara.tools.monitor.Trace;
import de.obvara.tools.preferences.IPreferences;
import de.obvara.tools.presentation.IPresentationSupport;
import de.obvara.tools.progress.IProgressMonitor;
import de.obvara.tools.progress.IProgressMonitorSupport;
import de.obvara.tools.progress.ReporterProgressMonitor;
import de.obvara.tools.reporter.Reporter;

import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A common implementation of {@link IProcessor}
 * 
 */
public abstract class CommonProcessor<T> implements IProcessor<T>,
		IProgressMonitorSupport, IStringEvaluator {
	public static final String ARG_RESOLVER = "resolver";

	private static final Logger Log = PACKAGE.Log;
	private static final MessageBundle Msg = PACKAGE.Messages;

	public static final String RESOLVER_ARGS = "args";
	public static final String RESOLVER_PROCESSOR = "processor";

	private IArgs args;

	/**
	 * The attributes set on this object instance.
	 */
	private final AttributeMap attributes = new AttributeMap();

	private final String autoid;
	private EventDispatcher dispatcher = new EventDispatcher(this);
	private volatile Exception exception;

	private ProcessorExitCode exitCode = ProcessorExitCode.UNDEFINED;

	/**
	 * A flag indicating whether an {@link Exception} has been set.
	 */
	private volatile boolean failed = false;

	private Object lifecycleLock = new Object();

	/**
	 * The generic monitor instance used to collect usage data.
	 */
	private IMonitor monitor;

	/**
	 * The (parent) {@link IProcessorFactory} i created from.
	 */
	private final IProcessorFactory processorFactory;

	private IProgressMonitor progressMonitor;

	private IStringEvaluator resolver;

	/**
	 * The result object produced by running this processor
	 */
	private T result;

	private int serial;

	volatile private boolean started = false;

	private IStringEvaluator stringEvaluator;

	public CommonProcessor(IProcessorFactory processorFactory) {
		super();
		this.autoid = "" + System.identityHashCode(this);
		this.processorFactory = processorFactory;
	}

	/**
	 * This method is called as part of the starting process. It is called
	 * after the monitor is attached and before {@link #basicStart()}.
	 */
	protected void acquireResources() {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.rentatix.claptz.common.processor.IProcessor#activate()
	 */
	public final void activate() {
		if (!isStarted()) {
			return;
		}
		IProcessor active = myFactory().getActive();
		if ((active != null) && (active != this)) {
			// deactivate the active other editor
			active.deactivate();
		}
		basicActivate();
		myFactory().activated(this);
		triggerEvent(new ActivatedEvent(this));
	}

	public void addNotificationListener(EventType eventType,
			INotificationListener listener) {
		dispatcher.addNotificationListener(eventType, listener);
	}

	protected void basicActivate() {
	}

	protected void basicCancel() {
	}

	protected void basicDeactivate() {
	}

	protected void basicOK() {
	}

	/**
	 * Subclasses must override this method to implement the processor logic
	 * 
	 * @throws Exception
	 */
	protected void basicRun() throws Exception {
	}

	/**
	 * This method is called as part of the starting process. It is called
	 * after the monitor is attached and the resources are acquired.
	 * 
	 * @throws Exception
	 */
	protected void basicStart() throws Exception {
	}

	protected void basicStop() throws Exception {
	}

	/**
	 * @param visited
	 *            The visited objects in the stopRequest chain.
	 * 
	 * @return If true the {@link IProcessor} should ensure that all changes are
	 *         persistently saved. Return true if the save action was successful
	 *         (or nothing to save).
	 */
	protected boolean basicStopRequested(Set visited) {
		if (hasUnsavedChanges()) {
			Dialog dialog = MessageDialog.createYesNoCancel(null, Msg
					.getString("CommonProcessor.TitleSaveChanges"), Msg
					.getString("CommonProcessor.QuerySaveChanges",
							getSaveChangesName()), Dialog.RC_NO);
			dialog.open();
			int rc = dialog.getResultCode();
			if (rc == Dialog.RC_YES) {
				return saveChanges();
			} else if (rc == Dialog.RC_CANCEL) {
				return false;
			}
		}
		return true;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.rentatix.claptz.common.processor.IProcessor#cancel()
	 */
	public final void cancel() {
		setExitCode(ProcessorExitCode.CANCEL);
		basicCancel();
		triggerEvent(new CancelEvent(this));
		stop();
	}

	/**
	 * Create a new args object for running the processor
	 * 
	 * Default implementation simply returns processor args. Subclasses may
	 * override to add special args (oids of opened objects etc).
	 * 
	 * @return The args to use for the processor
	 */
	protected IArgs createArgs() {
		return getArgs();
	}

	final protected MapResolver createPrefixedResolver() {
		MapResolver resolver = new MapResolver(true);
		createPrefixedResolver(resolver);
		createUnprefixedResolver(resolver);
		resolver.setExceptionResolver(new IStringEvaluator() {
			public Object evaluate(String exp, IArgs args)
					throws EvaluationException {
				return evaluateLocal(exp, args);
			}
		});
		return resolver;
	}

	protected void createPrefixedResolver(MapResolver resolver) {
		resolver.put(RESOLVER_ARGS, new StaticArgsResolver(getArgs()));
	}

	protected MapResolver createResolver() {
		MapResolver resolver = new MapResolver(true);
		resolver.put(RESOLVER_PROCESSOR, createPrefixedResolver());
		resolver.put(RESOLVER_ARGS, new StaticArgsResolver(getArgs()));
		resolver.setExceptionResolver(createUnprefixedResolver());
		return resolver;
	}

	/**
	 * The {@link IStringEvaluator} used for expression evaluation
	 * 
	 * This method may return a new or cached evaluator. Subclasses may override
	 * to add their own scopes if needed.
	 * 
	 * @return A string evaluator to use for evaluating expressions
	 */
	protected IStringEvaluator createStringEvaluator() {
		IStringEvaluator base = TemplateEvaluator.get();
		return new PushScopeStringEvaluator(base, getResolver());
	}

	final protected MapResolver createUnprefixedResolver() {
		MapResolver resolver = new MapResolver(true);
		createUnprefixedResolver(resolver);
		resolver.setExceptionResolver(new IStringEvaluator() {
			public Object evaluate(String exp, IArgs args)
					throws EvaluationException {
				return evaluateLocal(exp, args);
			}
		});
		return resolver;
	}

	protected void createUnprefixedResolver(MapResolver resolver) {
		resolver.put("autoid", getAutoid());
		resolver.put("serial", new Integer(serial));
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.rentatix.claptz.common.processor.IProcessor#deactivate()
	 */
	public final void deactivate() {
		if (!isStarted()) {
			return;
		}
		basicDeactivate();
		myFactory().deactivated(this);
		triggerEvent(new DeactivatedEvent(this));
	}

	public final Object evaluate(String expression, IArgs functorArgs)
			throws EvaluationException {
		return getResolver().evaluate(expression, functorArgs);
	}

	protected Object evaluateLocal(String expression, IArgs functorArgs)
			throws EvaluationException {
		IStringEvaluator argEvaluator = getArgResolver();
		if (argEvaluator != null) {
			return argEvaluator.evaluate(expression, functorArgs);
		}
		throw new EvaluationException("can't evaluate '" + expression + "'");
	}

	/**
	 * Set this processor to failed on behalf of the parameter e
	 * 
	 * @param e
	 */
	protected void fail(Throwable e) {
		if (e instanceof FunctorInvocationException) {
			e = (e.getCause() == null) ? e : e.getCause();
		}

		if (e instanceof Exception) {
			this.exception = (Exception) e;
		} else {
			this.exception = new RuntimeException(e);
		}
		failed = true;
		Log.log(Level.FINE, "error in processor '"
				+ getProcessorFactory().getId() + "'", e);
		cancel();
		setExitCode(ProcessorExitCode.FAIL);
	}

	protected void fail(Throwable e, String message) {
		fail(new RuntimeException(message, e));
	}

	protected IStringEvaluator getArgResolver() {
		return (IStringEvaluator) ArgTools.getObject(getArgs(), ARG_RESOLVER,
				null);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.rentatix.claptz.common.processor.IProcessor#getArgs()
	 */
	public IArgs getArgs() {
		return args;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.rentatix.claptz.common.processor.IProcessor#getAttribute
	 * (java.lang.Object)
	 */
	public final Object getAttribute(Object key) {
		return attributes.get(key);
	}

	public String getAutoid() {
		return autoid;
	}

	protected String getErrorMessage() {
		return "Processor failed";
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.rentatix.claptz.common.processor.IProcessor#getException()
	 */
	public Exception getException() {
		return exception;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.rentatix.claptz.common.processor.IProcessor#getExitCode()
	 */
	public ProcessorExitCode getExitCode() {
		return exitCode;
	}

	/**
	 * @return Returns the monitor.
	 */
	protected IMonitor getMonitor() {
		return monitor;
	}

	protected IPreferences getPreferences() {
		return ((AbstractFactory) getProcessorFactory()).getPreferences();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.rentatix.claptz.common.processor.IProcessor#getProcessorFactory()
	 */
	public IProcessorFactory getProcessorFactory() {
		return processorFactory;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * de.obvara.tools.progress.IProgressMonitorSupport#getProgressMonitor
	 * ()
	 */
	public IProgressMonitor getProgressMonitor() {
		if (progressMonitor == null) {
			progressMonitor = new ReporterProgressMonitor(Reporter.get());
		}
		return progressMonitor;
	}

	protected String getReportTitle() {
		return "Error";
	}

	protected final IStringEvaluator getResolver() {
		if (resolver == null) {
			resolver = createResolver();
		}
		return resolver;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.rentatix.claptz.common.processor.IProcessor#getResult()
	 */
	public T getResult() {
		return result;
	}

	protected String getSaveChangesName() {
		return "";
	}

	public int getSerial() {
		return serial;
	}

	public IStringEvaluator getStringEvaluator() {
		if (stringEvaluator == null) {
			stringEvaluator = createStringEvaluator();
		}
		return stringEvaluator;
	}

	protected boolean hasUnsavedChanges() {
		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.rentatix.claptz.common.processor.IProcessor#isActive()
	 */
	public boolean isActive() {
		return getProcessorFactory().getActive() == this;
	}

	public boolean isFailed() {
		return failed;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.rentatix.claptz.common.processor.IProcessor#isStarted()
	 */
	public boolean isStarted() {
		return started;
	}

	protected CommonProcessorFactory myFactory() {
		return ((CommonProcessorFactory) getProcessorFactory());
	}

	protected IProcessor myself() {
		return this;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.rentatix.claptz.common.processor.IProcessor#ok()
	 */
	public final void ok() {
		setExitCode(ProcessorExitCode.OK);
		basicOK();
		triggerEvent(new OkEvent(this));
		stop();
	}

	protected void propagateCancel(IProcessor processor) {
		if (processor.isFailed()) {
			fail(processor.getException());
		} else {
			cancel();
		}
	}

	protected void releaseResources() {
		dispatcher.clear();
		attributes.clear();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.rentatix.claptz.common.processor.IProcessor#removeAttribute
	 * (java.lang.Object)
	 */
	public final Object removeAttribute(Object key) {
		Object old = attributes.remove(key);
		triggerEvent(new AttributeChangedEvent(this, key, old, null));
		return old;
	}

	public void removeNotificationListener(EventType eventType,
			INotificationListener listener) {
		dispatcher.removeNotificationListener(eventType, listener);
	}

	protected void reportError(Throwable throwable) {
		Reporter.get().reportError(getReportTitle(), getErrorMessage(),
				throwable, 0);
	}

	protected void resetResolver() {
		resolver = null;
		stringEvaluator = null;
	}

	protected final void run() {
		try {
			basicRun();
		} catch (Exception e) {
			fail(e);
		}
	}

	protected boolean saveChanges() {
		return true;
	}

	protected void setArgs(IArgs args) {
		this.args = args;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.rentatix.claptz.common.processor.IProcessor#setAttribute
	 * (java.lang.Object, java.lang.Object)
	 */
	public final Object setAttribute(Object key, Object value) {
		Object oldValue = attributes.put(key, value);
		if (oldValue != value) {
			triggerEvent(new AttributeChangedEvent(this, key, oldValue, value));
		}
		return oldValue;
	}

	protected void setExitCode(ProcessorExitCode exitCode) {
		this.exitCode = exitCode;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * de.obvara.tools.progress.IProgressMonitorSupport#setProgressMonitor
	 * (de.obvara.tools.progress.IProgressMonitor)
	 */
	public void setProgressMonitor(IProgressMonitor progressMonitor) {
		this.progressMonitor = progressMonitor;
	}

	protected void setResult(T result) {
		this.result = result;
	}

	protected void setSerial(int serial) {
		this.serial = serial;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.rentatix.claptz.common.processor.IProcessor#start()
	 */
	public final void start() {
		// ensure start / stop are executed sequentially and not at the same
		// time
		synchronized (lifecycleLock) {
			if (started) {
				return;
			}
			// this new value may be accessed by concurrent processors...
			this.monitor = MonitorTools.getMonitor(getProcessorFactory()
					.getId());
			getMonitor().attach();
			failed = false;
			exception = null;
			exitCode = ProcessorExitCode.UNDEFINED;
			acquireResources();
			try {
				basicStart();
			} catch (Exception e) {
				started = true;
				fail(e);
				return;
			}
			started = true;
			if (!isFailed()) {
				myFactory().started(this);
			} else {
				return;
			}
		}

		if (Log.isLoggable(Level.FINE)) {
			Log.log(Level.FINE, "started '" + getProcessorFactory().getId()
					+ "'");
		}
		if (Log.isLoggable(Level.FINEST)) {
			Log.log(Level.FINEST, "args \n" + ArgTools.toString(getArgs(), ""));
		}
		triggerEvent(new StartedEvent(this));
		Trace.get().sample(Level.INFO,
				"started '" + getProcessorFactory().getId() + "'");
		run();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.rentatix.claptz.common.processor.IProcessor#stop()
	 */
	public final void stop() {
		// ensure start / stop are executed sequentially and not at the same
		// time
		synchronized (lifecycleLock) {
			if (!started) {
				return;
			}
			deactivate();
			try {
				basicStop();
			} catch (Exception e) {
				Log.log(Level.WARNING,
						"stop '" + getProcessorFactory().getId()
								+ "' raised exception", e);
			}
			myFactory().stopped(this);
			if (getMonitor() != null) {
				getMonitor().detach();
			}
			started = false;
		}

		if (Log.isLoggable(Level.FINE)) {
			Log.log(Level.FINE, "stopped '" + getProcessorFactory().getId()
					+ "'");
		}
		Trace.get().sample(Level.INFO,
				"stopped '" + getProcessorFactory().getId() + "'");
		triggerEvent(new StoppedEvent(this));
		releaseResources();
	}

	public final boolean stopRequested(Set visited) {
		if (visited != null) {
			if (visited.contains(this)) {
				return true;
			}
			visited.add(this);
		}
		if (basicStopRequested(visited)) {
			if (Log.isLoggable(Level.FINE)) {
				Log.log(Level.FINE, "stopRequested accept '"
						+ getProcessorFactory().getId() + "'");
			}
			Event e = new StopRequestedEvent(this, visited);
			triggerEvent(e);
			return !e.isVetoed();
		} else {
			if (Log.isLoggable(Level.FINE)) {
				Log.log(Level.FINE, "stopRequested deny '"
						+ getProcessorFactory().getId() + "'");
			}
			return false;
		}
	}

	protected void triggerChanged(Object attribute, Object oldValue,
			Object newValue) {
		triggerEvent(new AttributeChangedEvent(this, attribute, oldValue,
				newValue));
	}

	protected void triggerChangedAll() {
		triggerEvent(new AttributeChangedEvent(this, null, null, null));
	}

	protected void triggerEvent(Event e) {
		try {
			dispatcher.triggerEvent(e);
		} catch (RuntimeException rex) {
			String title = CommonMessage.InternalErrorTitle.get();
			String message = CommonMessage.InternalError.get();
			Reporter.get().reportError(title, message, rex, 0);
		}
	}

	protected void triggerLabelChanged(Object oldValue, Object newValue) {
		triggerEvent(new AttributeChangedEvent(this,
				IPresentationSupport.ATTR_LABEL, oldValue, newValue));
	}

}
