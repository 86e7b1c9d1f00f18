/*
 * Wizard page where the user picks the PEM private key file and the PEM certificate file.
 * createControl lays out two labelled file selectors in a two-column grid and fills them from
 * locators already present in the wizard arguments; every change then re-evaluates the wizard
 * buttons. isPageComplete accepts the page only when both file names resolve to existing locators.
 * pageCommit writes both locators back to the arguments under the importer's keys, where the
 * processor factory reads them.
 */
package com.rentatix.security.certstore.certs.pem;

import com.rentatix.application.common.ApplicationLocatorFactory;
import com.rentatix.claptz.common.wizard.swt.CommonWizardPage;
import com.rentatix.security.certstore.certs.IFileBasedCertificateImporterFactory;

import de.obvara.swt.viewer.common.FileSelector;
import de.obvara.swt.viewer.common.IValueChangedListener;
import de.obvara.swt.viewer.common.ValueChangedEvent;
import de.obvara.tools.functor.ArgTools;
import de.obvara.tools.locator.ILocator;
import de.obvara.tools.locator.LocatorTools;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.swt.SWTTools;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class PEMLocatorPage extends CommonWizardPage {

    static private final MessageBundle Msg = PACKAGE.Messages;

    static public final String PAGE_NAME = "ImportFile";

    /**
     * The typed file names are turned into locators both on validation and on commit.
     */
    private FileSelector cKeyLocator;

    private FileSelector cCertificateLocator;

    /**
     * Default Constructor of class
     */
    public PEMLocatorPage() {
        super(PAGE_NAME);
        setTitle(Msg.getString("PEMLocatorPage.TitlePage"));
    }

	public void createControl(Composite composite) {
		Composite myComposite = new Composite(composite, SWT.NONE);
		setControl(myComposite);
	
		GridLayout layout = new GridLayout(2, false);
		SWTTools.configureLayout(layout, true);
		myComposite.setLayout(layout);
	
		Label label;
		GridData layoutData;
		
		// Each row pairs a fixed-size label in the first column with a selector in the second
		// column that grows horizontally.
		label = new Label(myComposite, SWT.NONE);
		layoutData = new GridData(SWT.LEFT, SWT.CENTER, false, false);
		label.setLayoutData(layoutData);
		label.setText(Msg.getString("PEMLocatorPage.keyLocator.label"));
		cKeyLocator = new FileSelector(myComposite, SWT.NONE);
		// Names and suffixes are parallel arrays: the first filter offers PEM files and the second
		// offers all files.
		cKeyLocator.setExtensionNames(new String[] {
				Msg.getString("PEMLocatorPage.PEMFiles.Label"),
				Msg.getString("PEMLocatorPage.AllFiles.Label") });
		cKeyLocator.setExtensionSuffixes(new String[] {
				Msg.getString("PEMLocatorPage.PEMFiles.Value"),
				Msg.getString("PEMLocatorPage.AllFiles.Value") });
		layoutData = new GridData(SWT.FILL, SWT.CENTER, true, false);
		cKeyLocator.getControl().setLayoutData(layoutData);
		// Re-checking the buttons on every edit keeps them in step with whether both files exist.
		cKeyLocator.addValueChangedListener(new IValueChangedListener() {
			public void valueChanged(ValueChangedEvent event) {
				getContainer().updateButtons();
			}
		});
	
		label = new Label(myComposite, SWT.NONE);
		layoutData = new GridData(SWT.LEFT, SWT.CENTER, false, false);
		label.setLayoutData(layoutData);
		label.setText(Msg.getString("PEMLocatorPage.certificateLocator.label"));
		cCertificateLocator = new FileSelector(myComposite, SWT.NONE);
		cCertificateLocator.setExtensionNames(new String[] {
				Msg.getString("PEMLocatorPage.PEMFiles.Label"),
				Msg.getString("PEMLocatorPage.AllFiles.Label") });
		cCertificateLocator.setExtensionSuffixes(new String[] {
				Msg.getString("PEMLocatorPage.PEMFiles.Value"),
				Msg.getString("PEMLocatorPage.AllFiles.Value") });
		layoutData = new GridData(SWT.FILL, SWT.CENTER, true, false);
		cCertificateLocator.getControl().setLayoutData(layoutData);
		cCertificateLocator.addValueChangedListener(new IValueChangedListener() {
			public void valueChanged(ValueChangedEvent event) {
				getContainer().updateButtons();
			}
		});
	
		setControl(myComposite);
	
		// fill the selectors from the wizard arguments
		readValues();
	}

	/**
	 * Resolves the typed file name through the application locator factory; a null result makes
	 * validateLocator reject the page.
	 */
	protected ILocator createLocator(FileSelector selector) {
		return LocatorTools.createLocator(selector.getFilename(),
				ApplicationLocatorFactory.get(), null);
	}

	/**
	 * The key file is checked before the certificate file, and both must exist, so an empty or
	 * mistyped name keeps the page incomplete.
	 */
	public boolean isPageComplete() {
		if (!isControlCreated()) {
			return false;
		}
		if (!validateLocator(cKeyLocator)) {
			return false;
		}
		if (!validateLocator(cCertificateLocator)) {
			return false;
		}
		return true;
	}

	protected IFileBasedCertificateImporterFactory myImporter() {
		return (IFileBasedCertificateImporterFactory) getWizard()
				.getWizardFactory().getProcessorFactory();
	}

	/**
	 * Locators are built fresh from the selectors' current text, in the same way validateLocator
	 * builds them.
	 */
	protected boolean pageCommit() {
		getArgs().put(PEMKeyImporter.ARG_PRIVATEKEY_LOCATOR, createLocator(cKeyLocator));
		getArgs().put(PEMKeyImporter.ARG_CERTIFICATE_LOCATOR, createLocator(cCertificateLocator));
		return super.pageCommit();
	}

	/**
	 * Restores the selectors when the arguments already hold locators, for example after an
	 * earlier commit; a missing argument leaves its selector untouched.
	 */
	protected void readValues() {
		ILocator locator;
		locator = ArgTools.getLocator(getArgs(), PEMKeyImporter.ARG_PRIVATEKEY_LOCATOR, null, ApplicationLocatorFactory.get());
		if (locator != null) {
			cKeyLocator.setFilename(locator.getFullName());
		}
		locator = ArgTools.getLocator(getArgs(), PEMKeyImporter.ARG_CERTIFICATE_LOCATOR, null, ApplicationLocatorFactory.get());
		if (locator != null) {
			cCertificateLocator.setFilename(locator.getFullName());
		}
	}

	/**
	 * A selector counts as valid only when a locator can be built from its text and that locator
	 * exists.
	 */
	protected boolean validateLocator(FileSelector selector) {
		ILocator locator = createLocator(selector);
		if (locator == null) {
			return false;
		}
		if (!locator.exists()) {
			return false;
		}
		return true;
	}

}
