/*
 * Keeps a group node's children in step with a set of aliases that subclasses supply. Every call
 * to basicGetChildren runs synchChildren on the inherited list before returning it. That drops
 * nodes whose alias has gone and appends a new DynamicCertificateNode for each new alias. Those
 * nodes then call back into the abstract per-alias lookups for their certificate, private key,
 * key-entry flag and trust flag.
 */
package com.rentatix.security.certstore.common;

import com.rentatix.security.certstore.CertificateGroupNode;
import com.rentatix.security.certstore.ICertificateNode;

import de.obvara.security.certificate.IX509Certificate;
import de.obvara.tools.collection.ListTools;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.PrivateKey;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.logging.Logger;

abstract public class DynamicCertificateGroupNode extends
		CertificateGroupNode {
	private static final Logger Log =  PACKAGE.Log;
	
	protected DynamicCertificateGroupNode() {
		super();
		// customizeNode runs inside the superclass constructor, so an override runs before the
		// subclass constructor body; in KeystoreGroupNode, keyStore is still null at that point.
		customizeNode();
	}

	protected abstract Iterator<String> aliases();

	@Override
	protected List<ICertificateNode> basicGetChildren() {
		List<ICertificateNode> children =  super.basicGetChildren();
		// The list returned by super is changed in place, so callers always get children matching
		// the current aliases.
		synchChildren(children);
		return children;
	}
	
	protected void customizeNode() {
	}

	protected abstract IX509Certificate getCertificate(String alias);

	protected abstract PrivateKey getPrivateKey(String alias, char[] password) throws IOException, GeneralSecurityException;

	protected abstract boolean isKeyEntry(String alias);

	protected abstract boolean isTrusted(String alias);
	
	protected void synchChildren(List<ICertificateNode> children) {
		// get all possible children and build the new list
		Set<String> realAliases = new HashSet<String>(ListTools.collect(aliases()));
		Set<String> usedAliases = new HashSet<String>();
		for (Iterator<ICertificateNode> iterator = children.iterator(); iterator.hasNext();) {
			// Every child is cast to DynamicCertificateNode, so any other node type in this list
			// throws ClassCastException.
			DynamicCertificateNode node = (DynamicCertificateNode) iterator.next();
			String alias = node.getAlias();
			if( !realAliases.contains(alias)) {
				// remove non existing cert now
				iterator.remove();
			} else {
				usedAliases.add(alias);
			}
		}	
		// add all new entries to the list
		for (String keyAlias : realAliases) {
			if( !usedAliases.contains(keyAlias)) {
				children.add( new DynamicCertificateNode(this, keyAlias));
			}
		}
	}

}
