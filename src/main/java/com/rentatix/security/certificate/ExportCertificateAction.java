/*
 * Exports the certificate of the CertificateViewer that triggered the action by starting the
 * wizard processor registered under the exporter factory ID, passing that certificate as an
 * argument. The action reports itself as never checked and always enabled.
 */
package com.rentatix.security.certificate;

import com.rentatix.application.contribution.WidgetContributionTools;
import com.rentatix.claptz.common.wizard.WizardTools;
import com.rentatix.security.certificate.export.certificate.CertificateExporterFactory;

import de.obvara.security.certificate.IX509Certificate;
import de.obvara.tools.action.Action;
import de.obvara.tools.functor.Args;
import de.obvara.tools.functor.FunctorException;
import de.obvara.tools.functor.IFunctorCall;
import de.obvara.tools.message.MessageBundle;

import java.util.logging.Level;
import java.util.logging.Logger;

public class ExportCertificateAction extends Action {

	private final static MessageBundle Msg = PACKAGE.Messages;

	private final static Logger Log = PACKAGE.Log;

	public ExportCertificateAction() {
		super();
	}

	public boolean isChecked(IFunctorCall trigger) {
		return false;
	}

	public boolean isEnabled(IFunctorCall trigger) {
		return true;
	}

	public Object perform(IFunctorCall trigger) {
		// The trigger's context must be a CertificateViewer; this cast sits outside the try, so a
		// mismatch is not caught here.
		IX509Certificate certificate = ((CertificateViewer) WidgetContributionTools
				.getContext(trigger)).getCertificate();
		try {
			Args args = Args.create();
			args.put(CertificateViewer.ARG_CERTIFICATE, certificate);
			WizardTools.processProcessorFactoryId(
					CertificateExporterFactory.ID, args);
		} catch (FunctorException e) {
			// Wizard failures are only logged, and perform still returns null.
			Log.log(Level.WARNING, e.getMessage(), e);
		}
		return null;
	}

}
