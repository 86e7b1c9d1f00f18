/*
 * Exposes a GenericAPI, looked up by id, as a web service. call and callArgs log the client,
 * unmarshal the arguments, add the service and the argument map under reserved keys, invoke the
 * named method and convert its return value to a SoapResult. start and stop are guarded by the
 * started flag under the instance lock; they resolve the GenericAPI and invoke _OnInit and
 * _OnDestroy on it, logging a missing method instead of failing. The invoker field is assigned
 * only by start, so start must run before any call. The class loader and directories come from an
 * explicit setting, then the context object, then global defaults.
 */
package com.rentatix.api.webservice.impl;

import com.rentatix.api.GenericAPI;
import com.rentatix.api.GenericAPITools;
import com.rentatix.api.webservice.CallService;

import de.obvara.tools.attribute.AttributeMap;
import de.obvara.tools.attribute.IAttributeSupport;
import de.obvara.tools.component.ConfigurationException;
import de.obvara.tools.component.IContextSupport;
import de.obvara.tools.component.IStartStop;
import de.obvara.tools.converter.ConversionException;
import de.obvara.tools.converter.ConverterRegistry;
import de.obvara.tools.environment.file.FileEnvironment;
import de.obvara.tools.environment.file.IFileEnvironment;
import de.obvara.tools.expression.ExpressionEvaluator;
import de.obvara.tools.expression.IStringEvaluator;
import de.obvara.tools.expression.MapResolver;
import de.obvara.tools.expression.TaggedStringEvaluator;
import de.obvara.tools.functor.Args;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.infoset.IElement;
import de.obvara.tools.infoset.IElementConfigurable;
import de.obvara.tools.reflect.IClassLoaderAccess;
import de.obvara.tools.reflect.IClassLoaderSupport;
import de.obvara.tools.reflect.MethodException;
import de.obvara.tools.reflect.MethodNotFoundException;
import de.obvara.tools.yalf.api.ILogger;
import de.obvara.tools.yalf.api.Level;
import de.obvara.web.service.api.ServiceException;
import de.obvara.web.service.api.impl.ServiceImpl;
import de.obvara.web.service.common.Map;
import de.obvara.web.service.common.MarshallingTools;
import de.obvara.web.service.server.converter.SoapResult;
import de.obvara.web.service.tools.ServiceTools;

import java.io.File;
import java.util.Set;

/**
 * Webservice connector. 
 * 
 * The webservice operates on a specified {@link GenericAPI}.
 * 
 * The following internal methods are called in the described order:
 * 
 * At startup, as part of the generic api initialization:
 * <ol>
 * <li><code>_OnInit</code></li>
 * <li>&lt;exposed&gt; methods</li>
 * </ol>
 * 
 * at the webservice shutdown:
 * <ul>
 * <li><code>_OnDestroy</code></li>
 * </ul>
 */
