/*
 * Preference control that shows a label and a read-only combo, and stores the chosen item's value.
 * configure picks the item source, createControl builds the widgets and preselects the stored
 * value, and commit writes the selection back. configure must therefore run before createControl,
 * and createControl before commit, because both rely on the item provider and the viewer.
 */
package com.rentatix.claptz.common.preferences.swt;

import de.obvara.tools.dom4j.ElementConfigurationException;
import de.obvara.tools.dom4j.ElementTools;
import de.obvara.tools.preferences.IPreferences;
import de.obvara.tools.reflect.ObjectCreationException;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.dom4j.Element;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class ComboControl extends CommonControl {

	private static final Logger Log = PACKAGE.Log;

	private ComboViewer combo;

	private IListItemProvider itemProvider;

	public ComboControl(IPreferences rootNode) {
		super(rootNode);
	}

	public void commit() {
		IStructuredSelection selection = (IStructuredSelection) combo
				.getSelection();
		// An empty selection removes the property, so a later read falls back to the configured
		// default.
		if ((selection == null) || selection.isEmpty()) {
			getPreferencesNode().remove(getProperty());
		} else {
			IListItem listItem = (IListItem) selection.getFirstElement();
			// The item's value is stored, not the label shown in the combo.
			getPreferencesNode().put(getProperty(), listItem.getValue());
		}
	}

	public void configure(Element element) throws ElementConfigurationException {
		super.configure(element);
		// A custom item provider named by the element is tried first. If creation fails, only a
		// warning is logged and the static provider below is used instead.
		if (element.attribute("itemprovider") != null) //$NON-NLS-1$
		{
			try {
				itemProvider = (IListItemProvider) ElementTools.createObject(element,
						"itemprovider", IListItemProvider.class, getClass() //$NON-NLS-1$
								.getClassLoader());
			} catch (ObjectCreationException e) {
				Log.log(Level.WARNING, e.getMessage(), e);
			}
		}
		// Fallback used when no provider attribute exists or creation failed; it is configured
		// from the same field element.
		if (itemProvider == null) {
			itemProvider = new StaticListItemProvider();
			((StaticListItemProvider) itemProvider).configure(element);
		}
	}

	public void createControl(Composite parent) {
		Label label = new Label(parent, SWT.NONE);
		label.setText(getLabel());
		label.setLayoutData(new GridData(SWT.LEFT,
				SWT.CENTER, false, false));

		Combo widget = new Combo(parent, SWT.READ_ONLY
				| SWT.BORDER);
		widget.setLayoutData(new GridData(SWT.FILL,
				SWT.FILL, true, false));

		combo = new ComboViewer(widget);
		combo.setContentProvider(new ArrayContentProvider());
		combo.setLabelProvider(new LabelProvider() {
			@Override
			public String getText(Object element) {
				IListItem listItem = (IListItem) element;
				return listItem.getLabel();
			}
		});
		combo.setInput(getItemProvider().getListItems());
		// Preselects the stored value, or the configured default when none is stored.
		selectItem(getPreferencesValue());

		// The tip defaults to the property name, so a tooltip is usually set; a blank tip is
		// skipped.
		if ((getTip() != null) && !getTip().trim().equals("")) {
			widget.setToolTipText(getTip());
		}

	}

	public IListItemProvider getItemProvider() {
		return itemProvider;
	}

	/**
	 * Linear search by item value that selects the first match. A null value or no match clears
	 * the selection, which commit then turns into removing the property.
	 */
	protected void selectItem(String value) {
		if ((value != null)) {
			List<IListItem> input = (List<IListItem>) combo.getInput();
			for (IListItem item : input) {
				if (value.equals(item.getValue())) {
					combo.setSelection(new StructuredSelection(item));
					return;
				}
			}
		}
		combo.setSelection(null);
	}

	public void setItemProvider(IListItemProvider itemProvider) {
		this.itemProvider = itemProvider;
	}

}
