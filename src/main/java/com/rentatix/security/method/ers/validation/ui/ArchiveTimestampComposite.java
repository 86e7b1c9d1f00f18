/*
 * Renders one archive timestamp of an evidence record: its signature level, the generation time
 * read from the timestamp token, the signer name and trust base of each signature entry, and
 * validity panels for the related state nodes. Everything is built once in init, which the
 * constructor calls after storing the state node. Rows are stacked top to bottom in a
 * single-column grid, and nothing is refreshed after construction.
 */
package com.rentatix.security.method.ers.validation.ui;

import com.rentatix.security.app.validation.details.IStateNode;
import com.rentatix.security.app.validation.details.common.SignatureLevelComposite;
import com.rentatix.security.app.validation.details.common.SignatureStateComposite;
import com.rentatix.security.app.validation.details.common.SignerNameComposite;
import com.rentatix.security.app.validation.details.common.TimestampStateNode;
import com.rentatix.security.method.ers.validation.ArchiveTimestampStateNode;

import de.obvara.security.timestamp.ITimestamp;
import de.obvara.security.timestamp.ITimestampInfo;
import de.obvara.security.validation.IVSCertificate;
import de.obvara.security.validation.IVSSignatureContainer;
import de.obvara.security.validation.IVSSignatureContainerEntry;
import de.obvara.security.validation.IVSSignatureEntry;
import de.obvara.security.validation.IVSTimestamp;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.presentation.IPresentationSupport;
import de.obvara.tools.swt.SWTTools;

