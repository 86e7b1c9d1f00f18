// Stand-in for the maker's de.obvara.pdf library, which no registry serves.
package de.obvara.pdf.signature.signing;

import de.obvara.pdf.design.widget.IFieldReference;
import de.obvara.pdf.pd.PDSignatureLock;

/**
 * How a {@link PDDocumentSigner} signs: as certification signature with its permissions, and
 * with a field lock, into the field referenced.
 */
public class PDDocumentSignerParameters {

	private boolean createCertificationSignature;

	private EnumPermissions permissions;

	private PDSignatureLock lock;

	private IFieldReference fieldReference;

	public IFieldReference getFieldReference() {
		return fieldReference;
	}

	public PDSignatureLock getLock() {
		return lock;
	}

	public EnumPermissions getPermissions() {
		return permissions;
	}

	public boolean isCreateCertificationSignature() {
		return createCertificationSignature;
	}

	public void setCreateCertificationSignature(boolean value) {
		this.createCertificationSignature = value;
	}

	public void setFieldReference(IFieldReference fieldReference) {
		this.fieldReference = fieldReference;
	}

	public void setLock(PDSignatureLock lock) {
		this.lock = lock;
	}

	public void setPermissions(EnumPermissions permissions) {
		this.permissions = permissions;
	}
}
