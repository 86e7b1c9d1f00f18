/*
 * Shows the query of a CRL request using only the rows that RevocationQueryControl itself adds.
 */
package com.rentatix.security.app.validation.details.common;

import de.obvara.security.standard.validation.InfoSet;
import de.obvara.security.validation.IVSCRLRequest;

import org.eclipse.swt.widgets.Composite;

public class CRLQueryControl extends RevocationQueryControl {

	public CRLQueryControl(Composite parent, IVSCRLRequest request) {
		super(parent, request);
	}

	/**
	 * Empty on purpose, so the set keeps only the base class rows.
	 */
	@Override
	protected void populateSet(InfoSet infoSet) {
		// NOTHING ADDITIONAL
	}

}
