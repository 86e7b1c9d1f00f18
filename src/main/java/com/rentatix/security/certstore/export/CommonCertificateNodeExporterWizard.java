package com.rentatix.security.certstore.export;

import com.rentatix.claptz.common.wizard.IWizardFactory;
import com.rentatix.security.certstore.ICertificateNode;

import de.obvara.tools.functor.IArgs;

/**
 * The export wizard of a certificate store node: the node fills the arguments of the export device
 * that the user chooses.
 */
abstract public class CommonCertificateNodeExporterWizard extends
		DeviceBasedCertificateExporterWizard {

	/**
	 * Assigned by the factory after construction.
	 */
	private ICertificateNode node;

	public CommonCertificateNodeExporterWizard(IWizardFactory factory,
			IArgs args) {
		super(factory, args);
	}

	public ICertificateNode getNode() {
		return node;
	}

	public void setNode(ICertificateNode node) {
		this.node = node;
	}

}
