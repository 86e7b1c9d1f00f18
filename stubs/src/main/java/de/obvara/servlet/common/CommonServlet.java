// Stand-in for the maker's de.obvara.servlet library, which no registry serves.
package de.obvara.servlet.common;

import de.obvara.tools.expression.ExpressionEvaluator;
import de.obvara.tools.expression.IStringEvaluator;
import de.obvara.tools.expression.TaggedStringEvaluator;
import de.obvara.tools.locator.ByteArrayLocator;
import de.obvara.tools.locator.ILocator;
import de.obvara.tools.locator.ILocatorSupport;
import de.obvara.tools.result.ILiteralResult;
import de.obvara.tools.stream.StreamTools;

import jakarta.servlet.ServletConfig;
import jakarta.servlet.ServletException;
import jakarta.servlet.ServletRequest;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A servlet whose subclasses compute a result for each request; the servlet writes the result as
 * the response. The steps: {@link #localInit} and {@link #basicInit} when it is initialized,
 * {@link #basicService}, {@link #reply} (or {@link #handleError} when the service failed) and
 * {@link #release} for each request, {@link #basicDestroy} when it is destroyed.
 */
public abstract class CommonServlet extends HttpServlet {

	private IStringEvaluator templateEvaluator;

	protected abstract void basicDestroy();

	protected abstract void basicInit(ServletConfig config) throws ServletException;

	protected abstract Object basicService(CommonServletRequest request, CommonServletResponse response)
			throws Exception;

	@Override
	public void destroy() {
		basicDestroy();
		super.destroy();
	}

	/**
	 * The request's own parameter names (query string and form data).
	 */
	protected String[] getParameterNames(ServletRequest request) {
		List<String> names = Collections.list(request.getParameterNames());
		return names.toArray(new String[names.size()]);
	}

	/**
	 * The request parameters by name, each one a single value or an array of values.
	 */
	protected Map<String, Object> getParameters(ServletRequest request) {
		Map<String, Object> parameters = new HashMap<String, Object>();
		for (String name : getParameterNames(request)) {
			parameters.put(name, ServletTools.getRequestParameterObject(request, name, null));
		}
		return parameters;
	}

	/**
	 * The content uploaded with the request: its body, unless it is form data; null when there is
	 * none.
	 */
	protected ILocator getLocator(HttpServletRequest request) throws IOException {
		String type = request.getContentType();
		if (request.getContentLengthLong() == 0 || type == null
				|| type.startsWith("application/x-www-form-urlencoded")) {
			return null;
		}
		byte[] content = StreamTools.toByteArray(request.getInputStream());
		return new ByteArrayLocator(content, "upload", type);
	}

	/**
	 * Evaluates "${...}" templates with the expression evaluator of the program.
	 */
	public IStringEvaluator getTemplateEvaluator() {
		if (templateEvaluator == null) {
			templateEvaluator = new TaggedStringEvaluator(ExpressionEvaluator.get(), true);
		}
		return templateEvaluator;
	}

	/**
	 * Answer 500 with the message of the exception.
	 */
	protected void handleError(CommonServletRequest request, CommonServletResponse response, Throwable exception)
			throws IOException, ServletException {
		log("error serving " + request.getRequestURI(), exception);
		if (!response.isCommitted()) {
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, String.valueOf(exception.getMessage()));
		}
	}

	@Override
	public void init(ServletConfig config) throws ServletException {
		super.init(config);
		localInit(config);
		basicInit(config);
	}

	/**
	 * Read the servlet's own init parameters.
	 */
	protected void localInit(ServletConfig config) throws ServletException {
	}

	protected void release(CommonServletRequest request, CommonServletResponse response) throws IOException {
	}

	/**
	 * Write result as the response: nothing for null (204), bytes and locators as their content, any
	 * other value as text.
	 */
	protected void reply(CommonServletRequest request, CommonServletResponse response, Object result)
			throws IOException {
		if (response.isCommitted()) {
			return;
		}
		Object value = result instanceof ILiteralResult ? ((ILiteralResult) result).getValue() : result;
		if (value instanceof ILocatorSupport) {
			value = ((ILocatorSupport) value).getLocator();
		}
		if (value == null) {
			response.setStatus(HttpServletResponse.SC_NO_CONTENT);
			return;
		}
		OutputStream out = response.getOutputStream();
		if (value instanceof ILocator) {
			ILocator locator = (ILocator) value;
			response.setContentType(locator.getType() == null ? "application/octet-stream" : locator.getType());
			try (InputStream in = locator.getInputStream()) {
				in.transferTo(out);
			}
		} else if (value instanceof byte[]) {
			response.setContentType("application/octet-stream");
			out.write((byte[]) value);
		} else {
			response.setContentType("text/plain; charset=UTF-8");
			out.write(String.valueOf(value).getBytes(StandardCharsets.UTF_8));
		}
		out.flush();
	}

	@Override
	protected void service(HttpServletRequest httpRequest, HttpServletResponse httpResponse)
			throws ServletException, IOException {
		CommonServletRequest request = new CommonServletRequest(httpRequest);
		CommonServletResponse response = new CommonServletResponse(httpResponse);
		try {
			Object result;
			try {
				result = basicService(request, response);
			} catch (Exception e) {
				handleError(request, response, e);
				return;
			}
			reply(request, response, result);
		} finally {
			release(request, response);
		}
	}
}
