/*
 * Answers CRL lookups for a selector and a distribution URL from a tree of CRL nodes, running one
 * lookup at a time behind a lock while the SWT display keeps dispatching. basicLookupCRLs first
 * collects the relevant issuers and searches the library for nodes whose issuers match and whose
 * CRL can be read, refreshing a CRL when updates are enabled and it is missing or stale. Only when
 * nothing matches does handleURL look for a node that already holds the URL, or create one under
 * the standard node, download it and save the environment. Every download goes through update(),
 * which reports an activity around the node's own update.
 */
package com.rentatix.security.crlstore;

import de.obvara.security.crl.ICRLProvider;
import de.obvara.security.crl.IX509CRL;
import de.obvara.security.crl.IX509CRLSelector;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.reporter.Reporter;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.security.cert.CRLException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.security.auth.x500.X500Principal;

import org.eclipse.swt.widgets.Display;

import sun.security.x509.X500Name;

public class ManagedCRLProvider implements ICRLProvider {

	private static final MessageBundle Msg = PACKAGE.Messages;

	private static final Logger Log = PACKAGE.Log;

	/**
	 * Held for the whole of basicLookupCRLs so lookups run strictly one after another.
	 */
	private final ReentrantLock lookup = new ReentrantLock();

	/**
	 * Uses only the first issuer of the selector and returns null when there is none. The common
	 * name is preferred; when parsing fails or no common name exists, the full principal name is
	 * used instead.
	 */
	protected String createName(IX509CRLSelector selector) {
		Collection issuers = selector.getIssuers();
		if ((issuers == null) || (issuers.size() <= 0)) {
			return null;
		}
		X500Principal issuerX500Principal = (X500Principal) issuers.iterator()
				.next();
		String cn = null;
		try {
			cn = X500Name.asX500Name(issuerX500Principal).getCommonName();
		} catch (IOException e) {
			// ignore it here, make tests below
		}
		if (cn == null) {
			cn = issuerX500Principal.getName();
		}
		return cn;
	}

	/**
	 * Reuses the standard node's child with the derived name, or creates a new node, then adds the
	 * URL to it. A download failure is ignored so the node still gets stored. The environment is
	 * saved before the node is returned, even when no update ran.
	 */
	protected IX509CRLNode createNode(IX509CRLSelector selector, String baseURL) {
		if (getStandardNode() == null) {
			return null;
		}
		IX509CRLNode node = null;
		String name = createName(selector);
		if (name != null) {
			node = (IX509CRLNode) getStandardNode().getChild(name);
		}
		if (node == null) {
			node = getStandardNode().createCRLNode();
			if (name != null) {
				node.setName(name);
			}
		}
		if (node == null) {
			return null;
		}
		node.addURL(baseURL);
		// replaceURLs is true here, so the download may replace the URLs and adjustName may rename
		// the node from its content.
		if (isUpdateCRLs() && node.canUpdate() && node.mayUpdate()) {
			try {
				update(node, true);
				node.adjustName();
			} catch (IOException e) {
				// ignore, we already have a node
			}
		}
		// Runs only when neither the lookup nor the download produced a name, and asks the parent
		// for a name that does not clash with its siblings.
		if ((node.getName() == null) && (name != null)) {
			String child = node.getParent().createUniqueName(name);
			if (child != null) {
				node.setName(child);
			}
		}
		save();
		return node;
	}

	protected ICRLNode getLibrary() {
		return CRLStoreEnvironment.get().getCRLLibrary();
	}

	/**
	 * Depth-first search that tests a node before its children and returns the first node holding
	 * the URL, or null.
	 */
	protected IX509CRLNode getMatchingCRLNode(String baseURL, ICRLNode node)
			throws IOException {
		if ((node instanceof IX509CRLNode)
				&& ((IX509CRLNode) node).containsURL(baseURL)) {
			return (IX509CRLNode) node;
		}
		Iterator it = node.getChildren().iterator();
		while (it.hasNext()) {
			ICRLNode child = (ICRLNode) it.next();
			IX509CRLNode match = getMatchingCRLNode(baseURL, child);
			if (match != null) {
				return match;
			}
		}
		return null;
	}

	/**
	 * Collects the CRL of every matching node in the subtree into one set. A CRLException on one
	 * node is logged and that node is skipped; an IOException stops the walk.
	 */
	protected Set getMatchingCRLs(IX509CRLSelector selector,
			Set relevantIssuers, ICRLNode node) throws IOException {
		if (node == null) {
			return Collections.EMPTY_SET;
		}
		Set result = new HashSet();
		if (node instanceof IX509CRLNode) {
			IX509CRLNode crlNode = (IX509CRLNode) node;
			if (matchCRL(selector, crlNode, relevantIssuers)) {
				try {
					result.add(((IX509CRLNode) node).getX509CRL());
				} catch (CRLException e) {
					Log.log(Level.WARNING, e.getMessage(), e);
				}
			}
		}
		if (node.getChildren() != null) {
			Iterator iter = node.getChildren().iterator();
			while (iter.hasNext()) {
				result
						.addAll(getMatchingCRLs(selector, relevantIssuers,
								(ICRLNode) iter.next()));
			}
		}
		return result;
	}

	protected ICRLNode getStandardNode() {
		return CRLStoreEnvironment.get().getStandardNode();
	}

