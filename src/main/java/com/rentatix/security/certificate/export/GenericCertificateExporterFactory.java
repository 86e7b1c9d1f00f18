/*
 * Builds a GenericCertificateExporter and gives it the delegate exporter named by the "device"
 * argument.
 */
package com.rentatix.security.certificate.export;

import com.rentatix.claptz.common.processor.CommonProcessor;
import com.rentatix.claptz.common.processor.CommonProcessorFactory;

import de.obvara.tools.functor.IArgs;
import de.obvara.tools.reflect.ObjectCreationException;

public class GenericCertificateExporterFactory extends CommonProcessorFactory {

	public final static String ID = GenericCertificateExporterFactory.class
			.getName();

	@Override
	protected CommonProcessor basicCreateProcessor(IArgs args)
			throws ObjectCreationException {
		GenericCertificateExporter processor = new GenericCertificateExporter(
				this);
		// A missing delegate makes getDevice throw, so creation fails rather than return an
		// exporter without a device.
		processor.setDevice(GenericCertificateExporter.getDevice(args));
		return processor;
	}

}
