// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.extension;

import java.util.HashMap;
import java.util.Map;

/**
 * Finds the handler of an X.509 extension by its object identifier. The common extensions of
 * RFC 5280, RFC 3739 and Common PKI are known.
 */
public class X509ExtensionRegistry {

	private static final X509ExtensionRegistry ACTIVE = new X509ExtensionRegistry();

	public static X509ExtensionRegistry get() {
		return ACTIVE;
	}

	private final Map<String, IX509ExtensionHandler> handlers = new HashMap<String, IX509ExtensionHandler>();

	protected X509ExtensionRegistry() {
		super();
		register("2.5.29.14", "Subject Key Identifier"); //$NON-NLS-1$ //$NON-NLS-2$
		register("2.5.29.15", "Key Usage"); //$NON-NLS-1$ //$NON-NLS-2$
		register("2.5.29.16", "Private Key Usage Period"); //$NON-NLS-1$ //$NON-NLS-2$
		register("2.5.29.17", "Subject Alternative Name"); //$NON-NLS-1$ //$NON-NLS-2$
		register("2.5.29.18", "Issuer Alternative Name"); //$NON-NLS-1$ //$NON-NLS-2$
		register("2.5.29.19", "Basic Constraints"); //$NON-NLS-1$ //$NON-NLS-2$
		register("2.5.29.20", "CRL Number"); //$NON-NLS-1$ //$NON-NLS-2$
		register("2.5.29.21", "Reason Code"); //$NON-NLS-1$ //$NON-NLS-2$
		register("2.5.29.31", "CRL Distribution Points"); //$NON-NLS-1$ //$NON-NLS-2$
		register("2.5.29.32", "Certificate Policies"); //$NON-NLS-1$ //$NON-NLS-2$
		register("2.5.29.35", "Authority Key Identifier"); //$NON-NLS-1$ //$NON-NLS-2$
		register("2.5.29.37", "Extended Key Usage"); //$NON-NLS-1$ //$NON-NLS-2$
		register("1.3.6.1.5.5.7.1.1", "Authority Information Access"); //$NON-NLS-1$ //$NON-NLS-2$
		register("1.3.6.1.5.5.7.1.3", "QC Statements"); //$NON-NLS-1$ //$NON-NLS-2$
		register("1.3.36.8.3.3", "Admission"); //$NON-NLS-1$ //$NON-NLS-2$
		register("1.3.36.8.3.13", "Monetary Limit"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * @return the handler, or null when the extension is unknown
	 */
	public IX509ExtensionHandler lookupExtensionHandler(String oid) {
		return handlers.get(oid);
	}

	protected void register(String oid, String label) {
		handlers.put(oid, new CommonX509ExtensionHandler(oid, label));
	}
}
