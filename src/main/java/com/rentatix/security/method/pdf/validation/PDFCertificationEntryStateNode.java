/*
 * Certification variant of the PDF signature state node that chooses its label from the signature
 * level and shows certificate icons for each validation state.
 */
package com.rentatix.security.method.pdf.validation;

import de.obvara.security.validation.IValidationState;
import de.obvara.tools.message.MessageBundle;

/**
 * The StateNode describing the signature as it is.
 */
public class PDFCertificationEntryStateNode extends PDFSignatureEntryStateNode {

	private static final MessageBundle Msg = PACKAGE.Messages;

	/**
	 * @param state
	 *            The internal validation state.
	 */
	public PDFCertificationEntryStateNode(IValidationState state) {
		super(state);
	}

	public PDFCertificationEntryStateNode(String name, IValidationState state) {
		super(name, state);
	}

	@Override
	protected String getDefaultName() {
		// Only the exact strings simple/advanced and qualified get their own labels; any other
		// level, null included, falls back to the default label, since equals is called on the
		// literals.
		String certType = myState().getSignatureLevel();
		if ("simple/advanced".equals(certType)) {
			return Msg.getString("PDFCertificationEntryStateNode.LabelSignature");
		} else if ("qualified".equals(certType)) {
			return Msg.getString("PDFCertificationEntryStateNode.LabelQualifiedSignature");
		} else {
			return Msg.getString("PDFCertificationEntryStateNode.DefaultLabel");
		}
	}

	@Override
	protected String getIconInvalid() {
		return "icons/certificate_error";
	}

	@Override
	protected String getIconUndefined() {
		return "icons/certificate";
	}

	@Override
	protected String getIconUnknown() {
		return "icons/certificate_information";
	}

	@Override
	protected String getIconValid() {
		// TODO change of document security
		if (getDigestState().getChangeLevel() == 1) {
			return "icons/certificate_ok";
		} else {
			return "icons/certificate_ok";
		}
	}

	@Override
	protected String getIconWarning() {
		return "icons/certificate_warning";
	}

}
