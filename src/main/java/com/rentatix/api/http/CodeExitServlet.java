/*
 * Runs servlet startup, shutdown, requests and errors through code exits that are configured as
 * XML definitions. basicInit reads four init parameters and turns each one into an IFunctor
 * through createFunctor. The FunctorServlet base class then reaches these functors through the
 * getter overrides. Each definition is first evaluated as a template, and if evaluation fails the
 * text is used as written. Its root element becomes a CodeExit owned by this servlet. An absent or
 * empty parameter yields a null functor, which the base class skips, or, for errors, replaces with
 * the default error handling.
 */
package com.rentatix.api.http;

import de.obvara.tools.codeexit.CodeExit;
import de.obvara.tools.dom.DOMTools;
import de.obvara.tools.dom.ElementElementAdapter;
import de.obvara.tools.expression.EvaluationException;
import de.obvara.tools.functor.Args;
import de.obvara.tools.functor.IFunctor;
import de.obvara.tools.reflect.ObjectCreationException;
import de.obvara.tools.string.StringTools;

import jakarta.servlet.ServletConfig;
import jakarta.servlet.ServletException;

import java.io.IOException;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * A servlet environment to allow direct execution of {@link CodeExit}s.
 */
public class CodeExitServlet extends FunctorServlet {

	/**
	 * Each parameter named here holds the XML definition of one code exit, and the text may also
	 * be a template expression.
	 */
	public static final String INITPARAM_INITFUNCTOR = "initFunctor";

	public static final String INITPARAM_DESTROYFUNCTOR = "destroyFunctor";

	public static final String INITPARAM_SERVICEFUNCTOR = "serviceFunctor";

	public static final String INITPARAM_ERRORFUNCTOR = "errorFunctor";

	/**
	 * These are the raw definition strings as read in basicInit; the setters change them but leave
	 * any functor already built from them untouched.
	 */
	private String initDefinition;

	private String destroyDefinition;

	private String serviceDefinition;

	private String errorDefinition;

	/**
	 * These functors are built once in basicInit, and each stays null when its definition is
	 * empty.
	 */
	private IFunctor initFunctor;

	private IFunctor destroyFunctor;

	private IFunctor serviceFunctor;

	private IFunctor errorFunctor;

	@Override
	protected void basicInit(ServletConfig config) throws ServletException {
		super.basicInit(config);
		// The definitions must be stored before the create calls below, because each create method
		// reads its definition through the getter, which a subclass may override.
		initDefinition = config.getInitParameter(INITPARAM_INITFUNCTOR);
		destroyDefinition = config.getInitParameter(INITPARAM_DESTROYFUNCTOR);
		serviceDefinition = config.getInitParameter(INITPARAM_SERVICEFUNCTOR);
		errorDefinition = config.getInitParameter(INITPARAM_ERRORFUNCTOR);

		initFunctor = createInitFunctor();
		destroyFunctor = createDestroyFunctor();
		serviceFunctor = createServiceFunctor();
		errorFunctor = createErrorFunctor();
	}

	/**
	 * Create the destroy functor to be used in this servlet
	 * 
	 * @return The destroy functor to be used in this servlet.
	 * 
	 * @throws ServletException
	 */
	protected IFunctor createDestroyFunctor() throws ServletException {
		// Each checked failure is wrapped in ServletException, so a broken definition makes
		// servlet initialization fail.
		try {
			return createFunctor(getDestroyDefinition());
		} catch (IOException e) {
			throw new ServletException(e.getMessage(), e);
		} catch (SAXException e) {
			throw new ServletException(e.getMessage(), e);
		} catch (ObjectCreationException e) {
			throw new ServletException(e.getMessage(), e);
		}
	}

	/**
	 * This follows the same wrapping as the destroy functor, and its result is used by the base
	 * class only when a request fails.
	 */
	protected IFunctor createErrorFunctor() throws ServletException {
		try {
			return createFunctor(getErrorDefinition());
		} catch (IOException e) {
			throw new ServletException(e.getMessage(), e);
		} catch (SAXException e) {
			throw new ServletException(e.getMessage(), e);
		} catch (ObjectCreationException e) {
			throw new ServletException(e.getMessage(), e);
		}
	}

	protected IFunctor createFunctor(String definition) throws IOException,
			SAXException, ObjectCreationException {
		// A null or empty definition yields no functor, rather than an empty document that would
		// fail to parse.
		if (StringTools.isEmpty(definition)) {
			return null;
		}
		String tmpDefinition;
		// The template is evaluated with empty Args, and an EvaluationException falls back to the
		// raw text, so plain XML that is not a valid template still loads.
		try {
			tmpDefinition = (String) getTemplateEvaluator().evaluate(definition,
					Args.create());
		} catch (EvaluationException evaluate) {
			tmpDefinition = definition;
		}
		// Malformed XML throws SAXException here, which the create methods turn into
		// ServletException.
		Element element = DOMTools.parseDocument(tmpDefinition)
				.getDocumentElement();

		CodeExit codeExit = CodeExit.createFromElement(new ElementElementAdapter(
				element, null));
		// The code exit gets this servlet as its owner and the context class loader of whichever
		// thread calls createFunctor.
		codeExit.setOwner(this);
		codeExit.setClassLoader(Thread.currentThread().getContextClassLoader());
		return codeExit;
	}

	/**
	 * Create the init functor to be used in this servlet
	 * 
	 * @return The init functor to be used in this servlet.
	 * @throws ServletException
	 */
	protected IFunctor createInitFunctor() throws ServletException {
		try {
			return createFunctor(getInitDefinition());
		} catch (IOException e) {
			throw new ServletException(e.getMessage(), e);
		} catch (SAXException e) {
			throw new ServletException(e.getMessage(), e);
		} catch (ObjectCreationException e) {
			throw new ServletException(e.getMessage(), e);
		}
	}

	/**
	 * Create the service functor to be used in this servlet
	 * 
	 * @return The service functor to be used in this servlet
	 * @throws ServletException
	 */
	protected IFunctor createServiceFunctor() throws ServletException {
		try {
			return createFunctor(getServiceDefinition());
		} catch (IOException e) {
			throw new ServletException(e.getMessage(), e);
		} catch (SAXException e) {
			throw new ServletException(e.getMessage(), e);
		} catch (ObjectCreationException e) {
			throw new ServletException(e.getMessage(), e);
		}
	}

	public String getDestroyDefinition() {
		return destroyDefinition;
	}

	/**
	 * This override returns the functor fixed in basicInit, not one rebuilt from the current
	 * definition.
	 */
	@Override
	public IFunctor getDestroyFunctor() {
		return destroyFunctor;
	}

	public String getErrorDefinition() {
		return errorDefinition;
	}

	@Override
	public IFunctor getErrorFunctor() {
		return errorFunctor;
	}

	public String getInitDefinition() {
		return initDefinition;
	}

	@Override
	public IFunctor getInitFunctor() {
		return initFunctor;
	}

	public String getServiceDefinition() {
		return serviceDefinition;
	}

	@Override
	public IFunctor getServiceFunctor() {
		return serviceFunctor;
	}

	/**
	 * A definition set after basicInit has no effect unless the matching create method is called
	 * again and its result stored.
	 */
	public void setDestroyDefinition(String destroyDefinition) {
		this.destroyDefinition = destroyDefinition;
	}

	public void setErrorDefinition(String errorDefinition) {
		this.errorDefinition = errorDefinition;
	}

	public void setInitDefinition(String initDefinition) {
		this.initDefinition = initDefinition;
	}

	public void setServiceDefinition(String serviceDefinition) {
		this.serviceDefinition = serviceDefinition;
	}
}
