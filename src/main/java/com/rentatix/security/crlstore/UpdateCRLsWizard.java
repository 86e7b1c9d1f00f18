/*
 * After the common start work, adds one page for selecting CRLs, which is the only page this class
 * adds.
 */
package com.rentatix.security.crlstore;

import com.rentatix.claptz.common.wizard.IWizardFactory;
import com.rentatix.claptz.common.wizard.swt.CommonWizard;

import de.obvara.tools.functor.IArgs;

/**
 * Wizard that chooses the CRLs to download anew.
 */
public class UpdateCRLsWizard extends CommonWizard {

	public UpdateCRLsWizard(IWizardFactory factory, IArgs args) {
		super(factory, args);
	}

	@Override
	protected void basicStart() {
		super.basicStart();
		addPage(new SelectCRLsPage());
	}
}
