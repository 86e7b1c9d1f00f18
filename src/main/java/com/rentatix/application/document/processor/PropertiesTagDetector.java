package com.rentatix.application.document.processor;

import com.rentatix.claptz.common.document.IDocument;
import com.rentatix.claptz.common.processor.IProcessorFactory;

import de.obvara.tools.tag.TagTools;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * A tag detector for simple properties attachments.
 * <p>
 * Tags are encoded as simple key value pairs according to the rule of binding
 * them with "=" and separate by new lines.
 */
public class PropertiesTagDetector extends AttachmentBasedTagDetector {

	static private final Logger Log = PACKAGE.Log;

	public PropertiesTagDetector(IProcessorFactory factory, IDocument document) {
		super(factory, document);
	}

	@Override
	protected void extractTags(InputStream input) throws IOException {
		Properties props = new Properties();
		// Properties.load(InputStream) reads ISO 8859-1 with backslash escapes, and a repeated key
		// keeps its last value.
		props.load(input);
		TagTools.addTags(getDocument(), props);
	}

	@Override
	protected String getDefaultExtension() {
		return ".tags";
	}

}
