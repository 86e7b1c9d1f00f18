// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.app.validation.isismtt;

/**
 * Reviews whether a signature is qualified under the German signature act (SigG): its signer
 * certificate must be qualified under SigG.
 */
public class SigGQualifiedSignatureReviewer extends ISISMTTQualifiedSignatureReviewer {

	public SigGQualifiedSignatureReviewer(int severity) {
		super(new SigGQCReviewer(severity));
	}
}
