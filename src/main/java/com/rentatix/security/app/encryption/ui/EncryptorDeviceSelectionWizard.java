package com.rentatix.security.app.encryption.ui;

import com.rentatix.claptz.common.processor.IProcessorFactory;
import com.rentatix.claptz.common.wizard.IWizardFactory;
import com.rentatix.claptz.common.wizard.swt.ProcessorFactorySelectionPage;
import com.rentatix.claptz.common.wizard.swt.ProcessorFactorySelectionWizard;
import com.rentatix.security.app.crypt.CryptEnvironment;
import com.rentatix.security.app.encryption.DeviceBasedDocumentEncryptor;

import de.obvara.tools.functor.IArgs;
import de.obvara.tools.message.MessageBundle;

/**
 * Wizard for selecting the encryptor device factory. A selection page is
 * added unless a factory is already selected or only one is available.
 */
public class EncryptorDeviceSelectionWizard extends
		ProcessorFactorySelectionWizard {

	static final private MessageBundle Msg = PACKAGE.Messages;

	/**
	 * @param factory
	 * @param args
	 */
	public EncryptorDeviceSelectionWizard(IWizardFactory factory, IArgs args) {
		super(factory, args);
		// Results are published under the encryptor argument keys, which
		// DeviceBasedDocumentEncryptorWizard reads back.
		setSelectedProcessorArgsArgName(DeviceBasedDocumentEncryptor.ARG_CEKENCRYPTORARGS);
		setSelectedProcessorFactoryArgName(DeviceBasedDocumentEncryptor.ARG_CEKENCRYPTOR);
	}

	@Override
	protected void basicStart() {
		// Check whether a specific encryptor has already been set. If this
		// is the case, omit the selection step
		IProcessorFactory selected = getSelectedProcessorFactory(getArgs());
		// A factory already given, or exactly one candidate, means no selection page is added.
		if (null != selected || getProcessorFactories().length == 1) {
			super.basicStart();
			return;
		}

		ProcessorFactorySelectionPage page1 = new ProcessorFactorySelectionPage(
				"EncryptorDeviceFactorySelectionPage"); //$NON-NLS-1$
		page1.setTitle(Msg.getString("EncryptorDeviceSelectionWizard.Title")); //$NON-NLS-1$
		page1
				.setDescription(Msg.getString("EncryptorDeviceSelectionWizard.Description")); //$NON-NLS-1$
		page1
				.setSkipPageLabel(Msg.getString("EncryptorDeviceSelectionWizard.SkipPageLabel")); //$NON-NLS-1$
		page1.setFactories(getProcessorFactories());
		// The page cannot be skipped, because getCekEncryptor throws when no device is chosen.
		page1.setMayBeSkipped(false);
		addPage(page1);

		super.basicStart();
	}

	/**
	 * Candidate device factories come from the crypt environment.
	 */
	public IProcessorFactory[] getStandardProcessorFactories() {
		return CryptEnvironment.get().getEncryptorDeviceFactories();
	}
}
