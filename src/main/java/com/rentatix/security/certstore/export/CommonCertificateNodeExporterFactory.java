/*
 * Base factory for node exporters: a subclass builds the exporter, and this class then attaches
 * the node taken from the "node" argument. getService reports ICertificateNodeExporter as the
 * service type.
 */
package com.rentatix.security.certstore.export;

import com.rentatix.claptz.common.processor.CommonProcessor;
import com.rentatix.claptz.common.processor.CommonProcessorFactory;
import com.rentatix.security.certstore.ICertificateNode;

import de.obvara.tools.functor.IArgs;
import de.obvara.tools.reflect.ObjectCreationException;

abstract public class CommonCertificateNodeExporterFactory extends
		CommonProcessorFactory {
	public static final String ID = CommonCertificateNodeExporterFactory.class
			.getName();

	public CommonCertificateNodeExporterFactory() {
	}

	@Override
	protected CommonProcessor basicCreateProcessor(IArgs args)
			throws ObjectCreationException {
		CommonCertificateNodeExporter exporter = basicCreateCertificateNodeExporter(args);
		// The node is set only after construction, so an exporter's constructor cannot use
		// getNode; a "node" value that is not an ICertificateNode fails the cast.
		exporter.setNode((ICertificateNode) args
				.get(ICertificateNodeExporter.ARG_NODE));
		return exporter;
	}

	abstract protected CommonCertificateNodeExporter basicCreateCertificateNodeExporter(
			IArgs args) throws ObjectCreationException;

	@Override
	public Class getService() {
		return ICertificateNodeExporter.class;
	}

}
