package com.rentatix.api.http;

import com.rentatix.api.GenericAPI;
import com.rentatix.api.GenericAPITools;

import de.obvara.servlet.common.CommonServlet;
import de.obvara.servlet.common.CommonServletRequest;
import de.obvara.servlet.common.CommonServletResponse;
import de.obvara.servlet.common.ServletTools;
import de.obvara.tools.attachment.Attachment;
import de.obvara.tools.attachment.AttachmentTools;
import de.obvara.tools.facade.FacadeTools;
import de.obvara.tools.functor.ArgTools;
import de.obvara.tools.functor.Args;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.locator.ILocator;
import de.obvara.tools.monitor.Trace;
import de.obvara.tools.reflect.MethodException;
import de.obvara.tools.reflect.MethodNotFoundException;
import de.obvara.tools.string.StringTools;
import de.obvara.tools.url.URLTools;
import de.obvara.tools.yalf.api.ILogger;
import de.obvara.tools.yalf.api.Level;

import jakarta.servlet.ServletConfig;
import jakarta.servlet.ServletException;

import java.io.IOException;

/**
 * Organisiert die Anfrage und leitet diese an die passende Methode weiter
 */
public class GenericAPIServlet extends CommonServlet {

	/**
	 * Method name that can handle errors during HTTP-request processing. This can
	 * be defined as a method inside the top level object, to which this servlet
	 * is configured.
	 */
	public static final String METHOD_ONERROR = "_OnError";

	/**
	 * Registry id used when neither the "id" init parameter nor setId supplies one.
	 */
	public static final String DEFAULT_OBJECTID = "HTTP";

	public static final String METHOD_ONSERVICE = "_OnService";

	/**
	 * Request argument that selects the method to invoke. It takes precedence over the path info.
	 */
	public static final String ARG_NAME = "_name";

	/**
	 * Method name that will be invoked, when this servlet is initialized. This
	 * can be defined as a method inside the top level object, to which this
	 * servlet is configured.
	 */
	public static final String METHOD_ONINIT = "_OnInit";

	/**
	 * Method name that will be invoked, when this servlet is destroyed. This can
	 * be defined as a method inside the top level object, to which this servlet
	 * is configured.
	 */
	public static final String METHOD_ONDESTROY = "_OnDestroy";

	public static final String INITPARAM_ID = "id";

	protected static final String ARG_EXCEPTION = "_exception";

	protected static final String ARG_PARAMS = "_params";

	protected static final String ARG_REQUEST = "_request";

	protected static final String ARG_RESPONSE = "_response";

	public static final String ARG_SERVLET = "_servlet";

	protected static final String ARG_UPLOAD = "_upload";

	private static final ILogger Log = PACKAGE.Log;

	private static final String TEMP_ARGS = "com.rentatix.api.args";

	public static final String INITPARAM_ARGNAMECONTENT = "argnameContent";

	public static final String INITPARAM_ARGNAMEATTACHMENTS = "argnameAttachments";

	private String id = null;

	private String argnameContent = "document";

	private String argnameAttachments = "attachments";

	private GenericAPI invoker;

	/**
	 * A missing _OnDestroy is expected and is only logged at debug level. Any other failure is
	 * logged and swallowed so that shutdown continues.
	 */
	protected void basicDestroy() {
		try {
			invoke(METHOD_ONDESTROY, createArgs(null, null));
		} catch (MethodNotFoundException e) {
			Log.log(Level.DEBUG, "method _OnDestroy not found", new Object[0]);
		} catch (Exception e) {
			log("error destroying servlet", e);
		}
	}

	/**
	 * The invoker must be resolved before _OnInit runs, since invoke delegates to it. A missing
	 * _OnInit is tolerated. Other method failures are unwrapped: a ServletException cause is
	 * rethrown as is and anything else is wrapped, so initialization fails.
	 */
	protected void basicInit(ServletConfig config) throws ServletException {
		try {
			invoker = GenericAPITools.getGenericAPI(getId());
			invoke(METHOD_ONINIT, createArgs(null, null));
		} catch (MethodNotFoundException e) {
			Log.log(Level.DEBUG, "method _OnInit not found", new Object[0]);
		} catch (MethodException e) {
			Throwable cause = (e.getCause() == null ? e : e.getCause());
			if (cause instanceof ServletException) {
				throw (ServletException) cause;
			}
			throw new ServletException(cause.getMessage(), cause);
		} catch (IOException e) {
			throw new ServletException(e.getMessage(), e);
		}
	}

	/**
	 * Service-Methode wird beim Abrufen der Seite ausgefuehrt
	 */
	protected Object basicService(CommonServletRequest request,
			CommonServletResponse response) throws Exception {
		Object result = null;
		Trace.get().sample(Level.DEBUG, "service create arguments");
		IArgs args = createArgs(request, response);
		String methodName = (String) args.get(ARG_NAME);
		// Example: with no _name argument, path info "/sign" selects the method "sign". An empty
		// result becomes null and is passed on to the invoker.
		if (StringTools.isEmpty(methodName)) {
			methodName = URLTools.withoutLeadingSeparator(request.getPathInfo());
		}
		if (StringTools.isEmpty(methodName)) {
			methodName = null;
		}
		// Lifecycle hooks cannot be reached through a request. "_OnInit", " _ondestroy " and
		// "_ONERROR" are all rejected, because the check trims the name and ignores case.
		if (isLifecycleMethod(methodName)) {
			throw new ServletException("method " + methodName + " not found");
		}
		Trace.get().sample(Level.INFO, "service perform call");
		try {
			return invoke(methodName, args);
		} catch (MethodException e) {
			// The invoked method's own exception is rethrown instead of the MethodException
			// wrapper. A cause that is not an Exception leaves the wrapper thrown.
			Throwable cause = (e.getCause() == null ? e : e.getCause());
			if (cause instanceof Exception) {
				throw (Exception) cause;
			}
			throw e;
		}
	}

