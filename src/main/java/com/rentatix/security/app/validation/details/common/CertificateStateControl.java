/*
 * Detail control for a single certificate's validation state. When the state's validation target
 * carries a certificate, the control adds details, attributes and extensions tabs. It also puts a
 * certificate overview, and a button to open the certificate store if one is available, into the
 * overview area. Its main properties extend the inherited ones with the reference date and a
 * trust-base label. Every tab and the overview read the certificate through getCertificate, so a
 * state without a target shows only the inherited content.
 */
package com.rentatix.security.app.validation.details.common;

import com.rentatix.security.app.validation.details.CommonStateControl;
import com.rentatix.security.app.validation.details.StateNode;
import com.rentatix.security.certstore.CertificateStore;
import com.rentatix.security.certstore.CertificateStoreTools;
import com.rentatix.security.certstore.ICertificateStore;

import de.obvara.security.certificate.IX509Attribute;
import de.obvara.security.certificate.IX509Certificate;
import de.obvara.security.certificate.provider.ICertificateProvider;
import de.obvara.security.standard.validation.Info;
import de.obvara.security.standard.validation.InfoSet;
import de.obvara.security.validation.IInfoSet;
import de.obvara.security.validation.IVSCertificate;
import de.obvara.security.validation.IValidationTarget;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.presentation.IPresentationSupport;
import de.obvara.tools.swt.SWTTools;

import java.text.DateFormat;
import java.util.Date;
import java.util.logging.Logger;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

public class CertificateStateControl extends CommonStateControl {
	static private final MessageBundle Msg = PACKAGE.Messages;
	static private final Logger Log = PACKAGE.Log;

	/**
	 * Created once and shared by every instance; used only to format the reference date.
	 */
	private static final DateFormat DATE_FORMAT = DateFormat
			.getDateTimeInstance();

	/**
	 * Assigned only when a certificate store exists at overview time; otherwise it stays null.
	 */
	private Button certStoreButton;

	public CertificateStateControl(Composite parent, StateNode stateNode) {
		super(parent, stateNode);
	}

	@Override
	protected void createCustomTabs() {
		// Without a certificate, none of the three tabs is created, so no tab builder is called
		// with a null certificate from here.
		if (getCertificate() != null) {
			createTabDetails();
			createTabAttributes();
			createTabExtensions();
		}
	}

	protected void createTabAttributes() {
		Composite attributesTab;
		IX509Certificate cert = getCertificate();
		if (cert == null) {
			return;
		}
		IX509Attribute[] attributes = cert.getX509Attributes();
		// The attributes tab is created only when the certificate has at least one attribute, so
		// an empty array gives no empty tab.
		if (attributes == null || attributes.length == 0) {
			return;
		}
		attributesTab = createTabComposite(Msg
				.getString("CertificateStateControl.LabelAttributes")); //$NON-NLS-1$
		AttributesControl attributesControl = new AttributesControl(
				attributesTab, attributes);
		attributesControl.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true,
				true));
	}

	protected void createTabDetails() {
		Composite detailsTab;
		detailsTab = createTabComposite(Msg
				.getString("CertificateStateControl.LabelDetails")); //$NON-NLS-1$
		CertificateDetailsControl detailsControl = new CertificateDetailsControl(
				detailsTab, getCertificate());
		detailsControl.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true,
				true));
	}

	protected void createTabExtensions() {
		// Unlike the attributes tab, this tab is created whenever it is called, and does not check
		// for a null certificate or for missing extensions itself.
		Composite extensionsTab = createTabComposite(Msg
				.getString("CertificateStateControl.LabelExtensions"));
		ExtensionControl extensionControl = new ExtensionControl(extensionsTab,
				getCertificate());
		extensionControl.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true,
				true));
	}

	@Override
	protected void customizeOverview(Composite parent) {
		IX509Certificate certificate = getCertificate();

		if (certificate == null) {
			return;
		}

		Composite certComposite = new Composite(parent, SWT.NONE);

		GridLayout layout = new GridLayout();
		SWTTools.configureLayout(layout, false);
		certComposite.setLayout(layout);
		certComposite.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));

		// The button is added only when CertificateStore.get() returns a store. Clicking it calls
		// openCertStore, which shows the current certificate's entry.
		if (getCertificateStore() != null) {
			certStoreButton = new Button(certComposite, SWT.PUSH);
			certStoreButton.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					openCertStore();
				}
			});
			certStoreButton
					.setText(Msg.getString("CertificateStateControl.LabelCertStore")); //$NON-NLS-1$
		}

		// The overview is added after the button, so in the vertical layout the button sits above
		// the certificate summary.
		CertificateOverviewControl certOverViewControl = new CertificateOverviewControl(
				certComposite, certificate);
		certOverViewControl.setLayoutData(new GridData(SWT.FILL, SWT.FILL,
				true, true));
	}

	/**
	 * Returns null when the state has no validation target. Otherwise the target's implementation
	 * object must be an IX509Certificate.
	 */
	protected IX509Certificate getCertificate() {
		IValidationTarget target = getNode().getState().getValidationTarget();
		if (target == null) {
			return null;
		}
		return (IX509Certificate) target.getImpl();
	}

	protected ICertificateStore getCertificateStore() {
		return CertificateStore.get();
	}

	@Override
	protected IInfoSet getMainProperties() {
		InfoSet infoSet = new InfoSet();

		infoSet.addInfos(super.getMainProperties());

		Info info;

		// Created with only a label; a text is set only when the state has a reference date.
		info = new Info(Msg
				.getString("CertificateStateControl.LabelReferenceDate")); //$NON-NLS-1$
		Date refDate = getState().getReferenceDate();
		if (refDate != null) {
			info.setText(DATE_FORMAT.format(refDate));
		}
		infoSet.addInfo(info);

		info = new Info(Msg
				.getString("CertificateStateControl.LabelTrustBase"), "?"); //$NON-NLS-1$
		ICertificateProvider trustBase = getState().getTrustBase();
		if (trustBase instanceof IPresentationSupport) {
			info.setText(((IPresentationSupport) trustBase).getLabel());
		}
		infoSet.addInfo(info);

		return infoSet;
	}

	/**
	 * Requires the node's state to be an IVSCertificate.
	 */
	protected IVSCertificate getState() {
		return (IVSCertificate) getNode().getState();
	}

	protected void openCertStore() {
		CertificateStoreTools.showCertificateEntry(getCertificate(), true);
	}
}
