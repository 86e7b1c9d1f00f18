/*
 * Fills the revocation query panel with two OCSP rows, the request URL and its result, each paired
 * with a bundle label.
 */
package com.rentatix.security.app.validation.details.common;

import de.obvara.security.standard.validation.Info;
import de.obvara.security.standard.validation.InfoSet;
import de.obvara.security.validation.IVSOCSPRequest;
import de.obvara.tools.message.MessageBundle;

import org.eclipse.swt.widgets.Composite;

public class OCSPQueryControl extends RevocationQueryControl {

	private static final MessageBundle Msg = PACKAGE.Messages;

	public OCSPQueryControl(Composite parent, IVSOCSPRequest query) {
		super(parent, query);
	}

	@Override
	protected void populateSet(InfoSet set) {
		set.addInfo(new Info(Msg.getString("OCSPQueryControl.LabelURL"),
				myQuery().getUrl()));
		set.addInfo(new Info(Msg.getString("OCSPQueryControl.LabelResult"),
				myQuery().getResult()));
	}

	/**
	 * Narrows the query to the IVSOCSPRequest type that the constructor accepts.
	 */
	private IVSOCSPRequest myQuery() {
		return (IVSOCSPRequest) getQuery();
	}
}
