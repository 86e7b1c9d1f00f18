/*
 * An exporter that delegates to another exporter, resolved at creation from the "device" argument.
 * Running it starts the delegate and mirrors the result: it fails with the delegate's exception,
 * or reports ok.
 */
package com.rentatix.security.certificate.export;

import com.rentatix.claptz.common.processor.CommonProcessor;
import com.rentatix.claptz.common.processor.IProcessorFactory;
import com.rentatix.claptz.common.processor.ProcessorTools;

import de.obvara.tools.functor.IArgs;
import de.obvara.tools.reflect.ObjectCreationException;

public class GenericCertificateExporter extends CommonProcessor implements
		ICertificateExporter {

	public final static String ARG_DEVICE = "device";

	public final static String ARG_DEVICEARGS = "deviceArgs";

	public static ICertificateExporter getDevice(IArgs args)
			throws ObjectCreationException {
		// A null lookup result becomes an ObjectCreationException, so no instance is built without
		// a delegate.
		ICertificateExporter device = (ICertificateExporter) ProcessorTools
				.getArgProcessor(args, ARG_DEVICE, null);
		if (device == null) {
			throw new ObjectCreationException("illegal argument 'device'");
		}
		return device;
	}

	/**
	 * The exporter used to export the certificate
	 */
	private ICertificateExporter device;

	public GenericCertificateExporter(IProcessorFactory creatingFactory) {
		super(creatingFactory);
	}

	@Override
	protected void basicRun() {
		// The delegate's failure state is checked right after start returns.
		getDevice().start();
		if (getDevice().isFailed()) {
			fail(getDevice().getException());
			return;
		}
		ok();
	}

	public ICertificateExporter getDevice() {
		return device;
	}

	public void setDevice(ICertificateExporter device) {
		this.device = device;
	}
}