import java.io.IOException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.logging.Logger;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class ArchiveTimestampComposite extends Composite {

	private final static MessageBundle Msg = PACKAGE.Messages;

	@SuppressWarnings("unused")
	private final static Logger Log = PACKAGE.Log;

	private final ArchiveTimestampStateNode stateNode;

	public ArchiveTimestampComposite(Composite parent,
			ArchiveTimestampStateNode stateNode) {
		this(parent, stateNode, SWT.NONE);
	}

	public ArchiveTimestampComposite(Composite parent,
			ArchiveTimestampStateNode stateNode, int style) {
		super(parent, style);

		this.stateNode = stateNode;
		init();
	}

	/**
	 * Wraps one child validation node in a SignatureStateComposite that fills the width and has a
	 * minimum width of 80 pixels.
	 */
	protected void createSignatureStateComp(Composite parent,
			IStateNode childNode) {
		SignatureStateComposite comp = new SignatureStateComposite(parent,
				childNode

		);
		GridData gridData = new GridData(SWT.FILL, SWT.NONE, true, false);
		gridData.minimumWidth = 80;
		comp.setLayoutData(gridData);
	}

	/**
	 * Shows a two-column row made of a localized label and a read-only, wrapping text that holds
	 * the trust base label.
	 */
	private void createTrustBaseComp(Composite parent,
			IVSCertificate certState) {
		// Falls back to a dash when the trust base offers no IPresentationSupport, which includes
		// a null trust base, since instanceof is false for null.
		String trustbase = "-"; //$NON-NLS-1$
		if (certState.getTrustBase() instanceof IPresentationSupport) {
			trustbase = ((IPresentationSupport) certState.getTrustBase())
					.getLabel();
		}
		Composite comp = new Composite(parent, SWT.NONE);
		GridLayout gridLayout = new GridLayout(2, false);
		SWTTools.configureLayout(gridLayout, false);
		comp.setLayout(gridLayout);

		GridData gridData = new GridData(SWT.BEGINNING, SWT.NONE, true, false);
		gridData.minimumWidth = 80;
		comp.setLayoutData(gridData);

		Label label = new Label(comp, SWT.NONE);
		label.setText(
				Msg.getString("ArchiveTimestampComposite.label.trustbase")); //$NON-NLS-1$
		label.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, false,
				false));

		Text text = new Text(comp, SWT.READ_ONLY | SWT.WRAP);
		text.setText(trustbase);
		// Copying the parent background makes the read-only field look like plain text.
		text.setBackground(comp.getBackground());
		text.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));
	}

	public ArchiveTimestampStateNode getStateNode() {
		return stateNode;
	}

	/**
	 * The suppression covers the raw-list cast of the container's entry states below.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	protected void init() {
		Composite comp = this;

		GridLayout gridLayout = new GridLayout();
		SWTTools.configureLayout(gridLayout, true);
		comp.setLayout(gridLayout);
		comp
				.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true,
						false));

		IVSTimestamp timestampState = getStateNode().getState()
				.getTimestampState();
		// Stays null when there is no timestamp token or when reading its info throws IOException;
		// the creation-date label is then left out, and the rest of the panel is still built.
		ITimestampInfo timestampInfo = null;
		ITimestamp timestamp = timestampState.getTimestamp();
		if (timestamp != null) {
			try {
				timestampInfo = timestamp.getTimestampInfo();
			} catch (IOException e) {
				// ignore I/O error
			}
		}

		SignatureLevelComposite signatureLevelComposite = new SignatureLevelComposite(
				comp, getStateNode());
		signatureLevelComposite.setLayoutData(new GridData(SWT.FILL, SWT.NONE,
				true, false));

		if (timestampInfo != null) {
			Date timestampDate = timestampInfo.getGenTime();
			Label timestampDateLabel = new Label(comp, SWT.NONE);
			// The message gets the date and the time as two separate arguments, each formatted in
			// the default locale's medium style.
			timestampDateLabel
					.setText(Msg.getString(
							"ArchiveTimestampComposite.CreationDate", //$NON-NLS-1$
							DateFormat.getDateInstance().format(timestampDate),
							DateFormat.getTimeInstance().format(timestampDate)));

			timestampDateLabel.setLayoutData(new GridData(SWT.FILL, SWT.NONE,
					true, false));
		}

		IVSSignatureContainer containerState = timestampState
				.getSignatureState();
		// For each entry a signer-name row is followed directly by its trust-base row, so the rows
		// pair up in entry order; without a signature container neither kind of row appears.
		if (containerState != null) {
			for (IVSSignatureContainerEntry entry : (List<IVSSignatureContainerEntry>) (List) containerState
					.getEntryStates()) {
				// Each entry is treated as a signature entry; an entry of another type raises
				// ClassCastException here.
				IVSSignatureEntry signatureEntryState = (IVSSignatureEntry) entry;
				SignerNameComposite signerNameComposite = new SignerNameComposite(
						comp, signatureEntryState, false);
				signerNameComposite.setLayoutData(new GridData(SWT.FILL,
						SWT.NONE, true, false));

				createTrustBaseComp(comp,
						signatureEntryState.getCertificateState());
			}
		}

		Label label = new Label(comp, SWT.NONE);
		label.setText(Msg.getString("ArchiveTimestampComposite.LabelValidity")); //$NON-NLS-1$
		label
				.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, false,
						false));

		// Validity panels appear in a fixed order: hash tree, then the children of the timestamp's
		// signature node, then the qualification node, then the renewal node. Any of these may be
		// null, and the loop below drops it instead of creating a panel.
		List<IStateNode> childNodes = new ArrayList<IStateNode>();
		childNodes.add(getStateNode().getHashTreeStateNode());

		TimestampStateNode timestampStateNode = getStateNode()
				.getTimestampStateNode();
		if (timestampStateNode != null) {
			// Without a signature state node, the qualification node is the only node taken from
			// the timestamp node.
			if (null != timestampStateNode.getSignatureStateNode())
				childNodes.addAll(
						timestampStateNode.getSignatureStateNode().getChildren());
			childNodes.add(timestampStateNode.getQualificationStateNode());
		}

		childNodes.add(getStateNode().getRenewalStateNode());

		for (IStateNode childNode : childNodes) {
			if (childNode == null) {
				continue;
			}
			createSignatureStateComp(comp, childNode);
		}

	}
}
