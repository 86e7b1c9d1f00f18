package com.rentatix.security.certstore.export;

import com.rentatix.claptz.common.processor.ProcessorTools;
import com.rentatix.claptz.common.wizard.WizardTools;

import de.obvara.tools.functor.IArgs;
import de.obvara.tools.functor.IFunctorCall;
import de.obvara.tools.reflect.ObjectCreationException;

/**
 * Creates the exporter of X.509 certificate nodes. The object model members "Exporter" and
 * "ExporterWizard" of such nodes are {@link #performExporter(IFunctorCall)} and
 * {@link #performExporterWizard(IFunctorCall)}.
 */
public class X509CertificateNodeExporterFactory extends
		CommonCertificateNodeExporterFactory {
	public static final String ID = X509CertificateNodeExporterFactory.class
			.getName();

	public static Object performExporter(IFunctorCall call)
			throws ObjectCreationException {
		return ProcessorTools.createProcessor(ID, call.getArgs());
	}

	public static Object performExporterWizard(IFunctorCall call)
			throws ObjectCreationException {
		return WizardTools.createWizard(
				X509CertificateNodeExporterWizardFactory.ID, call.getArgs());
	}

	@Override
	protected CommonCertificateNodeExporter basicCreateCertificateNodeExporter(
			IArgs args) throws ObjectCreationException {
		return new X509CertificateNodeExporter(this);
	}

}
