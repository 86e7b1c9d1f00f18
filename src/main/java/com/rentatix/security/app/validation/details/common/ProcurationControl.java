/*
 * Shows a procuration attribute as two stacked blocks. createCommonInfoSet supplies the country
 * and type-of-substitution rows, which are shown directly. createSubjectInfoSet describes the
 * third party on whose behalf signing happens, and its rows sit inside a titled group below. Both
 * info sets are built from the attribute's first procuration syntax before any widget exists.
 * initialize() runs from the constructor after the attribute field is set, because it reads the
 * attribute through getProcuration().
 */
package com.rentatix.security.app.validation.details.common;

import com.rentatix.security.app.validation.details.InfoSetControl;

import de.obvara.asn1.common.GeneralName;
import de.obvara.asn1.x509.attr.IssuerSerial;
import de.obvara.security.certificate.attribute.ProcurationAttribute;
import de.obvara.security.certificate.attribute.ProcurationSyntax;
import de.obvara.security.standard.validation.Info;
import de.obvara.security.standard.validation.InfoSet;
import de.obvara.security.validation.IInfoSet;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.swt.SWTTools;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;

public class ProcurationControl extends Composite {
	private static final MessageBundle Msg = PACKAGE.Messages;

	private ProcurationAttribute procuration;

	public ProcurationControl(Composite parent, ProcurationAttribute pa) {
		super(parent, SWT.NONE);
		procuration = pa;

		initialize();
	}

	protected void initialize() {
		GridLayout glTopComp= new GridLayout();
		SWTTools.configureLayout(glTopComp, false);
		setLayout(glTopComp);

		// Only syntax entry 0 is shown, so the attribute must hold at least one entry; any further
		// entries are ignored.
		ProcurationSyntax ps = getProcuration().getProcurationSyntax(0); 

		IInfoSet subjectInfos = createSubjectInfoSet(ps);
		IInfoSet commonInfos = createCommonInfoSet(ps);

		// common infos

		InfoSetControl isComp = new InfoSetControl(this, commonInfos, false);
		// Fills the width but not the height, so the common rows keep their natural height at the
		// top of the panel.
		isComp.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));

		// third party

		Composite c = new Composite(this, SWT.NONE);
		// An extra single-column composite wraps the group so that it can take all remaining space
		// in both directions through gdFill, while the group inside fills only horizontally.
		GridLayout gl = new GridLayout(1, false);
		SWTTools.configureLayout(gl, true);
		c.setLayout(gl);
		GridData gdFill = new GridData(SWT.FILL, SWT.FILL, true, true);
		c.setLayoutData(gdFill);

		Group g = new Group(c, SWT.NONE);
		g.setText(Msg.getString("ProcurationControl.LabelThirdPersonInfo")); //$NON-NLS-1$
		g.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));
		g.setLayout(new FillLayout(SWT.VERTICAL));

		// The group's vertical FillLayout gives this single InfoSetControl the group's whole
		// client area, so no layout data is set on it.
		new InfoSetControl(g, subjectInfos, false);
	}

	public ProcurationAttribute getProcuration() {
		return procuration;
	}

	protected IInfoSet createCommonInfoSet(ProcurationSyntax ps) {
		InfoSet result = new InfoSet();
		result.addInfo(new Info(Msg.getString("ProcurationControl.LabelCountry"), ps.getCountry())); //$NON-NLS-1$
		result.addInfo(new Info(Msg.getString("ProcurationControl.LabelTypeOfSubstitution"), ps.getTypeOfSubstitution())); //$NON-NLS-1$
		return result;
	}

	protected IInfoSet createSubjectInfoSet(ProcurationSyntax ps) {
		InfoSet result = new InfoSet();

		// The third party is named in one of two ways: by issuer plus certificate serial, which
		// gives two rows, or by a general name, which gives one subject row.
		if (ps.isSigningForIssuerSerial()) {
			IssuerSerial is = ps.getSigningForIssuerSerial();
			// Only the first general name of the issuer is shown; any further names in the issuer
			// are not listed.
			GeneralName gnIssuer = is.getIssuer().getName(0);
            result.addInfo(new Info(Msg.getString("ProcurationControl.LabelThirdPersonIssuer"), gnIssuer.getString()));  //$NON-NLS-1$
        	result.addInfo(new Info(Msg.getString("ProcurationControl.LabelThirdPersonSerial"), is.getSerial().getValue().toString()));  //$NON-NLS-1$
		} else {
			GeneralName gnSubject = ps.getSigningForGeneralName();
        	String subject = gnSubject.getString();
            result.addInfo(new Info(Msg.getString("ProcurationControl.LabelThirdPersonSubject"), subject));  //$NON-NLS-1$
		}
		return result;
	}

}
