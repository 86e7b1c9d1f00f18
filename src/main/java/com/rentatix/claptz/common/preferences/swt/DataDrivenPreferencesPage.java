/*
 * Preferences page built from an XML declaration. createControl makes a two-column grid, and
 * processDeclaration turns each "field" under "fields" into a control. The "fields" node attribute
 * selects the preferences node that all controls share and that createPreferences returns.
 * pageCommit lets every control write its value before the inherited commit runs.
 */
package com.rentatix.claptz.common.preferences.swt;

import de.obvara.tools.dom4j.ElementConfigurationException;
import de.obvara.tools.preferences.IPreferences;
import de.obvara.tools.preferences.PreferencesFactory;
import de.obvara.tools.swt.SWTTools;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.dom4j.Element;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

public class DataDrivenPreferencesPage extends CommonPreferencesPage {

	private static final Logger Log = PACKAGE.Log;

	private Composite composite;

	private final Element declaration;

	/**
	 * Null until processDeclaration runs, so createPreferences returns null before the controls
	 * exist.
	 */
	private IPreferences rootNode;

	private final List<IControl> controls = new ArrayList<IControl>();

	private static final String CONTROL_TYPE_TEXT = "text";

	private static final String CONTROL_TYPE_CHECKBOX = "checkbox";

	private static final String CONTROL_TYPE_COMBO = "combo";

	public DataDrivenPreferencesPage(Element declaration) {
		this("", declaration);
	}

	public DataDrivenPreferencesPage(String title, Element declaration) {
		super(title);
		this.declaration = declaration;
	}

	public void createControl(Composite parent) {
		composite = new Composite(parent, SWT.NONE);
		setControl(composite);
		// Two columns, because ComboControl adds a label and a widget per field, filling one row.
		GridLayout layout = new GridLayout(2, false);
		SWTTools.configureLayout(layout, false);
		composite.setLayout(layout);
		processDeclaration();
	}

	protected IPreferences createPreferences() {
		return rootNode;
	}

	protected boolean pageCommit() {
		for (IControl control : controls) {
			control.commit();
		}
		return super.pageCommit();
	}

	protected void processDeclaration() {
		Element fields = declaration.element("fields");
		String node = fields.attributeValue("node");
		rootNode = PreferencesFactory.get().getRoot().node(node);
		Iterator<Element> it = fields.elementIterator("field");
		while (it.hasNext()) {
			IControl control = null;
			Element field = it.next();
			// A missing control attribute means text, and unknown values also fall back to a text
			// control.
			String controlType = field.attributeValue("control",
					CONTROL_TYPE_TEXT);
			Object defaultValue = null;
			if (CONTROL_TYPE_TEXT.equals(controlType)) {
				control = new TextControl(rootNode);
			} else if (CONTROL_TYPE_CHECKBOX.equals(controlType)) {
				control = new CheckboxControl(rootNode);
			} else if (CONTROL_TYPE_COMBO.equals(controlType)) {
				control = new ComboControl(rootNode);
			} else {
				control = new TextControl(rootNode);
			}
			// A configuration error is only logged. The control is still created and added with
			// whatever it managed to read.
			try {
				control.configure(field);
			} catch (ElementConfigurationException e) {
				Log.log(Level.WARNING, e.getMessage(), e);
			}
			control.createControl(composite);
			controls.add(control);
		}
	}
}
