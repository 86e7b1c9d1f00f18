// Stand-in for the maker's de.obvara.pdf library, which no registry serves.
package de.obvara.pdf.crypt;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSString;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.encryption.PDEncryption;
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy;

/**
 * The password based standard security handler: owner and user password and the permission flags
 * (PDF 32000-1, 7.6.3). {@link #apply()} hands them on to PDFBox, which encrypts the document of
 * the system security handler when it is saved. Read from an encrypted document, it checks an
 * owner password against the document's encryption dictionary. PDFBox encrypts the metadata
 * always.
 */
public abstract class StandardSecurityHandler implements ISecurityHandler {

	private boolean encryptMetadata = true;

	private byte[] ownerPassword;

	private int permissionFlags = -4;

	private SystemSecurityHandler systemSecurityHandler;

	private byte[] userPassword;

	/**
	 * Encrypt the document of the system security handler with this handler's passwords and
	 * permissions when it is saved.
	 */
	public void apply() throws COSSecurityException {
		if (systemSecurityHandler == null || systemSecurityHandler.getDocument() == null) {
			throw new COSSecurityException("the security handler belongs to no document"); //-NLS-1$
		}
		StandardProtectionPolicy policy = new StandardProtectionPolicy(text(ownerPassword), text(userPassword),
				new AccessPermission(permissionFlags));
		policy.setEncryptionKeyLength(getKeyLength());
		policy.setPreferAES(isAES());
		try {
			systemSecurityHandler.getDocument().getPDFBoxDocument().protect(policy);
		} catch (IOException e) {
			throw new COSSecurityException(e.getMessage(), e);
		}
	}

	/**
	 * Is password the owner password of the document this handler was read from?
	 */
	public boolean authenticateOwner(byte[] password) throws COSSecurityException {
		org.apache.pdfbox.pdmodel.PDDocument pdfbox = systemSecurityHandler.getDocument().getPDFBoxDocument();
		PDEncryption encryption = pdfbox.getEncryption();
		COSArray ids = pdfbox.getDocument().getDocumentID();
		byte[] id = ids == null || ids.size() == 0 ? new byte[0] : ((COSString) ids.getObject(0)).getBytes();
		try {
			return new org.apache.pdfbox.pdmodel.encryption.StandardSecurityHandler().isOwnerPassword(password,
					encryption.getUserKey(), encryption.getOwnerKey(), encryption.getPermissions(), id, encryption
							.getRevision(), encryption.getLength() / 8, encryption.isEncryptMetaData());
		} catch (IOException e) {
			throw new COSSecurityException(e.getMessage(), e);
		}
	}

	public void basicSetPermissionFlags(int flags) {
		this.permissionFlags = flags;
	}

	protected abstract int getKeyLength();

	public int getPermissionFlags() {
		return permissionFlags;
	}

	protected boolean isAES() {
		return false;
	}

	public boolean isEncryptMetadata() {
		return encryptMetadata;
	}

	public void setEncryptMetadata(boolean encryptMetadata) {
		this.encryptMetadata = encryptMetadata;
	}

	public void setOwnerPassword(byte[] password) {
		this.ownerPassword = password;
	}

	void setSystemSecurityHandler(SystemSecurityHandler systemSecurityHandler) {
		this.systemSecurityHandler = systemSecurityHandler;
	}

	public void setUserPassword(byte[] password) {
		this.userPassword = password;
	}

	private static String text(byte[] password) {
		return password == null ? "" : new String(password, StandardCharsets.ISO_8859_1); //-NLS-1$
	}
}
