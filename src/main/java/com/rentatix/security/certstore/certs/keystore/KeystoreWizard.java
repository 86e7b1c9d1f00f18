/*
 * Base wizard for keystore imports that holds the opened keystore facade and skips pages that do
 * not apply to it. The deactivated list is rebuilt from the facade on each navigation step. Both
 * next-page navigation and the finish check ignore pages in that list.
 */
package com.rentatix.security.certstore.certs.keystore;

import com.rentatix.claptz.common.wizard.IWizardFactory;
import com.rentatix.claptz.common.wizard.swt.CommonWizard;

import de.obvara.security.certificate.provider.keystore.KeyStoreFacade;
import de.obvara.tools.functor.IArgs;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.wizard.IWizardPage;

public abstract class KeystoreWizard extends CommonWizard {

	private KeyStoreFacade facade;
	
	/**
	 * Pages to skip. Rebuilt by updatePageActivation; it is cleared each time, so it never keeps
	 * pages from an earlier facade.
	 */
	private List deactivated = new ArrayList();

	public KeystoreWizard(IWizardFactory wizardFactory, IArgs args) {
		super(wizardFactory, args);
	}

	@Override
	protected void basicStart() {
		super.basicStart();
	}

	@Override
	public boolean canFinish() {
		// Deactivated pages do not block finishing even when they report themselves incomplete.
		for (int i = 0; i < getPageCount(); i++) {
			IWizardPage page = getPages()[i];
			if (getDeactivated().contains(page)) {
				continue;
			}
			if (!page.isPageComplete()) {
				return false;
			}
		}
		return true;
	}

	protected List getDeactivated() {
		return deactivated;
	}

	public KeyStoreFacade getFacade() {
		return facade;
	}

	@Override
	public IWizardPage getNextPage(IWizardPage page) {
		updatePageActivation();
		IWizardPage nextPage = super.getNextPage(page);
		// Recurses past each deactivated page in turn until it reaches an active page or the end.
		if (getDeactivated().contains(nextPage)) {
			nextPage = getNextPage(nextPage);
		}
		return nextPage;
	}

	public void setFacade(KeyStoreFacade facade) {
		this.facade = facade;
	}

	protected void updatePageActivation() {
		getDeactivated().clear();
		// With no facade yet, every page stays active.
		if (getFacade() == null) {
			return;
		}

		if (!getFacade().needsKeyStorePassword()) {
			getDeactivated().add(getPage(KeystorePasswordPage.PAGE_NAME));
		}

	}
}
