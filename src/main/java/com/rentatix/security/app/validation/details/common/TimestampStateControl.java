package com.rentatix.security.app.validation.details.common;

import com.rentatix.security.app.validation.details.CommonStateControl;
import com.rentatix.security.app.validation.details.InfoSetControl;
import com.rentatix.security.app.validation.details.StateNode;

import de.obvara.security.standard.validation.Info;
import de.obvara.security.standard.validation.InfoSet;
import de.obvara.security.timestamp.ITimestamp;
import de.obvara.security.timestamp.ITimestampInfo;
import de.obvara.security.validation.IVSCertificate;
import de.obvara.security.validation.IVSSignatureContainer;
import de.obvara.security.validation.IVSSignatureEntry;
import de.obvara.security.validation.IVSTimestamp;
import de.obvara.security.validation.IVTCertificate;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.swt.SWTTools;

import java.io.IOException;
import java.text.DateFormat;
import java.util.Date;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * Widget that can display the state of a timestamp.
 */
public class TimestampStateControl extends CommonStateControl {
	/**
	 * Our message bundle
	 */
	private static final MessageBundle Msg = PACKAGE.Messages;

	/**
	 * Our date/time format
	 */
	private static final DateFormat DATE_FORMAT = DateFormat.getDateTimeInstance();

	/**
	 * Create new control
	 * 
	 * @param parent
	 *            Parent widget
	 * @param node
	 *            The state node
	 */
	public TimestampStateControl(Composite parent, StateNode node) {
		super(parent, node);
	}

	/**
	 * Create custom tabs
	 */
	@Override
	protected void createCustomTabs() {
		// Both tabs need the decoded timestamp info. When it is unavailable (no state, no
		// timestamp, or a read failure), neither tab is created.
		if (getTimestamp() != null) {
			createTabDetails();
			createTabExtensions();
		}
	}

	/**
	 * Create details tab
	 */
	protected void createTabDetails() {
		Composite tabContent = createTabComposite(Msg.getString("TimestampStateControl.LabelDetails")); //$NON-NLS-1$

		TimestampDetailsControl details = new TimestampDetailsControl(tabContent, getTimestamp());
		GridData gd = new GridData(GridData.FILL_BOTH);
		details.setLayoutData(gd);
	}

	/**
	 * Create extensions tab
	 */
	protected void createTabExtensions() {
		Composite tabContent = createTabComposite(Msg.getString("TimestampStateControl.LabelExtensions")); //$NON-NLS-1$

		ExtensionControl extensions = new ExtensionControl(tabContent, getTimestamp());
		GridData gd = new GridData(GridData.FILL_BOTH);
		extensions.setLayoutData(gd);
	}

	/**
	 * Create the content of the status section
	 * 
	 * @param parent
	 */
	@Override
	protected void customizeOverview(Composite parent) {
		// For the same reason, the overview gets no extra content when there is no timestamp info.
		if (getTimestamp() == null)
			return;

		// Create info group
		Composite infoComposite = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		SWTTools.configureLayout(layout, false);
		infoComposite.setLayout(layout);
		// The group fills the width but takes no extra vertical space.
		GridData gd = new GridData(SWT.FILL, SWT.NONE, true, false);
		infoComposite.setLayoutData(gd);

		InfoSet infoSet = new InfoSet();

		// Timestamp gen time
		infoSet.addInfo(new Info(Msg.getString("TimestampStateControl.LabelGenTime"), //$NON-NLS-1$
				format(getTimestamp().getGenTime())));

		// Issuer info
		if (getTimestampState() != null) {
			IVSSignatureContainer certState = getTimestampState().getSignatureState();
			if (certState != null) {
				// The raw double cast only retypes the list. An element of another type throws
				// ClassCastException when the loop reaches it.
				List<IVSSignatureEntry> states = (List<IVSSignatureEntry>) (List) certState.getSignatureEntryStates();
				// One issuer row is added per entry that has a certificate. Entries without a
				// certificate state or target are skipped, so there may be zero or several issuer
				// rows.
				for (IVSSignatureEntry signatureEntry : states) {
					IVSCertificate certificateState = signatureEntry.getCertificateState();
					if (certificateState == null)
						continue;

					IVTCertificate cert = (IVTCertificate) certificateState.getValidationTarget();
					if (cert == null)
						continue;

					// Try to display CN first, use full subject only if
					// there is no CN
					String cname = cert.getSubjectCommonName();
					// Only a null common name falls back to the full subject. An empty one is
					// shown as empty.
					if (cname == null) {
						cname = cert.getSubjectName();
					}

					Info info = new Info(Msg.getString("TimestampStateControl.LabelIssuer")); //$NON-NLS-1$
					info.setText(cname);
					infoSet.addInfo(info);
				}
			}
		}

		// Display info set
		InfoSetControl infoSetControl = new InfoSetControl(infoComposite, infoSet, false);
		gd = new GridData(GridData.FILL_BOTH);
		infoSetControl.setLayoutData(gd);
	}

	/**
	 * Format date/time
	 * 
	 * @param date
	 *            The date to format
	 * @return Date/time string
	 */
	protected String format(Date date) {
		if (date == null)
			return null;
		return DATE_FORMAT.format(date);
	}

	/**
	 * Get the timestamp
	 * 
	 * @return The timestamp
	 */
	protected ITimestampInfo getTimestamp() {
		// Nothing is cached here; every call asks the state again. A read failure is reported as
		// null, just like a missing timestamp.
		IVSTimestamp state = getTimestampState();
		if (state == null)
			return null;

		ITimestamp ts = state.getTimestamp();
		if (ts == null)
			return null;

		try {
			return ts.getTimestampInfo();
		}
		catch (IOException e) {
			return null;
		}
	}

	/**
	 * Get the timestamp state
	 * 
	 * @return The state
	 */
	protected IVSTimestamp getTimestampState() {
		// The node's state must be an IVSTimestamp, or this cast throws ClassCastException.
		return (IVSTimestamp) getNode().getState();
	}
}
