// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.sax;

import de.obvara.tools.expression.EvaluationException;
import de.obvara.tools.expression.IStringEvaluator;
import de.obvara.tools.functor.Args;

import java.io.File;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.Deque;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Drives a SAX parse through a stack of element handlers, starting with a document handler that
 * names the handler of the root element. Attribute values and text are evaluated as templates by
 * the evaluator that a handler installs.
 */
public class SAXContextHandler extends DefaultHandler {

	/**
	 * Parse file with documentHandler as the handler of the document.
	 */
	public static void parse(File file, ISAXElementHandler documentHandler) throws IOException, SAXException {
		try {
			SAXTools.getParserFactory().newSAXParser().parse(file, new SAXContextHandler(documentHandler));
		} catch (ParserConfigurationException e) {
			throw new SAXException(e);
		}
	}

	private IStringEvaluator evaluator;

	private final Deque<ISAXElementHandler> handlers = new ArrayDeque<ISAXElementHandler>();

	public SAXContextHandler(ISAXElementHandler documentHandler) {
		setDocumentHandler(documentHandler);
	}

	/**
	 * For subclasses that set the document handler when the parse starts.
	 */
	protected SAXContextHandler() {
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		handlers.peek().characters(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		ISAXElementHandler handler = handlers.pop();
		handler.endElement(uri, localName, qName);
		handlers.peek().endChildElement(handler);
	}

	/**
	 * Evaluate text with the installed evaluator; without one, or when it fails, the text stays.
	 */
	public String evaluate(String text) {
		if (evaluator == null || text == null || !text.contains("${")) {
			return text;
		}
		try {
			return String.valueOf(evaluator.evaluate(text, Args.create()));
		} catch (EvaluationException e) {
			return text;
		}
	}

	public IStringEvaluator getEvaluator() {
		return evaluator;
	}

	/**
	 * Start over with documentHandler as the handler of the document.
	 */
	protected void setDocumentHandler(ISAXElementHandler documentHandler) {
		handlers.clear();
		documentHandler.setContextHandler(this);
		handlers.push(documentHandler);
	}

	public void setEvaluator(IStringEvaluator evaluator) {
		this.evaluator = evaluator;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		ISAXElementHandler handler = handlers.peek().startElement(uri, localName, qName, evaluate(attributes));
		handler.setContextHandler(this);
		handler.initialize(uri, localName, qName, attributes);
		handler.processAttributes(evaluate(attributes));
		handlers.push(handler);
	}

	private Attributes evaluate(Attributes attributes) {
		AttributesImpl evaluated = new AttributesImpl(attributes);
		for (int i = 0; i < evaluated.getLength(); i++) {
			evaluated.setValue(i, evaluate(evaluated.getValue(i)));
		}
		return evaluated;
	}
}
