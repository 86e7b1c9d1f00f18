/*
 * Wizard page where the user picks the reference date for certificate validation: the current
 * date, the certificate's notBefore date, or a date entered in a date field. createControl builds
 * three radio buttons and the date field in a form layout. Every click or edit goes through
 * update, which marks one choice as selected and asks the wizard container to refresh its buttons.
 * isPageComplete uses the same selection state to decide whether the wizard may move on.
 * pageCommit turns the choice into the referenceDate arg.
 */
package com.rentatix.security.app.validation.standard.ui;

import com.rentatix.claptz.common.wizard.swt.CommonWizardPage;

import de.obvara.security.certificate.IX509Certificate;
import de.obvara.security.certificate.provider.CertificateProvider;
import de.obvara.security.certificate.provider.CertificateProviderTools;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.reflect.ObjectCreationException;
import de.obvara.tools.swt.SWTTools;

import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.nebula.widgets.cdatetime.CDateTime;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;

public class StandardCertificateValidatorPage extends CommonWizardPage implements Listener {

	private final static Logger Log = PACKAGE.Log;

	private final static MessageBundle Msg = PACKAGE.Messages;

	public final static String PAGE_NAME = "StandardCertificateValidator"; //$NON-NLS-1$

	/**
	 * The control fields stay null until createControl runs, which is why the deselect and
	 * validate helpers check for null first.
	 */
	private Button currentDateButton;

	private Button customDateButton;

	private CDateTime customDateText;

	private Button issuingDateButton;

	public StandardCertificateValidatorPage() {
		super(PAGE_NAME);
		setTitle(Msg.getString("StandardCertificateValidatorPage.Title"));
	}

