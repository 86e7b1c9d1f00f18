/*
 * Base detail control for a revocation request. createInfoSet first lets a subclass add its own
 * rows through populateSet, then appends the revocation state and, when a revocation date exists,
 * the date and reason. The query is stored before initialize() runs, so getQuery() is usable from
 * populateSet.
 */
package com.rentatix.security.app.validation.details.common;

import com.rentatix.security.app.validation.details.InfoSetBasedControl;

import de.obvara.security.standard.validation.Info;
import de.obvara.security.standard.validation.InfoSet;
import de.obvara.security.validation.IInfoSet;
import de.obvara.security.validation.IVSRevocationRequest;
import de.obvara.tools.message.MessageBundle;

import java.text.DateFormat;
import java.util.Date;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

abstract public class RevocationQueryControl extends InfoSetBasedControl {
	private static final MessageBundle Msg = PACKAGE.Messages;

	private IVSRevocationRequest query;

	private static final DateFormat DATE_FORMAT = DateFormat.getDateTimeInstance();

	protected RevocationQueryControl(Composite parent, IVSRevocationRequest query) {
		super(parent, SWT.NONE);
		this.query = query;

		initialize();
	}

	@Override
	protected IInfoSet createInfoSet() {
		InfoSet result = new InfoSet();

		// Subclass rows go first, so the common revocation rows always close the list.
		populateSet(result);

		// With no revocation state, neither date nor reason is shown, even when a date is present.
		if (getQuery().getRevocationState() != null) {
			result.addInfo(new Info(Msg.getString("RevocationQueryControl.LabelState"),  //$NON-NLS-1$
					getQuery().getRevocationState()));
			// The date and reason appear together, and only when a date exists.
			if (getQuery().getRevocationDate() != null) {
				result.addInfo(new Info(Msg.getString("RevocationQueryControl.LabelDate"),  //$NON-NLS-1$
						format(getQuery().getRevocationDate())));
				result.addInfo(new Info(Msg.getString("RevocationQueryControl.LabelReason"),  //$NON-NLS-1$
						getQuery().getRevocationReasonAsString()));
			}
		}

		return result;
	}

	/**
	 * Default hook that adds nothing; subclasses override it to put request-specific rows ahead of
	 * the revocation rows.
	 */
	protected void populateSet(InfoSet infoSet) {

	}

	public IVSRevocationRequest getQuery() {
		return query;
	}

	/**
	 * Uses the shared default-locale date-time format, the same one used for the revocation date
	 * row.
	 */
	protected String format(Date date) {
		return DATE_FORMAT.format(date);
	}

}
