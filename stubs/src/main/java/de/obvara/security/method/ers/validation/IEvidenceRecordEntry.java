// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.method.ers.validation;

import de.obvara.security.method.ers.EvidenceRecord;

/**
 * An entry of a signature container that holds an evidence record.
 */
public interface IEvidenceRecordEntry {

	public EvidenceRecord getEvidenceRecord();
}
