/*
 * Preferences page for window behaviour, toolbar icon size and log level. createControl builds two
 * check boxes, a read-only combo and an enum viewer, and fills them from the application's
 * preferences and the current LoggingEnvironment level. pageCommit writes the check boxes and the
 * icon size id back to the preferences, applies the chosen log level directly to
 * LoggingEnvironment, then returns the superclass result. The preferences come from
 * getPreferencesSupport, which uses the running application.
 */
package com.rentatix.application.preferences;

import com.rentatix.application.common.CommonApplication;
import com.rentatix.application.common.LoggingEnvironment;
import com.rentatix.claptz.application.model.Application;
import com.rentatix.claptz.common.preferences.swt.CommonPreferencesPage;

import de.obvara.swt.viewer.common.EnumViewer;
import de.obvara.tools.enumeration.EnumItem;
import de.obvara.tools.enumeration.common.EnumIconSize;
import de.obvara.tools.enumeration.common.EnumLogLevel;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.preferences.IPreferences;
import de.obvara.tools.preferences.IPreferencesSupport;
import de.obvara.tools.swt.EnumerationContentProvider;
import de.obvara.tools.swt.EnumerationLabelProvider;
import de.obvara.tools.swt.SWTTools;

import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class GeneralPreferences extends CommonPreferencesPage {

	private static final MessageBundle Msg = PACKAGE.Messages;

	private Button minimizeWhenEmpty;

	private Button resident;

	private ComboViewer tbIconSizeViewer;

	private EnumViewer viewerLogLevel;

	private Composite composite;

	public GeneralPreferences() {
		super(Msg.getString("GeneralPreferencesPage.TitlePage")); //$NON-NLS-1$
	}

	@Override
	public void createControl(Composite parent) {
		composite = new Composite(parent, SWT.NONE);
		setControl(composite);
		GridLayout layout = new GridLayout(2, false);
		SWTTools.configureLayout(layout, false);
		composite.setLayout(layout);

		minimizeWhenEmpty = new Button(composite, SWT.CHECK);
		// Spanning both grid columns gives each check box a full row, while the label and value
		// pairs below share one row.
		GridData minimizeLayoutData = new GridData(SWT.FILL, SWT.BEGINNING, true, false, 2, 1);
		minimizeWhenEmpty.setLayoutData(minimizeLayoutData);
		minimizeWhenEmpty.setText(Msg.getString("GeneralPreferencesPage.LabelMinimize"));
		// Initial state comes from the boolean stored under the same key pageCommit writes.
		minimizeWhenEmpty.setSelection(getPreferences().getBoolean("minimizeWhenEmpty"));

		resident = new Button(composite, SWT.CHECK);
		GridData residentLayoutData = new GridData(SWT.FILL, SWT.BEGINNING, true, false, 2, 1);
		resident.setLayoutData(residentLayoutData);
		resident.setText(Msg.getString("GeneralPreferencesPage.LabelResident"));
		resident.setSelection(getPreferences().getBoolean("resident"));

		// Icon Size
		new Label(composite, SWT.NONE).setText(Msg.getString("GeneralPreferencesPage.LabelIconSize"));
		Combo control = new Combo(composite, SWT.DROP_DOWN | SWT.READ_ONLY);
		control.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));
		tbIconSizeViewer = new ComboViewer(control);
		// Overrides the element list so the combo offers exactly these three sizes, whatever else
		// the enumeration holds.
		tbIconSizeViewer.setContentProvider(new EnumerationContentProvider() {
			public Object[] getElements(Object meta) {
				return new Object[] { EnumIconSize.SMALL, EnumIconSize.MEDIUM, EnumIconSize.LARGE };
			}
		});
		tbIconSizeViewer.setLabelProvider(new EnumerationLabelProvider());
		tbIconSizeViewer.setInput(EnumIconSize.META);

		String tbIconSize = getPreferences().get("toolbarIconSize");
		// Maps the stored id to an item of the enumeration and selects it, so the combo opens on
		// the saved size.
		EnumItem currentSize = EnumIconSize.META.getItemOrDefault(tbIconSize);
		tbIconSizeViewer.setSelection(new StructuredSelection(currentSize));

		// Log level
		Label labelLogLevel = new Label(composite, SWT.NONE);
		labelLogLevel.setText(Msg.getString("GeneralPreferencesPage.LogLevel.Label"));

		viewerLogLevel = new EnumViewer(composite);
		GridData layoutDataValue = new GridData(SWT.FILL, SWT.NONE, true, false);
		viewerLogLevel.getControl().setLayoutData(layoutDataValue);
		viewerLogLevel.setEnumMeta(EnumLogLevel.META);
		// The log level is read from the live logging setup, not from the preferences, and
		// pageCommit writes it back there.
		viewerLogLevel.setValue(LoggingEnvironment.get().getLogLevel());
	}

	protected IPreferencesSupport getPreferencesSupport() {
		// The running application is cast to CommonApplication, which supplies the preferences
		// this page reads and writes.
		return (CommonApplication) Application.get();
	}

	public boolean isDefault() {
		return true;
	}

	@Override
	protected boolean pageCommit() {
		// Boolean values
		IPreferences preferences = getPreferences();
		preferences.put("minimizeWhenEmpty", minimizeWhenEmpty.getSelection());
		preferences.put("resident", resident.getSelection());
		// Icon Size of the toolbar
		EnumIconSize newSize = (EnumIconSize) ((IStructuredSelection) tbIconSizeViewer.getSelection()).getFirstElement();
		// The combo holds only EnumIconSize items, so the first selected element is stored by its
		// id under toolbarIconSize.
		getPreferences().put("toolbarIconSize", newSize.getId());
		// Handle log level changes
		EnumLogLevel selectedLogLevel = (EnumLogLevel) viewerLogLevel.getEnumItem();
		// Takes effect at once, before super.pageCommit runs.
		LoggingEnvironment.get().setLogLevel(selectedLogLevel);
		return super.pageCommit();
	}
}
