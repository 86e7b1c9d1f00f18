// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.app.validation.isismtt;

/**
 * Reviews whether a timestamp is qualified under the German signature act (SigG): the authority's
 * certificate must be qualified under SigG.
 */
public class SigGQualifiedTimestampReviewer extends ISISMTTQualifiedTimestampReviewer {

	public SigGQualifiedTimestampReviewer(int severity) {
		super(new SigGQCReviewer(severity));
	}
}
