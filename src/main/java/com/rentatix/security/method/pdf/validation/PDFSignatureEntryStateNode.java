/*
 * Presents the validation result of one PDF signature as a tree node. It derives an icon and a
 * text for how the submitted document differs from the signed one, a text for the signer's
 * permissions, and a display name that is marked when the signature field has no visible
 * annotation. Change data comes from the first digest state, read through getDigestState.
 * Permissions come from the VSPDFSignatureEntry state, where -1 stands for default permissions,
 * and the change icon and text both combine the change level with that value.
 */
package com.rentatix.security.method.pdf.validation;

import com.rentatix.security.app.validation.details.IStateControl;
import com.rentatix.security.app.validation.details.common.SignatureEntryStateNode;

import de.obvara.pdf.cds.CDSRectangle;
import de.obvara.pdf.pd.PDAcroFormField;
import de.obvara.pdf.pd.PDAnnotation;
import de.obvara.pdf.signature.verification.PDFSignatureContainer;
import de.obvara.pdf.signature.verification.PDFSignatureEntry;
import de.obvara.pdf.signature.verification.VSPDFSignatureEntry;
import de.obvara.security.validation.IDocumentChange;
import de.obvara.security.validation.IVSDigest;
import de.obvara.security.validation.IVSSignature;
import de.obvara.security.validation.IValidationMessage;
import de.obvara.security.validation.IValidationState;
import de.obvara.tools.message.MessageBundle;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Composite;

/**
 * Input: a validated signature
 */
public class PDFSignatureEntryStateNode extends SignatureEntryStateNode {

	static private final MessageBundle Msg = PACKAGE.Messages;

	public PDFSignatureEntryStateNode(IValidationState state) {
		super(state);
	}

	public PDFSignatureEntryStateNode(String text, IValidationState state) {
		super(text, state);
	}

	/**
	 * Create the control for this node
	 */
	@Override
	public IStateControl createControl(Composite parent) {
		return new PDFSignatureEntryStateControl(parent, this);
	}

	/**
	 * Maps the first digest's change level to an icon path, and a missing digest counts as level
	 * -1. At level 2, default permissions (-1) show the unknown icon rather than error. Levels
	 * outside -1 to 2 leave img null.
	 */
	public String getChangeIcon() {
		// return an icon for the change level
		String img = null;
		IVSDigest digest = getDigestState();
		switch (digest == null ? -1 : digest.getChangeLevel()) {
		case -1:
			img = "icons/unknown";
			break;
		case 0:
			img = "icons/ok";
			break;
		case 1:
			img = "icons/info";
			break;
		case 2:
			if (getPermissions() == -1) {
				img = "icons/unknown";
			} else {
				img = "icons/error";
			}
			break;
		}
		return img;
	}

	/**
	 * A list of change descriptions of the submitted document relative to the
	 * signed document.
	 */
	public List<IValidationMessage> getChangeMessages() {
		// A null from getChanges is passed on rather than turned into an empty list, which keeps
		// "no digest" apart from "no changes".
		List<IDocumentChange> changes = getChanges();
		if (changes == null) {
			return null;
		}
		List<IValidationMessage> messages = new ArrayList<IValidationMessage>();
		for (IDocumentChange change : changes) {
			messages.add(change.getDescription());
		}
		return messages;
	}

	/**
	 * A list of changes of the submitted document relative to the signed
	 * document.
	 */
	public List<IDocumentChange> getChanges() {
		IVSDigest digest = getDigestState();
		if (digest == null) {
			return null;
		}
		return digest.getSubsequentChanges();
	}

