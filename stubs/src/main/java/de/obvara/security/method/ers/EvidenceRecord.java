// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.method.ers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;

/**
 * An evidence record (RFC 4998, implicit tags): its archive timestamp chains, each a list of
 * archive timestamps with their reduced hash trees and timestamp tokens.
 */
public class EvidenceRecord {

	/**
	 * One archive timestamp: digest algorithm (or null), reduced hash tree (a list of partial hash
	 * trees, each a list of hash values) and the timestamp token.
	 */
	public static class ArchiveTimestamp {

		private String digestAlgorithmOID;

		private final List<List<byte[]>> reducedHashtree = new ArrayList<List<byte[]>>();

		private ContentInfo timestamp;

		ArchiveTimestamp(ASN1Sequence sequence) {
			for (Enumeration<?> e = sequence.getObjects(); e.hasMoreElements();) {
				Object element = e.nextElement();
				if (!(element instanceof ASN1TaggedObject)) {
					timestamp = ContentInfo.getInstance(element);
					continue;
				}
				ASN1TaggedObject tagged = (ASN1TaggedObject) element;
				if (tagged.getTagNo() == 0) {
					digestAlgorithmOID = AlgorithmIdentifier.getInstance(ASN1Sequence.getInstance(tagged, false))
							.getObjectId().getId();
				} else if (tagged.getTagNo() == 2) {
					for (Enumeration<?> trees = ASN1Sequence.getInstance(tagged, false).getObjects(); trees
							.hasMoreElements();) {
						List<byte[]> partial = new ArrayList<byte[]>();
						for (Enumeration<?> values = ASN1Sequence.getInstance(trees.nextElement()).getObjects(); values
								.hasMoreElements();) {
							partial.add(ASN1OctetString.getInstance(values.nextElement()).getOctets());
						}
						reducedHashtree.add(partial);
					}
				}
			}
			if (timestamp == null) {
				throw new IllegalArgumentException("archive timestamp without timestamp"); //$NON-NLS-1$
			}
		}

		public String getDigestAlgorithmOID() {
			return digestAlgorithmOID;
		}

		public List<List<byte[]>> getReducedHashtree() {
			return reducedHashtree;
		}

		public byte[] getEncodedTimestamp() {
			return timestamp.getDEREncoded();
		}
	}

	private final List<List<ArchiveTimestamp>> chains = new ArrayList<List<ArchiveTimestamp>>();

	private final ASN1Sequence archiveTimestampSequence;

	public EvidenceRecord(byte[] der) throws IOException {
		try {
			ASN1Sequence record = ASN1Sequence.getInstance(ASN1Object.fromByteArray(der));
			archiveTimestampSequence = ASN1Sequence.getInstance(record.getObjectAt(record.size() - 1));
			for (Enumeration<?> e = archiveTimestampSequence.getObjects(); e.hasMoreElements();) {
				List<ArchiveTimestamp> chain = new ArrayList<ArchiveTimestamp>();
				for (Enumeration<?> ats = ASN1Sequence.getInstance(e.nextElement()).getObjects(); ats
						.hasMoreElements();) {
					chain.add(new ArchiveTimestamp(ASN1Sequence.getInstance(ats.nextElement())));
				}
				chains.add(chain);
			}
		} catch (IllegalArgumentException | ClassCastException e) {
			throw new IOException("no evidence record: " + e.getMessage(), e); //$NON-NLS-1$
		}
	}

	public List<List<ArchiveTimestamp>> getChains() {
		return chains;
	}

	/**
	 * The DER encoding of the archive timestamp sequence made of the first count chains, as a hash
	 * tree renewal covers it.
	 */
	public byte[] getEncodedChains(int count) {
		ASN1EncodableVector vector = new ASN1EncodableVector();
		for (int i = 0; i < count; i++) {
			vector.add(archiveTimestampSequence.getObjectAt(i));
		}
		return new DERSequence(vector).getDEREncoded();
	}
}
