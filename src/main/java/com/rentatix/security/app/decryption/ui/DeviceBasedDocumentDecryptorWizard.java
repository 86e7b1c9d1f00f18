package com.rentatix.security.app.decryption.ui;

import com.rentatix.claptz.common.wizard.IWizardFactory;
import com.rentatix.claptz.common.wizard.WizardTools;
import com.rentatix.security.document.decryption.ui.CommonDocumentDecryptorWizard;

import de.obvara.tools.exception.TunnelingException;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.jface.SummaryPage;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.reflect.ObjectCreationException;

import org.eclipse.jface.dialogs.IDialogConstants;

/**
 * This class provides the pages for decrypting a document using
 * {@link IDecryptorDevice}s.
 */
public abstract class DeviceBasedDocumentDecryptorWizard extends
		CommonDocumentDecryptorWizard {

	private static final MessageBundle Msg = PACKAGE.Messages;

	public static final String ARG_CERTIFICATEFILTER = "certificateFilter";

	/**
	 * {@link IDeviceSelectionWizard} to use
	 */
	private DecryptorDeviceSelectionWizard deviceSelectionWizard;

	protected DeviceBasedDocumentDecryptorWizard(IWizardFactory factory,
			IArgs args) {
		super(factory, args);
		// Previous and Next stay visible so the user can move through the added device wizard and
		// summary page.
		setForcePreviousAndNextButtons(true);
	}

	/**
	 * Take over the settings from the {@link IDeviceSelectionWizard} into the
	 * result {@link IArgs}
	 */
	@Override
	protected boolean basicPerformFinish() {
		// Only the device factory and its args are copied, under the names the sub-wizard was set
		// up with. deviceSelectionWizard is assigned in basicStart, so finishing needs a prior
		// start.
		IArgs deviceArgs = deviceSelectionWizard.getResultArgs();
		String argNameArgs = deviceSelectionWizard
				.getSelectedProcessorArgsArgName();
		getArgs().put(argNameArgs, deviceArgs.get(argNameArgs));
		String argNameFactory = deviceSelectionWizard
				.getSelectedProcessorFactoryArgName();
		getArgs().put(argNameFactory, deviceArgs.get(argNameFactory));

		return super.basicPerformFinish();
	}

	/**
	 * Add the {@link IWizard} for selecting the CEK decryption device and the
	 * summary page
	 */
	@Override
	protected void basicStart() {
		// Base pages go first, so the device selection and summary come after them.
		super.basicStart();

		// try to create a Wizard for selecting the correct crypto device
		try {
			// Overrides of createDeviceSelectionWizard must return a
			// DecryptorDeviceSelectionWizard, or this cast fails.
			deviceSelectionWizard = (DecryptorDeviceSelectionWizard) createDeviceSelectionWizard();
		} catch (ObjectCreationException e) {
			// basicStart declares no checked exceptions, so the creation failure is wrapped to get
			// out.
			throw new TunnelingException(e);
		}
		// add the Wizard for selecting the crypto device
		addWizard(deviceSelectionWizard);

		// add the summary page
		SummaryPage summaryPage = new SummaryPage(SummaryPage.class.getName());
		// The finish button label is passed as a message parameter so the preamble can name it.
		summaryPage
				.setSummaryPreamble(Msg
						.getString(
								"DeviceBasedDocumentDecryptorWizard.SummaryPreamble",
								IDialogConstants.FINISH_LABEL));
		addPage(summaryPage);
		// set the summary page as summary for error handling
		setErrorPage(summaryPage);
	}

	/**
	 * @return the {@link IDeviceSelectionWizard} for this wizard
	 * @throws ObjectCreationException
	 */
	protected IDeviceSelectionWizard createDeviceSelectionWizard()
			throws ObjectCreationException {
		// The device wizard receives this wizard's args, so it starts from the same settings.
		return (DecryptorDeviceSelectionWizard) WizardTools.createWizard(
				DecryptorDeviceSelectionWizardFactory.ID, getArgs());
	}

	/**
	 * @return the {@link IDeviceSelectionWizard} for this wizard
	 */
	protected IDeviceSelectionWizard getDeviceSelectionWizard() {
		return deviceSelectionWizard;
	}

}
