/*
 * Abstract preference page where the user picks a timestamp device, or none. The id is stored as
 * "timestampServiceName" in the "args" child node of the page's preferences.
 * createIncludeTimestamp builds a two-column grid with a label, a nullable dropdown and a hint
 * label beneath it. updateView resolves the stored id through TimestampDeviceProvider, pageVisible
 * reloads the device list while keeping the current selection, and pageCommit writes the choice
 * back. Subclasses supply the preferences support; when it is an IPreferencesSyncher,
 * getWizardPreferences calls preferencesStore and pageCommit calls preferencesRestore.
 */
package com.rentatix.security.document.timestamp.ui;

import com.rentatix.claptz.common.preferences.swt.CommonPreferencesPage;

import de.obvara.security.device.common.CommonDevice;
import de.obvara.security.device.timestamp.device.TimestampDeviceProvider;
import de.obvara.swt.viewer.common.ObjectDropDownSelector;
import de.obvara.tools.collection.ListTools;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.preferences.IPreferences;
import de.obvara.tools.preferences.IPreferencesSupport;
import de.obvara.tools.preferences.IPreferencesSyncher;
import de.obvara.tools.swt.GridLayoutTools;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

/**
 * A PreferencesPage that implements selection of a timestamp provider.
 * 
 */
public abstract class CommonDocumentTimestampPreferencesPage extends
		CommonPreferencesPage {

	private static final MessageBundle Msg = PACKAGE.Messages;

	/**
	 * Created lazily by getWizardPreferences and reused after that, so createWizardPreferences
	 * runs once per page until the field is cleared.
	 */
	private IPreferences wizardPreferences;

	private ObjectDropDownSelector<CommonDevice> cDevices;

	/**
	 * Cached device list; null means getDevices queries the provider again, and pageVisible sets
	 * it to null each time.
	 */
	private List<CommonDevice> devices;

	/**
	 * Callback during page construction.
	 */
	public CommonDocumentTimestampPreferencesPage() {
		super();
	}

	/**
	 * Callback during page construction.
	 * 
	 * @param title
	 */
	public CommonDocumentTimestampPreferencesPage(String title) {
		super(title);
	}

	protected Control createIncludeTimestamp(Composite parent) {
		Composite body = new Composite(parent, SWT.NONE);
		GridData gdBody = new GridData(SWT.FILL, SWT.FILL, true, true);
		body.setLayoutData(gdBody);
		GridLayout bodyLayout = new GridLayout(2, false);
		GridLayoutTools.configureLayout(bodyLayout, false);
		body.setLayout(bodyLayout);
		//
		Label lbDevice = new Label(body, SWT.NONE);
		lbDevice.setText(Msg
				.getString("CommonDocumentTimestampPreferencesPage.IncludeTimestamp")); //$NON-NLS-1$
		cDevices = new ObjectDropDownSelector<CommonDevice>(body);
		// Being nullable lets the user choose no device, which pageCommit turns into clearing the
		// service name.
		cDevices.setNullable(true);
		GridLayoutTools.applyHorizontalFill(cDevices.getControl());
		//
		new Label(body, SWT.NONE);
		// The unlabeled Label created just before fills the first grid column, so this wrapping
		// hint sits in the second column under the dropdown.
		Label lbDevicesHint = GridLayoutTools.createWrappingLabel(body,
				SWT.NONE);
		lbDevicesHint
				.setText(Msg
						.getString("CommonDocumentTimestampPreferencesPage.IncludeTimestampHint")); //$NON-NLS-1$
		//
		return body;
	}

	protected IPreferences createWizardPreferences() {
		return getWizardPreferencesSupport().getPreferences();
	}

	protected List<CommonDevice> getDevices() {
		if (devices == null) {
			// The devices from listDevices(null) are copied into a List once and reused until
			// pageVisible resets the cache.
			devices = ListTools.toList(TimestampDeviceProvider.PROVIDER
					.listDevices(null));
		}
		return devices;
	}

	protected IPreferences getWizardPreferences() {
		if (wizardPreferences == null) {
			// preferencesStore is called before the wizard preferences are created; pageCommit
			// later calls preferencesRestore on the same support object.
			if (getWizardPreferencesSupport() instanceof IPreferencesSyncher) {
				((IPreferencesSyncher) getWizardPreferencesSupport())
						.preferencesStore();
			}
			wizardPreferences = createWizardPreferences();
		}
		return wizardPreferences;

	}

	abstract protected IPreferencesSupport getWizardPreferencesSupport();

	/**
	 * transfer values from view to model
	 */
	@Override
	protected boolean pageCommit() {
		CommonDevice device = cDevices.getValue();
		// With no device, the value is stored as null with the modifier string "null"; with a
		// device, its id is stored and the modifier string is set to null.
		if (device == null) {
			getPreferences().node("args") //$NON-NLS-1$
					.put("timestampServiceName", (String) null); //$NON-NLS-1$
			getPreferences().node("args") //$NON-NLS-1$
					.setModifierString("timestampServiceName", //$NON-NLS-1$
							"null"); //$NON-NLS-1$
		} else {
			getPreferences().node("args") //$NON-NLS-1$
					.put("timestampServiceName", //$NON-NLS-1$
							device.getId());
			getPreferences().node("args") //$NON-NLS-1$
					.setModifierString("timestampServiceName", //$NON-NLS-1$
							null);
		}
		if (getWizardPreferencesSupport() instanceof IPreferencesSyncher) {
			((IPreferencesSyncher) getWizardPreferencesSupport())
					.preferencesRestore();
		}
		return super.pageCommit();
	}

	@Override
	protected void pageVisible() {
		super.pageVisible();
		// The cache is cleared so that the list reflects current devices, and the prior selection
		// is saved first and reapplied after setValues replaces the list contents.
		devices = null;
		CommonDevice device = cDevices.getValue();
		cDevices.setValues(getDevices());
		cDevices.setValue(device);
	}

	protected void updateView() {
		IPreferences node = getPreferences().node(
				"args"); //$NON-NLS-1$
		String deviceName = node.get("timestampServiceName"); //$NON-NLS-1$
		// Whatever lookupDevice returns for the stored name becomes the dropdown selection.
		CommonDevice device = TimestampDeviceProvider.PROVIDER
				.lookupDevice(deviceName);
		cDevices.setValues(getDevices());
		cDevices.setValue(device);
	}

}
