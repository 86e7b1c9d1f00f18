package com.rentatix.security.document.validation.ui;

import com.rentatix.claptz.common.wizard.swt.CommonWizardPage;

import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.swt.SWTTools;

import java.util.Date;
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

public class ReferenceTimePage extends CommonWizardPage implements Listener {

	// Logger
	private final static Logger Log = PACKAGE.Log;

	// Messages
	private final static MessageBundle Msg = PACKAGE.Messages;

	/**
	 * Wizard page name.
	 */
	public final static String PAGE_NAME = "StandardCertificateValidator";

	private Button currentDateButton;
	private Button customDateButton;
	private CDateTime customDateText;
	private Button signingDateButton;

	/**
	 * Convenience constructor. Initialize this page with the common name.
	 */
	public ReferenceTimePage() {
		super(PAGE_NAME);
		setTitle(Msg.getString("ReferenceTimePage.Title"));
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets
	 * .Composite)
	 */
	@Override
	public void createControl(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		FormLayout layout = new FormLayout();
		SWTTools.configureLayout(layout, true);
		composite.setLayout(layout);

		Label labelChooseReferenceDate = new Label(composite, SWT.WRAP);
		labelChooseReferenceDate.setText(Msg
				.getString("ReferenceTimePage.LabelChooseReferenceDate"));
		FormData labelChooseReferenceDateFormData = new FormData();
		labelChooseReferenceDateFormData.top = new FormAttachment(0);
		labelChooseReferenceDateFormData.left = new FormAttachment(0);

		signingDateButton = new Button(composite, SWT.RADIO);
		signingDateButton.setText(Msg
				.getString("ReferenceTimePage.LabelSigningDate"));
		FormData signingDateButtonFormData = new FormData();
		signingDateButtonFormData.top = new FormAttachment(
				labelChooseReferenceDate, 10);
		signingDateButtonFormData.left = new FormAttachment(0);
		signingDateButton.setLayoutData(signingDateButtonFormData);
		signingDateButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				ReferenceTimePage.this.update(signingDateButton);
			}
		});

		currentDateButton = new Button(composite, SWT.RADIO);
		currentDateButton.setText(Msg
				.getString("ReferenceTimePage.LabelCurrentDate"));
		FormData currentDateButtonFormData = new FormData();
		currentDateButtonFormData.top = new FormAttachment(signingDateButton,
				10);
		currentDateButtonFormData.left = new FormAttachment(0);
		currentDateButton.setLayoutData(currentDateButtonFormData);
		currentDateButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				ReferenceTimePage.this.update(currentDateButton);
			}
		});

		customDateButton = new Button(composite, SWT.RADIO);
		customDateButton.setText(Msg
				.getString("ReferenceTimePage.LabelCustomDate"));
		FormData customDateButtonFormData = new FormData();
		customDateButtonFormData.top = new FormAttachment(currentDateButton, 10);
		customDateButtonFormData.left = new FormAttachment(0);
		customDateButton.setLayoutData(customDateButtonFormData);
		customDateButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				ReferenceTimePage.this.update(customDateButton);
			}
		});

		// CDateTime style flags
		customDateText = new CDateTime(composite, 100663297);
		FormData customDateTextFormData = new FormData();
		customDateTextFormData.top = new FormAttachment(customDateButton, 5);
		customDateTextFormData.left = new FormAttachment(10);
		customDateTextFormData.width = 140;
		customDateText.setLayoutData(customDateTextFormData);
		// CDateTime format flags
		customDateText.setFormat(10485760);
		customDateText.setSelection(new Date());
		customDateText.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				ReferenceTimePage.this.update(customDateText);
			}
		});
		customDateText.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent e) {
				ReferenceTimePage.this.update(customDateText);
			}
		});

		selectSigningDateButton();

		setControl(composite);
	}

	/**
	 * Update the user interface when the button for the current date has been
	 * deselected.
	 */
	protected void deselectCurrentDateButton() {
		if (currentDateButton == null) {
			return;
		}
		currentDateButton.setSelection(false);
	}

	/**
	 * Update the user interface when the button for the custom date has been
	 * deselected.
	 */
	protected void deselectCustomDateButton() {
		if (customDateButton == null) {
			return;
		}
		customDateButton.setSelection(false);
		customDateText.setEnabled(false);
	}

	/**
	 * Update the user interface when the button for the signing date has been
	 * deselected.
	 */
	protected void deselectSigningDateButton() {
		if (signingDateButton == null) {
			return;
		}
		signingDateButton.setSelection(false);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.swt.widgets.Listener#handleEvent(org.eclipse.swt.widgets
	 * .Event)
	 */
	@Override
	public void handleEvent(Event event) {
		getWizard().getContainer().updateButtons();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.wizard.WizardPage#isPageComplete()
	 */
	@Override
	public boolean isPageComplete() {
		return validateCurrentDate() || validateSigningDate()
				|| validateCustomDate();
	}

	/**
	 * Validate the page state and overtake values into the wizard arguments.
	 * 
	 * @see com.rentatix.claptz.common.wizard.swt.CommonWizardPage#pageCommit()
	 * 
	 * @return true if the page content could be committed, false otherwise.
	 */
	@Override
	protected boolean pageCommit() {
		Date date = null;
		if (currentDateButton.getSelection()) {
			date = new Date();
		} else if (signingDateButton.getSelection()) {
			date = null;
		} else if (customDateButton.getSelection()) {
			date = customDateText.getSelection();
		}
		getArgs().put("referenceDate", date);
		return super.pageCommit();
	}

	/**
	 * Update the user interface when the button for the current date has been
	 * selected.
	 */
	protected void selectCurrentDateButton() {
		currentDateButton.setSelection(true);
		deselectCustomDateButton();
		deselectSigningDateButton();
	}

	/**
	 * Update the user interface when the button for the custom date has been
	 * selected.
	 */
	protected void selectCustomDateButton() {
		customDateButton.setSelection(true);
		customDateText.setEnabled(true);
		deselectSigningDateButton();
		deselectCurrentDateButton();
	}

	/**
	 * Update the user interface when the button for the signing date has been
	 * selected.
	 */
	protected void selectSigningDateButton() {
		signingDateButton.setSelection(true);
		deselectCustomDateButton();
		deselectCurrentDateButton();
	}

	/**
	 * Update the <code>source</code> widget in order to update the user
	 * interface
	 * 
	 * @param source
	 */
	protected void update(Control source) {
		if (source == currentDateButton) {
			selectCurrentDateButton();
		}
		if (source == signingDateButton) {
			selectSigningDateButton();
		}
		if (source == customDateButton) {
			selectCustomDateButton();
		}
		getWizard().getContainer().updateButtons();
	}

	/**
	 * Validate whether the current date button is selected or not.
	 */
	private boolean validateCurrentDate() {
		if (currentDateButton == null) {
			return false;
		}
		return currentDateButton.getSelection();
	}

	/**
	 * Validate the custom date section.
	 * 
	 * @return True if the custom date button is selected and a date is
	 *         given. False otherwise
	 */
	private boolean validateCustomDate() {
		if (customDateButton == null) {
			return false;
		}
		return customDateButton.getSelection()
				&& customDateText.getSelection() != null;
	}

	/**
	 * Validate whether signing date button is selected or not.
	 */
	private boolean validateSigningDate() {
		if (signingDateButton == null) {
			return false;
		}
		return signingDateButton.getSelection();
	}

}
