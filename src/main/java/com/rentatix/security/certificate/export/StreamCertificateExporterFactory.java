/*
 * Template for stream exporters. A subclass creates the concrete exporter, and this class then
 * sets its target locator and its append and overwrite flags from the arguments. The base factory
 * then adds the certificate.
 */
package com.rentatix.security.certificate.export;

import de.obvara.tools.functor.ArgTools;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.reflect.ObjectCreationException;

public abstract class StreamCertificateExporterFactory extends
		CommonCertificateExporterFactory {

	public final static String ID = StreamCertificateExporterFactory.class
			.getName();

	private static final MessageBundle Msg = PACKAGE.Messages;

	@Override
	protected CommonCertificateExporter basicCreateExporter(IArgs args)
			throws ObjectCreationException {
		StreamCertificateExporter exporter = basicCreateStreamExporter(args);
		// Passes null as the default, so a missing "locator" argument can leave the locator null.
		exporter.setLocator(StreamCertificateExporter.getLocator(args));
		// Both flags default to true when absent; for example, args holding only "overwrite" set
		// to false give append true and overwrite false.
		exporter.setAppend(ArgTools.getBool(args,
				StreamCertificateExporter.ARG_APPEND,
				StreamCertificateExporter.DEFAULT_APPEND));
		exporter.setOverwrite(ArgTools.getBool(args,
				StreamCertificateExporter.ARG_OVERWRITE,
				StreamCertificateExporter.DEFAULT_OVERWRITE));
		return exporter;
	}

	protected abstract StreamCertificateExporter basicCreateStreamExporter(
			IArgs args) throws ObjectCreationException;
}
