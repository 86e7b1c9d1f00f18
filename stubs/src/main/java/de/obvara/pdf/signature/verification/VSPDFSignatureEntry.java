// Stand-in for the maker's de.obvara.pdf library, which no registry serves.
package de.obvara.pdf.signature.verification;

import de.obvara.security.signature.ISignatureEntry;
import de.obvara.security.standard.validation.VSSignatureEntry;
import de.obvara.security.validation.IVSSignature;

/**
 * The validation state of a signature of a PDF document, with the changes its signer permits to
 * follow it: those of the certification signature of the document, or the default permissions
 * where the document has none.
 */
public class VSPDFSignatureEntry extends VSSignatureEntry {

	private final boolean certificationSignature;

	private final boolean defaultPermission;

	private final int permission;

	public VSPDFSignatureEntry(ISignatureEntry entry, IVSSignature signatureState, boolean certificationSignature,
			int permission, boolean defaultPermission) {
		super(entry, signatureState);
		this.certificationSignature = certificationSignature;
		this.permission = permission;
		this.defaultPermission = defaultPermission;
	}

	/**
	 * @return the changes permitted (/P of DocMDP: 1 none, 2 forms and signatures, 3 also
	 *         annotations; 0 none by default)
	 */
	public int getPermission() {
		return permission;
	}

	/**
	 * Is it the certification signature (DocMDP) of the document?
	 */
	public boolean isCertificationSignature() {
		return certificationSignature;
	}

	/**
	 * Are the permissions the default ones, because the document has no certification signature?
	 */
	public boolean isDefaultPermission() {
		return defaultPermission;
	}
}
