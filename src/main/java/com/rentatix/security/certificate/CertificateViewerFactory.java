/*
 * Creates CertificateViewer dialogs and resolves the certificate to show from the creation
 * arguments under the viewer's "certificate" key, using the default certificate provider.
 */
package com.rentatix.security.certificate;

import com.rentatix.application.processor.DialogProcessor;
import com.rentatix.application.processor.DialogProcessorFactory;

import de.obvara.security.certificate.provider.CertificateProvider;
import de.obvara.security.certificate.provider.CertificateProviderTools;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.message.MessageBundle;

import java.util.logging.Level;
import java.util.logging.Logger;

public class CertificateViewerFactory extends DialogProcessorFactory {

	private static final MessageBundle Msg = PACKAGE.Messages;

	private static final Logger Log = PACKAGE.Log;

	public final static String ID = CertificateViewerFactory.class.getName();

	public CertificateViewerFactory() {
		super();
	}

	@Override
	protected DialogProcessor basicCreateDialogProcessor(IArgs args) {
		CertificateViewer certificateViewer = new CertificateViewer(this);
		// Any exception while resolving the certificate is logged as a warning and null is
		// returned instead of a viewer, so callers must handle a missing dialog.
		try {
			certificateViewer.setCertificate(CertificateProviderTools
					.getCertificate(args,
							CertificateViewer.ARG_CERTIFICATE,
							CertificateProvider.get()));
			return certificateViewer;
		} catch (Exception e) {
			Log.log(Level.WARNING, e.getMessage(), e);
		}
		return null;
	}

	@Override
	public String getLabel() {
		return Msg.getString("CertificateViewerFactory.Label");
	}

}
