/*
 * A wizard that asks which digest signer, if any, should sign the generated certificate. The
 * constructor makes the selection optional and sets the argument names under which the chosen
 * factory and its arguments are stored. basicStart adds one CertificateSignerSelectionPage, fed
 * with getProcessorFactories, before the superclass start runs. getStandardProcessorFactories
 * offers only those digest signer factories from the signature environment that support PKCS#1.
 */
package com.rentatix.security.certstore.certs.generate;

import com.rentatix.claptz.common.processor.IProcessorFactory;
import com.rentatix.claptz.common.wizard.IWizardFactory;
import com.rentatix.claptz.common.wizard.swt.ProcessorFactorySelectionWizard;
import com.rentatix.security.app.signing.SignatureEnvironment;
import com.rentatix.security.device.common.signing.IDigestSignerFactory;

import de.obvara.tools.functor.IArgs;
import de.obvara.tools.message.MessageBundle;

import java.util.ArrayList;
import java.util.List;

public class CertificateSignerSelectionWizard extends ProcessorFactorySelectionWizard {

	private static final String DEFAULT_IMAGE_NAME = "icons/quill"; //$NON-NLS-1$

	private static final MessageBundle Msg = PACKAGE.Messages;

	public CertificateSignerSelectionWizard(IWizardFactory wizardFactory, IArgs args) {
		super(wizardFactory, args);
		setDefaultImageName(DEFAULT_IMAGE_NAME);
		// The selection is optional, so the wizard can finish with no factory, which the page
		// treats as self-signed.
		setSelectionRequired(false);
		setSelectedProcessorArgsArgName("digestSignerArgs"); //$NON-NLS-1$
		setSelectedProcessorFactoryArgName("digestSigner"); //$NON-NLS-1$
	}

	@Override
	protected void basicStart() {
		CertificateSignerSelectionPage selectionPage = new CertificateSignerSelectionPage(
				"CertificateSignerSelectionPage"); //$NON-NLS-1$
		selectionPage.setTitle(Msg.getString("CertificateSignerSelectionPage.Title")); //$NON-NLS-1$
		selectionPage.setDescription(Msg.getString("CertificateSignerSelectionPage.Description")); //$NON-NLS-1$
		selectionPage.setSkipPageLabel(Msg.getString("CertificateSignerSelectionPage.SkipPageLabel")); //$NON-NLS-1$
		selectionPage.setFactories(getProcessorFactories());
		addPage(selectionPage);
		// The page is added first so that it is in place when the superclass start logic runs.
		super.basicStart();
	}

	public IProcessorFactory[] getStandardProcessorFactories() {
		IDigestSignerFactory[] allFactories = SignatureEnvironment.get().getDigestSignerFactories();
		// Three is only the initial capacity; the list grows as needed.
		List<IDigestSignerFactory> factories = new ArrayList<IDigestSignerFactory>(3);
		for (IDigestSignerFactory factory : allFactories) {
			if (factory.supportsPkcs1()) {
				factories.add(factory);
			}
		}
		// The array is empty if no factory supports PKCS#1.
		return factories.toArray(new IDigestSignerFactory[factories.size()]);
	}

}
