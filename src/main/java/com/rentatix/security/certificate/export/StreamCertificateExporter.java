package com.rentatix.security.certificate.export;

import com.rentatix.application.common.ApplicationLocatorFactory;
import com.rentatix.claptz.common.processor.IProcessorFactory;

import de.obvara.tools.functor.ArgTools;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.locator.ILocator;

/**
 * Exporter that writes to a locator. The append and overwrite settings are false until the factory
 * applies their defaults of true.
 */
public abstract class StreamCertificateExporter extends
		CommonCertificateExporter {

	public static ILocator getLocator(IArgs args) {
		// Resolves "locator" through the application locator factory; returns null when the
		// argument is absent.
		return ArgTools.getLocator(args, StreamCertificateExporter.ARG_LOCATOR,
				null, ApplicationLocatorFactory.get());
	}

	public static final String ARG_APPEND = "append";

	public static final String ARG_LOCATOR = "locator";

	public static final String ARG_OVERWRITE = "overwrite";

	public static final boolean DEFAULT_APPEND = true;

	public static final boolean DEFAULT_OVERWRITE = true;

	/**
	 * Returns the locator itself or, if it exists, a not yet existing sibling
	 * named "name.counter.type".
	 */
	public static ILocator makeUnique(ILocator locator) {
		// A locator without a parent is returned unchanged, even if it exists.
		int counter = 1;
		ILocator parent = locator.getParent();
		if (parent != null) {
			String name = locator.getLocalName();
			String type = locator.getType();
			// With local name "cert" and type "pem", candidates are "cert.1.pem", "cert.2.pem",
			// and so on, until one does not exist.
			while (locator.exists()) {
				locator = parent.getChild(name + "." + counter++ + "." + type);
			}
		}
		return locator;
	}

	/**
	 * The {@link ILocator} for the device
	 */
	private ILocator locator;

	/**
	 * On true append the certificate to output location.
	 */
	private boolean append;

	/**
	 * On true existing locators will be overwritten.
	 */
	private boolean overwrite;

	/**
	 * Create a {@link StreamCertificateExporter} invoked by factory.
	 * 
	 * @param factory
	 *            The {@link IProcessorFactory} that invoked creation.
	 */
	public StreamCertificateExporter(IProcessorFactory factory) {
		super(factory);
	}

	/**
	 * Should the certificate be appended to a existing file.
	 * 
	 * @return
	 */
	public boolean isAppend() {
		return append;
	}

	/**
	 * Should existing files be overwritten.
	 * 
	 * @return overwrite
	 */
	public boolean isOverwrite() {
		return overwrite;
	}

	public void setAppend(boolean append) {
		this.append = append;
	}

	public void setOverwrite(boolean overwrite) {
		this.overwrite = overwrite;
	}

	public ILocator getLocator() {
		return locator;
	}

	public void setLocator(ILocator locator) {
		this.locator = locator;
	}
}
