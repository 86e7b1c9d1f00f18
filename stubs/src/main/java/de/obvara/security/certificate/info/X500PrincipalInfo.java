// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.certificate.info;

import java.io.IOException;
import java.util.Vector;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.x509.X509Name;

/**
 * The parts of an X.500 name. Each getter answers the first value of its attribute, or null.
 */
public class X500PrincipalInfo {

	private final X500Principal principal;

	private X509Name name;

	public X500PrincipalInfo(X500Principal principal) {
		super();
		this.principal = principal;
		if (principal != null) {
			try {
				name = X509Name.getInstance(ASN1Object.fromByteArray(principal.getEncoded()));
			} catch (IOException e) {
				name = null;
			}
		}
	}

	public String getCommonName() {
		return getValue(X509Name.CN);
	}

	public String getCountry() {
		return getValue(X509Name.C);
	}

	public String getEMail() {
		return getValue(X509Name.EmailAddress);
	}

	public String getLocality() {
		return getValue(X509Name.L);
	}

	/**
	 * @return the whole name (RFC 2253), or null
	 */
	public String getName() {
		return principal == null ? null : principal.getName();
	}

	public String getOrganization() {
		return getValue(X509Name.O);
	}

	public String getOrganizationalUnit() {
		return getValue(X509Name.OU);
	}

	public String getState() {
		return getValue(X509Name.ST);
	}

	/**
	 * @return the first value of the attribute, or null
	 */
	protected String getValue(DERObjectIdentifier oid) {
		if (name == null) {
			return null;
		}
		Vector<?> values = name.getValues(oid);
		return values.isEmpty() ? null : String.valueOf(values.get(0));
	}
}
