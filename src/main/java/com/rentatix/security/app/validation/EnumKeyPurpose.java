/*
 * Defines the fixed set of key purposes, each identified by a string id, that a certificate can be
 * checked against. The validator factory reads one of them from the args by id and hands it to the
 * signer certificate validation.
 */
package com.rentatix.security.app.validation;

import de.obvara.tools.enumeration.EnumItem;
import de.obvara.tools.enumeration.EnumMeta;
import de.obvara.tools.message.MessageBundle;

public class EnumKeyPurpose extends EnumItem {
	private static final MessageBundle Msg = PACKAGE.Messages;
	
	public static final EnumMeta META = EnumItem.getMeta(EnumKeyPurpose.class);

	/**
	 * Check the certificate against any purpose
	 */
	public static final EnumKeyPurpose ANY = new EnumKeyPurpose("any"); //$NON-NLS-1$
	
	/**
	 * KeyUsage KeyUsage ::= BIT STRING {
     *     digitalSignature        (0),
     *     contentCommitment       (1),
	 *     keyEncipherment         (2),
     *     dataEncipherment        (3),
     *     keyAgreement            (4),
	 *     keyCertSign             (5),
     *     cRLSign                 (6),
	 *     encipherOnly            (7),
	 *     decipherOnly            (8) }
     * 
	 */
	public static final EnumKeyPurpose DIGITAL_SIGNATURE = new EnumKeyPurpose("digitalSignature"); //$NON-NLS-1$
	
	public static final EnumKeyPurpose OCSP_SIGNING = new EnumKeyPurpose("ocspSigning"); //$NON-NLS-1$
	
	public static final EnumKeyPurpose CRL_SIGNING = new EnumKeyPurpose("crlSigning"); //$NON-NLS-1$
	
	public static final EnumKeyPurpose TIMESTAMPING = new EnumKeyPurpose("timestamping"); //$NON-NLS-1$
	
	static {
		// ANY is the enum's default, but the validator factory supplies DIGITAL_SIGNATURE when the
		// args name no purpose.
		ANY.setDefault();
	}

	/**
	 * @param id
	 */
	public EnumKeyPurpose(String id) {
		super(id);
	}
}
