/*
 * Builds a skippable wizard page where the user fills in the additional-info values defined for a
 * PDF signature. Building the body fetches the info set from the wizard arguments and adds a label
 * plus a drop-down or text field for each definition entry. Each field is tagged with its entry.
 * On commit every field's text is written back into the set, and the set is stored in the
 * arguments under "additionalInfoSet". When the page becomes visible the first field gets focus.
 */
package com.rentatix.security.method.pdf.signing.ui;

import com.rentatix.security.common.AbstractSecurityWizardPage;
import com.rentatix.security.method.pdf.signing.PDFDocumentSigner;

import de.obvara.security.signature.additionalinfo.IAdditionalInfo;
import de.obvara.security.signature.additionalinfo.IAdditionalInfoDefinition;
import de.obvara.security.signature.additionalinfo.IAdditionalInfoSet;
import de.obvara.tools.message.MessageBundle;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class PDFAdditionalInfoPage extends AbstractSecurityWizardPage {
	public static final String ID = PDFAdditionalInfoPage.class.getName();

	private static final MessageBundle Msg = PACKAGE.Messages;

	/**
	 * Read from the wizard arguments each time the body is built; if it is null, no fields are
	 * created.
	 */
	private IAdditionalInfoSet additionalInfoSet;

	/**
	 * Input widgets in definition order; each carries its IAdditionalInfo entry as widget data,
	 * which pageCommit reads back to know which value to set.
	 */
	private List controls;

	public PDFAdditionalInfoPage(String pageName) {
		super(pageName);
		setTitle(Msg.getString("PDFAdditionalInfoPage.Title")); //$NON-NLS-1$
		setDescription(Msg.getString("PDFAdditionalInfoPage.Description")); //$NON-NLS-1$
		controls = new ArrayList();
		setMayBeSkipped(true);
	}

	protected Composite createControlBodyScrolled(Composite parent) {
		Composite control = (Composite) super.createControlBodyScrolled(parent);
		additionalInfoSet = PDFDocumentSigner.getAdditionalInfoSet(getArgs());
		// Without a set the body keeps only what the superclass created, so controls stays empty
		// and commit writes no values.
		if (getAdditionalInfoSet() == null) {
			return control;
		}
		IAdditionalInfoDefinition def = getAdditionalInfoSet().getDefinition();

		Label l1 = new Label(control, SWT.WRAP);
		l1.setText(Msg.getString("PDFAdditionalInfoPage.Explanation")); //$NON-NLS-1$
		l1.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));

		for (Iterator iterator = def.iterator(); iterator.hasNext();) {
			IAdditionalInfo ai = (IAdditionalInfo) iterator.next();
			{
				final Label label = new Label(control, SWT.NONE);
				label.setText(ai.getLocalizedName() + ":"); //$NON-NLS-1$
				label.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));
			}

			// Entries with predefined values get an editable drop-down, so the user may still type
			// a value outside the list; other entries get a single-line bordered text field.
			if (ai.hasPredefinedValues()) {
				Combo combo = new Combo(control, SWT.DROP_DOWN);
				combo.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));
				combo.setItems((String[]) ai.getPredefinedValues().toArray(
						new String[0]));
				combo.setData(ai);
				controls.add(combo);

				String value = (String) additionalInfoSet.getValue(ai);

				// Prefill only when the set already holds a value; null leaves the field empty.
				if (value != null) {
					combo.setText(value);
				}
			} else {
				final Text text = new Text(control, SWT.SINGLE | SWT.BORDER);
				text.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
				text.setData(ai);
				controls.add(text);

				String value = (String) additionalInfoSet.getValue(ai);

				if (value != null) {
					text.setText(value);
				}

			}
		}
		return control;
	}

	protected IAdditionalInfoSet getAdditionalInfoSet() {
		return additionalInfoSet;
	}

	public String getSkipPageLabel() {
		return Msg.getString("PDFAdditionalInfoPage.SkipPageLabel"); //$NON-NLS-1$
	}

	protected boolean pageCommit() {

		for (Iterator iterator = controls.iterator(); iterator.hasNext();) {
			Control control = (Control) iterator.next();
			// The entry was attached with setData when the widget was created.
			IAdditionalInfo index = (IAdditionalInfo) control.getData();
			String result;
			// Only Combo and Text widgets are ever added to controls, so anything that is not a
			// Combo is cast to Text.
			if (control instanceof Combo) {
				result = ((Combo) control).getText();
			} else {
				result = ((Text) control).getText();
			}
			// An empty field stores an empty string, not null.
			getAdditionalInfoSet().setValue(index, result);
		}
		getArgs().put("additionalInfoSet", //$NON-NLS-1$
				getAdditionalInfoSet());

		return super.pageCommit();
	}

	protected void pageVisible() {
		super.pageVisible();
		// Guards the case where no set or an empty definition produced no fields.
		if (controls.size() > 0) {
			((Control) controls.get(0)).setFocus();
		}
	}

}
