/*
 * Script factory that turns a batch file into an executable. createExecutable checks that the
 * locator is supported and then reads the input twice: a SAX pass builds the Batch and a DOM pass
 * configures it. It wraps the Batch in a BatchExecutable that carries the locator, resolver and
 * protection domain. Failures are mapped onto the script-loading exception types.
 */
package de.obvara.scripting.batch;

import de.obvara.batch.io.BatchHandler;
import de.obvara.batch.kernel.Batch;
import de.obvara.scripting.api.IExecutable;
import de.obvara.scripting.api.IExecutableResolver;
import de.obvara.scripting.api.ScriptLoadCompileException;
import de.obvara.scripting.api.ScriptLoadException;
import de.obvara.scripting.api.ScriptLoadIOException;
import de.obvara.scripting.api.ScriptLoadNotFoundException;
import de.obvara.scripting.common.AbstractFactory;
import de.obvara.scripting.security.IProtectionDomain;
import de.obvara.tools.dom.DOMTools;
import de.obvara.tools.dom.ElementElementAdapter;
import de.obvara.tools.expression.ExpressionEvaluator;
import de.obvara.tools.locator.ILocator;
import de.obvara.tools.sax.SAXTools;
import de.obvara.tools.stream.StreamTools;
import de.obvara.tools.yalf.api.ILogger;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.SAXParser;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class BatchFactory extends AbstractFactory {

	private static final ILogger Log = PACKAGE.Log;

	/**
	 * Holds the parser created by the most recent createExecutable call, and each call replaces
	 * it.
	 */
	private SAXParser parser;

	public IExecutable createExecutable(IExecutableResolver resolver,
			ILocator locator, IProtectionDomain protectionDomain)
			throws ScriptLoadException {
		// Runs before any stream is opened.
		checkSupport(locator);
		InputStream in = null;
		try {
			in = locator.getInputStream();
			BatchHandler handler = new BatchHandler();
			parser = SAXTools.getParserFactory().newSAXParser();
			parser.parse(in, handler);
			Batch batch = handler.getBatch();
			batch.setLocator(locator);
			StreamTools.close(in);
			// read the definition a second time as DOM for the configuration
			in = locator.getInputStream();
			Element element = DOMTools.parseElement(in, false);
			batch.configure(new ElementElementAdapter(element,
					ExpressionEvaluator.get()));
			BatchExecutable executable = new BatchExecutable(batch);
			executable.setLocator(locator);
			executable.setResolver(resolver);
			executable.setProtectionDomain(protectionDomain);
			return executable;
		} catch (FileNotFoundException e) {
			throw new ScriptLoadNotFoundException(locator.getFullName(), e);
		} catch (IOException e) {
			throw new ScriptLoadIOException(locator.getFullName(), e);
		} catch (SAXParseException e) {
			throw new ScriptLoadCompileException(locator.getFullName(), e
					.getMessage(), e);
		} catch (SAXException e) {
			throw new ScriptLoadCompileException(locator.getFullName(), e
					.getMessage(), e);
		} catch (Exception e) {
			throw new ScriptLoadIOException(locator.getFullName(), e);
		} finally {
			// Closes whichever stream is still open, on every path.
			StreamTools.close(in);
		}
	}

	/**
	 * Only the "batch" extension is claimed, which matches BatchDocumentType's default extension.
	 */
	public String[] getSupportedExtensions() {
		return new String[] { "batch" };
	}

}
