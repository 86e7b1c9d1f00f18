/*
 * Preference page for choosing the symmetric algorithm used for PKCS#7 content encryption. The
 * combo lists every handler in the registry and starts on the stored choice or the factory
 * default. On commit the page writes the chosen handler's OID under the same key that
 * PKCS7DocumentEncryptorFactory reads when it creates encryptors.
 */
package com.rentatix.security.method.pkcs7.encryption.ui;

import com.rentatix.claptz.common.preferences.swt.CommonPreferencesPage;
import com.rentatix.claptz.common.processor.ProcessorTools;
import com.rentatix.security.method.pkcs7.encryption.PKCS7DocumentEncryptor;
import com.rentatix.security.method.pkcs7.encryption.PKCS7DocumentEncryptorFactory;

import de.obvara.security.app.crypt.symmetric.common.ISymmetricCryptHandler;
import de.obvara.security.app.crypt.symmetric.common.SymmetricCryptHandlerRegistry;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.preferences.IPreferencesSupport;
import de.obvara.tools.swt.PresentationLabelProvider;
import de.obvara.tools.swt.SWTTools;

import java.util.List;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class PKCS7EncryptionPreferencePage extends CommonPreferencesPage {
	static private final MessageBundle Msg = PACKAGE.Messages;

	private Composite composite;

	private ComboViewer algorithmCombo;

	public PKCS7EncryptionPreferencePage() {
		super(Msg.getString("PKCS7EncryptionPreferencePage.TitlePage")); //$NON-NLS-1$
	}

	public void createControl(Composite parent) {
		composite = new Composite(parent, SWT.NONE);
		setControl(composite);

		composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		GridLayout gridLayout = new GridLayout(2, false);
		SWTTools.configureLayout(gridLayout, false);
		composite.setLayout(gridLayout);

		// algorithm Combo
		Label algorithmLabel = new Label(composite, SWT.NONE);
		algorithmLabel.setText(Msg
				.getString("PKCS7EncryptionPreferencePage.LabelAlgorithm")); //$NON-NLS-1$

		// Read-only, so the user can only pick a listed registry handler and cannot type free
		// text.
		Combo jcombo = new Combo(composite, SWT.READ_ONLY);
		algorithmCombo = new ComboViewer(jcombo);
		// Entry labels come from a PresentationLabelProvider bound to this composite's display.
		algorithmCombo
				.setLabelProvider(new PresentationLabelProvider(composite.getDisplay()));
		algorithmCombo.setContentProvider(new ArrayContentProvider());
		algorithmCombo.setInput(getEncryptors());

		// init Values
		algorithmCombo.setSelection(new StructuredSelection(
				getSelectedEncryptor()));
	}

	protected List<ISymmetricCryptHandler> getEncryptors() {
		return SymmetricCryptHandlerRegistry.get().getHandlers();
	}

	/**
	 * Returns the processor factory registered under PKCS7DocumentEncryptorFactory.ID, cast to
	 * IPreferencesSupport.
	 */
	protected IPreferencesSupport getPreferencesSupport() {
		return (IPreferencesSupport) ProcessorTools
				.lookupProcessorFactory(PKCS7DocumentEncryptorFactory.ID);
	}

	/**
	 * A stored OID that the registry resolves wins. Otherwise the factory default is used, but
	 * only when the registry lists at least one handler, so an empty registry leaves the result
	 * null.
	 */
	protected ISymmetricCryptHandler getSelectedEncryptor() {
		ISymmetricCryptHandler result = null;
		String storedSigner = getPreferences().get(
				PKCS7DocumentEncryptor.ARG_CONTENTENCRYPTOR);
		if (storedSigner != null) {
			result = SymmetricCryptHandlerRegistry.get().lookupHandler(
					storedSigner);
		}
		if (result == null && getEncryptors().size() > 0) {
			result = PKCS7DocumentEncryptorFactory.getDefaultEncryptor();
		}
		return result;
	}

	@Override
	protected boolean pageCommit() {
		// Stores the first selected handler before delegating to the base commit.
		setSelectedEncryptor((ISymmetricCryptHandler) ((IStructuredSelection) algorithmCombo
				.getSelection()).getFirstElement());
		return super.pageCommit();
	}

	/**
	 * Stores the OID rather than the handler object, so PKCS7DocumentEncryptor.getContentEncryptor
	 * can later resolve it from the registry as a string.
	 */
	protected void setSelectedEncryptor(ISymmetricCryptHandler handler) {
		getPreferences().put(
				PKCS7DocumentEncryptor.ARG_CONTENTENCRYPTOR,
				handler.getAlgorithmOID());
	}
}
