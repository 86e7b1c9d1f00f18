/*
 * A wizard page that picks where the PKCS#7 signature is saved, using a PKCS7LocatorSaveControl.
 * readValues maps the wizard args onto the control: append takes precedence over overwrite,
 * otherwise a new file is created, and the embed flag sets the checkbox. pageCommit maps the
 * control back to the "append", "overwrite" and "embedDocument" args. The default extension is p7m
 * when the document is embedded and p7s otherwise.
 */
package com.rentatix.security.method.pkcs7.signing.ui;

import com.rentatix.application.common.ui.AppendableLocatorSaveControl.EnumExistsAction;
import com.rentatix.application.common.ui.LocatorSaveControl;
import com.rentatix.document.pkcs7.PKCS7DocumentType;
import com.rentatix.security.document.signing.ui.SignatureLocatorSavePage;
import com.rentatix.security.method.pkcs7.signing.PKCS7DocumentSigner;

import de.obvara.tools.functor.IArgs;
import de.obvara.tools.message.MessageBundle;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

public class PKCS7SignatureLocatorSavePage extends SignatureLocatorSavePage {

	private static final MessageBundle Msg = PACKAGE.Messages;

	/**
	 * Create a new wizard page for specifying the {@link ILocator} for the
	 * signature file in a {@link PKCS7DocumentSignerWizard}.
	 * 
	 */
	public PKCS7SignatureLocatorSavePage() {
		super(SignatureLocatorSavePage.NAME, PKCS7DocumentType.INSTANCE);
	}

	@Override
	protected LocatorSaveControl basicCreateLocatorControl(Composite parent) {
		return new PKCS7LocatorSaveControl(parent, SWT.NONE);
	}

	@Override
	protected String getDefaultExtension() {
		return getDefaultExtension(PKCS7DocumentSigner
				.isEmbedDocument(getWizard().getArgs()));
	}

	protected String getDefaultExtension(boolean embedData) {
		if (embedData)
			return "p7m";
		else
			return "p7s";
	}

	@Override
	protected PKCS7LocatorSaveControl getLocatorSaveControl() {
		// The cast holds because basicCreateLocatorControl always creates a
		// PKCS7LocatorSaveControl.
		return (PKCS7LocatorSaveControl) super.getLocatorSaveControl();
	}

	@Override
	protected boolean pageCommit() {
		// The exists-action args are written only while the control is visible. embedDocument is
		// written in every case.
		if (getLocatorSaveControl().isVisible()) {
			EnumExistsAction currentExistsAction = getLocatorSaveControl()
					.getCurrentExistsAction();
			boolean append = false;
			boolean overwrite = false;
			// Any other action, such as CREATENEW, leaves both flags false.
			if (currentExistsAction == EnumExistsAction.APPEND) {
				append = true;
			} else if (currentExistsAction == EnumExistsAction.OVERWRITE) {
				overwrite = true;
			}
			getArgs().put("append", append);
			getArgs().put("overwrite", overwrite);
		}
		getArgs().put("embedDocument",
				getLocatorSaveControl().isCurrentEmbed());
		return super.pageCommit();
	}

	@Override
	protected void readValues() {
		super.readValues();
		IArgs args = getWizard().getArgs();
		// If the args set both append and overwrite, APPEND is chosen.
		if (PKCS7DocumentSigner.isAppend(args)) {
			getLocatorSaveControl().setCurrentExistsAction(
					EnumExistsAction.APPEND);
		} else if (PKCS7DocumentSigner.isOverwrite(args)) {
			getLocatorSaveControl().setCurrentExistsAction(
					EnumExistsAction.OVERWRITE);
		} else {
			getLocatorSaveControl().setCurrentExistsAction(
					EnumExistsAction.CREATENEW);
		}
		// Sets the checkbox through setCurrentEmbed, so the control's model value, its checkbox
		// and its listeners all see the flag taken from the args.
		getLocatorSaveControl().setCurrentEmbed(
				PKCS7DocumentSigner.isEmbedDocument(args));
	}

}
