// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.method.ers.validation.impl.basic;

import de.obvara.asn1.cms.CMS;
import de.obvara.security.app.validation.LocatorDigestProvider;
import de.obvara.security.app.validation.ValidationParameters;
import de.obvara.security.method.ers.EvidenceRecord;
import de.obvara.security.method.ers.EvidenceRecord.ArchiveTimestamp;
import de.obvara.security.method.ers.validation.IVSEvidenceRecord;
import de.obvara.security.method.ers.validation.impl.VSArchiveTimestamp;
import de.obvara.security.method.ers.validation.impl.VSArchiveTimestampChain;
import de.obvara.security.method.ers.validation.impl.VSEvidenceRecord;
import de.obvara.security.method.ers.validation.impl.VSHashtreeRenewal;
import de.obvara.security.method.ers.validation.impl.VSTimestampRenewal;
import de.obvara.security.method.pkcs7.verification.TimestampToken;
import de.obvara.security.oid.OIDTools;
import de.obvara.security.standard.validation.VSDigest;
import de.obvara.security.standard.validation.VSTimestamp;
import de.obvara.security.standard.validation.ValidationMessage;
import de.obvara.security.standard.validation.ValidationState;
import de.obvara.security.validation.IValidationState;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.security.Security;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.tsp.TimeStampToken;

/**
 * Checks an evidence record (RFC 4998) against the data objects: the first archive timestamp of the
 * first chain covers the data (one object, or the sorted hashes of several as a group), each further
 * one of a chain the timestamp before it (timestamp renewal), the first one of a further chain the
 * data and the chains before it (hash tree renewal). The covered hash is led through the reduced
 * hash tree to the timestamp's message imprint; the timestamp is verified with its signer's
 * certificate (RFC 3161 rules, valid at the time of stamping).
 */
public class EvidenceRecordValidator {

	private static final Comparator<byte[]> UNSIGNED = (a, b) -> {
		for (int i = 0; i < Math.min(a.length, b.length); i++) {
			int d = (a[i] & 0xff) - (b[i] & 0xff);
			if (d != 0) {
				return d;
			}
		}
		return a.length - b.length;
	};

	private static byte[] hashSorted(MessageDigest digest, List<byte[]> values) {
		List<byte[]> sorted = new ArrayList<byte[]>(values);
		sorted.sort(UNSIGNED);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (byte[] value : sorted) {
			out.write(value, 0, value.length);
		}
		return digest.digest(out.toByteArray());
	}

	@SuppressWarnings("rawtypes")
	public IVSEvidenceRecord validate(EvidenceRecord record, List digestProviders,
			ValidationParameters parameters) {
		if (Security.getProvider("BC") == null) { //$NON-NLS-1$
			Security.addProvider(new BouncyCastleProvider());
		}
		VSEvidenceRecord result = new VSEvidenceRecord();
		byte[] previousTimestamp = null;
		X509Certificate previousSigner = null;
		List<List<ArchiveTimestamp>> chains = record.getChains();
		for (int c = 0; c < chains.size(); c++) {
			VSArchiveTimestampChain chainState = null;
			List<ArchiveTimestamp> chain = chains.get(c);
			for (int j = 0; j < chain.size(); j++) {
				ArchiveTimestamp ats = chain.get(j);
				try {
					TimeStampToken token = new TimeStampToken(new CMSSignedData(ats.getEncodedTimestamp()));
					String oid = ats.getDigestAlgorithmOID() != null ? ats.getDigestAlgorithmOID()
							: token.getTimeStampInfo().getMessageImprintAlgOID();
					String algorithm = OIDTools.getDigestAlgorithmName(oid);
					MessageDigest digest = MessageDigest.getInstance(algorithm);
					if (chainState == null) {
						chainState = new VSArchiveTimestampChain(algorithm);
					}
					byte[] hash;
					if (j > 0) {
						hash = digest.digest(previousTimestamp);
					} else {
						List<byte[]> dataHashes = new ArrayList<byte[]>();
						for (Object provider : digestProviders) {
							dataHashes.add(((LocatorDigestProvider) provider).getDigest(algorithm));
						}
						hash = dataHashes.size() == 1 ? dataHashes.get(0) : hashSorted(digest, dataHashes);
						if (c > 0) {
							hash = hashSorted(digest,
									Arrays.asList(hash, digest.digest(record.getEncodedChains(c))));
						}
					}
					VSDigest hashTreeState = null;
					for (List<byte[]> partial : ats.getReducedHashtree()) {
						final byte[] covered = hash;
						if (partial.stream().noneMatch(value -> Arrays.equals(value, covered))) {
							hashTreeState = new VSDigest(ValidationState.INVALID);
							hashTreeState.addMessage(ValidationMessage
									.createError("The hash tree does not hold the hash of the data.")); //$NON-NLS-1$
							break;
						}
						hash = hashSorted(digest, partial);
					}
					if (hashTreeState == null) {
						hashTreeState = new VSDigest(algorithm, token.getTimeStampInfo().getMessageImprintDigest(),
								hash);
					}
					Collection<?> signers = new ArrayList<Object>();
					for (Object certificate : token.getCertificatesAndCRLs("Collection", "BC").getCertificates(null)) { //$NON-NLS-1$ //$NON-NLS-2$
						if (((X509Certificate) certificate).getSerialNumber().equals(token.getSID().getSerialNumber())) {
							((List<Object>) signers).add(certificate);
						}
					}
					VSTimestamp timestampState = new VSTimestamp(
							new TimestampToken(CMS.createFromInputStream(new ByteArrayInputStream(ats
									.getEncodedTimestamp()))));
					X509Certificate signer = signers.isEmpty() ? null : (X509Certificate) signers.iterator().next();
					if (signer == null) {
						timestampState.setState(ValidationState.UNKNOWN);
						timestampState.addMessage(ValidationMessage.createWarning("The timestamp holds no signer certificate.")); //$NON-NLS-1$
					} else {
						try {
							token.validate(signer, "BC"); //$NON-NLS-1$
							timestampState.setState(ValidationState.VALID);
						} catch (Exception e) {
							timestampState.invalidate("The timestamp's signature is invalid: " + e.getMessage()); //$NON-NLS-1$
						}
					}
					timestampState.setDigestState(hashTreeState);
					IValidationState renewalState = null;
					java.util.Date genTime = token.getTimeStampInfo().getGenTime();
					if (previousSigner != null && j > 0) {
						renewalState = new VSTimestampRenewal(previousSigner.getSigAlgName(),
								previousSigner.getPublicKey() instanceof RSAPublicKey ? ((RSAPublicKey) previousSigner
										.getPublicKey()).getModulus().bitLength() : 0,
								previousSigner.getNotAfter(), genTime);
					} else if (previousSigner != null) {
						renewalState = new VSHashtreeRenewal(algorithm, previousSigner.getNotAfter(), genTime);
					}
					chainState.addArchiveTimestampState(new VSArchiveTimestamp(hashTreeState, timestampState,
							renewalState));
					previousTimestamp = ats.getEncodedTimestamp();
					previousSigner = signer;
				} catch (Exception e) {
					if (chainState == null) {
						chainState = new VSArchiveTimestampChain(null);
					}
					chainState.invalidate("The archive timestamp can't be read: " + e.getMessage()); //$NON-NLS-1$
				}
			}
			if (chainState != null) {
				result.addArchiveTimestampChainState(chainState);
			}
		}
		if (chains.isEmpty()) {
			result.invalidate("The evidence record holds no archive timestamp."); //$NON-NLS-1$
		}
		return result;
	}
}
