/*
 * Shows one timestamp container as a bordered block by overriding the createVerifiedControl hook
 * of its base class. It adds the timestamp's level, then its creation date when the timestamp info
 * can be read. Next come one signer row per entry of the timestamp's own signature and a validity
 * label followed by one state composite per child state node. Last, it attaches a popup bound to
 * the timestamp state.
 */
package com.rentatix.security.app.validation.info;

import com.rentatix.claptz.common.processor.IProcessor;
import com.rentatix.security.app.validation.details.IStateNode;
import com.rentatix.security.app.validation.details.common.SignatureLevelComposite;
import com.rentatix.security.app.validation.details.common.SignatureStateComposite;
import com.rentatix.security.app.validation.details.common.SignerNameComposite;
import com.rentatix.security.app.validation.details.common.TimestampStateNode;

import de.obvara.security.timestamp.ITimestamp;
import de.obvara.security.timestamp.ITimestampContainer;
import de.obvara.security.timestamp.ITimestampInfo;
import de.obvara.security.validation.IVSSignatureContainer;
import de.obvara.security.validation.IVSSignatureEntry;
import de.obvara.security.validation.IVSTimestamp;
import de.obvara.security.validation.IVSTimestampContainer;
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
import org.eclipse.swt.widgets.Label;

public class TimestampContainerComposite extends
		CommonSignatureContainerComposite {

	private static final MessageBundle Msg = PACKAGE.Messages;

	public TimestampContainerComposite(Composite parent, int style,
			ITimestampContainer signatureContainer, IProcessor rootProcessor) {
		super(parent, style, signatureContainer, rootProcessor);
	}

	/**
	 * Each validity row fills the width with a minimum of 80 pixels, so it stays readable in a
	 * narrow panel.
	 */
	private void createSignatureStateComp(Composite parent, IStateNode node) {
		SignatureStateComposite signComposite = new SignatureStateComposite(
				parent, node);
		GridData data2 = new GridData(SWT.FILL, SWT.NONE, true, false);
		data2.minimumWidth = 80;
		signComposite.setLayoutData(data2);
	}

	/**
	 * Shows level, creation date, signers and validity states of the
	 * timestamp.
	 */
	@Override
	protected void createVerifiedControl(Composite parent,
			IVSSignatureContainer signatureContainerState) {
		// The bordered box is created and laid out before the type check, so a state that is not
		// an IVSTimestampContainer leaves an empty box.
		Composite control = new Composite(parent, SWT.BORDER);
		GridLayout layout = new GridLayout();
		SWTTools.configureLayout(layout, true);
		control.setLayout(layout);
		control.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));
		if (!(signatureContainerState instanceof IVSTimestampContainer)) {
			return;
		}
		IVSTimestamp timestampState = ((IVSTimestampContainer) signatureContainerState)
				.getTimestampState();
		TimestampStateNode tsState = new TimestampStateNode(timestampState);
		ITimestamp timestamp = timestampState.getTimestamp();
		// tsInfo stays null when there is no timestamp or reading its info throws IOException;
		// then only the creation date line is left out and the rest still shows.
		ITimestampInfo tsInfo = null;
		if (timestamp != null) {
			try {
				tsInfo = timestamp.getTimestampInfo();
			} catch (IOException e) {
			}
		}
		SignatureLevelComposite eval = new SignatureLevelComposite(control,
				tsState);
		eval.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));
		if (tsInfo != null) {
			Date genTime = tsInfo.getGenTime();
			Label labelValid = new Label(control, SWT.NONE);
			// Date and time are formatted separately with the default locale's formats and passed
			// as two arguments to the localized message.
			String message = Msg.getString(
					"TimestampContainerComposite.CreationDate",
					DateFormat.getDateInstance().format(genTime),
					DateFormat.getTimeInstance().format(genTime));
			labelValid.setText(message);
			labelValid.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true,
					false));
		}
		// This is the validation state of the timestamp's own signature; when it is null, no
		// signer rows are added.
		IVSSignatureContainer verifiedTSsignatureState = timestampState
				.getSignatureState();
		if (verifiedTSsignatureState != null) {
			List<? extends IVSSignatureEntry> entries = verifiedTSsignatureState
					.getSignatureEntryStates();
			for (IVSSignatureEntry iterator : entries) {
				SignerNameComposite signerNameComposite = new SignerNameComposite(
						control, iterator, false);
				signerNameComposite.setLayoutData(new GridData(SWT.FILL,
						SWT.NONE, true, false));
			}
		}
		{
			Label labelValid = new Label(control, SWT.NONE);
			labelValid
					.setText(Msg.getString("TimestampContainerComposite.LabelValidity"));
			labelValid.setLayoutData(new GridData(SWT.BEGINNING,
					SWT.BEGINNING, false, false));
			// Each child node of the timestamp state node gets its own state composite, placed
			// below the validity label in node order.
			List<IStateNode> stateComps = tsState.getChildren();
			for (IStateNode iterator : stateComps) {
				createSignatureStateComp(control, iterator);
			}
		}
		// Binds the block's context menu to the timestamp state, so popup contributions see that
		// state as their target.
		addPopup(timestampState, control);						
	}

}
