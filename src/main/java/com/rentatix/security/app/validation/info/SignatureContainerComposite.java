/*
 * A concrete container panel that lists every signature entry of a verified container. It runs
 * from the parent constructor through createVerifiedControl. It copies the entry states and sorts
 * them by primary date, undated entries first. Each entry then gets a bordered header holding a
 * SignatureEntryComposite, with the parent's state popup menu attached. A container with no
 * entries shows only a yellow note.
 */
package com.rentatix.security.app.validation.info;

import com.rentatix.claptz.common.processor.IProcessor;
import com.rentatix.security.app.validation.details.StateNodeTools;
import com.rentatix.security.app.validation.details.common.SignatureEntryComposite;
import com.rentatix.security.app.validation.details.common.SignatureEntryStateNode;

import de.obvara.security.signature.ISignatureContainer;
import de.obvara.security.validation.IVSSignatureContainer;
import de.obvara.security.validation.IVSSignatureEntry;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.swt.SWTTools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

/**
 * Ui Element that displays a complete signature container.
 */
public class SignatureContainerComposite extends
		CommonSignatureContainerComposite {

	private static final MessageBundle Msg = PACKAGE.Messages;

	public SignatureContainerComposite(final Composite parent, int style,
			ISignatureContainer signatureContainer,
			IProcessor signatureInfoProcessor) {
		super(parent, style, signatureContainer, signatureInfoProcessor);
	}

	protected void createVerifiedControl(Composite composite,
			IVSSignatureContainer containerState) {

		// The ArrayList copy lets the sort reorder entries without touching the list held by the
		// container state.
		List<IVSSignatureEntry> signatureEntryStates = new ArrayList<IVSSignatureEntry>(
				containerState.getSignatureEntryStates());

		// No entries: the panel shows a single read-only yellow note and creates no headers.
		if (signatureEntryStates.isEmpty()) {
			String infoText = Msg.getString("SignatureInfo.document.no_signatures"); //$NON-NLS-1$
			Text text = new Text(composite, SWT.BORDER | SWT.WRAP
					| SWT.READ_ONLY | SWT.NO_FOCUS);
			text.setText(infoText);
			text.setBackground(getColorYellow());
			text.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true,
					false));
			return;
		}
		// entries without a date come first
		Collections.sort(signatureEntryStates,
				new Comparator<IVSSignatureEntry>() {
					// Null dates sort before any date. For example, [d2, null, d1] with d1 before
					// d2 becomes [null, d1, d2]. Collections.sort is stable, so entries with equal
					// dates keep their original order.
					public int compare(IVSSignatureEntry o1, IVSSignatureEntry o2) {
						Date date1 = o1.getPrimaryDate();
						Date date2 = o2.getPrimaryDate();
						if (date1 == null) {
							if (date2 == null) {
								return 0;
							} else {
								return -1;
							}
						} else {
							if (date2 == null) {
								return 1;
							} else {
								return date1.compareTo(date2);
							}
						}
					}
				});
		for (Iterator<IVSSignatureEntry> it = signatureEntryStates.iterator(); it
				.hasNext();) {
			IVSSignatureEntry signatureEntryState = it.next();
			// signature header
			Composite headerComposite = new Composite(composite, SWT.BORDER);
			GridLayout headerLayout = new GridLayout();
			SWTTools.configureLayout(headerLayout, true);
			headerComposite.setLayout(headerLayout);
			headerComposite.setLayoutData(new GridData(SWT.FILL, SWT.NONE,
					true, false));
			// The cast requires StateNodeTools to return a SignatureEntryStateNode for an entry
			// state; any other node type throws ClassCastException.
			SignatureEntryStateNode stateNode = (SignatureEntryStateNode) StateNodeTools
					.createNode(signatureEntryState);
			Control control = new SignatureEntryComposite(headerComposite,
					stateNode);
			control.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true,
					false));
			// Puts the entry's state menu on the entry composite and all of its descendants, so
			// any right-click inside the entry shows it.
			addPopup(signatureEntryState, control);
		}
	}

}
