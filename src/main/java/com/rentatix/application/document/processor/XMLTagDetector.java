/*
 * Reads tags from an XML stream. The stream is parsed with dom4j, elements are selected by an
 * XPath expression, and each selected element yields one key and value tag on the document. The
 * expression, the attribute names and the value source come from the processor args, each with a
 * default.
 */
package com.rentatix.application.document.processor;

import com.rentatix.claptz.common.document.IDocument;
import com.rentatix.claptz.common.processor.IProcessorFactory;

import de.obvara.tools.functor.ArgTools;
import de.obvara.tools.tag.TagTools;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.logging.Logger;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

public class XMLTagDetector extends AttachmentBasedTagDetector {

	static private final Logger Log = PACKAGE.Log;

	public XMLTagDetector(IProcessorFactory factory, IDocument document) {
		super(factory, document);
	}

	@Override
	protected void extractTags(InputStream input) throws IOException {
		SAXReader reader = new SAXReader();
		// do not resolve external entities or DTDs
		try {
			reader.setFeature(
					"http://xml.org/sax/features/external-general-entities",
					false);
			reader.setFeature(
					"http://xml.org/sax/features/external-parameter-entities",
					false);
			reader.setFeature(
					"http://apache.org/xml/features/nonvalidating/load-external-dtd",
					false);
		} catch (SAXException e) {
			// Wrapping keeps extractTags to the single IOException its signature declares; parse
			// errors below are wrapped the same way.
			throw new IOException(e);
		}
		Document document;
		try {
			document = reader.read(input);
		} catch (DocumentException e) {
			throw new IOException(e);
		}
		// With all defaults, an element such as <tag key="a" value="b"/> anywhere in the document
		// adds the tag a=b.
		String tagExpression = ArgTools.getString(getArgs(), "tagExpression",
				"//tag");
		String keyAttribute = ArgTools.getString(getArgs(), "keyAttribute",
				"key");
		String valueAttribute = ArgTools.getString(getArgs(), "valueAttribute",
				"value");
		// Matched ignoring case: "textTrim" takes the trimmed element text, "text" the raw text,
		// and any other value, including the default "attribute", reads valueAttribute; for
		// example <tag key="a"> b </tag> with textTrim adds a=b.
		String valueSelection = ArgTools.getString(getArgs(), "valueSelection",
				"attribute");
		// Assumes the expression selects elements only; another node kind would fail the cast when
		// the loop reads it.
		List<Element> nodes = (List<Element>) (List) document
				.selectNodes(tagExpression);
		for (Element element : nodes) {
			// attributeValue yields null for an absent attribute, and that null is passed to
			// addTag as is.
			String key = element.attributeValue(keyAttribute);
			String value;
			if (valueSelection.equalsIgnoreCase("textTrim")) {
				value = element.getTextTrim();
			} else if (valueSelection.equalsIgnoreCase("text")) {
				value = element.getText();
			} else {
				value = element.attributeValue(valueAttribute);
			}
			TagTools.addTag(getDocument(), key, value);
		}
	}

	@Override
	protected String getDefaultExtension() {
		// Default attachment extension, distinct from the ".tags" used by PropertiesTagDetector.
		return ".xtags";
	}

}
