/*
 * Wizard for key export that adds up to three pages, in order. A key-access password page appears
 * only when the "privateKey" argument is an IKeyAccess. A mandatory save page writes to "locator",
 * "append" and "overwrite", with append and overwrite on by default. A PasswordPage comes last.
 */
package com.rentatix.security.certificate.export.key;

import com.rentatix.claptz.common.wizard.IWizardFactory;
import com.rentatix.claptz.common.wizard.swt.CommonWizard;
import com.rentatix.security.certificate.export.IKeyAccess;
import com.rentatix.security.certificate.export.KeystoreLocatorSavePage;

import de.obvara.security.certificate.provider.keystore.KeyStoreFacade;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.message.MessageBundle;

import java.util.ArrayList;
import java.util.List;

public class KeyExporterWizard extends CommonWizard {
	private static final MessageBundle Msg = PACKAGE.Messages;

	public KeyExporterWizard(IWizardFactory factory, IArgs args) {
		super(factory, args);
		setDefaultImageName("icons/certificate");
	}

	@Override
	protected void basicStart() {
		super.basicStart();
		// A private key that is absent or of another type adds no unlock page.
		if (getArgs().get("privateKey") instanceof IKeyAccess) {
			addPage(new KeyAccessPasswordPage());
		}
		KeystoreLocatorSavePage locatorSavePage = new KeystoreLocatorSavePage("TargetLocator");
		locatorSavePage.setArgumentNameLocator("locator");
		locatorSavePage.setArgumentNameAppend("append");
		locatorSavePage.setArgumentNameOverwrite("overwrite");
		locatorSavePage.setDefaultAppend(true);
		locatorSavePage.setDefaultOverwrite(true);
		// Filter extensions come from the facade's PKCS12, JKS and PEM type lists, in that order;
		// no filter names are set here.
		List<String> extensions = new ArrayList<String>();
		for (String type : KeyStoreFacade.TYPES_PKCS12) {
			extensions.add("*." + type);
		}
		for (String type : KeyStoreFacade.TYPES_JKS) {
			extensions.add("*." + type);
		}
		for (String type : KeyStoreFacade.TYPES_PEM) {
			extensions.add("*." + type);
		}
		locatorSavePage.setFilterExtensions(extensions.toArray(new String[extensions.size()]));
		locatorSavePage.setMayBeSkipped(false);
		addPage(locatorSavePage);

		// Added last, after the target is chosen.
		PasswordPage page = new PasswordPage();
		addPage(page);
	}

}
