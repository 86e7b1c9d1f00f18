/*
 * Turns one signature entry into a list of label/value rows for a details view. The first row is
 * always the signing time; after that comes one row per additional-info definition, but only when
 * the entry also implements IAdditionalInfoSet. createInfoSet builds the rows from the entry
 * passed to the constructor.
 */
package com.rentatix.security.app.validation.details.common;

import com.rentatix.security.app.validation.details.InfoSetBasedControl;

import de.obvara.security.signature.ISignatureEntry;
import de.obvara.security.signature.additionalinfo.IAdditionalInfo;
import de.obvara.security.signature.additionalinfo.IAdditionalInfoSet;
import de.obvara.security.standard.validation.Info;
import de.obvara.security.standard.validation.InfoSet;
import de.obvara.security.validation.IInfoSet;
import de.obvara.tools.message.MessageBundle;

import java.text.DateFormat;
import java.util.Date;
import java.util.Iterator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

/**
 * Standard display for an signature field info dictionary.
 */
public class SignatureEntryDetailsControl extends InfoSetBasedControl {
	private static final MessageBundle Msg = PACKAGE.Messages;

	private ISignatureEntry signatureEntry;

	/**
	 * A single static formatter shared by every instance; getDateTimeInstance uses the default
	 * locale with default date and time styles.
	 */
	private static final DateFormat DATE_FORMAT = DateFormat.getDateTimeInstance();

	public SignatureEntryDetailsControl(Composite parent,
			ISignatureEntry signatureEntry) {
		super(parent, SWT.NONE);
		this.signatureEntry = signatureEntry;
		// The entry is assigned before initialize() so that overrides reached from it, such as
		// createInfoSet, find it already set and do not dereference null.
		initialize();
	}

	@Override
	protected IInfoSet createInfoSet() {
		InfoSet infoSet = new InfoSet();

		// The date row always comes first; an entry with no signing time still gets the row, with
		// an empty value.
		Info info = new Info(Msg
				.getString("SignatureEntryDetailsControl.LabelDate"), getDate()); //$NON-NLS-1$
		infoSet.addInfo(info);

		// Entries that don't implement IAdditionalInfoSet show only the date row.
		if (getSignatureEntry() instanceof IAdditionalInfoSet) {
			IAdditionalInfoSet additionalInfoSet = ((IAdditionalInfoSet) getSignatureEntry());
			// Rows follow the order of the definition's iterator, and each element is cast to
			// IAdditionalInfo.
			for (Iterator it = additionalInfoSet.getDefinition().iterator(); it
					.hasNext();) {
				IAdditionalInfo tmp = (IAdditionalInfo) it.next();
				String label = tmp.getLocalizedName();
				Object val = additionalInfoSet.getValue(tmp);
				// A missing value keeps its row with null text rather than being dropped; other
				// values show their toString().
				info = new Info(label, val == null ? null : val.toString());
				infoSet.addInfo(info);

			}
		}
		return infoSet;
	}

	/**
	 * Use the formatter to format the date/time value
	 * 
	 * @param date
	 * @return a formatted version of the date
	 */
	protected String format(Date date) {
		return DATE_FORMAT.format(date);
	}

	protected String getDate() {
		Date date = getSignatureEntry().getSigningTime();
		if (date == null) {
			// An empty string, never null, so the date row always has text.
			return ""; //$NON-NLS-1$
		}
		return DATE_FORMAT.format(date);
	}

	public ISignatureEntry getSignatureEntry() {
		return signatureEntry;
	}

}
