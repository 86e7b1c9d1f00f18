/*
 * Shows a read-only summary of one X.509 certificate. The constructor stores the certificate and
 * immediately builds child controls through initialize, which picks a layout by certificate type.
 * Each layout turns certificate fields into label/value rows in an InfoSet and hands the set to an
 * InfoSetControl. A public-key certificate gets one combined set. An attribute certificate gets a
 * common set plus a grouped set describing the certificate it refers to. Any other certificate
 * type leaves the composite with no layout and no children.
 */
package com.rentatix.security.app.validation.details.common;

import com.rentatix.security.app.validation.details.InfoSetControl;

import de.obvara.security.certificate.IX509AttributeCertificate;
import de.obvara.security.certificate.IX509Certificate;
import de.obvara.security.certificate.IX509CertificateReference;
import de.obvara.security.certificate.IX509PublicKeyCertificate;
import de.obvara.security.certificate.info.X500PrincipalInfo;
import de.obvara.security.standard.validation.Info;
import de.obvara.security.standard.validation.InfoSet;
import de.obvara.security.validation.IInfoSet;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.swt.SWTTools;

import java.text.DateFormat;
import java.util.Date;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;

public class CertificateOverviewControl extends Composite {
	static private final MessageBundle Msg = PACKAGE.Messages;

	/**
	 * Created once at class load in the default locale's date-time style and shared by every
	 * instance; format routes all validity dates through it.
	 */
	static private final DateFormat DATE_FORMAT = DateFormat.getDateTimeInstance();

	/**
	 * Set once in the constructor; initialize reads it to decide which layout to build.
	 */
	private IX509Certificate certificate;

	public CertificateOverviewControl(Composite parent,
			IX509Certificate certificate) {
		super(parent, SWT.NONE);
		// The field has to be assigned before initialize runs, because initialize reads it through
		// getCertificate. Since initialize is called from this constructor, an override in a
		// subclass runs before that subclass's own field initializers.
		this.certificate = certificate;
		initialize();
	}

	/**
	 * Builds the rows shared by attribute certificates: type, validity start, validity end and
	 * issuer. The holder is described separately by createSubjectInfoSet.
	 */
	protected IInfoSet createCommonInfoSet(IX509AttributeCertificate cert) {
		InfoSet infoSet = new InfoSet();
		X500PrincipalInfo issuerInfo = new X500PrincipalInfo(cert
				.getIssuerX500Principal());
		String issuerName = issuerInfo.getCommonName();
		// An issuer with a null or empty common name is shown by its full principal name instead.
		// An issuer with only organisation components, for example, shows the whole name string.
		if (issuerName == null || issuerName.length() == 0) {
			issuerName = issuerInfo.getName();
		}
		infoSet.addInfo(new Info(Msg.getString("CertificateOverviewControl.LabelType"), //$NON-NLS-1$
				Msg.getString("CertificateOverviewControl.LabelTypeAttributeCertificate"))); //$NON-NLS-1$
		infoSet.addInfo(new Info(Msg.getString("CertificateOverviewControl.LabelValidFrom"), //$NON-NLS-1$
				format(cert.getNotBefore())));
		infoSet.addInfo(new Info(Msg.getString("CertificateOverviewControl.LabelValidTo"), //$NON-NLS-1$
				format(cert.getNotAfter())));
		infoSet.addInfo(new Info(Msg.getString("CertificateOverviewControl.LabelIssuer"), //$NON-NLS-1$
				issuerName));
		return infoSet;
	}

	/**
	 * Create a generic overview based on the common properties of all public
	 * key certificate implementations.
	 * 
	 * @param cert
	 */
	protected IInfoSet createInfoSet(IX509PublicKeyCertificate cert) {
		InfoSet infoSet = new InfoSet();
		X500PrincipalInfo subject = new X500PrincipalInfo(cert
				.getSubjectX500Principal());
		// Same fallback as for the issuer. The subject row shows the common name when one exists,
		// and otherwise the full subject name.
		String classSubject = subject.getCommonName();
		if (classSubject == null || classSubject.length() == 0) {
			classSubject = subject.getName();
		}
		X500PrincipalInfo issuerInfo = new X500PrincipalInfo(cert
				.getIssuerX500Principal());
		String issuerName = issuerInfo.getCommonName();
		if (issuerName == null || issuerName.length() == 0) {
			issuerName = issuerInfo.getName();
		}
		infoSet.addInfo(new Info(Msg.getString("CertificateOverviewControl.LabelType"), //$NON-NLS-1$
				Msg.getString("CertificateOverviewControl.LabelTypePublicKeyCertificate"))); //$NON-NLS-1$
		infoSet.addInfo(new Info(Msg.getString("CertificateOverviewControl.LabelSubject"), //$NON-NLS-1$
				classSubject));
		// The individual subject components are added as rows whether or not the principal has
		// them, using whatever value the X500PrincipalInfo getter returns.
		infoSet.addInfo(new Info(Msg.getString("CertificateOverviewControl.LabelEMail"), //$NON-NLS-1$
				subject.getEMail()));
		infoSet.addInfo(new Info(Msg.getString("CertificateOverviewControl.LabelCountry"), //$NON-NLS-1$
				subject.getCountry()));
		infoSet.addInfo(new Info(Msg.getString("CertificateOverviewControl.LabelState"), //$NON-NLS-1$
				subject.getState()));
		infoSet.addInfo(new Info(Msg.getString("CertificateOverviewControl.LabelLocality"), //$NON-NLS-1$
				subject.getLocality()));
		infoSet.addInfo(new Info(Msg.getString("CertificateOverviewControl.LabelOrganization"), //$NON-NLS-1$
				subject.getOrganization()));
		infoSet.addInfo(new Info(Msg.getString("CertificateOverviewControl.LabelOrganizationalUnit"), //$NON-NLS-1$
				subject.getOrganizationalUnit()));
		infoSet.addInfo(new Info(Msg.getString("CertificateOverviewControl.LabelValidFrom"), //$NON-NLS-1$
				format(cert.getNotBefore())));
		infoSet.addInfo(new Info(Msg.getString("CertificateOverviewControl.LabelValidTo"), //$NON-NLS-1$
				format(cert.getNotAfter())));
		infoSet.addInfo(new Info(Msg.getString("CertificateOverviewControl.LabelIssuer"), //$NON-NLS-1$
				issuerName));

		return infoSet;
	}

