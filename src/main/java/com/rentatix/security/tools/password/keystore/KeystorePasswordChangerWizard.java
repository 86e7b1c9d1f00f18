/*
 * Wizard for changing a keystore key password, with five pages: locator, store password, key
 * selection, key password and new password. The locator page sets the facade, and
 * updatePageActivation turns the facade's capabilities into a list of deactivated pages.
 * getNextPage skips those pages and canFinish ignores them. The file extensions for the locator
 * page come from the wizard's processor factory.
 */
package com.rentatix.security.tools.password.keystore;

import com.rentatix.claptz.common.wizard.IWizardFactory;
import com.rentatix.security.certstore.certs.KeystoreIDPasswordPage;
import com.rentatix.security.certstore.certs.keystore.KeystorePasswordPage;
import com.rentatix.security.certstore.certs.keystore.KeystoreWizard;
import com.rentatix.security.certstore.certs.keystore.SelectKeyPage;
import com.rentatix.security.tools.password.IFileBasedPasswordChangerFactory;
import com.rentatix.tools.deprecated.IFileExtensionSet;

import de.obvara.security.certificate.provider.keystore.KeyStoreFacade;
import de.obvara.tools.functor.IArgs;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.wizard.IWizardPage;

public class KeystorePasswordChangerWizard extends KeystoreWizard {

	/**
	 * Pages to skip, rebuilt by updatePageActivation; canFinish reads whatever the last rebuild
	 * left here.
	 */
	private List deactivated = new ArrayList();

	private KeyStoreFacade facade;

	public KeystorePasswordChangerWizard(IWizardFactory factory, IArgs args) {
		super(factory, args);
		setDefaultImageName("icons/id_import"); //$NON-NLS-1$		
	}

	@Override
	protected void basicStart() {
		super.basicStart();
		{
			KeystoreLocatorPage start = new KeystoreLocatorPage();
			start.setArgNameLocator("locator"); //$NON-NLS-1$
			start.setFileExtensions(getFileExtensions());
			addPage(start);
		}
		addPage(new KeystorePasswordPage());
		addPage(new SelectKeyPage());
		addPage(new KeystoreIDPasswordPage());
		addPage(new PasswordPage());
	}

	@Override
	public boolean canFinish() {
		// A page counts only while it is active; with no facade nothing is deactivated, so every
		// page must be complete.
		for (int i = 0; i < getPageCount(); i++) {
			IWizardPage page = getPages()[i];
			if (!getDeactivated().contains(page)) {
				if (!page.isPageComplete()) {
					return false;
				}
			}
		}
		return true;
	}

	@Override
	protected List getDeactivated() {
		return deactivated;
	}

	@Override
	public KeyStoreFacade getFacade() {
		return facade;
	}

	protected IFileExtensionSet getFileExtensions() {
		// The processor factory must implement IFileBasedPasswordChangerFactory, or this cast
		// throws ClassCastException.
		return ((IFileBasedPasswordChangerFactory) getWizardFactory()
				.getProcessorFactory()).getSupportedFileExtensions();
	}

	@Override
	public IWizardPage getNextPage(IWizardPage page) {
		updatePageActivation();
		IWizardPage nextPage = super.getNextPage(page);
		// The recursion skips a run of several deactivated pages in a row; a null next page is not
		// in the list, so it ends the recursion.
		if (getDeactivated().contains(nextPage)) {
			nextPage = getNextPage(nextPage);
		}
		return nextPage;
	}

	@Override
	public void setFacade(KeyStoreFacade facade) {
		this.facade = facade;
	}

	@Override
	protected void updatePageActivation() {
		getDeactivated().clear();
		if (getFacade() == null) {
			return;
		}
		// Pages are looked up by name: lacking store-password support hides "KeystorePassword",
		// and lacking key-password support hides both "SelectX509" and "IDPassword".
		if (!getFacade().supportsKeyStorePassword()) {
			getDeactivated().add(getPage("KeystorePassword")); //$NON-NLS-1$
		}
		if (!getFacade().supportsKeyPassword()) {
			getDeactivated().add(getPage("SelectX509")); //$NON-NLS-1$
			getDeactivated().add(getPage("IDPassword")); //$NON-NLS-1$
		}
	}

}
