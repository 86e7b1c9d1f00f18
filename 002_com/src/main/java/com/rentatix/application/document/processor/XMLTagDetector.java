/*
 * Parses an XML attachment stream and adds one tag to the document for each element matched by a
 * configurable XPath expression. Missing arguments default to "//tag" elements, with key and value
 * read from attributes. Parse and XPath errors are rethrown as IOException.
 */
package com.rentatix.application.document.processor;

import de.obvara.document.model.IDocument;
import de.obvara.tools.dom.DOMTools;
import de.obvara.tools.factory.IFactory;
import de.obvara.tools.functor.ArgTools;
import de.obvara.tools.tag.TagTools;
import de.obvara.tools.yalf.api.ILogger;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class XMLTagDetector extends AttachmentBasedTagDetector {
	private final static ILogger Log = PACKAGE.Log;

	public XMLTagDetector(IFactory factory, IDocument document) {
		super(factory, document);
	}

	@Override
	protected void extractTags(InputStream stream) throws IOException {
		Document doc;
		try {
			doc = DOMTools.parseDocument(stream, false);
		} catch (SAXException e) {
			throw new IOException(e);
		}

		String tagExpression = ArgTools.getString(getArgs(), "tagExpression", "//tag");
		String keyAttr = ArgTools.getString(getArgs(), "keyAttribute", "key");
		String valAttr = ArgTools.getString(getArgs(), "valueAttribute", "value");
		String valSel = ArgTools.getString(getArgs(), "valueSelection", "attribute");

		List tags;
		try {
			tags = DOMTools.selectNodes(tagExpression, doc);
		} catch (XPathExpressionException e) {
			throw new IOException(e);
		}
		// The expression must select only elements, since each node is cast to Element.
		for (Element tag : (List<Element>) tags) {
			// DOM getAttribute returns an empty string when the attribute is absent.
			String key = tag.getAttribute(keyAttr);
			String value;
			// Any valueSelection other than "textTrim" or "text" reads the value attribute.
			if (valSel.equalsIgnoreCase("textTrim")) {
				// Runs of tabs, newlines, carriage returns and form feeds become one space, so
				// "a\n\tb" yields "a b"; ordinary spaces stay.
				value = tag.getTextContent().replaceAll("[\\t\\n\\r\\f]+", " ");
			} else if (valSel.equalsIgnoreCase("text")) {
				value = tag.getTextContent();
			} else {
				value = tag.getAttribute(valAttr);
			}
			TagTools.addTag(getDocument(), key, value);
		}
	}

	@Override
	protected String getDefaultExtension() {
		return ".xtags";
	}
}
