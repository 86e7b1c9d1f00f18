/*
 * Serves a GenericAPI over XML-RPC through a servlet. init reads and trims the id init parameter,
 * runs the parent initialization, then invokes _OnInit with the servlet under _servlet.
 * createServer looks up the GenericAPI by id and returns a handler that accepts only the XML-RPC
 * methods call(name) and callArgs(name, args) and forwards them to the named API method. destroy
 * invokes _OnDestroy and logs failures. basicInit and destroy use the api field, which only
 * createServer assigns.
 */
package com.rentatix.api.xmlrpc;

import com.rentatix.api.GenericAPI;
import com.rentatix.api.GenericAPITools;

import de.obvara.tools.functor.Args;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.reflect.IInvocationSupport;
import de.obvara.tools.reflect.MethodException;
import de.obvara.tools.reflect.MethodInternalException;
import de.obvara.tools.reflect.MethodNotFoundException;
import de.obvara.tools.string.StringTools;
import de.obvara.tools.xmlrpc.servlet.XmlRpcMarshaling;
import de.obvara.tools.xmlrpc.servlet.XmlRpcServlet;
import de.obvara.tools.yalf.api.ILogger;
import de.obvara.tools.yalf.api.Level;

import jakarta.servlet.ServletConfig;
import jakarta.servlet.ServletException;

/**
 * XMLRPC connector.
 * 
 * The servlet operates on a specified id.
 * 
 * The following internal methods are called in the described order:
 * 
 * At startup:
 * <ol>
 * <li><code>_OnInit</code></li>
 * <li>&lt;exposed&gt; methods</li>
 * </ol>
 * 
 * at the servlet shutdown:
 * <ul>
 * <li><code>_OnDestroy</code></li>
 * </ul>
 * 
 */
public class GenericAPIServlet extends XmlRpcServlet {

	/**
	 * Id used when no id init parameter or setId value is given.
	 */
	public static final String DEFAULT_OBJECTID = "XMLRPC";

	public static final String INITPARAM_ID = "id";

	/**
	 * Argument key under which the servlet passes itself to _OnInit and _OnDestroy.
	 */
	public static final String ARG_SERVLET = "_servlet";

	public static final String METHOD_ONINIT = "_OnInit";

	public static final String METHOD_ONDESTROY = "_OnDestroy";

	private static final ILogger Log = PACKAGE.Log;

	private String id;

	private GenericAPI api;

	public GenericAPIServlet() {
		super();
		id = null;
	}

	protected void basicInit(ServletConfig config) throws ServletException {
		try {
			IArgs args = Args.create();
			args.put(ARG_SERVLET, this);
			api.invoke(METHOD_ONINIT, args);
		} catch (MethodNotFoundException e) {
			// never mind
			Log.log(Level.DEBUG, "method _OnInit not found");
		} catch (MethodException e) {
			// Unlike destroy, init failures propagate: a ServletException cause is rethrown,
			// anything else is wrapped, so the servlet fails to initialize.
			Throwable t = e.getCause() == null ? e : e.getCause();
			if (t instanceof ServletException) {
				throw (ServletException) t;
			}
			throw new ServletException(t.getMessage(), t);
		}
	}

	public Object createServer() {
		api = GenericAPITools.getGenericAPI(getId());
		return new IInvocationSupport() {
			public Object invoke(String methodName, IArgs args) throws MethodException {
				// todo validate arguments
				String name = null;
				IArgs methodArgs = null;
				// "call" takes exactly one argument, the API method name, and forwards an empty
				// argument set.
				if ("call".equals(methodName)) {
					if (args.size() != 1) {
						throw new MethodInternalException(
								GenericAPIServlet.class,
								methodName,
								"'name' argument expected");
					}
					name = (String) args.get(0);

					methodArgs = Args.create();
				} else if ("callArgs".equals(methodName)) {
					if (args.size() != 2) {
						throw new MethodInternalException(
								GenericAPIServlet.class,
								methodName,
								"'name' and 'args' arguments expected");
					}
					name = (String) args.get(0);
					Object o = XmlRpcMarshaling.unmarshal(args.get(1));
					if (o instanceof IArgs) {
						methodArgs = (IArgs) o;
					} else {
						throw new MethodInternalException(GenericAPIServlet.class, methodName, "list or struct expected");
					}
				} else {
					// Any other XML-RPC method name is rejected as not found.
					throw new MethodNotFoundException(GenericAPIServlet.class, methodName);

				}
				return api.invoke(name, methodArgs);
			}
		};
	}

	/**
	 * The parent is destroyed first; then _OnDestroy runs, and any failure except a missing method
	 * is only logged through the servlet log.
	 */
	public void destroy() {
		super.destroy();
		try {
			IArgs args = Args.create();
			args.put(ARG_SERVLET, this);
			api.invoke(METHOD_ONDESTROY, args);
		} catch (MethodNotFoundException e) {
			// never mind
			Log.log(Level.DEBUG, "method _OnDestroy not found");
		} catch (Exception e) {
			// inform and continue
			log("error destroying servlet", e);
		}
	}

	public String getId() {
		if (id == null) {
			return DEFAULT_OBJECTID;
		}
		return id;
	}

	public void init(ServletConfig config) throws ServletException {
		// An empty parameter leaves the id unchanged; for example " orders " becomes "orders".
		String initParameter = config.getInitParameter(INITPARAM_ID);
		if (!StringTools.isEmpty(initParameter)) {
			this.id = initParameter.trim();
		}
		super.init(config);
		// everything ok, we have an servlet instance
		basicInit(config);
	}

	public void setId(String id) {
		this.id = id;
	}

}
