/*
 * Builds a small SWT panel that shows a "signed by" caption, then the signer in bold, and
 * optionally a line with the signing date and time. All text is worked out from the entry first,
 * and the labels are then placed in a two-column grid. The bold font is created lazily and
 * released by the dispose listener, so it lives as long as the composite.
 */
package com.rentatix.security.app.validation.details.common;

import de.obvara.security.certificate.CertificateTools;
import de.obvara.security.certificate.IX509Certificate;
import de.obvara.security.validation.IVSCertificate;
import de.obvara.security.validation.IVSSignatureEntry;
import de.obvara.security.validation.IVTCertificate;
import de.obvara.tools.swt.SWTTools;

import java.text.DateFormat;
import java.util.Date;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * Composite that shows the subject of a signing certificate.
 */
public class SignerNameComposite extends Composite {

	/**
	 * The bold font for the signer info
	 */
	private Font boldFont;

	protected static final DateFormat DATE_FORMAT = DateFormat.getDateInstance();
	protected static final DateFormat TIME_FORMAT = DateFormat.getTimeInstance();

	/**
	 * Create signer name composite.
	 * 
	 * @param parent
	 *            Parent composite
	 * @param entry
	 *            Signature entry
	 * @param showDate
	 *            Flag indicating whether date should be shown
	 */
	public SignerNameComposite(Composite parent, IVSSignatureEntry entry, boolean showDate) {
		super(parent, SWT.NONE);

		// Get signer info
		IVSCertificate certState = entry.getCertificateState();
		String signer = null;
		// Without a certificate state or validation target, the localized error text takes the
		// signer's place, so the bold label is never given null.
		if (certState != null && certState.getValidationTarget() != null) {
			// The casts require the target to be an IVTCertificate whose implementation is an
			// IX509Certificate; anything else throws ClassCastException.
			IVTCertificate cert = (IVTCertificate) certState.getValidationTarget();
			signer = CertificateTools.getSubjectLabel((IX509Certificate) cert.getImpl());
		}
		else {
			signer = SignatureEntryComposite.Msg.getString("SignatureEntryComposite.error.no_signing_cert");
		}

		// Get date info
		String date = null;
		if (showDate) {
			Date primaryDate = entry.getPrimaryDate();
			// A missing primary date leaves date null, which later suppresses the date row.
			if (primaryDate != null) {
				// Date and time are formatted separately to fill the two arguments of the
				// signed_at message.
				String dateString = DATE_FORMAT.format(primaryDate);
				String timeString = TIME_FORMAT.format(primaryDate);
				date = SignatureEntryComposite.Msg.getString("SignatureEntryComposite.label.signed_at", dateString,
						timeString);
				// Only the exact source "timestamp" appends the extra note, separated by one
				// space.
				if ("timestamp".equals(entry.getPrimaryDateSource())) {
					date = date + " " + SignatureEntryComposite.Msg.getString("SignatureEntryComposite.label.source_timestamp");
				}
			}
		}

		// Initialize layout
		GridLayout layout = new GridLayout(2, false);
		SWTTools.configureLayout(layout, false);
		setLayout(layout);

		// The labels
		Label l = new Label(this, SWT.NONE);
		l.setText(SignatureEntryComposite.Msg.getString("SignatureEntryComposite.label.signed_by") + ":");

		l = new Label(this, SWT.NONE);
		l.setText(signer);
		l.setFont(getBoldFont());

		// The date label spans both grid columns, so it sits on its own row below the caption and
		// signer.
		if (date != null) {
			l = new Label(this, SWT.NONE);
			l.setText(date);
			GridData gd = new GridData();
			gd.horizontalSpan = 2;
			l.setLayoutData(gd);
		}

		// Dispose listener
		addDisposeListener(new DisposeListener() {
			@Override
			public void widgetDisposed(DisposeEvent e) {
				onDispose();
			}
		});
	}

	/**
	 * Get bold font
	 * 
	 * @return The font
	 */
	protected Font getBoldFont() {
		if (boldFont == null) {
			// Takes the first FontData of the composite's current font and keeps its name and
			// height, changing only the style.
			FontData fd = getFont().getFontData()[0];
			boldFont = new Font(getDisplay(), fd.getName(), fd.getHeight(), SWT.BOLD);
		}
		return boldFont;
	}

	/**
	 * Handle dispose event
	 */
	protected void onDispose() {
		// The null check covers composites whose bold font was never requested.
		if (boldFont != null && !boldFont.isDisposed()) {
			boldFont.dispose();
		}
	}
}