public class GenericAPIServiceImpl extends ServiceImpl implements CallService, IElementConfigurable,
		IClassLoaderAccess, IContextSupport, IStartStop, IAttributeSupport, IFileEnvironment {

	/**
	 * Attribute read by configure; its value is the id that selects the GenericAPI.
	 */
	public static final String INITPARAM_ID = "id";

	/**
	 * Reserved argument key under which createArgs passes this service to every invoked method.
	 */
	public static final String ARG_SERVICE = "_service";

	/**
	 * Reserved argument key under which createArgs passes the argument map itself.
	 */
	protected static final String ARG_ARGS = "_args";

	public static final String METHOD_ONINIT = "_OnInit";

	public static final String METHOD_ONDESTROY = "_OnDestroy";

	private static final ILogger Log = PACKAGE.Log;

	private String id;

	private final AttributeMap attributes = new AttributeMap();

	/**
	 * Assigned only in basicStart; every invoke goes through it.
	 */
	private GenericAPI invoker;

	/**
	 * Consulted by getClassLoader and getFileEnvironment before the global fallbacks.
	 */
	private Object context;

	private ClassLoader classLoader;

	/**
	 * Read and written only under the instance lock, in start, stop and isStarted.
	 */
	private boolean started = false;

	/**
	 * Created on first use by getTemplateEvaluator and reused afterwards.
	 */
	private IStringEvaluator templateEvaluator;

	/**
	 * Maps every failure to a ServiceException with code 0, except a ServiceException thrown by
	 * the invoked method, which is rethrown unchanged.
	 */
	protected Object basicCall(String name, IArgs args) throws ServiceException {
		try {
			Object value = invoke(name, createArgs(args));
			try {
				return ConverterRegistry.get().convert(value, SoapResult.class);
			} catch (ConversionException e) {
				throw new ServiceException(0, e.getMessage(), e);
			}
		} catch (MethodException e) {
			// A MethodException with no cause is reported itself; otherwise its cause's message is
			// used.
			Throwable t = e.getCause() == null ? e : e.getCause();
			if (t instanceof ServiceException) {
				throw (ServiceException) t;
			}
			throw new ServiceException(0, t.getMessage(), t);
		}
	}

	protected void basicStart() {
		// The lookup uses getId, so an unset id resolves the API registered as "WebService".
		invoker = GenericAPITools.getGenericAPI(getId());
		// Lifecycle calls get the same reserved _args and _service keys as client calls, over an
		// empty argument set.
		IArgs args = createArgs(Args.create());
		try {
			invoke(METHOD_ONINIT, args);
		} catch (MethodNotFoundException e) {
			Log.log(Level.DEBUG, "_OnInit not implemented", e);
		} catch (MethodException e) {
			Log.log(Level.WARN, "error destroying service object", e);
		}
	}

	protected void basicStop() {
		try {
			invoke(METHOD_ONDESTROY, createArgs(Args.create()));
		} catch (MethodNotFoundException e) {
			// never mind
			Log.log(Level.DEBUG, "_OnDestroy not implemented", e);
		} catch (MethodException e) {
			// inform and continue
			Log.log(Level.WARN, "error destroying service object", e);
		}
	}

	public Object call(String name) throws ServiceException {
		if (Log.isLoggable(Level.TRACE)) {
			Log.log(Level.TRACE, "enter call(" + name + ")");
		}
		logCall();
		try {
			// A call without arguments is sent as an empty Args.
			return basicCall(name, new Args());
		} finally {
			if (Log.isLoggable(Level.TRACE)) {
				Log.log(Level.TRACE, "exit call(" + name + ")");
			}
		}
	}

	public Object callArgs(String name, Map args) throws ServiceException {
		if (Log.isLoggable(Level.TRACE)) {
			Log.log(Level.TRACE, "enter call(" + name + ", args)");
		}
		logCall();
		try {
			return basicCall(name, args);
		} finally {
			if (Log.isLoggable(Level.TRACE)) {
				Log.log(Level.TRACE, "exit call(" + name + ", args)");
			}
		}
	}

	public void configure(IElement element) throws ConfigurationException {
		// Passing the current id as the default keeps it when the attribute is absent.
		id = element.attributeValue(INITPARAM_ID, id);
	}

	protected IArgs createArgs(IArgs sourceArgs) {
		// The reserved keys are added after unmarshalling, so they sit next to the caller's values
		// in the same map.
		IArgs wsArgs = MarshallingTools.unmarshal(sourceArgs);
		// The map holds itself under _args, so an invoked method can reach the whole argument set.
		wsArgs.put(ARG_ARGS, wsArgs);
		wsArgs.put(ARG_SERVICE, this);
		return wsArgs;
	}

	protected MapResolver createExpressionEvaluator() {
		return new MapResolver(true);
	}

	protected IStringEvaluator createTemplateEvaluator() {
		// Tagged expressions in a template are resolved against a MapResolver and the global
		// ExpressionEvaluator.
		return TaggedStringEvaluator.decorate(createExpressionEvaluator(), ExpressionEvaluator.get());
	}

	public final Object getAttribute(Object key) {
		return attributes.getAttribute(key);
	}

	public File getBaseDir() {
		return getFileEnvironment().getBaseDir();
	}

	/**
	 * Priority: an explicit loader, then the context's loader, then the loader of this class.
	 */
	public ClassLoader getClassLoader() {
		if (classLoader != null) {
			return classLoader;
		}
		if (context instanceof IClassLoaderSupport) {
			return ((IClassLoaderSupport) context).getClassLoader();
		}
		return getClass().getClassLoader();
	}

	public Object getContext() {
		return context;
	}

	/**
	 * All directory getters delegate here, so a context implementing IFileEnvironment overrides
	 * FileEnvironment.get() for all of them.
	 */
	protected IFileEnvironment getFileEnvironment() {
		if (context instanceof IFileEnvironment) {
			return (IFileEnvironment) context;
		}
		return FileEnvironment.get();
	}

	public String getId() {
		if (id == null) {
			return "WebService";
		}
		return id;
	}

	protected GenericAPI getInvoker() {
		return invoker;
	}

	public File getProfileDir() {
		return getFileEnvironment().getProfileDir();
	}

	public File getTempDir() {
		return getFileEnvironment().getTempDir();
	}

	public IStringEvaluator getTemplateEvaluator() {
		if (templateEvaluator == null) {
			templateEvaluator = createTemplateEvaluator();
		}
		return templateEvaluator;
	}

	public File getWorkingDir() {
		return getFileEnvironment().getWorkingDir();
	}

	/**
	 * Single point through which lifecycle and client calls reach the GenericAPI; subclasses can
	 * override it.
	 */
	protected Object invoke(String name, IArgs args) throws MethodException {
		return invoker.invoke(name, args);
	}

	public final synchronized boolean isStarted() {
		return started;
	}

	protected void logCall() {
		String clientId = ServiceTools.getClientId(getWebServiceContext());
		Log.log(Level.INFO, "received call from " + clientId);
	}

	public final Object removeAttribute(Object key) {
		return attributes.removeAttribute(key);
	}

	public final Object setAttribute(Object key, Object value) {
		return attributes.setAttribute(key, value);
	}

	public void setClassLoader(ClassLoader classLoader) {
		this.classLoader = classLoader;
	}

	public void setContext(Object context) throws ConfigurationException {
		this.context = context;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Check and set happen under one lock, so basicStart runs once until the next stop; started
	 * becomes true only after basicStart returns.
	 */
	public final void start() {
		synchronized (this) {
			if (started) {
				return;
			}
			basicStart();
			started = true;
		}
	}

	/**
	 * Mirrors start: basicStop runs only when started, and the flag is cleared after it returns.
	 */
	public final void stop() {
		synchronized (this) {
			if (!started) {
				return;
			}
			basicStop();
			started = false;
		}

	}

	/**
	 * Returns true for any input, so every stop request is accepted.
	 */
	public boolean stopRequested(Set values) {
		return true;
	}

}
