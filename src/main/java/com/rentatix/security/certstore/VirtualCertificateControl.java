/*
 * Certificate control for nodes backed by virtual key store entries, adding an access data tab
 * that shows where the entry is stored physically. The tab's content comes from a resolver taken
 * from the node's entry, preferring the private key resolver of an ID entry over the certificate
 * resolver of a common entry. The resolver's path is shown in a group, together with the alias for
 * JKS and PKCS12 resolvers. Entries that yield no resolver get no extra tab.
 */
package com.rentatix.security.certstore;

import com.rentatix.security.app.validation.details.InfoSetControl;

import de.obvara.security.standard.validation.Info;
import de.obvara.security.standard.validation.InfoSet;
import de.obvara.security.validation.IInfoSet;
import de.obvara.security.virtualkeystore.CommonVirtualKeyStoreEntry;
import de.obvara.security.virtualkeystore.ICertificateResolver;
import de.obvara.security.virtualkeystore.IPrivateKeyResolver;
import de.obvara.security.virtualkeystore.IResolver;
import de.obvara.security.virtualkeystore.IVirtualKeyStoreEntry;
import de.obvara.security.virtualkeystore.IVirtualKeyStoreIDEntry;
import de.obvara.security.virtualkeystore.JKSResolver;
import de.obvara.security.virtualkeystore.PKCS12Resolver;
import de.obvara.security.virtualkeystore.VirtualKeyStoreIDEntry;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.swt.SWTTools;

import org.eclipse.jface.window.IShellProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.TabFolder;

public class VirtualCertificateControl extends CertificateControl {

	private static final MessageBundle Msg = PACKAGE.Messages;

	public VirtualCertificateControl(Composite parent, CertificateNode myNode,
			IShellProvider shellProvider) {
		super(parent, myNode, shellProvider);
	}

	@Override
	protected void createAdditionalTabs(TabFolder tabFolder) {
		createTabAccessData(tabFolder);
	}

	protected Group createInfoSetGroup(Composite parent, IInfoSet infoSet,
			String name) {
		Group group = new Group(parent, SWT.NONE);
		// A fill layout makes the info set control take up the whole group.
		FillLayout layout = new FillLayout();
		SWTTools.configureLayout(layout, true);
		group.setLayout(layout);
		group.setText(name);
		new InfoSetControl(group, infoSet, false);
		return group;
	}

	protected void createTabAccessData(TabFolder tabFolder) {
		IInfoSet physicalAccessInfoSet = null;
		// An ID entry's private key resolver is tried first. Other entries fall back to the
		// certificate resolver, and with neither the tab is skipped.
		ICertificateResolver resolver = getPrivateKeyResolver();
		if (resolver == null) {
			resolver = getCertificateResolver();
		}
		if (resolver != null) {
			// The resolver is cast to IResolver to read its path, so it must implement that
			// interface.
			physicalAccessInfoSet = getPhysicalAccessInfoSet((IResolver) resolver);
		}
		// getPhysicalAccessInfoSet never returns null, so this only stops when no resolver was
		// found.
		if (physicalAccessInfoSet == null) {
			return;
		}
		Composite composite = createTabComposite(Msg
				.getString("VirtualCertificateControl.LabelAccessData")); //$NON-NLS-1$
		if (physicalAccessInfoSet != null) {
			Group group = createInfoSetGroup(
					composite,
					physicalAccessInfoSet,
					Msg
							.getString("VirtualCertificateControl.LabelPhysicalAccessData")); //$NON-NLS-1$
			// The group fills the width of the tab but keeps its natural height.
			group.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));
		}
	}

	protected ICertificateResolver getCertificateResolver() {
		IVirtualKeyStoreEntry entry = myNode().getCertificate();
		if (!(entry instanceof CommonVirtualKeyStoreEntry)) {
			return null;
		}
		return ((CommonVirtualKeyStoreEntry) entry).getCertificateResolver();
	}

	protected IInfoSet getPhysicalAccessInfoSet(IResolver resolver) {
		// The file path row is always present. An entry written by LocalKeyStores.setKey, for
		// example, has a JKSResolver, so it also gets an alias row.
		InfoSet physicalAccessInfoSet = new InfoSet();
		physicalAccessInfoSet.addInfo(new Info(
				Msg.getString("VirtualCertificateControl.LabelFilePath"), resolver //$NON-NLS-1$
						.getPath()));
		if (resolver instanceof JKSResolver) {
			JKSResolver jksResolver = (JKSResolver) resolver;
			physicalAccessInfoSet.addInfo(new Info(
					Msg.getString("VirtualCertificateControl.LabelAlias"), jksResolver //$NON-NLS-1$
							.getAlias()));
		} else if (resolver instanceof PKCS12Resolver) {
			PKCS12Resolver pkcsResolver = (PKCS12Resolver) resolver;
			physicalAccessInfoSet.addInfo(new Info(
					Msg.getString("VirtualCertificateControl.LabelAlias"), pkcsResolver //$NON-NLS-1$
							.getAlias()));
		}
		return physicalAccessInfoSet;
	}

	protected IPrivateKeyResolver getPrivateKeyResolver() {
		IVirtualKeyStoreEntry entry = myNode().getCertificate();
		if (!(entry instanceof VirtualKeyStoreIDEntry)) {
			return null;
		}
		return ((VirtualKeyStoreIDEntry) entry).getPrivateKeyResolver();
	}

	/**
	 * Yields an alias row taken from the node for ID entries, and null for any other entry.
	 */
	protected IInfoSet getVirtualAccessInfoSet() {
		IVirtualKeyStoreEntry entry = myNode().getCertificate();
		if (!(entry instanceof IVirtualKeyStoreIDEntry)) {
			return null;
		}
		InfoSet virtualAccessInfoSet = new InfoSet();
		virtualAccessInfoSet.addInfo(new Info(Msg
				.getString("VirtualCertificateControl.LabelAlias"), myNode().getAlias())); //$NON-NLS-1$
		return virtualAccessInfoSet;
	}

	/**
	 * @return The node attached to this control
	 */
	protected CertificateNode myNode() {
		// The control's certificate must be a CertificateNode; the cast throws otherwise.
		return (CertificateNode) getCertificate();
	}

}
