/*
 * Wizard that offers the installed digest signer factories on a single selection page, with the
 * chosen factory and its args kept under the arg names digestSigner and digestSignerArgs. The list
 * comes from SignatureEnvironment and can be narrowed by a Boolean arg to signers that support
 * PKCS#1.
 */
package com.rentatix.security.app.signing.ui;

import com.rentatix.claptz.common.processor.IProcessorFactory;
import com.rentatix.claptz.common.wizard.IWizardFactory;
import com.rentatix.claptz.common.wizard.swt.ProcessorFactorySelectionPage;
import com.rentatix.claptz.common.wizard.swt.ProcessorFactorySelectionWizard;
import com.rentatix.security.app.signing.SignatureEnvironment;
import com.rentatix.security.device.common.signing.IDigestSignerFactory;

import de.obvara.tools.functor.ArgTools;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.message.MessageBundle;

import java.util.ArrayList;
import java.util.List;

/**
 * The DigestSignerSelectionWizard allows to select a digest signer device for
 * signing.
 * 
 */
public class DigestSignerSelectionWizard extends
		ProcessorFactorySelectionWizard {

	/**
	 * A Boolean arg that restricts the offered digest signers to those
	 * supporting PKCS#1.
	 */
	public static final String ARG_PKCS1DIGESTSIGNERONLY = "pkcs1DigestSignerOnly";

	private static final String DEFAULT_IMAGE_NAME = "icons/quill";

	private static final MessageBundle Msg = PACKAGE.Messages;

	public DigestSignerSelectionWizard(IWizardFactory factory, IArgs args) {
		super(factory, args);
		setDefaultImageName(DEFAULT_IMAGE_NAME);
		// Sets the arg names the base wizard uses for the selected processor's args and for the
		// selected factory.
		setSelectedProcessorArgsArgName("digestSignerArgs");
		setSelectedProcessorFactoryArgName("digestSigner");
	}

	@Override
	protected void basicStart() {
		ProcessorFactorySelectionPage cmfPage = new ProcessorFactorySelectionPage(
				"DigestSignerSelectionPage");
		cmfPage.setTitle(Msg.getString("DigestSignerSelectionPage.Title"));
		cmfPage.setDescription(Msg
				.getString("DigestSignerSelectionPage.Description"));
		cmfPage.setSkipPageLabel(Msg
				.getString("DigestSignerSelectionPage.SkipPageLabel"));
		cmfPage.setFactories(getProcessorFactories());
		addPage(cmfPage);
		super.basicStart();
	}

	@Override
	public IProcessorFactory[] getStandardProcessorFactories() {
		IDigestSignerFactory[] digestSignerFactories = SignatureEnvironment
				.get().getDigestSignerFactories();
		boolean pkcs1DigestSignerOnly = ArgTools.getBool(getArgs(),
				ARG_PKCS1DIGESTSIGNERONLY, false);
		// When pkcs1DigestSignerOnly is false or absent, the environment's array is returned
		// unfiltered. Otherwise a new array holds only the factories whose supportsPkcs1 is true,
		// for example two of three installed signers, and it may be empty.
		if (pkcs1DigestSignerOnly) {
			List<IDigestSignerFactory> filtered = new ArrayList<IDigestSignerFactory>(
					3);
			for (IDigestSignerFactory factory : digestSignerFactories) {
				if (factory.supportsPkcs1()) {
					filtered.add(factory);
				}
			}
			digestSignerFactories = filtered
					.toArray(new IDigestSignerFactory[filtered.size()]);
		}
		return digestSignerFactories;
	}

}
