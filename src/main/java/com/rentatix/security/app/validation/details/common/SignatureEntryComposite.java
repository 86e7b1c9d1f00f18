/*
 * Builds the full detail panel for one signature entry as a single column of blocks, stacked in
 * creation order. From top to bottom these are: the signature level, the signer name, an optional
 * reference date, the trust base, a validity heading, and then one SignatureStateComposite per
 * validation aspect. The aspects come in this order: the strongest digest, the signature, the
 * signer certificate, any attribute certificates, any timestamps, and the qualification when
 * present. Everything is created in the constructor from the SignatureEntryStateNode. A dispose
 * listener frees the lazily created bold font together with the widget.
 */
package com.rentatix.security.app.validation.details.common;

import com.rentatix.security.app.validation.details.SignatureBasedStateNode;

import de.obvara.security.validation.IVSCertificate;
import de.obvara.security.validation.IVSSignatureEntry;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.presentation.IPresentationSupport;
import de.obvara.tools.swt.SWTTools;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class SignatureEntryComposite extends Composite {
	protected static final MessageBundle Msg = PACKAGE.Messages;

	private Font boldFont;

	/**
	 * The only input; every block is derived from this node and its child nodes.
	 */
	private final SignatureEntryStateNode signerInfoStateNode;

	public SignatureEntryComposite(Composite parent,
			SignatureEntryStateNode signerInfoStateNode) {
		super(parent, SWT.NONE);
		this.signerInfoStateNode = signerInfoStateNode;

		GridLayout glTopComp = new GridLayout();
		SWTTools.configureLayout(glTopComp, false);
		// GridLayout defaults to one column, so each child created below takes the next row, and
		// reordering the calls reorders the panel.
		setLayout(glTopComp);

		// Validity comp

		SignatureLevelComposite slc = new SignatureLevelComposite(this,
				getSignerInfoStateNode());
		slc.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));

		// Signerinfo comp

		SignerNameComposite snc = new SignerNameComposite(this, getSignerInfoState(), true);
		snc.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));

		createReferenceDateComp(getSignerInfoStateNode());

		// The entry must have a certificate node, because createTrustBaseComp dereferences it and
		// its state without a null check.
		createTrustBaseComp(getSignerInfoStateNode().getCertificateStateNode());

		Label statesLabel = new Label(this, SWT.NONE);
		statesLabel.setText(Msg.getString("SignatureEntryComposite.label.validity")+":"); //$NON-NLS-1$
		statesLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false));

		SignatureStateNode sigStateNode = getSignerInfoStateNode()
				.getSignatureStateNode();
		// When several digest nodes exist, only one is shown. The loop keeps the first node it
		// finds with the highest numeric state, so for states 1, 3, 3 it shows the first node with
		// 3.
		if (!sigStateNode.getDigestStateNodes().isEmpty()) {
			// select the digest with the highest state value
			DigestStateNode max = null;
			for (DigestStateNode node : sigStateNode.getDigestStateNodes()) {
				if (max == null) {
					max = node;
				} else {
					if (node.getState().getState() > max.getState().getState()) {
						max = node;
					}
				}
			}
			createSignatureStateComp(max);
		}
		// The signature node itself is shown after the chosen digest, even when there was no
		// digest to show.
		createSignatureStateComp(sigStateNode.getSignatureStateNode());

		createSignatureStateComp(getSignerInfoStateNode()
				.getCertificateStateNode());

		List<CertificateStateNode> attributeCertificateNodes = getSignerInfoStateNode()
				.getAttributeCertificateStateNodes();
		// Both the attribute-certificate and timestamp lists may be null, and in that case their
		// blocks are skipped.
		if (attributeCertificateNodes != null)
			for (CertificateStateNode certificateStateNode : attributeCertificateNodes) {
				createSignatureStateComp(certificateStateNode);
			}

		List<TimestampStateNode> tsnodes = getSignerInfoStateNode()
				.getTimestampStateNodes();
		if (tsnodes != null)
			for (TimestampStateNode tsn : tsnodes) {
				createSignatureStateComp(tsn);
			}

		// Fonts are operating-system resources in SWT and must be disposed explicitly, so the
		// listener ties the bold font's lifetime to this widget.
		addDisposeListener(new DisposeListener() {
			@Override
			public void widgetDisposed(DisposeEvent e) {
				onDispose();
			}
		});

		// The qualification block is optional and is created last, so it appears below the
		// timestamps.
		SignatureQualificationStateNode signatureQualificationStateNode = getSignerInfoStateNode()
				.getQualificationStateNode();
		if (signatureQualificationStateNode != null) {
			createSignatureStateComp(signatureQualificationStateNode);
		}

	}

	private void createReferenceDateComp(SignatureEntryStateNode entryNode) {
		IVSSignatureEntry seState = (IVSSignatureEntry) entryNode.getState();
		Date refDate = seState.getReferenceDate();
		// Without a reference date, no row is created at all rather than a placeholder.
		if (refDate == null) {
			return;
		}

		Composite c = new Composite(this, SWT.NONE);
		GridLayout gl = new GridLayout(2, false);
		SWTTools.configureLayout(gl, false);
		c.setLayout(gl);
		// BEGINNING keeps the label/value pair at its natural width on the left; minimumWidth of
		// 80 keeps it from collapsing.
		GridData gdFill = new GridData(SWT.BEGINNING, SWT.NONE, true, false);
		gdFill.minimumWidth = 80;
		c.setLayoutData(gdFill);

		Label statesLabel = new Label(c, SWT.NONE);
		statesLabel.setText(Msg.getString("SignatureEntryComposite.label.referencedate")); //$NON-NLS-1$
		statesLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false));
		// A read-only, wrapping Text is used instead of a Label so that the value can be selected
		// and copied; its background is matched to the parent so that it looks like a label.
		Text state = new Text(c, SWT.READ_ONLY | SWT.WRAP);
		// Uses a fresh default-locale date-time format for each call.
		state.setText(DateFormat.getDateTimeInstance().format(refDate));
		state.setBackground(c.getBackground());
		state.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));

	}

	private void createSignatureStateComp(SignatureBasedStateNode node) {
		SignatureStateComposite comp = new SignatureStateComposite(this, node);
		GridData gdFill = new GridData(SWT.FILL, SWT.NONE, true, false);
		// Each state block fills the row width, with a minimum width of 80.
		gdFill.minimumWidth = 80;
		comp.setLayoutData(gdFill);
	}

	private void createTrustBaseComp(CertificateStateNode node) {
		IVSCertificate cState = (IVSCertificate) node.getState();
		// Falls back to "-" when the trust base has no presentation support, which includes a null
		// trust base because instanceof is false for null.
		String trustBaseAsString = "-";
		if (cState.getTrustBase() instanceof IPresentationSupport) {
			IPresentationSupport ps = (IPresentationSupport) cState
					.getTrustBase();
			trustBaseAsString = ps.getLabel();
		}

		Composite c = new Composite(this, SWT.NONE);
		GridLayout gl = new GridLayout(2, false);
		SWTTools.configureLayout(gl, false);
		c.setLayout(gl);
		GridData gdFill = new GridData(SWT.BEGINNING, SWT.NONE, true, false);
		gdFill.minimumWidth = 80;
		c.setLayoutData(gdFill);

		Label statesLabel = new Label(c, SWT.NONE);
		statesLabel.setText(Msg.getString("SignatureEntryComposite.label.trustbase")); //$NON-NLS-1$
		statesLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false));
		Text state = new Text(c, SWT.READ_ONLY | SWT.WRAP);
		state.setText(trustBaseAsString);
		state.setBackground(c.getBackground());
		state.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));
	}


	protected Font getBoldFont() {
		if (boldFont == null) {
			// Derived from the first FontData of the current font with only the style changed to
			// bold, and created once on first use.
			FontData fd = getFont().getFontData()[0];
			boldFont = new Font(getDisplay(), fd.getName(), fd.getHeight(), SWT.BOLD);
		}
		return boldFont;
	}

	protected IVSSignatureEntry getSignerInfoState() {
		return (IVSSignatureEntry) getSignerInfoStateNode().getState();
	}

	protected SignatureEntryStateNode getSignerInfoStateNode() {
		return signerInfoStateNode;
	}

	protected void onDispose() {
		// The isDisposed check avoids disposing the font a second time if it was already released.
		if (boldFont != null && !boldFont.isDisposed()) {
			boldFont.dispose();
		}
	}

}
