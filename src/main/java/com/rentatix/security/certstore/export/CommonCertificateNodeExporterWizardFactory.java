/*
 * Base factory for export wizards: a subclass builds the wizard, and this class then attaches the
 * node taken from the "node" argument.
 */
package com.rentatix.security.certstore.export;

import com.rentatix.claptz.common.wizard.CommonWizardFactory;
import com.rentatix.claptz.common.wizard.IWizard;
import com.rentatix.security.certstore.ICertificateNode;

import de.obvara.tools.functor.IArgs;
import de.obvara.tools.reflect.ObjectCreationException;

abstract public class CommonCertificateNodeExporterWizardFactory extends
		CommonWizardFactory {
	public CommonCertificateNodeExporterWizardFactory() {
		super();
	}

	@Override
	protected IWizard basicCreateWizard(IArgs args)
			throws ObjectCreationException {
		CommonCertificateNodeExporterWizard wizard = basicCreateCertificateNodeExporterWizard(args);
		// The node is attached after construction, so the wizard's constructor cannot rely on
		// getNode.
		wizard.setNode((ICertificateNode) args
				.get(ICertificateNodeExporter.ARG_NODE));
		return wizard;
	}

	abstract protected CommonCertificateNodeExporterWizard basicCreateCertificateNodeExporterWizard(
			IArgs args) throws ObjectCreationException;

}
