/*
 * Builds the preference page for certificate revocation checking: CRL use, OCSP use, OCSP depth,
 * warning on a missing OCSP URL, OCSP cache lifetime and clearing the cache. Most values are read
 * from and written to the preferences of the standard certificate validator factory found by its
 * ID. The caching time, however, is read from and written straight to the validation environment.
 * update() keeps the OCSP controls enabled only while the OCSP check is on, and enables the clear
 * button only while the environment's OCSP cache holds entries. It runs after loading, after the
 * OCSP check toggles, and after clearing.
 */
package com.rentatix.security.app.validation.ui;

import com.rentatix.claptz.common.preferences.swt.CommonPreferencesPage;
import com.rentatix.claptz.common.processor.ProcessorTools;
import com.rentatix.security.app.validation.EnumOCSPCachingTime;
import com.rentatix.security.app.validation.ValidationEnvironment;
import com.rentatix.security.app.validation.standard.StandardCertificateValidatorFactory;

import de.obvara.security.standard.validation.isismtt.EnumOCSPDepth;
import de.obvara.tools.enumeration.EnumItem;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.preferences.IPreferences;
import de.obvara.tools.preferences.IPreferencesSupport;
import de.obvara.tools.swt.EnumerationContentProvider;
import de.obvara.tools.swt.EnumerationLabelProvider;

