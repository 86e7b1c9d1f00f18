/*
 * Creates the exporter selection wizard from the given arguments and gives it an empty window
 * title.
 */
package com.rentatix.security.certificate.export;

import com.rentatix.claptz.common.wizard.CommonWizardFactory;
import com.rentatix.claptz.common.wizard.IWizard;

import de.obvara.tools.functor.IArgs;
import de.obvara.tools.reflect.ObjectCreationException;

public class ExportCertificateWizardFactory extends CommonWizardFactory {

	public final static String ID = ExportCertificateWizardFactory.class
			.getName();

	@Override
	protected IWizard basicCreateWizard(IArgs args)
			throws ObjectCreationException {
		ExportCertificateWizard wizard = new ExportCertificateWizard(this, args);
		wizard.setWindowTitle("");
		return wizard;
	}

}
