package com.rentatix.security.document.signing;

import com.rentatix.claptz.common.document.processor.IDocumentProcessor;

/**
 * A {@link IDocumentSigner} can sign a document.
 * 
 * <h1>Arguments Supplied / Processed</h1>
 * <ul>
 * <li><em>document</em><br/>
 * The document to sign.</li>
 * <li><em>{@value #ARG_DIGESTSIGNER}</em><br/>
 * The digest signer to use for signing.</li>
 * <li><em>{@value #ARG_INCLUDEOCSP}</em><br/>
 * A {@link Boolean} flag to include OCSP information in the signature.</li>
 * <li><em>{@value #ARG_TIMESTAMPSERVICENAME}</em><br/>
 * The id of the timestamp service to use.</li>
 * </ul>
 */
public interface IDocumentSigner extends IDocumentProcessor {

	/**
	 * The argument containing an explicit {@link IDigestSigner} to be used.
	 */
	String ARG_DIGESTSIGNER = "digestSigner";

	/**
	 * The arguments associated with the {@link #ARG_DIGESTSIGNER}. The
	 * interpretation depends on the factory used.
	 * 
	 */
	String ARG_DIGESTSIGNERARGS = "digestSignerArgs";

	/**
	 * The factory used to create the {@link IDocumentSigner}
	 */
	String ARG_DOCUMENTSIGNER = "documentSigner";

	String ARG_DIGESTER = "digester";

	/**
	 * The arguments used to create the {@link IDocumentSigner}.
	 * 
	 */
	String ARG_DOCUMENTSIGNERARGS = "documentSignerArgs";

	String ARG_LOCATOR = "locator";

	String ARG_LOCATOREXTENSION = "locatorExtension";

	String ARG_ADDITIONALINFOSET = "additionalInfoSet";

	/**
	 * The value is a Boolean. The preferences page writes it and reads it back with false as the
	 * default.
	 */
	String ARG_INCLUDEOCSP = "includeOcsp";

	/**
	 * This holds a timestamp service id. The preferences page stores null when no service is
	 * selected.
	 */
	String ARG_TIMESTAMPSERVICENAME = "timestampServiceName";

}