import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class StandardCertificateValidatorPreferencePage extends CommonPreferencesPage {

	/**
	 * Message bundle that supplies every label and the page title.
	 */
	private static final MessageBundle Msg = PACKAGE.Messages;

	private Button useCrlButton;
	private Button useOcspButton;
	private ComboViewer ocspDepthCombo;
	private Button ocspWarnOnNoURLButton;
	private ComboViewer ocspCachingCombo;
	private Button ocspClearCacheButton;

	private Composite composite;

	public StandardCertificateValidatorPreferencePage() {
		super(Msg.getString("StandardCertificateValidatorPreferencePage.TitlePage")); //$NON-NLS-1$
	}

	/**
	 * Clears the OCSP cache and refreshes the control states.
	 */
	protected void clearOCSPCache() {
		// Refreshing afterwards re-reads the cache size, which disables the clear button once the
		// cache is empty.
		ValidationEnvironment.get().getOcspCache().clear();
		update();
	}

	@Override
	public void createControl(Composite parent) {
		// Scrolled page created with two columns, then switched to a FormLayout in which every
		// control is positioned by attachments.
		this.composite = createControlScrolledPage(parent, 2);
		this.composite.setLayout(new FormLayout());

		this.useCrlButton = new Button(this.composite, SWT.CHECK);
		this.useCrlButton.setText(Msg.getString("StandardCertificateValidatorPreferencePage.LabelCheckCrl")); //$NON-NLS-1$
		FormData formDataCRL = new FormData();
		formDataCRL.top = new FormAttachment(0, 0);
		formDataCRL.left = new FormAttachment(0, 0);
		this.useCrlButton.setLayoutData(formDataCRL);

		this.useOcspButton = new Button(this.composite, SWT.CHECK);
		this.useOcspButton.setText(Msg.getString("StandardCertificateValidatorPreferencePage.LabelCheckOcsp")); //$NON-NLS-1$
		FormData formDataOCSP = new FormData();
		// Each control hangs 10 pixels below the one before it. OCSP sub-controls use a left
		// offset of 17 to sit indented under the OCSP check.
		formDataOCSP.top = new FormAttachment(this.useCrlButton, 10);
		formDataOCSP.left = new FormAttachment(0, 0);
		this.useOcspButton.setLayoutData(formDataOCSP);
		this.useOcspButton.addSelectionListener(new SelectionAdapter() {

			@Override
            public void widgetSelected(SelectionEvent e) {
				// Toggling OCSP changes which dependent controls are enabled.
				update();
			}
		});

		Label label = new Label(this.composite, SWT.WRAP);
		label.setText(Msg.getString("StandardCertificateValidatorPreferencePage.LabelOCSPDepth")); //$NON-NLS-1$
		FormData formDataLabel = new FormData();
		formDataLabel.top = new FormAttachment(this.useOcspButton, 10);
		formDataLabel.left = new FormAttachment(0, 17);
		label.setLayoutData(formDataLabel);

		Combo comboCurve = new Combo(this.composite, SWT.READ_ONLY);
		FormData formDataCombo = new FormData();
		formDataCombo.top = new FormAttachment(label, 10);
		formDataCombo.left = new FormAttachment(0, 17);
		comboCurve.setLayoutData(formDataCombo);
		this.ocspDepthCombo = new ComboViewer(comboCurve);
		this.ocspDepthCombo.setLabelProvider(new EnumerationLabelProvider());
		this.ocspDepthCombo.setContentProvider(new EnumerationContentProvider());
		this.ocspDepthCombo.setInput(EnumOCSPDepth.META);

		this.ocspWarnOnNoURLButton = new Button(this.composite, SWT.CHECK);
		this.ocspWarnOnNoURLButton.setText(Msg.getString("StandardCertificateValidatorPreferencePage.LabelOCSPWarnOnNoURL")); //$NON-NLS-1$
		FormData formDataWarnNoURLButton = new FormData();
		formDataWarnNoURLButton.top = new FormAttachment(comboCurve, 10);
		formDataWarnNoURLButton.left = new FormAttachment(0, 17);
		this.ocspWarnOnNoURLButton.setLayoutData(formDataWarnNoURLButton);

		Label cachingTimeLabel = new Label(this.composite, SWT.WRAP);
		cachingTimeLabel.setText(Msg.getString("StandardCertificateValidatorPreferencePage.LabelOCSPCachingTime")); //$NON-NLS-1$
		FormData formDataCachingTimeLabel = new FormData();
		formDataCachingTimeLabel.top = new FormAttachment(this.ocspWarnOnNoURLButton, 10);
		formDataCachingTimeLabel.left = new FormAttachment(0, 17);
		cachingTimeLabel.setLayoutData(formDataCachingTimeLabel);

		Combo comboCaching = new Combo(this.composite, SWT.READ_ONLY);
		FormData formDataCachingCombo = new FormData();
		// The caching combo sits to the right of its label rather than below it, so its top offset
		// of 8 roughly aligns it with the label's 10.
		formDataCachingCombo.top = new FormAttachment(this.ocspWarnOnNoURLButton, 8);
		formDataCachingCombo.left = new FormAttachment(cachingTimeLabel, 10);
		comboCaching.setLayoutData(formDataCachingCombo);
		this.ocspCachingCombo = new ComboViewer(comboCaching);
		this.ocspCachingCombo.setLabelProvider(new EnumerationLabelProvider());
		this.ocspCachingCombo.setContentProvider(new EnumerationContentProvider());
		this.ocspCachingCombo.setInput(EnumOCSPCachingTime.META);

		this.ocspClearCacheButton = new Button(this.composite, SWT.PUSH);
		this.ocspClearCacheButton.setText(Msg.getString("StandardCertificateValidatorPreferencePage.LabelOCSPClearCache")); //$NON-NLS-1$
		this.ocspClearCacheButton.addSelectionListener(new SelectionAdapter() {

			@Override
            public void widgetSelected(SelectionEvent e) {
				clearOCSPCache();
			}
		});
		FormData formDataClearCache = new FormData();
		// The clear button is attached below the caching label, not the combo, which shares the
		// label's row.
		formDataClearCache.top = new FormAttachment(cachingTimeLabel, 10);
		formDataClearCache.left = new FormAttachment(0, 17);
		this.ocspClearCacheButton.setLayoutData(formDataClearCache);

		initializeValues();
	}

	@Override
	protected IPreferencesSupport getPreferencesSupport() {
		// The factory found under its ID supplies the preferences. The cast fails with
		// ClassCastException if the lookup returns another type.
		return (StandardCertificateValidatorFactory) ProcessorTools.lookupProcessorFactory(StandardCertificateValidatorFactory.ID);
	}

	@Override
	protected void initializeValues() {
		IPreferences preferences = getPreferences();
		this.useCrlButton.setSelection(preferences.getBoolean("checkCRL")); //$NON-NLS-1$
		this.useOcspButton.setSelection(preferences.getBoolean("checkOCSP")); //$NON-NLS-1$
		String depthId = preferences.get("ocspDepth"); //$NON-NLS-1$
		// A missing or unknown depth id falls back to the enumeration default, so the combo always
		// has a selection.
		Object trueDepth = EnumOCSPDepth.META.getItemOrDefault(depthId);
		this.ocspDepthCombo.setSelection(new StructuredSelection(trueDepth));
		this.ocspWarnOnNoURLButton.setSelection(preferences.getBoolean("ocspWarnOnNoURL")); //$NON-NLS-1$
		// The caching time comes from the validation environment, not from the page's preferences.
		this.ocspCachingCombo.setSelection(new StructuredSelection(ValidationEnvironment.get().getOCSPCachingTime()));
		// Must run after the OCSP check is set, since it derives enablement from that selection.
		update();
	}

	@Override
	protected boolean pageCommit() {
		IPreferences preferences = getPreferences();
		preferences.putBoolean("checkCRL", this.useCrlButton.getSelection()); //$NON-NLS-1$
		preferences.putBoolean("checkOCSP", this.useOcspButton.getSelection()); //$NON-NLS-1$
		IStructuredSelection selectionOCSP = (IStructuredSelection) this.ocspDepthCombo.getSelection();
		// Assumes a depth is selected, which initializeValues ensures. With an empty selection,
		// getId would be called on null.
		EnumItem depthItem = (EnumItem) selectionOCSP.getFirstElement();
		preferences.put("ocspDepth", depthItem.getId()); //$NON-NLS-1$
		preferences.putBoolean("ocspWarnOnNoURL", this.ocspWarnOnNoURLButton.getSelection()); //$NON-NLS-1$
		// Written to the environment immediately, before the base commit, and independently of the
		// preference store used above.
		ValidationEnvironment.get().setOCSPCachingTime((EnumOCSPCachingTime) ((IStructuredSelection) this.ocspCachingCombo.getSelection()).getFirstElement());
		return super.pageCommit();
	}

	/**
	 * Update OCSP control states.
	 */
	protected void update() {
		boolean enable = this.useOcspButton.getSelection();
		this.ocspDepthCombo.getCombo().setEnabled(enable);
		this.ocspWarnOnNoURLButton.setEnabled(enable);
		this.ocspCachingCombo.getCombo().setEnabled(enable);
		int cacheSize = ValidationEnvironment.get().getOcspCache().getSize();
		// Depends only on the cache size, not on the OCSP check, so a non-empty cache can be
		// cleared even while OCSP is off.
		this.ocspClearCacheButton.setEnabled(cacheSize > 0);
	}
}
