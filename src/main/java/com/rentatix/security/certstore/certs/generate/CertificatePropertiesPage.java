/*
 * Gathers key size and validity period for the new certificate. createControl fills a read-only
 * combo with three key sizes, 2048 preselected, and sets two date-time pickers to the current time
 * and one month later. pageCommit reads both pickers and the combo selection and puts validFrom,
 * validTo and keySize into the shared wizard arguments before calling the superclass commit.
 */
package com.rentatix.security.certstore.certs.generate;

import com.rentatix.claptz.common.wizard.swt.CommonWizardPage;

import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.swt.SWTTools;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.nebula.widgets.cdatetime.CDateTime;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;

public class CertificatePropertiesPage extends CommonWizardPage {

	private static final MessageBundle Msg = PACKAGE.Messages;

	public static final String PAGE_NAME = "CertificateProperties"; //$NON-NLS-1$

	private CDateTime dateValidFrom;
	private CDateTime dateValidTo;
	private ComboViewer combKeySize;

	public CertificatePropertiesPage() {
		super(PAGE_NAME);
		setTitle(Msg.getString("CertificateDataPage.TitlePage")); //$NON-NLS-1$
	}

	public void createControl(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout(2, false);
		SWTTools.configureLayout(layout, true);
		composite.setLayout(layout);

		// Information
		Label label1 = new Label(composite, SWT.WRAP);
		GridData gd = new GridData(SWT.FILL, SWT.NONE, true, false);
		gd.horizontalSpan = 2;
		label1.setLayoutData(gd);
		label1.setText(Msg.getString("CertificateDataPage.Dialog.Label.Infotext")); //$NON-NLS-1$

		// Key infos
		Group groupKey = new Group(composite, SWT.NONE);
		groupKey.setText(Msg.getString("CertificateDataPage.Dialog.Group.Key")); //$NON-NLS-1$
		groupKey.setLayout(layout);
		gd = new GridData(SWT.FILL, SWT.NONE, true, false);
		gd.horizontalSpan = 2;
		groupKey.setLayoutData(gd);
		// Key size
		Label labelKeySize = new Label(groupKey, SWT.NONE);
		labelKeySize.setText(Msg.getString("CertificateDataPage.Dialog.Label.KeySize")); //$NON-NLS-1$

		combKeySize = new ComboViewer(groupKey, SWT.DROP_DOWN | SWT.READ_ONLY);
		gd = new GridData(SWT.FILL, SWT.NONE, true, false);
		combKeySize.getCombo().setLayoutData(gd);
		combKeySize.setContentProvider(new ArrayContentProvider());
		// Boxed Integers let the ArrayContentProvider show them and let pageCommit cast the
		// selected element back to Integer.
		Integer[] keySizes = new Integer[] { 1024, 2048, 4096 };
		combKeySize.setInput(keySizes);
		// Index 1 preselects 2048, which gives pageCommit an element to unbox even if the user
		// never touches the combo.
		combKeySize.setSelection(new StructuredSelection(keySizes[1]));

		// Validity
		Group groupValidity = new Group(composite, SWT.NONE);
		groupValidity.setText(Msg.getString("CertificateDataPage.Dialog.Group.Validity")); //$NON-NLS-1$
		groupValidity.setLayout(layout);
		gd = new GridData(SWT.FILL, SWT.NONE, true, false);
		gd.horizontalSpan = 2;
		groupValidity.setLayoutData(gd);
		// ValidFrom
		Label labelValidFrom = new Label(groupValidity, SWT.NONE);
		labelValidFrom.setText(Msg.getString("CertificateDataPage.Dialog.Label.ValidFrom")); //$NON-NLS-1$
		dateValidFrom = new CDateTime(groupValidity, 100663297);
		// A fixed width hint of 130 pixels is used instead of filling the column.
		gd = new GridData(SWT.NONE, SWT.NONE, false, false);
		gd.widthHint = 130;
		dateValidFrom.setLayoutData(gd);
		dateValidFrom.setFormat(10485760);
		// The start of validity defaults to the moment the page is built.
		dateValidFrom.setSelection(new Date());
		// ValidTo
		Label labelValidTo = new Label(groupValidity, SWT.NONE);
		labelValidTo.setText(Msg.getString("CertificateDataPage.Dialog.Label.ValidTo")); //$NON-NLS-1$
		dateValidTo = new CDateTime(groupValidity, 100663297);
		gd = new GridData(SWT.NONE, SWT.NONE, false, false);
		gd.widthHint = 130;		dateValidTo.setLayoutData(gd);
		dateValidTo.setFormat(10485760);
		// The calendar starts at the current time; adding one month gives the default end, e.g.
		// the 15th becomes the 15th of the next month, and the 31st is clamped to the last day of
		// a shorter month.
		Calendar ca = new GregorianCalendar();
		ca.add(Calendar.MONTH, 1);
		dateValidTo.setSelection(ca.getTime());

		setControl(composite);
	}

	@Override
	protected boolean pageCommit() {
		// The dates are stored as the Date objects the pickers return.
		getArgs().put("validFrom", dateValidFrom.getSelection()); //$NON-NLS-1$
		getArgs().put("validTo", dateValidTo.getSelection()); //$NON-NLS-1$
		IStructuredSelection ks = (IStructuredSelection)combKeySize.getSelection();
		// Unboxing to int throws a NullPointerException if nothing is selected; the default
		// selection from createControl covers an untouched combo.
		int keySize = (Integer)(ks.getFirstElement());
		getArgs().put("keySize", keySize); //$NON-NLS-1$
		return super.pageCommit();
	}
}
