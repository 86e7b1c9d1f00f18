/*
 * Searches, collects and imports certificate nodes in the store's node tree. The findNode variants
 * all delegate to one depth-first search that tests a node before its children and returns the
 * first match, with filters for a certificate under a type bitmask or for a node id.
 * getCertificates gathers every readable certificate in a subtree into a set, which importAll can
 * take as an exclusion list. importAll reads a keystore from a locator, hands key entries and
 * certificate-only entries to two importer processors, and adds what they return to the shared
 * virtual keystore. importCertificate runs the importer wizard instead.
 */
package com.rentatix.security.certstore;

import com.rentatix.claptz.common.processor.IProcessor;
import com.rentatix.claptz.common.processor.ProcessorTools;
import com.rentatix.claptz.common.wizard.WizardCancelled;
import com.rentatix.claptz.common.wizard.WizardTools;
import com.rentatix.security.certstore.certs.CertificateImporterWizardFactory;
import com.rentatix.security.certstore.certs.keystore.KeystoreCertificateImporterFactory;
import com.rentatix.security.certstore.certs.keystore.KeystoreIDCertificateImporterFactory;

import de.obvara.security.certificate.IX509Certificate;
import de.obvara.security.certificate.provider.keystore.KeyStoreFacade;
import de.obvara.security.virtualkeystore.IVirtualKeyStoreEntry;
import de.obvara.tools.functor.Args;
import de.obvara.tools.functor.FunctorInvocationException;
import de.obvara.tools.locator.ILocator;
import de.obvara.tools.reflect.ObjectCreationException;

import java.io.IOException;
import java.security.KeyStoreException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;

class CertificateStoreUtil {

	/**
	 * Used as a bitmask against a node's getType(): 14 has the bits 2, 4 and 8 set, so any type
	 * sharing one of them matches, including NODETYPE_KEY; a type of 1 would match neither
	 * constant.
	 */
	static public final int NODETYPE_ANYCERTIFICATE = 14;

	static public final int NODETYPE_KEY = 2;

	/**
	 * Pre-order search: the root itself is tested first, then each child subtree in the order
	 * getChildren returns, stopping at the first hit; null when nothing in the subtree matches.
	 */
	static public ICertificateNode findNode(ICertificateNode root,
			ICertificateNodeFilter filter) {
		if (filter.accept(root)) {
			return root;
		}
		if (root instanceof ICertificateContainerNode) {
			for (Iterator it = ((ICertificateContainerNode) root).getChildren()
					.iterator(); it.hasNext();) {
				ICertificateNode node = (ICertificateNode) it.next();
				ICertificateNode lookedUp = findNode(node, filter);
				if (lookedUp != null) {
					return lookedUp;
				}
			}
		}
		return null;
	}

	static public ICertificateNode findNode(ICertificateNode root,
			final IX509Certificate certificate, final int type) {
		return CertificateStoreUtil.findNode(root,
				new ICertificateNodeFilter() {

					@Override
					public boolean accept(ICertificateNode node) {
						// Only certificate nodes whose type shares a bit with the mask are
						// compared; for example type 2 against NODETYPE_ANYCERTIFICATE gives 2 &
						// 14 = 2, which passes.
						if (node instanceof IX509CertificateNode
								&& (((IX509CertificateNode) node).getType() & type) != 0) {
							// A node whose certificate cannot be read counts as no match, and so
							// does every node when the certificate argument is null, since its
							// equals call then throws inside this try.
							try {
								IX509Certificate nodeCertificate = ((IX509CertificateNode) node)
										.getX509Certificate();
								if (!certificate.equals(nodeCertificate)) {
									return false;
								}
								return true;
							} catch (Exception e) {
								return false;
							}
						}
						return false;
					}
				});
	}

	static public ICertificateNode findNode(ICertificateNode root,
			final String id) {
		return CertificateStoreUtil.findNode(root,
				new ICertificateNodeFilter() {

					@Override
					public boolean accept(ICertificateNode node) {
						// Calls equals on id, so id must not be null, while a node's id may be.
						return id.equals(node.getId());
					}
				});
	}

	/**
	 * Retrieve a set of all certifiacte belonging to the subtree below the
	 * <code>root</code> node.
	 * 
	 * @param root
	 * @return {@link Set}&lt;{@link IX509PublicKeyCertificate}&gt;
	 */
	public static Set getCertificates(ICertificateNode root) {
		// A HashSet relies on the certificates' equals, so a certificate held by several nodes
		// appears once.
		Set result = new HashSet();
		if (root instanceof IX509CertificateNode) {
			try {
				result.add(((IX509CertificateNode) root).getX509Certificate());
			} catch (Exception e) {
				// ignore
			}
		}
		// Checked independently of the certificate test above, so a node that is both kinds
		// contributes its own certificate and its children's.
		if (root instanceof ICertificateContainerNode) {
			Collection children = ((ICertificateContainerNode) root)
					.getChildren();
			for (Iterator it = children.iterator(); it.hasNext();) {
				result.addAll(getCertificates((ICertificateNode) it.next()));
			}
		}
		return result;
	}

