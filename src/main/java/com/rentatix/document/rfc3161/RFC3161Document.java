package com.rentatix.document.rfc3161;

import com.rentatix.claptz.common.document.IDocumentType;
import com.rentatix.document.pkcs7.PKCS7SignatureDocument;

import de.obvara.asn1.cms.CMS;
import de.obvara.tools.locator.ILocator;

/**
 * An RFC 3161 timestamp token kept apart from the data it stamps (a .tsr file). Its enclosed
 * content is the token's TSTInfo, not the data: these are looked for beside the file.
 */
public class RFC3161Document extends PKCS7SignatureDocument {

	public RFC3161Document(IDocumentType type, ILocator locator, CMS cms) {
		super(type, locator, cms);
	}

	@Override
	protected boolean hasEmbeddedContent() {
		return false;
	}
}