	/**
	 * Create the requested args
	 * 
	 * @param request
	 * @param response
	 * @return The requested args
	 * 
	 * @throws ServletException
	 * @throws IOException
	 */
	protected IArgs createArgs(CommonServletRequest request,
			CommonServletResponse response) throws ServletException, IOException {
		// Request parameters are added first, and the reserved keys written afterwards replace
		// parameters of the same name. Content and attachments are filled in only when the request
		// did not supply them. Because _name is read from these args, any request parameter of
		// that name selects the method.
		Args args = Args.create();
		Object event = null;
		if (request != null) {
			request.setAttribute(TEMP_ARGS, args);
			String[] parameterNames = getParameterNames(request);
			for (int i = 0; i < parameterNames.length; i++) {
				ArgTools.putPath(
						args,
						parameterNames[i],
						ServletTools.getRequestParameterObject(request,
								parameterNames[i], null));
			}
			args.put(ARG_REQUEST, request);
			args.put(ARG_RESPONSE, response);
			args.put(ARG_PARAMS, getParameters(request));
			ILocator locator = getLocator(request);
			args.put(ARG_UPLOAD, locator);
			// a request argument named argnameContent takes precedence over the
			// upload
			if (args.get(argnameContent) == null) {
				args.put(argnameContent, locator);
			}
			// a request argument named argnameAttachments takes precedence over
			// the current attachments
			if (args.get(argnameAttachments) == null) {
				Attachment[] attachments = AttachmentTools.getAttachments();
				args.put(argnameAttachments, attachments);
			}
		}
		ServletEvent servletEvent = new ServletEvent(this, event);
		args.put("event", FacadeTools.createFacade(servletEvent));
		args.put("jEvent", servletEvent);
		args.put(ARG_SERVLET, this);
		return args;
	}

	public String getArgnameAttachments() {
		return argnameAttachments;
	}

	/**
	 * Null is not a lifecycle name, so a request without a method name reaches the invoker.
	 */
	private static boolean isLifecycleMethod(String methodName) {
		if (methodName == null) {
			return false;
		}
		String name = methodName.trim();
		return METHOD_ONINIT.equalsIgnoreCase(name)
				|| METHOD_ONDESTROY.equalsIgnoreCase(name)
				|| METHOD_ONERROR.equalsIgnoreCase(name);
	}

	public String getArgnameContent() {
		return argnameContent;
	}

	/**
	 * Delivers the backing objects name in the {@link GenericAPITools} registry.
	 * 
	 * @return The backing objects name in the {@link GenericAPITools} registry.
	 */
	public String getId() {
		if (id == null) {
			return DEFAULT_OBJECTID;
		}
		return id;
	}

	/**
	 * Delivers the backing object reference being called by this servlet.
	 * 
	 * @return The backing object reference being called by this servlet.
	 */
	protected GenericAPI getInvoker() {
		return invoker;
	}

	@Override
	protected void handleError(CommonServletRequest request,
			CommonServletResponse response, Throwable exception)
			throws IOException, ServletException {
		// If _OnError is absent, the inherited handling gets the original exception. If _OnError
		// fails, it gets that failure instead. Failures while building args or replying propagate
		// to the caller.
		try {
			IArgs args = createArgs(request, response);
			args.put(ARG_EXCEPTION, exception);
			reply(request, response, invoke(METHOD_ONERROR, args));
		} catch (MethodNotFoundException e) {
			super.handleError(request, response, exception);
		} catch (MethodException e) {
			super.handleError(request, response, e);
		}
	}

	/**
	 * Invoke the method named methodName on the backing object with the
	 * specified args.
	 * 
	 * @param methodName
	 * @param args
	 * 
	 * @return The result of the method invocation.
	 * @throws MethodException
	 */
	protected Object invoke(String methodName, IArgs args) throws MethodException {
		// The invoker stays null until basicInit has run.
		return invoker.invoke(methodName, args);
	}

	@Override
	protected void localInit(ServletConfig config) throws ServletException {
		super.localInit(config);
		// A blank id parameter leaves id unchanged, so getId falls back to DEFAULT_OBJECTID unless
		// setId was called. A value that is set is trimmed.
		String idValue = config.getInitParameter(INITPARAM_ID);
		if (!StringTools.isEmpty(idValue)) {
			id = idValue.trim();
		}
		String argnameContentValue = config.getInitParameter(INITPARAM_ARGNAMECONTENT);
		if (!StringTools.isEmpty(argnameContentValue)) {
			argnameContent = argnameContentValue.trim();
		}
		String argnameAttachmentsValue = config
				.getInitParameter(INITPARAM_ARGNAMEATTACHMENTS);
		if (!StringTools.isEmpty(argnameAttachmentsValue)) {
			argnameAttachments = argnameAttachmentsValue.trim();
		}
	}

	@SuppressWarnings("unused")
	@Override
	protected void release(CommonServletRequest request,
			CommonServletResponse response) throws IOException {
		IArgs args = (IArgs) request.getAttribute(TEMP_ARGS);
		if (args != null) {
		}
		super.release(request, response);
	}

	public void setArgnameAttachments(String argnameAttachments) {
		this.argnameAttachments = argnameAttachments;
	}

	public void setArgnameContent(String argnameContent) {
		this.argnameContent = argnameContent;
	}

	/**
	 * If id is null, {@link #DEFAULT_OBJECTID} is used.
	 * 
	 * @param id
	 *            The id to set.
	 */
	public void setId(String id) {
		// Takes effect only if called before basicInit, which resolves the invoker once.
		this.id = id;
	}

}