	static public List importAll(ILocator certificateLocator)
			throws IOException, KeyStoreException {
		// An empty exclusion set imports every alias that has a certificate.
		return importAll(certificateLocator, new HashSet());
	}

	static public List importAll(ILocator certificateLocator, Set exclude)
			throws IOException, KeyStoreException {
		/*
		 * Load candidates
		 */
		KeyStoreFacade fKeyStore = KeyStoreFacade.create(certificateLocator);
		fKeyStore.load();

		List keyEntryAliases = new ArrayList();
		List certificateAliases = new ArrayList();

		// Sorts each alias into key entries or certificate-only entries, skipping aliases without
		// a certificate and those whose certificate is in exclude;
		// CertificateStoreImplTools.importAll passes the destination's current certificates here
		// so they are not imported twice.
		for (Enumeration e = fKeyStore.getKeyStore().aliases(); e
				.hasMoreElements();) {
			String alias = (String) e.nextElement();
			IX509Certificate certificate = fKeyStore.getCertificate(alias);
			if (certificate == null) {
				// a pure key entry without certificate cannot be managed...
				continue;
			}
			if (exclude.contains(certificate)) {
				continue;
			}
			if (fKeyStore.getKeyStore().isKeyEntry(alias)) {
				keyEntryAliases.add(alias);
			} else {
				certificateAliases.add(alias);
			}
		}

		// Key entries and plain certificates go to separate importer processors, each with copy
		// set to false; if a processor cannot be created, the failure is swallowed and that group
		// adds nothing.
		List importedEntries = new ArrayList();
		if (!keyEntryAliases.isEmpty()) {

			Args args = Args.create();
			args.put("locator", certificateLocator);
			args.put("aliases", keyEntryAliases
					.toArray(new String[keyEntryAliases.size()]));
			args.put("copy", Boolean.FALSE);

			IProcessor certificatesImporter = null;
			try {
				certificatesImporter = ProcessorTools.createProcessor(
						KeystoreIDCertificateImporterFactory.ID, args);
			} catch (ObjectCreationException e1) {
				// ignore and return empty list
				//
			}

			if (certificatesImporter != null) {
				certificatesImporter.start();

				// A null result from the processor counts as no entries.
				List tempResult = (List) certificatesImporter.getResult();
				if (tempResult != null) {
					importedEntries.addAll(tempResult);
				}
			}

		}

		if (!certificateAliases.isEmpty()) {

			Args args = Args.create();
			args.put("locator", certificateLocator);
			args.put("aliases", certificateAliases
					.toArray(new String[certificateAliases.size()]));
			args.put("copy", Boolean.FALSE);

			IProcessor certificatesImporter = null;
			try {
				certificatesImporter = ProcessorTools.createProcessor(
						KeystoreCertificateImporterFactory.ID, args);
			} catch (ObjectCreationException e1) {
				// ignore and return empty list
				//
			}

			if (certificatesImporter != null) {
				certificatesImporter.start();

				List tempResult = (List) certificatesImporter.getResult();
				if (tempResult != null) {
					importedEntries.addAll(tempResult);
				}
			}
		}

		// Each returned entry is added to the shared virtual keystore; nodes for them are made by
		// the caller, not here. The returned list is never null, though it may be empty.
		for (Iterator i = importedEntries.iterator(); i.hasNext();) {
			IVirtualKeyStoreEntry entry = (IVirtualKeyStoreEntry) i.next();
			CertificateStoreEnvironment.get().getVirtualKeystore().addEntry(
					entry, true);
		}

		return importedEntries;
	}

	/**
	 * Runs the wizard with no preset node name and trust false.
	 */
	static public List<ICertificateNode> importCertificate(
			ICertificateContainerNode destinationNode) {
		return importCertificate(destinationNode, null, false);
	}

	/**
	 * @param destinationNode
	 * @param nodeName
	 *            May be <code>null</code>.
	 * @param trust
	 *            The trust flag passed to the importer.
	 * @return a list of created <code>ICertificateNode</code>s, <code>null</code> if cancelled.
	 */
	static public List<ICertificateNode> importCertificate(
			ICertificateContainerNode destinationNode, String nodeName,
			boolean trust) {

		Args args = Args.create();
		args.put("destinationNode", destinationNode);
		args.put("nodeName", nodeName);
		args.put("trusted", trust);

		// A cancelled wizard and a failed invocation both yield null, and only the failure is
		// logged; otherwise the wizard's result is returned as the list of created nodes.
		try {
			Object result = WizardTools.processWizardFactoryId(
					CertificateImporterWizardFactory.ID, args);
			return (List) result;
		} catch (FunctorInvocationException e) {
			PACKAGE.Log.log(Level.SEVERE, "error importing certificates", e);
			return null;
		} catch (WizardCancelled e) {
			// ignore and return null
			//
		}
		return null;
	}
}