	/**
	 * A read failure returns null with no download attempt. With updates allowed, a missing CRL is
	 * downloaded; a stored CRL is downloaded again when the selector date is after its next
	 * update. For example, next update 1 March and selector date 2 March gives a refresh; a null
	 * date never does. A failed refresh keeps the value read before.
	 */
	protected IX509CRL getUpdatedCRL(IX509CRLSelector selector,
			IX509CRLNode node) {
		IX509CRL crl = null;
		try {
			crl = node.getX509CRL();
		} catch (IOException e1) {
			return null;
		} catch (CRLException e1) {
			return null;
		}
		if (isUpdateCRLs() && node.canUpdate() && node.mayUpdate()) {
			if (crl == null) {
				try {
					update(node, false);
					crl = node.getX509CRL();
				} catch (IOException e) {
					// ignore error, might be useful later
				} catch (CRLException e) {
					// ignore error, might be useful later
				}
			} else {
				if ((selector.getDateAndTime() != null)
						&& (crl.getNextUpdate() != null)) {
					if (selector.getDateAndTime().after(crl.getNextUpdate())) {
						try {
							update(node, false);
							crl = node.getX509CRL();
						} catch (IOException e) {
							// ignore error, might be useful later
						} catch (CRLException e) {
							// ignore error, might be useful later
						}
					}
				}
			}
			return crl;
		}
		return crl;
	}

	protected IX509CRL handleURL(IX509CRLSelector selector, String baseURL)
			throws IOException, CRLException {
		if (baseURL == null) {
			return null;
		}
		// An existing node goes through getUpdatedCRL; a new node was already downloaded in
		// createNode, so its CRL is read directly.
		IX509CRLNode node = getMatchingCRLNode(baseURL, getLibrary());
		if (node == null) {
			node = createNode(selector, baseURL);
			return (node == null) ? null : node.getX509CRL();
		}
		if (node == null) {
			return null;
		}
		return getUpdatedCRL(selector, node);
	}

	protected boolean isUpdateCRLs() {
		return CRLStoreEnvironment.get().isUpdateCRLs();
	}

	public Collection lookupCRLs(IX509CRLSelector selector, String baseURL)
			throws IOException {
		// One lookup at a time: a second validation waits for the download in progress and then
		// finds its CRL in the library. The display thread keeps dispatching while it waits, since
		// the download reports its activity there.
		Display display = Display.getCurrent();
		try {
			// Polls the lock every 10 ms. readAndDispatch returns false once the queue is empty,
			// so the inner loop drains pending events and then retries the lock. Off the display
			// thread the display is null and the loop only polls.
			while (!lookup.tryLock(10, TimeUnit.MILLISECONDS)) {
				while ((display != null) && display.readAndDispatch()) {
					// dispatch what is pending
				}
			}
		} catch (InterruptedException e) {
			// An interrupt while waiting is turned into an InterruptedIOException to fit the
			// declared IOException.
			throw new InterruptedIOException();
		}
		try {
			return basicLookupCRLs(selector, baseURL);
		} finally {
			// Released in finally so a failed lookup does not block later ones.
			lookup.unlock();
		}
	}

	/**
	 * Issuers come from the selector and from the issuer of the certificate being checked. The URL
	 * is used only when the library yields no CRL, so a match in the library avoids any network
	 * access.
	 */
	protected Collection basicLookupCRLs(IX509CRLSelector selector, String baseURL)
			throws IOException {
		// first look if there are suitable CRLs or nodes in the library
		Set relevantIssuers = new HashSet();
		if (selector.getIssuers() != null) {
			relevantIssuers.addAll(selector.getIssuers());
		}
		if (selector.getCertificateChecking() != null) {
			relevantIssuers.add(selector.getCertificateChecking()
					.getIssuerX500Principal());
		}
		Set result = getMatchingCRLs(selector, relevantIssuers, getLibrary());
		if (result.isEmpty()) {
			// lets do a real lookup
			IX509CRL crl;
			try {
				crl = handleURL(selector, baseURL);
				if (crl != null) {
					result.add(crl);
				}
			} catch (CRLException e) {
				Log.log(Level.WARNING, e.getMessage(), e);
			}
		}
		return result;
	}

	/**
	 * A node matches when any of its issuers is relevant and a CRL can be obtained for it, which
	 * may start a download.
	 */
	protected boolean matchCRL(IX509CRLSelector selector, IX509CRLNode node,
			Set relevantIssuers) {
		// does the node issuer match the selector ?
		X500Principal[] nodeIssuers = node.getIssuers();
		if (nodeIssuers == null) {
			return false;
		}
		boolean match = false;
		for (int i = 0; i < nodeIssuers.length; i++) {
			if (relevantIssuers.contains(nodeIssuers[i])) {
				match = true;
				break;
			}
		}
		if (!match) {
			return false;
		}
		// refresh if necessary
		return getUpdatedCRL(selector, node) != null;
	}

	protected void save() {
		CRLStoreEnvironment.get().save();
	}

	protected void update(IX509CRLNode node, boolean replaceURLs)
			throws IOException {
		Reporter
				.get()
				.reportActivityStart(
						Msg.getString("ManagedCRLProvider.ActivityUpdatingCRL", //$NON-NLS-1$
								node.getName()), 2);
		try {
			node.update(replaceURLs);
		} finally {
			// In finally so the reported activity ends even when the update throws.
			Reporter.get().reportActivityEnd();
		}
	}

}
