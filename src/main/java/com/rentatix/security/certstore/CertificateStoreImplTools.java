package com.rentatix.security.certstore;

import de.obvara.security.certificate.CertificateTools;
import de.obvara.security.certificate.IX509Certificate;
import de.obvara.security.certificate.IX509PublicKeyCertificate;
import de.obvara.security.virtualkeystore.IVirtualKeyStore;
import de.obvara.security.virtualkeystore.IVirtualKeyStoreEntry;
import de.obvara.tools.locator.ILocator;
import de.obvara.tools.string.StringTools;

import java.io.IOException;
import java.security.KeyStoreException;
import java.security.PrivateKey;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class CertificateStoreImplTools {
	private final static Logger Log = PACKAGE.Log;

	private static IVirtualKeyStore getKeystore() {
		return CertificateStoreEnvironment.get().getVirtualKeystore();
	}

	private static CertificateGroupLibrary getLibrary() {
		return CertificateStoreEnvironment.get().getGroupLibrary();
	}

	/**
	 * Resolves a "/"-separated path under the library root. Empty segments are skipped, so
	 * "/a//b/" equals "a/b", and "" or "/" yields the root itself. Missing groups are created and
	 * attached on the way, so a lookup changes the tree without saving it. Throws
	 * IllegalArgumentException for a null id or when a segment names a certificate node.
	 */
	private static ICertificateContainerNode getLocation(String locationId) {
		ICertificateContainerNode base = getLibrary();
		if (base == null) {
			return null;
		}

		if (locationId == null) {
			throw new IllegalArgumentException("parentName must not be null");
		}

		ICertificateContainerNode parent = base;

		String[] groupNames = locationId.split("/");

		for (String groupName : groupNames) {
			if (StringTools.isEmpty(groupName)) {
				continue;
			}
			ICertificateNode subGroup = parent.getChild(groupName);
			if (subGroup == null) {
				subGroup = new CertificateGroupNode();
				subGroup.setName(groupName);
				parent.addChild(subGroup);
			}
			if (!(subGroup instanceof ICertificateContainerNode)) {
				throw new IllegalArgumentException(
						"groupName points to a certificate");
			}
			parent = (ICertificateContainerNode) subGroup;
		}
		return parent;
	}

	public static void importAll(ILocator locator) throws KeyStoreException,
			IOException {
		// The locator's local name becomes the destination path, creating that group if needed.
		importAll(locator, locator.getLocalName());
	}

	/**
	 * Certificates already anywhere under the destination are excluded.
	 * CertificateStoreUtil.importAll has already added the returned entries to the virtual
	 * keystore, so this loop only builds the tree nodes.
	 */
	public static void importAll(ILocator locator, String destinationLocationId)
			throws KeyStoreException, IOException {
		ICertificateContainerNode destination = getLocation(destinationLocationId);
		if (destination == null) {
			return;
		}

		List importedEntries = CertificateStoreUtil.importAll(locator,
				CertificateStoreUtil.getCertificates(destination));

		if (importedEntries == null || importedEntries.isEmpty()) {
			return;
		}

		for (Iterator it = importedEntries.iterator(); it.hasNext();) {
			IVirtualKeyStoreEntry entry = (IVirtualKeyStoreEntry) it.next();

			CertificateNode newNode = new CertificateNode();
			try {
				// An entry whose subject label cannot be built is skipped with a warning. It stays
				// in the keystore without a node.
				newNode.setName(CertificateTools.getSubjectLabel(entry
						.getCertificate()));
			} catch (Exception e) {
				Log.log(Level.WARNING, e.getMessage(), e);
				continue;
			}
			newNode.setAlias(entry.getAlias());
			destination.addChild(newNode);
		}
		// Saved once after all nodes are added, not per entry.
		save();
	}

	/**
	 * Create a new node with the given certificate. The alias will be generated
	 * automatically.
	 * 
	 * @param cert
	 *            The certificate.
	 * @param parentLocationId
	 *            The location to put the certificate in.
	 * @param trust
	 *            If the certificate is trusted.
	 * 
	 * @return The newly added certificate node.
	 * 
	 * @throws Exception
	 *             If importing the certificate failed.
	 */
	public static synchronized ICertificateNode importCertificate(IX509Certificate cert,
			String parentLocationId, boolean trust) throws Exception {
		// The duplicate check covers only the destination subtree, not the whole library. A
		// certificate already there yields null and adds nothing. Check and import are one step,
		// so two validations at once that download the same certificate store it once.
		String nodeName = CertificateTools.getSubjectLabel(cert);

		ICertificateContainerNode destination = getLocation(parentLocationId);
		if (destination == null) {
			return null;
		}

		// test if certificate is already there
		//
		if (CertificateStoreUtil.findNode(destination, cert,
				CertificateStoreUtil.NODETYPE_ANYCERTIFICATE) == null) {
			return importCertificate(cert, nodeName, destination, trust);
		} else {
			return null;
		}
	}

	/**
	 * Create a new node with the given certificate. The alias will be generated
	 * automatically.
	 * 
	 * @param cert
	 *            The certificate.
	 * @param nodeName
	 *            The name of the node.
	 * @param parent
	 *            The location to put the certificate in.
	 * @param trust
	 *            If the certificate is trusted.
	 * 
	 * @return The newly added certificate node.
	 * 
	 * @throws Exception
	 *             If importing the certificate failed.
	 */
	public static ICertificateNode importCertificate(IX509Certificate cert,
			String nodeName, ICertificateContainerNode parent, boolean trust)
			throws Exception {

		// The keystore entry is added first because the node stores only its alias. The save then
		// writes both keystore and library.
		IVirtualKeyStoreEntry entry = LocalKeyStores.get().setCertificate(cert);
		entry.setTrusted(trust);
		getKeystore().addEntry(entry, true);

		CertificateNode newNode = new CertificateNode();
		newNode.setName(nodeName);
		newNode.setAlias(entry.getAlias());

		parent.addChild(newNode);

		save();

		return newNode;
	}

	/**
	 * Create a new node with the given certificate. The alias will be generated
	 * automatically.
	 * 
	 * @param key
	 *            The private key.
	 * @param certificate
	 *            The certificate, belonging to the private key.
	 * @param parentLocationId
	 *            The location to put the certificate in.
	 * @param trust
	 *            If the certificate is trusted.
	 * 
	 * @throws Exception
	 *             If importing the certificate failed.
	 */
	public static void importKey(PrivateKey key, String password,
			IX509PublicKeyCertificate certificate, String parentLocationId,
			boolean trust) throws Exception {

		String nodeName = CertificateTools.getSubjectLabel(certificate);

		ICertificateContainerNode parent = getLocation(parentLocationId);
		if (parent == null) {
			return;
		}
		importKey(key, password, certificate, nodeName, parent, trust);
	}

	/**
	 * Create a new node with the given certificate. The alias will be generated
	 * automatically.
	 * 
	 * @param key
	 *            The private key.
	 * @param certificate
	 *            The certificate, belonging to the private key.
	 * @param nodeName
	 *            The name of the node.
	 * @param parent
	 *            The location to put the certificate in.
	 * @param trust
	 *            If the certificate is trusted.
	 * 
	 * @throws Exception
	 *             If importing the certificate failed.
	 */
	public static void importKey(PrivateKey key, String password,
			IX509PublicKeyCertificate certificate, String nodeName,
			ICertificateContainerNode parent, boolean trust) throws Exception {
		// password must be non-null because it is converted with toCharArray.
		IVirtualKeyStoreEntry entry = LocalKeyStores.get().setKey(key,
				password.toCharArray(),
				new IX509PublicKeyCertificate[] { certificate });
		entry.setTrusted(trust);
		getKeystore().addEntry(entry, true);

		CertificateNode newNode = new CertificateNode();
		newNode.setName(nodeName);
		newNode.setAlias(entry.getAlias());

		parent.addChild(newNode);

		save();
	}

	/**
	 * Any failure, including a null id or a path through a certificate, yields false. A true
	 * result may have created the missing groups as a side effect.
	 */
	public static boolean isValidLocation(String groupName) {
		boolean valid = false;
		try {
			valid = getLocation(groupName) != null;
		} catch (Exception e) {
			// ignore
		}
		return valid;
	}

	private static void save() {
		CertificateStoreEnvironment.get().save();
	}
}