	@Override
	public void createControl(Composite parent) {
		Composite pageComposite = new Composite(parent, SWT.NONE);
		FormLayout formLayout = new FormLayout();
		SWTTools.configureLayout(formLayout, true);
		pageComposite.setLayout(formLayout);

		Label basePrinciplesLabel = new Label(pageComposite, SWT.WRAP);
		basePrinciplesLabel.setText(Msg.getString("StandardCertificateValidatorPage.LabelChooseReferenceDate")); //$NON-NLS-1$
		FormData basePrinciplesLabelFormData = new FormData();
		basePrinciplesLabelFormData.top = new FormAttachment(0);
		basePrinciplesLabelFormData.left = new FormAttachment(0);

		currentDateButton = new Button(pageComposite, SWT.RADIO);
		currentDateButton.setText(Msg.getString("StandardCertificateValidatorPage.LabelCurrentDate")); //$NON-NLS-1$
		FormData currentDateButtonFormData = new FormData();
		// Each radio button hangs 10 pixels below the control above it, so the label and the three
		// buttons form one left-aligned column.
		currentDateButtonFormData.top = new FormAttachment(basePrinciplesLabel, 10);
		currentDateButtonFormData.left = new FormAttachment(0);
		currentDateButton.setLayoutData(currentDateButtonFormData);
		currentDateButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				update(currentDateButton);
			}
		});

		issuingDateButton = new Button(pageComposite, SWT.RADIO);
		issuingDateButton.setText(Msg.getString("StandardCertificateValidatorPage.LabelIssuingDate")); //$NON-NLS-1$
		FormData issuingDateButtonFormData = new FormData();
		issuingDateButtonFormData.top = new FormAttachment(currentDateButton, 10);
		issuingDateButtonFormData.left = new FormAttachment(0);
		issuingDateButton.setLayoutData(issuingDateButtonFormData);
		issuingDateButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				update(issuingDateButton);
			}
		});

		customDateButton = new Button(pageComposite, SWT.RADIO);
		customDateButton.setText(Msg.getString("StandardCertificateValidatorPage.LabelCustomDate")); //$NON-NLS-1$
		FormData customDateButtonFormData = new FormData();
		customDateButtonFormData.top = new FormAttachment(issuingDateButton, 10);
		customDateButtonFormData.left = new FormAttachment(0);
		customDateButton.setLayoutData(customDateButtonFormData);
		customDateButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				update(customDateButton);
			}
		});

		// CDT style bits for the date field
		customDateText = new CDateTime(pageComposite, 100663297);
		FormData customDateTextFormData = new FormData();
		customDateTextFormData.top = new FormAttachment(customDateButton, 5);
		// FormAttachment(10) places the left edge at 10 percent of the composite's width,
		// indenting the date field under the custom-date button; the width is fixed at 140 pixels.
		customDateTextFormData.left = new FormAttachment(10);
		customDateTextFormData.width = 140;
		customDateText.setLayoutData(customDateTextFormData);
		// CDT date format bits
		customDateText.setFormat(10485760);
		// Starting with today's date means the custom choice already has a non-null date, so
		// selecting it completes the page without typing.
		customDateText.setSelection(new Date());
		customDateText.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				update(customDateText);
			}
		});
		// Typed edits call update just as picker selections do, so the Next/Finish state is
		// re-evaluated while the user types. update changes no radio button for the date field
		// itself; it only refreshes the buttons.
		customDateText.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				update(customDateText);
			}
		});

		// The page opens with the current date chosen and the date field disabled, so it is
		// complete as soon as it is shown.
		selectCurrentDateButton();
		setControl(pageComposite);
	}

	protected void deselectCurrentDateButton() {
		if (currentDateButton == null) {
			return;
		}
		currentDateButton.setSelection(false);
	}

	/**
	 * Disabling the date field here means it can only be edited while the custom choice is active.
	 */
	protected void deselectCustomDateButton() {
		if (customDateButton == null) {
			return;
		}
		customDateButton.setSelection(false);
		customDateText.setEnabled(false);
	}

	protected void deselectIssuingDateButton() {
		if (issuingDateButton == null) {
			return;
		}
		issuingDateButton.setSelection(false);
	}

	/**
	 * Resolves the certificate stored under the "certificate" arg through the certificate
	 * provider. Failures surface as ObjectCreationException.
	 */
	protected IX509Certificate getCertificate() throws ObjectCreationException {
		return CertificateProviderTools.getCertificate(getArgs(), "certificate", CertificateProvider.get()); //$NON-NLS-1$
	}

	@Override
	public void handleEvent(Event event) {
		// Used when the page serves as a plain SWT listener: any event only makes the container
		// re-check the wizard buttons.
		getWizard().getContainer().updateButtons();
	}

	@Override
	public boolean isPageComplete() {
		if (validateCurrentDate()) {
			return true;
		}
		if (validateIssuingDate()) {
			return true;
		}
		if (validateCustomDate()) {
			return true;
		}
		return false;
	}

	@Override
	protected boolean pageCommit() {
		// referenceDate stays null for the current-date choice, and also when no button is
		// selected.
		Date referenceDate = null;
		if (!currentDateButton.getSelection()) {
			if (issuingDateButton.getSelection()) {
				try {
					// The issuing choice uses the certificate's notBefore. If loading the
					// certificate fails, a warning is logged and false is returned, so the page
					// does not commit.
					referenceDate = getCertificate().getNotBefore();
				} catch (Exception e) {
					Log.log(Level.WARNING, e.getMessage(), e);
					return false;
				}
			} else if (customDateButton.getSelection()) {
				referenceDate = customDateText.getSelection();
			}
		}
		// The put runs even for null, replacing any referenceDate left in the args by an earlier
		// commit.
		getArgs().put("referenceDate", referenceDate); //$NON-NLS-1$
		return super.pageCommit();
	}

	/**
	 * SWT does not clear the other radio buttons when a selection is set from code, so each select
	 * method clears the other two itself.
	 */
	protected void selectCurrentDateButton() {
		currentDateButton.setSelection(true);
		deselectCustomDateButton();
		deselectIssuingDateButton();
	}

	protected void selectCustomDateButton() {
		customDateButton.setSelection(true);
		customDateText.setEnabled(true);
		deselectIssuingDateButton();
		deselectCurrentDateButton();
	}

	protected void selectIssuingDateButton() {
		issuingDateButton.setSelection(true);
		deselectCustomDateButton();
		deselectCurrentDateButton();
	}

	/**
	 * Finds which radio button sent the event by identity. For example, clicking the issuing-date
	 * button selects it, clears the current-date button, clears the custom-date button and
	 * disables the date field, then refreshes the wizard buttons.
	 */
	protected void update(Control control) {
		if (control == currentDateButton) {
			selectCurrentDateButton();
		}
		if (control == issuingDateButton) {
			selectIssuingDateButton();
		}
		if (control == customDateButton) {
			selectCustomDateButton();
		}
		getWizard().getContainer().updateButtons();
	}

	/**
	 * The validate helpers return false before the controls exist, so isPageComplete can be asked
	 * before createControl has run.
	 */
	private boolean validateCurrentDate() {
		if (currentDateButton == null) {
			return false;
		}
		return currentDateButton.getSelection();
	}

	private boolean validateCustomDate() {
		if (customDateButton == null) {
			return false;
		}
		return customDateButton.getSelection() && customDateText.getSelection() != null;
	}

	private boolean validateIssuingDate() {
		if (issuingDateButton == null) {
			return false;
		}
		return issuingDateButton.getSelection();
	}

}
