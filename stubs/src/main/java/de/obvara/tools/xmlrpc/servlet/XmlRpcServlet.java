// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.xmlrpc.servlet;

import de.obvara.tools.functor.Args;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.reflect.IInvocationSupport;
import de.obvara.tools.reflect.MethodException;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.lang.reflect.Array;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * An XML-RPC server as a servlet: each POSTed methodCall is decoded, handed to the server that
 * {@link #createServer()} makes (an {@link IInvocationSupport}) with its parameters as indexed
 * arguments, and its result (or failure, as a fault) encoded as the methodResponse.
 */
public abstract class XmlRpcServlet extends HttpServlet {

	private static final String DATE_FORMAT = "yyyyMMdd'T'HH:mm:ss";

	private IInvocationSupport server;

	/**
	 * The object whose methods the calls name; an {@link IInvocationSupport}.
	 */
	public abstract Object createServer();

	@Override
	public void init() throws ServletException {
		server = (IInvocationSupport) createServer();
	}

	@Override
	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException,
			IOException {
		StringBuilder out = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><methodResponse>");
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
			Document document = factory.newDocumentBuilder().parse(request.getInputStream());
			Element call = document.getDocumentElement();
			String methodName = child(call, "methodName").getTextContent().trim();
			IArgs args = Args.create();
			Element params = child(call, "params");
			if (params != null) {
				for (Element param : children(params)) {
					args.add(decode(child(param, "value")));
				}
			}
			Object result = server.invoke(methodName, args);
			out.append("<params><param>");
			encode(out, result);
			out.append("</param></params>");
		} catch (MethodException e) {
			Throwable cause = e.getCause() == null ? e : e.getCause();
			appendFault(out, 1, cause);
		} catch (Exception e) {
			appendFault(out, 2, e);
		}
		out.append("</methodResponse>");
		response.setContentType("text/xml; charset=UTF-8");
		response.getOutputStream().write(out.toString().getBytes(StandardCharsets.UTF_8));
	}

	private void appendFault(StringBuilder out, int code, Throwable exception) {
		Map<String, Object> fault = new LinkedHashMap<String, Object>();
		fault.put("faultCode", code);
		fault.put("faultString", exception.getMessage() == null ? exception.toString() : exception.getMessage());
		out.append("<fault>");
		encode(out, fault);
		out.append("</fault>");
	}

	private static Element child(Element element, String name) {
		for (Element child : children(element)) {
			if (child.getTagName().equals(name)) {
				return child;
			}
		}
		return null;
	}

	private static List<Element> children(Element element) {
		List<Element> result = new ArrayList<Element>();
		for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element) {
				result.add((Element) node);
			}
		}
		return result;
	}

	static Object decode(Element value) throws Exception {
		List<Element> typed = children(value);
		if (typed.isEmpty()) {
			return value.getTextContent();
		}
		Element element = typed.get(0);
		String type = element.getTagName();
		String text = element.getTextContent().trim();
		switch (type) {
		case "string":
			return element.getTextContent();
		case "i4":
		case "int":
			return Integer.valueOf(text);
		case "i8":
			return Long.valueOf(text);
		case "boolean":
			return "1".equals(text) || "true".equals(text);
		case "double":
			return Double.valueOf(text);
		case "base64":
			return Base64.getMimeDecoder().decode(text);
		case "dateTime.iso8601":
			return new SimpleDateFormat(DATE_FORMAT).parse(text);
		case "nil":
			return null;
		case "struct":
			Map<String, Object> map = new LinkedHashMap<String, Object>();
			for (Element member : children(element)) {
				map.put(child(member, "name").getTextContent().trim(), decode(child(member, "value")));
			}
			return map;
		case "array":
			List<Object> list = new ArrayList<Object>();
			for (Element each : children(child(element, "data"))) {
				list.add(decode(each));
			}
			return list;
		default:
			throw new IllegalArgumentException("unknown XML-RPC type '" + type + "'");
		}
	}

	static void encode(StringBuilder out, Object value) {
		out.append("<value>");
		if (value == null) {
			out.append("<nil/>");
		} else if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
			out.append("<i4>").append(value).append("</i4>");
		} else if (value instanceof Long) {
			out.append("<i8>").append(value).append("</i8>");
		} else if (value instanceof Boolean) {
			out.append("<boolean>").append(((Boolean) value) ? 1 : 0).append("</boolean>");
		} else if (value instanceof Number) {
			out.append("<double>").append(((Number) value).doubleValue()).append("</double>");
		} else if (value instanceof byte[]) {
			out.append("<base64>").append(Base64.getEncoder().encodeToString((byte[]) value)).append("</base64>");
		} else if (value instanceof Date) {
			out.append("<dateTime.iso8601>").append(new SimpleDateFormat(DATE_FORMAT).format((Date) value))
					.append("</dateTime.iso8601>");
		} else if (value instanceof IArgs) {
			out.setLength(out.length() - "<value>".length());
			encode(out, XmlRpcMarshaling.marshal((IArgs) value));
			return;
		} else if (value instanceof Map) {
			out.append("<struct>");
			for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
				out.append("<member><name>").append(escape(String.valueOf(entry.getKey()))).append("</name>");
				encode(out, entry.getValue());
				out.append("</member>");
			}
			out.append("</struct>");
		} else if (value instanceof Collection || value.getClass().isArray()) {
			out.append("<array><data>");
			if (value instanceof Collection) {
				for (Object element : (Collection<?>) value) {
					encode(out, element);
				}
			} else {
				for (int i = 0; i < Array.getLength(value); i++) {
					encode(out, Array.get(value, i));
				}
			}
			out.append("</data></array>");
		} else {
			out.append("<string>").append(escape(value.toString())).append("</string>");
		}
		out.append("</value>");
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
