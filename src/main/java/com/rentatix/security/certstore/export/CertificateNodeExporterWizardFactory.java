/*
 * Builds an export wizard by reflectively invoking the "ExporterWizard" method on the node from
 * the "node" argument, passing the full args. The result is cast to CommonWizard, and errors are
 * mapped to ObjectCreationException the same way as in the processor factory.
 */
package com.rentatix.security.certstore.export;

import com.rentatix.claptz.common.wizard.CommonWizardFactory;
import com.rentatix.claptz.common.wizard.IWizard;
import com.rentatix.claptz.common.wizard.swt.CommonWizard;
import com.rentatix.security.certstore.ICertificateNode;

import de.obvara.tools.functor.IArgs;
import de.obvara.tools.objectmodel.ObjectModelTools;
import de.obvara.tools.reflect.MethodException;
import de.obvara.tools.reflect.ObjectCreationException;

public class CertificateNodeExporterWizardFactory extends CommonWizardFactory {

	public static final String ID = CertificateNodeExporterWizardFactory.class
			.getName();

	public static final String METHOD_EXPORTERWIZARD = "ExporterWizard";

	@Override
	protected IWizard basicCreateWizard(IArgs args)
			throws ObjectCreationException {
		return basicCreateExporterWizard((ICertificateNode) args
				.get(ICertificateNodeExporter.ARG_NODE), args);
	}

	protected CommonWizard basicCreateExporterWizard(ICertificateNode node,
			IArgs args) throws ObjectCreationException {
		try {
			return (CommonWizard) ObjectModelTools.invoke(node,
					METHOD_EXPORTERWIZARD, args);
		} catch (MethodException e) {
			// An ObjectCreationException raised by the node's method keeps its type, and any other
			// cause is wrapped.
			Throwable t = e.getCause() == null ? e : e.getCause();
			if (t instanceof ObjectCreationException) {
				throw (ObjectCreationException) t;
			}
			throw new ObjectCreationException(t);
		} catch (Exception e) {
			throw new ObjectCreationException("unexpected error", e);
		}
	}

	@Override
	protected String getProcessorFactoryId() {
		// Pairs this wizard factory with CertificateNodeExporterFactory, which creates exporters
		// through the node's "Exporter" method.
		return CertificateNodeExporterFactory.ID;
	}

}
