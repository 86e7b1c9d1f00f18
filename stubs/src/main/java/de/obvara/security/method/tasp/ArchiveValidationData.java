// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.method.tasp;

import de.obvara.security.method.ers.EvidenceRecord;
import de.obvara.security.method.ers.validation.IEvidenceRecordEntry;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.dom4j.Element;

/**
 * Archive validation data: an ArchiveValidationData element whose EvidenceRecord children each hold
 * a DER encoded evidence record (RFC 4998) in base64.
 */
public class ArchiveValidationData {

	private final List<IEvidenceRecordEntry> entries = new ArrayList<IEvidenceRecordEntry>();

	public ArchiveValidationData(Element element) throws IOException {
		for (Object child : element.elements()) {
			Element recordElement = (Element) child;
			if (!"EvidenceRecord".equals(recordElement.getName())) { //$NON-NLS-1$
				continue;
			}
			byte[] der;
			try {
				der = Base64.getMimeDecoder().decode(recordElement.getTextTrim());
			} catch (IllegalArgumentException e) {
				throw new IOException("evidence record is no base64: " + e.getMessage(), e); //$NON-NLS-1$
			}
			final EvidenceRecord record = new EvidenceRecord(der);
			entries.add(new IEvidenceRecordEntry() {
				public EvidenceRecord getEvidenceRecord() {
					return record;
				}
			});
		}
	}

	public List<IEvidenceRecordEntry> getEntries() {
		return entries;
	}
}