	/**
	 * A textual representation of the allowedness of the submitted document
	 * relative to the signed document.
	 * 
	 * @return A textual representation of the allowedness of the submitted
	 *         document.
	 */
	public String getChangeText() {
		// return a text for the change level
		String text = null;
		IVSDigest digest = getDigestState();
		// Uses the same level mapping as getChangeIcon, except that level 1 also branches on
		// permissions. The -1 marker from getPermissions selects the "Default" message keys.
		switch (digest == null ? -1 : digest.getChangeLevel()) {
		case -1:
			text = Msg
					.getString("PDFSignatureEntryStateNode.ChangeTextUndefined"); //$NON-NLS-1$
			break;
		case 0:
			text = Msg
					.getString("PDFSignatureEntryStateNode.ChangeTextUnchanged"); //$NON-NLS-1$
			break;
		case 1:
			if (getPermissions() == -1) {
				text = Msg
						.getString("PDFSignatureEntryStateNode.ChangeTextPermittedDefault"); //$NON-NLS-1$
			} else {
				text = Msg
						.getString("PDFSignatureEntryStateNode.ChangeTextPermitted"); //$NON-NLS-1$
			}
			break;
		case 2:
			if (getPermissions() == -1) {
				text = Msg
						.getString("PDFSignatureEntryStateNode.ChangeTextChangedDefault"); //$NON-NLS-1$
			} else {
				text = Msg
						.getString("PDFSignatureEntryStateNode.ChangeTextChanged"); //$NON-NLS-1$
			}
			break;
		}
		return text;
	}

	@Override
	protected String getDefaultName() {
		String name = super.getDefaultName();
		PDFSignatureEntry signatureEntry = (PDFSignatureEntry) myState()
				.getSignatureEntry();
		// Without a signature entry, a PDSignature or its form field, the inherited name is
		// returned unchanged.
		if ((signatureEntry != null)
				&& (signatureEntry.getPDSignature() != null)
				&& (signatureEntry.getPDSignature().getAcroFormField() != null)) {
			PDAcroFormField field = signatureEntry.getPDSignature()
					.getAcroFormField();
			// check whether the field is visible with any of its annotations
			boolean isVisible = false;
			// A field counts as visible when any annotation rectangle has nonzero width or height.
			// For example, (0,0)-(0,0) is invisible and (0,0)-(100,0) is visible. The localized
			// suffix is appended after a space only when none is visible.
			for (PDAnnotation annot : (List<PDAnnotation>) (List) field
					.getAnnotations()) {
				CDSRectangle rect = annot.getRectangle();
				if ((rect.getLowerLeftX() - rect.getUpperRightX() != 0)
						|| (rect.getLowerLeftY() - rect.getUpperRightY() != 0)) {
					isVisible = true;
				}
			}
			if (!isVisible) {
				name += " " //$NON-NLS-1$
						+ Msg.getString("PDFSignatureEntryStateNode.Invisible"); //$NON-NLS-1$
			}
		}
		return name;
	}

	/**
	 * Only the first digest state is used. The result is null when there is no signature state or
	 * no digest states, which the change methods treat as level -1.
	 */
	protected IVSDigest getDigestState() {
		IVSSignature s = myState().getSignatureState();
		if (s == null) {
			return null;
		}
		IVSDigest[] states = s.getDigestStates();
		if (states.length == 0)
			return null;
		return states[0];
	}

	@Override
	protected String getIconValid() {
		if (getDigestState().getChangeLevel() == 1) {
			return super.getIconValid();
		} else {
			return super.getIconValid();
		}
	}

	/**
	 * Returns -1 as a marker for default permissions, otherwise the stored permission value; the
	 * change and permission texts branch on this marker.
	 */
	protected int getPermissions() {
		if (getState().isDefaultPermission()) {
			return -1;
		} else {
			return getState().getPermission();
		}
	}

	/**
	 * A textual representation of the permissions of the signer.
	 */
	public String getPermissionsText() {
		String text = null;
		// Only values 1, 2 and 3 have texts, so the -1 marker and any other value return null.
		switch (getPermissions()) {
		case 1:
			text = Msg
					.getString("PDFSignatureEntryStateNode.PermissionsText_1"); //$NON-NLS-1$
			break;
		case 2:
			text = Msg
					.getString("PDFSignatureEntryStateNode.PermissionsText_2"); //$NON-NLS-1$
			break;
		case 3:
			text = Msg
					.getString("PDFSignatureEntryStateNode.PermissionsText_3"); //$NON-NLS-1$
			break;
		}
		return text;
	}

	protected PDFSignatureContainer getSignatureContainer() {
		PDFSignatureEntry entry = (PDFSignatureEntry) myState()
				.getSignatureEntry();
		if (entry == null) {
			return null;
		}
		// The container is built from the entry's document through createSignatureContainer on
		// each call. The result is null when the state has no signature entry.
		return PDFSignatureContainer.createSignatureContainer(entry.getDoc());
	}

	@Override
	public VSPDFSignatureEntry getState() {
		return (VSPDFSignatureEntry) super.getState();
	}
}
