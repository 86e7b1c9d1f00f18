/*
 * Builds BatchDocument objects for the document framework in three ways: it wraps an existing
 * Batch, loads one from a locator, or creates a default one. Loading reads the same input twice. A
 * SAX pass builds the Batch and its actions, then a DOM pass configures it. The remaining
 * overrides supply the base name, base type, extension, MIME type and label that the
 * CommonDocumentType base class asks for.
 */
package com.rentatix.document.batch;

import de.obvara.batch.io.BatchHandler;
import de.obvara.batch.kernel.Batch;
import de.obvara.document.common.CommonDocumentType;
import de.obvara.tools.dom.DOMTools;
import de.obvara.tools.dom.ElementElementAdapter;
import de.obvara.tools.expression.ExpressionEvaluator;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.locator.ILocator;
import de.obvara.tools.message.IMessageBundle;
import de.obvara.tools.sax.SAXTools;
import de.obvara.tools.stream.StreamTools;

import java.io.IOException;
import java.io.InputStream;

import org.w3c.dom.Element;

public class BatchDocumentType
		extends CommonDocumentType<BatchDocument, Batch> {

	public static final String ID = "com.rentatix.document.batch.BatchDocumentType";

	private static final IMessageBundle Msg = PACKAGE.Messages;

	@Override
	protected BatchDocument basicCreateFromImpl(ILocator locator,
			Object impl) {
		// Only a Batch implementation is accepted. Any other object, including null, yields null
		// rather than an exception.
		if (impl instanceof Batch) {
			return new BatchDocument(this, (Batch) impl);
		}
		return null;
	}

	/**
	 * The locator's input stream is opened twice, so the locator must hand out a fresh stream on
	 * each call.
	 */
	@Override
	protected BatchDocument basicCreateFromLocator(ILocator locator,
			IArgs context) throws IOException {
		InputStream in = null;
		try {
			Object lock = null;
			in = locator.getInputStream();
			BatchHandler handler = new BatchHandler();
			// The SAX pass builds the Batch, which the handler exposes afterwards.
			SAXTools.getParserFactory().newSAXParser().parse(in, handler);
			Batch batch = handler.getBatch();
			batch.setLocator(locator);
			// The first stream is closed here because the finally block only sees whatever stream
			// `in` refers to at the end.
			StreamTools.close(in);
			// read the definition a second time as DOM for the configuration
			in = locator.getInputStream();
			Element element = DOMTools.parseElement(in, false);
			batch.configure(new ElementElementAdapter(element,
					ExpressionEvaluator.get()));
			return new BatchDocument(this, batch);
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			IOException ioException = new IOException("parse error");
			ioException.initCause(e);
			throw ioException;
		} finally {
			// Runs on both the normal and the failing path.
			StreamTools.close(in);
		}
	}

	@Override
	protected BatchDocument basicCreateNew(IArgs context) {
		// A new document starts from Batch.createDefault, and no locator is attached here.
		Batch batch = Batch.createDefault();
		BatchDocument doc = new BatchDocument(this, batch);
		return doc;
	}

	@Override
	protected String getBaseName(Object context) {
		return Msg.getString("BatchDocumentType.BaseName");
	}

	@Override
	protected String getBaseType(Object context) {
		return "batch";
	}

	@Override
	protected String getDefaultDefaultExtension() {
		return "batch";
	}

	@Override
	protected String getDefaultDefaultMimeType() {
		return "application/x-cabaret-batch";
	}

	@Override
	public String getLabel() {
		return Msg.getString("BatchDocumentType.Label");
	}

}
