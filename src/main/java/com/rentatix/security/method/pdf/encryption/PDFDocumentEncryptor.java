/*
 * Encrypts a PDF document with the standard password security handler as a processor step. The
 * factory fills in the revision, permissions, passwords and metadata flag through the setters
 * before the run. basicRun picks a matching system handler and standard handler by revision and
 * installs them on the structure document. It then sets the passwords and permission flags and
 * applies the handler. Any COSSecurityException, including one for an unsupported revision, is
 * reported through fail instead of ok.
 */
package com.rentatix.security.method.pdf.encryption;

import com.rentatix.claptz.common.document.IDocument;
import com.rentatix.claptz.common.document.processor.CommonDocumentProcessor;
import com.rentatix.claptz.common.processor.IProcessorFactory;
import com.rentatix.security.document.encryption.IDocumentEncryptor;

import de.obvara.pdf.crypt.COSSecurityException;
import de.obvara.pdf.crypt.ISecurityHandler;
import de.obvara.pdf.crypt.ISystemSecurityHandler;
import de.obvara.pdf.crypt.StandardSecurityHandler;
import de.obvara.pdf.crypt.StandardSecurityHandlerR2;
import de.obvara.pdf.crypt.StandardSecurityHandlerR3;
import de.obvara.pdf.crypt.StandardSecurityHandlerR4;
import de.obvara.pdf.crypt.SystemSecurityHandler;
import de.obvara.pdf.pd.PDDocument;
import de.obvara.pdf.st.STDocument;

public class PDFDocumentEncryptor extends CommonDocumentProcessor implements
		IDocumentEncryptor {

	/**
	 * These are the argument keys that the factory reads to fill the fields below.
	 */
	public static final String ARG_PERMISSIONS = "permissions";
	public static final String ARG_OWNERPASSWORD = "ownerPassword";
	public static final String ARG_USERPASSWORD = "userPassword";
	public static final String ARG_REVISION = "revision";
	public static final String ARG_ENCRYPT_METADATA = "metadata";

	/**
	 * Permission bits, handed unchanged to basicSetPermissionFlags. The factory default is -4.
	 */
	private int permissions;
	private String userPassword;
	private String ownerPassword;
	/**
	 * Security handler revision. basicRun accepts only 2, 3 and 4.
	 */
	private int revision;
	private boolean encryptMetadata;

	public PDFDocumentEncryptor(IProcessorFactory factory, IDocument document) {
		super(factory, document);
	}

	@Override
	protected void basicRun() {
		try {
			STDocument stDocument = getPDDoc().cosGetDoc().stGetDoc();

			ISystemSecurityHandler systemSecurityHandler;
			ISecurityHandler securityHandler;
			// Stays false for revisions 2 and 3, so the encryptMetadata field takes effect only at
			// revision 4.
			boolean encryptMetaData = false;
			// For example, revision 3 pairs a V2 system handler with StandardSecurityHandlerR3,
			// while revision 5 reaches the default case and fails.
			switch (getRevision()) {
			case 2:
				systemSecurityHandler = SystemSecurityHandler.createNewV1();
				securityHandler = new StandardSecurityHandlerR2();
				break;
			case 3:
				systemSecurityHandler = SystemSecurityHandler.createNewV2();
				securityHandler = new StandardSecurityHandlerR3();
				break;
			case 4:
				systemSecurityHandler = SystemSecurityHandler.createNewV4();
				securityHandler = new StandardSecurityHandlerR4();
				encryptMetaData = isEncryptMetadata();
				break;
			default:
				// Thrown inside the try, so it is caught below and ends in fail rather than
				// escaping basicRun.
				throw new COSSecurityException("unsupported revision "
						+ this.revision);
			}
			// Links the standard handler into the system handler. That same handler instance is
			// then installed on the document and configured in place before apply.
			systemSecurityHandler.setSecurityHandler(securityHandler);

			// Apply new SystemSecurityHandler to document.
			stDocument.setSystemSecurityHandler(systemSecurityHandler);

			((StandardSecurityHandler) securityHandler)
					.setEncryptMetadata(encryptMetaData);

			// A null password is left unset. A non-null one is turned into bytes with the platform
			// default charset.
			if (getOwnerPassword() != null) {
				((StandardSecurityHandler) securityHandler)
						.setOwnerPassword(getOwnerPassword().getBytes());
			}
			if (getUserPassword() != null) {
				((StandardSecurityHandler) securityHandler)
						.setUserPassword(getUserPassword().getBytes());
			}
			((StandardSecurityHandler) securityHandler)
					.basicSetPermissionFlags(getPermissions());
			((StandardSecurityHandler) securityHandler).apply();

			ok();
		} catch (COSSecurityException e) {
			fail(e);
		}
	}

	public String getOwnerPassword() {
		return ownerPassword;
	}

	protected PDDocument getPDDoc() {
		return (PDDocument) getDocument().getImpl();
	}

	public int getPermissions() {
		return permissions;
	}

	public int getRevision() {
		return revision;
	}

	public String getUserPassword() {
		return userPassword;
	}

	public boolean isEncryptMetadata() {
		return encryptMetadata;
	}

	public void setEncryptMetadata(boolean encryptMetadata) {
		this.encryptMetadata = encryptMetadata;
	}

	public void setOwnerPassword(String ownerPassword) {
		this.ownerPassword = ownerPassword;
	}

	public void setPermissions(int permissions) {
		this.permissions = permissions;
	}

	public void setRevision(int revision) {
		this.revision = revision;
	}

	public void setUserPassword(String userPassword) {
		this.userPassword = userPassword;
	}
}
