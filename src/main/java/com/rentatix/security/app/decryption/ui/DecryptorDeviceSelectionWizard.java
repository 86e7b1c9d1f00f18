/*
 * Wizard for picking the device factory that decrypts the CEK. The constructor stores the result
 * under DeviceBasedDocumentDecryptor's ARG_CEKDECRYPTOR and ARG_CEKDECRYPTORARGS keys, which
 * getCekDecryptor reads later. basicStart adds a selection page whenever the factory count is not
 * exactly one, and CryptEnvironment supplies the standard decryptor device factories.
 */
package com.rentatix.security.app.decryption.ui;

import com.rentatix.claptz.common.processor.IProcessorFactory;
import com.rentatix.claptz.common.wizard.IWizardFactory;
import com.rentatix.claptz.common.wizard.swt.ProcessorFactorySelectionPage;
import com.rentatix.claptz.common.wizard.swt.ProcessorFactorySelectionWizard;
import com.rentatix.security.app.crypt.CryptEnvironment;
import com.rentatix.security.app.decryption.DeviceBasedDocumentDecryptor;

import de.obvara.tools.functor.IArgs;
import de.obvara.tools.message.MessageBundle;

/**
 * Select decryptor devices
 */
public class DecryptorDeviceSelectionWizard extends
		ProcessorFactorySelectionWizard implements IDeviceSelectionWizard {

	private static final MessageBundle Msg = PACKAGE.Messages;

	public DecryptorDeviceSelectionWizard(IWizardFactory factory, IArgs args) {
		super(factory, args);
		// The chosen factory and its arguments are stored under these names, so renaming either
		// key here or in DeviceBasedDocumentDecryptor breaks the device lookup.
		setSelectedProcessorArgsArgName(DeviceBasedDocumentDecryptor.ARG_CEKDECRYPTORARGS);
		setSelectedProcessorFactoryArgName(DeviceBasedDocumentDecryptor.ARG_CEKDECRYPTOR);
	}

	@Override
	protected void basicStart() {
		// With exactly one factory, no page is added. With zero or several, a page listing them is
		// added, and because it may not be skipped, the user has to confront the choice.
		if (getProcessorFactories().length != 1) {
			// add the selection page
			ProcessorFactorySelectionPage deviceSelectionPage = getProcessorFactorySelectionPage();
			deviceSelectionPage.setTitle(Msg
					.getString("DecryptorDeviceSelectionWizard.Title"));
			deviceSelectionPage.setDescription(Msg
					.getString("DecryptorDeviceSelectionWizard.Description"));
			deviceSelectionPage
					.setSkipPageLabel(Msg
							.getString("DecryptorDeviceSelectionWizard.SkipPageLabel"));
			deviceSelectionPage.setFactories(getProcessorFactories());
			// the page may not be skipped
			deviceSelectionPage.setMayBeSkipped(false);
			addPage(deviceSelectionPage);
		}
		super.basicStart();
	}

	/**
	 * @return page for the decryption device selection page
	 */
	protected ProcessorFactorySelectionPage getProcessorFactorySelectionPage() {
		// A new page instance is created on every call.
		return new ProcessorFactorySelectionPage(
				"DecryptorDeviceFactorySelectionPage");
	}

	@Override
	public IProcessorFactory[] getStandardProcessorFactories() {
		return CryptEnvironment.get().getDecryptorDeviceFactories();
	}
}
