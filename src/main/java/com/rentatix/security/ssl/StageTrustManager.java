/*
 * Extends the shared trust manager so that an untrusted server certificate chain can be accepted
 * interactively. acceptCertificate shows SSLCertificateDialog through Toolkit.invokeNow and loops
 * on its answer. Import puts the leaf certificate into the certificate store as trusted and
 * validates the chain again. Retry validates again without importing, while Cancel or silent mode
 * ends the loop. The chain is rejected with CertificateException unless the final validation state
 * is valid.
 */
package com.rentatix.security.ssl;

import com.rentatix.claptz.tools.ui.swt.SWTStageTools;
import com.rentatix.security.certstore.CertificateStore;
import com.rentatix.security.certstore.ICertificateNode;
import com.rentatix.security.certstore.ICertificateStore;
import com.rentatix.security.certstore.IX509CertificateNode;
import com.rentatix.security.certstore.certs.CertificateImporterFactory;
import com.rentatix.security.certstore.certs.entity.SimpleCertificateImporterFactory;

import com.rentatix.claptz.common.processor.ProcessorTools;
import de.obvara.security.certificate.CertificateTools;
import de.obvara.security.certificate.IX509PublicKeyCertificate;
import de.obvara.security.ssl.CommonTrustManager;
import de.obvara.security.validation.IVSCertificate;
import de.obvara.tools.functor.Args;
import de.obvara.tools.functor.FunctorException;
import de.obvara.tools.reporter.Reporter;
import com.rentatix.claptz.common.ui.Toolkit;

import java.security.cert.CertificateException;
import java.util.logging.Logger;

import org.eclipse.jface.dialogs.IDialogConstants;

public class StageTrustManager extends CommonTrustManager {

	static private final Logger Log = PACKAGE.Log;

	
	protected void acceptCertificate(
			IX509PublicKeyCertificate[] chain, IVSCertificate validatedChain)
			throws CertificateException {

		IVSCertificate certificateState = validatedChain;
		// The loop runs only while the state is invalid and the toolkit is not silent; in silent
		// mode an invalid chain goes straight to the exception.
		while (!certificateState.isValid() && !Toolkit.get().isSilent()) {
			// interactive import possible
			int res = importCertificate(chain, certificateState);
			if (res == IDialogConstants.CANCEL_ID) {
				// ok, don't accepted, finished.
				break;
			}
			// Any other code, which here means RETRY_ID, validates the chain again and shows the
			// dialog once more if it is still invalid.
			if (res != IDialogConstants.OK_ID) {
				// RETRY again
				certificateState = validateCertificate(chain);
				continue;
			}
			// After a successful import the chain is validated once more and the loop ends
			// whatever the result; a failed import repeats the dialog with the same state.
			if (importCertificate(chain[0])) {
				certificateState = validateCertificate(chain);
				break;
			}
		}
		if (!certificateState.isValid()) {
			throw new CertificateException(
					"certificate not trusted"); //$NON-NLS-1$
		}
	}

	/**
	 * Name of the store node under which new imports are placed.
	 */
	protected Object getBaseCertificateNodeName() {
		return "SSL"; //$NON-NLS-1$
	}
	
	protected boolean importCertificate(
			IX509PublicKeyCertificate certificate) {
		ICertificateStore certStore = CertificateStore.get();
		if (certStore == null) {
			return false;
		}
		// find any entry for that cert
		ICertificateNode node = certStore.findEntry(certificate, false);
		// An existing mutable X.509 entry is just flagged as trusted; immutable entries or other
		// node kinds fall through to a fresh import.
		if (node instanceof IX509CertificateNode
				&& !node.isImmutable()) {
			((IX509CertificateNode) node).setTrusted(true);
			return true;
		}
		// The importer processor gets the subject label as the node name, the "SSL" node as the
		// destination and the trusted flag, and the simple importer device reads the certificate
		// from deviceArgs.
		Args args = Args.create();
		args.put("nodeName", //$NON-NLS-1$
				CertificateTools.getSubjectLabel(certificate));
		args.put("destinationNode", //$NON-NLS-1$
				getBaseCertificateNodeName());
		args.put("trusted", Boolean.TRUE); //$NON-NLS-1$
		args.put("device", //$NON-NLS-1$
				SimpleCertificateImporterFactory.ID);
		Args deviceArgs = Args.create();
		deviceArgs
				.put("certificate", //$NON-NLS-1$
						certificate);
		args.put("deviceArgs", deviceArgs); //$NON-NLS-1$
		try {
			ProcessorTools.process(CertificateImporterFactory.ID, args);
		} catch (FunctorException fe) {
			// The failure is reported and false is returned, so acceptCertificate shows the dialog
			// again.
			Reporter.get().reportError(
					"", //$NON-NLS-1$
					fe.getMessage(), fe, 0);
			return false;
		}
		return true;
	}
	
	/**
	 * Ask the user whether to import the certificate.
	 * 
	 * @param chain
	 * @param certificateState
	 * @return the dialog return code
	 */
	protected int importCertificate(
			final IX509PublicKeyCertificate[] chain,
			final IVSCertificate certificateState) {
		// The one-element array lets the anonymous Runnable hand back the dialog's return code;
		// OK_ID is its starting value.
		final int[] result = { IDialogConstants.OK_ID };
		Toolkit.get().invokeNow(new Runnable() {
			@Override
			public void run() {
				SSLCertificateDialog dialog = new SSLCertificateDialog(SWTStageTools.getParentShellOrDefault(), certificateState);
				result[0] = dialog.open();
			}
		});
		return result[0];
	}
	

}
