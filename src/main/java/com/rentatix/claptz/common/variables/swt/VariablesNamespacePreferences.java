/*
 * Preference page that edits the variables of one named variable namespace through a key/value map
 * viewer. configure reads the namespace name from the extension configuration, createControl
 * builds the viewer and loads a working map from the namespace, and pageCommit writes that map
 * back by putting changed or new entries and clearing keys that were removed. The namespace is
 * looked up by name through VariableNamespaces on every access rather than held in a field, so
 * namespaceName must be set (by configure or setNamespaceName) before createControl or pageCommit
 * run. Only a VariableNamespace gets the reset button, which reloads the working map from its
 * basic variables.
 */
package com.rentatix.claptz.common.variables.swt;

import com.rentatix.claptz.common.preferences.swt.CommonPreferencesPage;
import com.rentatix.claptz.common.variables.VariableNamespace;
import com.rentatix.claptz.stage.extension.ExtensionConfigurationException;
import com.rentatix.claptz.stage.extension.IExtension;

import de.obvara.swt.viewer.common.StringMapViewer;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.preferences.IPreferencesSupport;
import de.obvara.tools.swt.SWTTools;
import de.obvara.tools.variable.IVariableNamespace;
import de.obvara.tools.variable.VariableNamespaces;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.dom4j.Element;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class VariablesNamespacePreferences extends CommonPreferencesPage {

	static private final MessageBundle Msg = PACKAGE.Messages;

	private String namespaceName;

	private StringMapViewer mapControl;

	private Map<String, String> workMap;

	private Composite composite;

	public VariablesNamespacePreferences() {
		// The title is formatted with an empty argument here because the namespace name is not
		// known yet; configure sets the label again once it is.
		super(Msg.getString("VariablesNamespacePreferences.TitlePage", "")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Override
	public void configure(IExtension extension, Element configuration)
			throws ExtensionConfigurationException {
		super.configure(extension, configuration);
		// dom4j returns null for a missing attribute, which leaves the namespace name null.
		setNamespaceName(configuration.attributeValue("namespace")); //$NON-NLS-1$
		setLabel(Msg.getString("VariablesNamespacePreferences.TitlePage", getNamespaceName())); //$NON-NLS-1$
	}

	@Override
	public void createControl(Composite parent) {
		composite = new Composite(parent, SWT.NONE);
		setControl(composite);
		initializeDialogUnits(composite);

		// Two columns: the map viewer spans both, and the reset button and its explanatory label
		// share the row below it.
		GridLayout layout = new GridLayout(2, false);
		SWTTools.configureLayout(layout, false);
		composite.setLayout(layout);

		mapControl = new StringMapViewer(composite, SWT.NONE);
		GridData data = new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1);
		mapControl.getControl().setLayoutData(data);

		// The reset controls are offered only for VariableNamespace, the only type onReset acts
		// on.
		if (getNamespace() instanceof VariableNamespace) {
			Button btnReset = new Button(composite, SWT.NONE);
			btnReset.setText(Msg
					.getString("VariablesNamespacePreferences.ButtonResetLabel")); //$NON-NLS-1$
			btnReset.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					onReset();
				}
			});
			btnReset.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false,
					false));
			Label label = new Label(composite, SWT.WRAP);
			label.setText(Msg
					.getString("VariablesNamespacePreferences.LabelResetLabel")); //$NON-NLS-1$
			label.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));
		}

		// workMap is the map the viewer edits; the namespace is only written to when pageCommit
		// compares the two.
		workMap = getNamespace().getVariables();
		update();
	}

	protected IVariableNamespace getNamespace() {
		return VariableNamespaces.get().getNamespace(getNamespaceName());
	}

	public String getNamespaceName() {
		return namespaceName;
	}

	@Override
	protected IPreferencesSupport getPreferencesSupport() {
		// When the namespace implements IPreferencesSupport, it handles preference storage itself;
		// otherwise the page's default support is used.
		if (getNamespace() instanceof IPreferencesSupport) {
			return (IPreferencesSupport) getNamespace();
		}
		return super.getPreferencesSupport();
	}

	protected void onReset() {
		if (getNamespace() instanceof VariableNamespace) {
			// Only the working map and the viewer change here; the namespace itself is not touched
			// until pageCommit.
			workMap = ((VariableNamespace) getNamespace()).basicGetVariables();
			update();
		}
	}

	@Override
	protected boolean pageCommit() {
		// The namespace is reset first, so the comparison below runs against its state after the
		// reset.
		if (getNamespace() instanceof VariableNamespace) {
			((VariableNamespace) getNamespace()).reset();
		}

		// add all namespace variables with their current keys to a set.
		// Delete all those variables that don't exist in the workingcopy
		Set<String> delete = new HashSet<String>(getNamespace().getVariables()
				.keySet());

		// Example: namespace {a=1, b=2}, working map {a=1, c=3}; a is equal and skipped, c is put,
		// and delete starts as {a, b} and ends as {b}, so b is then put with null.
		for (Iterator i = workMap.keySet().iterator(); i.hasNext();) {
			String key = (String) i.next();
			// compare with current namespace value
			String oldValue = getNamespace().getVariable(key);
			String newValue = workMap.get(key);
			// A null old value means the key is new to the namespace, so it is always put.
			if (oldValue == null || !oldValue.equals(newValue)) {
				getNamespace().putVariable(key, newValue);
			}
			delete.remove(key);
		}
		for (Iterator i = delete.iterator(); i.hasNext();) {
			String key = (String) i.next();
			// Keys still in the set were in the namespace but not in the working map; they are
			// passed to putVariable with a null value.
			getNamespace().putVariable(key, null);
		}
		return super.pageCommit();
	}

	public void setNamespaceName(String namespaceName) {
		this.namespaceName = namespaceName;
	}

	protected void update() {
		// mapControl exists only after createControl, so update is called from there and from
		// onReset.
		mapControl.setValue(workMap);
	}
}
