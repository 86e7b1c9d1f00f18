// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.method.pkcs7.verification;

import de.obvara.asn1.cms.CMS;
import de.obvara.security.oid.OIDTools;
import de.obvara.security.timestamp.ITimestamp;
import de.obvara.security.timestamp.ITimestampInfo;

import java.io.IOException;
import java.math.BigInteger;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.asn1.DEREncodable;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.X509Extension;
import org.bouncycastle.asn1.x509.X509Extensions;
import org.bouncycastle.cms.CMSException;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.tsp.TSPException;
import org.bouncycastle.tsp.TimeStampToken;
import org.bouncycastle.tsp.TimeStampTokenInfo;

/**
 * An RFC 3161 timestamp token: a CMS signed data whose content is the TSTInfo, read with
 * BouncyCastle.
 */
public class TimestampToken implements ITimestamp {

	private final CMS cms;

	private PKCS7SignatureContainer container;

	public TimestampToken(CMS cms) {
		this.cms = cms;
	}

	public CMS getCms() {
		return cms;
	}

	public synchronized PKCS7SignatureContainer getSignatureContainer() {
		if (container == null) {
			container = new PKCS7SignatureContainer(new PKCS7Signature(cms));
		}
		return container;
	}

	public ITimestampInfo getTimestampInfo() throws IOException {
		try {
			return new Info(new TimeStampToken(new CMSSignedData(cms.derEncoded())).getTimeStampInfo());
		} catch (CMSException | TSPException | IllegalArgumentException e) {
			throw new IOException("no timestamp token: " + e.getMessage(), e); //$NON-NLS-1$
		}
	}

	/**
	 * The TSTInfo of a token.
	 */
	protected static class Info implements ITimestampInfo {

		private final TimeStampTokenInfo info;

		protected Info(TimeStampTokenInfo info) {
			this.info = info;
		}

		private Set<String> getExtensionOIDs(boolean critical) {
			Set<String> result = new HashSet<String>();
			X509Extensions extensions = info.toTSTInfo().getExtensions();
			if (extensions != null) {
				for (Enumeration e = extensions.oids(); e.hasMoreElements();) {
					DERObjectIdentifier oid = (DERObjectIdentifier) e.nextElement();
					if (extensions.getExtension(oid).isCritical() == critical) {
						result.add(oid.getId());
					}
				}
			}
			return result;
		}

		public Set<String> getCriticalExtensionOIDs() {
			return getExtensionOIDs(true);
		}

		public byte[] getExtensionValue(String oid) {
			X509Extensions extensions = info.toTSTInfo().getExtensions();
			X509Extension extension = extensions == null ? null : extensions.getExtension(new DERObjectIdentifier(oid));
			return extension == null ? null : extension.getValue().getOctets();
		}

		public Date getGenTime() {
			return info.getGenTime();
		}

		public String getMessageImprintAlgorithmName() {
			return OIDTools.getDigestAlgorithmName(getMessageImprintAlgorithmOID());
		}

		public String getMessageImprintAlgorithmOID() {
			return info.getMessageImprintAlgOID();
		}

		public byte[] getMessageImprintHash() {
			return info.getMessageImprintDigest();
		}

		public BigInteger getNonce() {
			return info.getNonce();
		}

		public Set<String> getNonCriticalExtensionOIDs() {
			return getExtensionOIDs(false);
		}

		public Boolean getOrdering() {
			return Boolean.valueOf(info.isOrdered());
		}

		public String getPolicy() {
			return info.getPolicy();
		}

		public BigInteger getSerialNumber() {
			return info.getSerialNumber();
		}

		public X500Principal getTsa() {
			GeneralName tsa = info.getTsa();
			if (tsa == null || tsa.getTagNo() != GeneralName.directoryName) {
				return null;
			}
			try {
				DEREncodable name = tsa.getName();
				return new X500Principal(name.getDERObject().getEncoded());
			} catch (IOException e) {
				return null;
			}
		}

		public boolean hasUnsupportedCriticalExtension() {
			return !getCriticalExtensionOIDs().isEmpty();
		}
	}
}
