/*
 * Base preferences page that edits two signing arguments, the OCSP flag and the timestamp service
 * name, kept under the "args" node of the page preferences. Subclasses build the controls through
 * createIncludeOCSP and createIncludeTimestamp. updateView loads the stored values into the
 * controls and pageCommit writes them back. The timestamp service list comes from the registry, is
 * cached, and is read again each time the page becomes visible. When the subclass's preferences
 * support is also an IPreferencesSyncher, getWizardPreferences calls preferencesStore on first use
 * and pageCommit calls preferencesRestore.
 */
package com.rentatix.security.document.signing.ui;

import com.rentatix.claptz.common.preferences.swt.CommonPreferencesPage;
import com.rentatix.security.document.signing.IDocumentSigner;

import de.obvara.security.app.timestamp.ITimestampService;
import de.obvara.security.app.timestamp.TimestampServiceRegistry;
import de.obvara.swt.viewer.common.ObjectDropDownSelector;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.preferences.IPreferences;
import de.obvara.tools.preferences.IPreferencesSupport;
import de.obvara.tools.preferences.IPreferencesSyncher;
import de.obvara.tools.swt.SWTTools;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

abstract public class CommonDocumentSignerPreferencesPage extends
		CommonPreferencesPage {

	private static final MessageBundle Msg = PACKAGE.Messages;

	/**
	 * Stays null unless createIncludeOCSP is called, which makes the OCSP setting optional;
	 * pageCommit and updateView skip it in that case.
	 */
	private Button includeOCSP;

	private IPreferences wizardPreferences;

	/**
	 * Unlike includeOCSP, this is used without a null check in pageCommit, pageVisible and
	 * updateView, so createIncludeTimestamp must run before any of them.
	 */
	private ObjectDropDownSelector<ITimestampService> cTimestampServices;

	/**
	 * Cached copy of the registry's services; null means the next getTimeStampServices call
	 * rebuilds it.
	 */
	private List<ITimestampService> services;

	public CommonDocumentSignerPreferencesPage() {
		super();
	}

	public CommonDocumentSignerPreferencesPage(String title) {
		super(title);
	}

	protected Control createIncludeOCSP(Composite content) {
		includeOCSP = new Button(content, SWT.CHECK);
		GridData gdIncludeOCSP = new GridData(SWT.FILL, SWT.NONE, true, false);
		includeOCSP.setLayoutData(gdIncludeOCSP);
		String txt = Msg.getString("CommonDocumentSignerPreferencesPage.IncludeOCSP");
		includeOCSP.setText(txt);
		return includeOCSP;
	}

	protected Control createIncludeTimestamp(Composite content) {
		Composite composite = new Composite(content, SWT.NONE);
		composite.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));
		GridLayout layout = new GridLayout(2, false);
		SWTTools.configureLayout(layout, false);
		composite.setLayout(layout);
		Label lbl = new Label(composite, SWT.WRAP);
		lbl.setText(Msg.getString("CommonDocumentSignerPreferencesPage.IncludeTimestamp"));
		lbl.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));
		cTimestampServices = new ObjectDropDownSelector<ITimestampService>(
				composite);
		// Nullable, so the user can pick no service, and pageCommit then stores a null name.
		cTimestampServices.setNullable(true);
		cTimestampServices.getControl().setLayoutData(
				new GridData(SWT.FILL, SWT.CENTER, true, false));
		// Empty filler in the first column so the hint label lands in the second column, under the
		// drop-down.
		new Label(composite, SWT.WRAP);
		lbl = new Label(composite, SWT.WRAP);
		lbl.setText(Msg.getString("CommonDocumentSignerPreferencesPage.IncludeTimestampHint"));
		lbl.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false));

		return composite;
	}

	protected IPreferences createWizardPreferences() {
		return getWizardPreferencesSupport().getPreferences();
	}

	protected List<ITimestampService> getTimeStampServices() {
		if (services == null) {
			ITimestampService[] serviceArray = TimestampServiceRegistry.get()
					.getServices();
			// Copied into an ArrayList so the cached list is a mutable list of its own rather than
			// a view over the registry's array.
			services = new ArrayList<ITimestampService>(Arrays
					.asList(serviceArray));
		}
		return services;
	}

	protected IPreferences getWizardPreferences() {
		if (wizardPreferences == null) {
			IPreferencesSupport support = getWizardPreferencesSupport();
			// This runs only on the first call: a syncher gets preferencesStore before the
			// preferences are taken and cached.
			if (support instanceof IPreferencesSyncher) {
				IPreferencesSyncher syncher = (IPreferencesSyncher) support;
				syncher.preferencesStore();
			}
			wizardPreferences = createWizardPreferences();
		}
		return wizardPreferences;
	}

	abstract protected IPreferencesSupport getWizardPreferencesSupport();

	@Override
	protected boolean pageCommit() {
		if (includeOCSP != null) {
			getPreferences().node("args").put(
					IDocumentSigner.ARG_INCLUDEOCSP,
					includeOCSP.getSelection());
		}
		// Stores the service id, not the object; updateView maps the id back to a service through
		// the registry's lookupService.
		ITimestampService service = cTimestampServices.getValue();
		if (service == null) {
			getPreferences().node("args").put(
					IDocumentSigner.ARG_TIMESTAMPSERVICENAME, (String) null);
		} else {
			getPreferences().node("args").put(
					IDocumentSigner.ARG_TIMESTAMPSERVICENAME, service.getId());
		}

		if (getWizardPreferencesSupport() instanceof IPreferencesSyncher) {
			IPreferencesSyncher syncher = (IPreferencesSyncher) getWizardPreferencesSupport();
			syncher.preferencesRestore();
		}
		return super.pageCommit();
	}

	@Override
	protected void pageVisible() {
		super.pageVisible();
		// Clearing the cache forces a fresh registry read, and the earlier selection is reapplied
		// after the new values are set.
		services = null;
		ITimestampService old = cTimestampServices.getValue();
		cTimestampServices.setValues(getTimeStampServices());
		cTimestampServices.setValue(old);
	}

	protected void updateView() {
		if (includeOCSP != null) {
			// Defaults to false when the args node holds no OCSP flag.
			boolean value = getPreferences().node("args").getBoolean(
					IDocumentSigner.ARG_INCLUDEOCSP, false);
			includeOCSP.setSelection(value);
		}
		String serviceName = getPreferences().node("args").get(
				IDocumentSigner.ARG_TIMESTAMPSERVICENAME);
		ITimestampService service = TimestampServiceRegistry.get()
				.lookupService(serviceName);
		// Values are set before the selection so that the looked-up service is among the choices.
		cTimestampServices.setValues(getTimeStampServices());
		cTimestampServices.setValue(service);
	}

}
