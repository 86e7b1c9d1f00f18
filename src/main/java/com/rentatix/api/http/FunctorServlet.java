package com.rentatix.api.http;

import de.obvara.servlet.common.CommonServlet;
import de.obvara.servlet.common.CommonServletRequest;
import de.obvara.servlet.common.CommonServletResponse;
import de.obvara.servlet.common.ServletTools;
import de.obvara.tools.attachment.Attachment;
import de.obvara.tools.attachment.AttachmentTools;
import de.obvara.tools.facade.FacadeTools;
import de.obvara.tools.functor.ArgTools;
import de.obvara.tools.functor.Args;
import de.obvara.tools.functor.FunctorCall;
import de.obvara.tools.functor.FunctorExecutionException;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.functor.IFunctor;
import de.obvara.tools.functor.IFunctorCall;
import de.obvara.tools.locator.ILocator;
import de.obvara.tools.monitor.Trace;
import de.obvara.tools.string.StringTools;
import de.obvara.tools.yalf.api.Level;

import jakarta.servlet.ServletConfig;
import jakarta.servlet.ServletException;
import jakarta.servlet.ServletRequest;
import jakarta.servlet.ServletResponse;
import jakarta.servlet.http.HttpServletRequest;

import java.io.IOException;

/**
 * Kann fuer die Bearbeitung von HTTP-Funktionsaufrufen verwendet werden
 */
public abstract class FunctorServlet extends CommonServlet {

	/**
	 * Request attribute that holds the args built for a request. release reads them back under the
	 * same key.
	 */
	private static final String TEMP_ARGS = "com.rentatix.api.args";

	protected static final String ARG_EXCEPTION = "_exception";

	protected static final String ARG_PARAMS = "_params";

	protected static final String ARG_REQUEST = "_request";

	protected static final String ARG_RESPONSE = "_response";

	public static final String ARG_SERVLET = "_servlet";

	protected static final String ARG_UPLOAD = "_upload";

	public static final String INITPARAM_ARGNAMECONTENT = "argnameContent";

	public static final String INITPARAM_ARGNAMEATTACHMENTS = "argnameAttachments";

	private String argnameContent = "document";

	private String argnameAttachments = "attachments";

	/**
	 * Destroy args carry no request, so the functor sees only event, jEvent and _servlet. Failures
	 * are logged and swallowed so that shutdown continues.
	 */
	protected void basicDestroy() {
		IFunctor destroyFunctor = getDestroyFunctor();
		if (destroyFunctor != null) {
			try {
				perform(destroyFunctor, createFunctorCall(createArgs(null, null)));
			} catch (Exception e) {
				log("error destroying servlet", e);
			}
		}
	}

	/**
	 * Any failure of the init functor aborts servlet initialization as a ServletException.
	 */
	protected void basicInit(ServletConfig config) throws ServletException {
		IFunctor initFunctor = getInitFunctor();
		if (initFunctor != null) {
			try {
				perform(initFunctor, createFunctorCall(createArgs(null, null)));
			} catch (Exception e) {
				throw new ServletException(e);
			}
		}
	}

	/**
	 * Service-Methode wird beim Abrufen der Seite ausgefuehrt
	 */
	protected Object basicService(CommonServletRequest request,
			CommonServletResponse response) throws Exception {
		Object result = null;
		Trace.get().sample(Level.DEBUG, "service create arguments");
		IFunctorCall call = createFunctorCall(createArgs(request, response));
		IFunctor serviceFunctor = getServiceFunctor();
		Trace.get().sample(Level.INFO, "service perform call");
		// Without a service functor the request yields a null result.
		if (serviceFunctor != null) {
			return perform(serviceFunctor, call);
		}
		return result;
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
	protected IArgs createArgs(ServletRequest request, ServletResponse response)
			throws ServletException, IOException {
		// Request parameters go in first. The reserved keys written afterwards (_request,
		// _response, _params, _upload, event, jEvent, _servlet) therefore replace any parameter of
		// the same name. The event handed to ServletEvent is always null here.
		Args args = Args.create();
		Object event = null;
		if (request != null) {
			request.setAttribute(TEMP_ARGS, args);
			String[] parameterNames = getParameterNames(request);
			// Parameter names are stored as paths, so a name may address a nested arg rather than
			// a flat key.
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
			// The request must be an HttpServletRequest here. Any other ServletRequest fails with
			// a ClassCastException.
			ILocator locator = getLocator((HttpServletRequest) request);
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

	/**
	 * Create the {@link IFunctorCall} for the specified args.
	 * 
	 * @param args
	 * @return The {@link IFunctorCall} for the specified args.
	 */
	protected IFunctorCall createFunctorCall(IArgs args) {
		return new FunctorCall(this, args);
	}

	public String getArgnameAttachments() {
		return argnameAttachments;
	}

	public String getArgnameContent() {
		return argnameContent;
	}

	/**
	 * Return the functor that is invoked, when this servlet is destroyed.
	 * 
	 * @return The functor that is invoked, when this servlet is destroyed.
	 */
	protected abstract IFunctor getDestroyFunctor();

	/**
	 * Return the functor that is invoked, when an unhandled errors occurs during
	 * the servlet processing.
	 * 
	 * @return The functor that is invoked, when an unhandled errors occurs during
	 *         the servlet processing.
	 */
	protected abstract IFunctor getErrorFunctor();

	/**
	 * Return the functor that is invoked, when this servlet is initialized.
	 * 
	 * @return The functor that is invoked, when this servlet is initialized.
	 */
	protected abstract IFunctor getInitFunctor();

	/**
	 * Return the functor that is invoked, when this servlet is invoked.
	 * 
	 * @return The functor that is invoked, when this servlet is invoked.
	 */
	protected abstract IFunctor getServiceFunctor();

	@Override
	protected void handleError(CommonServletRequest request,
			CommonServletResponse response, Throwable exception)
			throws IOException, ServletException {
		// Without an error functor the inherited handling applies. If the error functor itself
		// throws, the inherited handling receives that new exception and the original one is
		// dropped.
		IFunctor errorFunctor = getErrorFunctor();
		if (errorFunctor == null) {
			super.handleError(request, response, exception);
			return;
		}
		try {
			IArgs args = createArgs(request, response);
			args.put(ARG_EXCEPTION, exception);
			reply(request, response, perform(errorFunctor, createFunctorCall(args)));
		} catch (Exception e) {
			super.handleError(request, response, e);
		}
	}

	@Override
	protected void localInit(ServletConfig config) throws ServletException {
		super.localInit(config);
		// A blank init parameter keeps the default "document" or "attachments". A value that is
		// set is trimmed.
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

	/**
	 * Perform the functor with the functor call.
	 * 
	 * @param functor
	 * @param call
	 * @return The functor result
	 * 
	 * @throws Exception
	 */
	protected Object perform(IFunctor functor, IFunctorCall call)
			throws Exception {
		// FunctorExecutionException is unwrapped so that callers see the functor's own exception.
		// A wrapper without a cause is rethrown unchanged. When the cause is not an Exception, for
		// example an Error, the wrapper itself is thrown.
		try {
			return functor.perform(call);
		} catch (FunctorExecutionException e) {
			Throwable cause = (e.getCause() == null ? e : e.getCause());
			if (cause instanceof Exception) {
				throw (Exception) cause;
			}
			throw e;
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

}