	/**
	 * An attribute certificate's subject is a reference to another certificate. When that
	 * reference has no subject principal, the holder is identified by issuer name plus serial
	 * number; otherwise it is identified by subject name alone. Both branches use the full name,
	 * not the common name.
	 */
	protected IInfoSet createSubjectInfoSet(IX509AttributeCertificate cert) {
		InfoSet infoSet = new InfoSet();
		X500PrincipalInfo classSubject;
		IX509CertificateReference subject = cert.getSubject();
		if (subject.getSubjectX500Principal() == null) {
			classSubject = new X500PrincipalInfo(subject
					.getIssuerX500Principal());
			infoSet.addInfo(new Info(Msg.getString("CertificateOverviewControl.LabelIssuer"), //$NON-NLS-1$
					classSubject.getName()));
			infoSet.addInfo(new Info(Msg.getString("CertificateOverviewControl.LabelSerialNumber"), //$NON-NLS-1$
					subject.getSerialNumber().toString()));
		} else {
			classSubject = new X500PrincipalInfo(subject
					.getSubjectX500Principal());
			infoSet.addInfo(new Info(Msg.getString("CertificateOverviewControl.LabelSubject"), //$NON-NLS-1$
					classSubject.getName()));
		}
		return infoSet;
	}

	protected String format(Date date) {
		return DATE_FORMAT.format(date);
	}

	public IX509Certificate getCertificate() {
		return certificate;
	}

	protected void initialize() {
		// The public-key check comes first, so a certificate implementing both interfaces gets the
		// public-key layout.
		if (getCertificate() instanceof IX509PublicKeyCertificate) {
			initializePublicKeyCertificate((IX509PublicKeyCertificate) certificate);
		} else if (getCertificate() instanceof IX509AttributeCertificate) {
			initializeAttributeCertificate((IX509AttributeCertificate) certificate);
		}
	}

	/**
	 * Stacks two blocks vertically: the common rows filling the width, then a titled group
	 * containing the subject-reference rows.
	 */
	protected void initializeAttributeCertificate(IX509AttributeCertificate cert) {
		GridLayout layout = new GridLayout();
		SWTTools.configureLayout(layout, false);
		setLayout(layout);

		IInfoSet infoSetSubject = createSubjectInfoSet(cert);
		IInfoSet infoSetCommon = createCommonInfoSet(cert);

		InfoSetControl commonControl = new InfoSetControl(this, infoSetCommon, false);
		commonControl.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));

		Group groupInfoSet = new Group(this,SWT.NONE);
		groupInfoSet.setText(Msg.getString("CertificateOverviewControl.LabelPublicKeyCertificateInfo"));
		GridLayout gridLayoutGroup = new GridLayout();
		SWTTools.configureLayout(gridLayoutGroup, true);
		groupInfoSet.setLayout(gridLayoutGroup);
		groupInfoSet.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));
		
		// The control attaches itself to the group when it is constructed, so no reference to it
		// is kept.
		new InfoSetControl(groupInfoSet, infoSetSubject, false);
	}

	/**
	 * A single InfoSetControl fills the composite in both directions, because all rows come from
	 * one set.
	 */
	protected void initializePublicKeyCertificate(IX509PublicKeyCertificate cert) {
		GridLayout layout = new GridLayout();
		SWTTools.configureLayout(layout, false);
		setLayout(layout);

		IInfoSet infoSet = createInfoSet(cert);

		InfoSetControl infoSetControl = new InfoSetControl(this, infoSet, false);
		infoSetControl.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
	}
}
