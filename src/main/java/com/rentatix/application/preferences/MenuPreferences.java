/*
 * Preferences page that shows the menu bar's widget definitions as a checkbox tree beside an Add
 * button. The tree is fed by an inline content provider that reads the registry definition with
 * the menu bar id and its nested definitions, and selectChecked marks the root and every
 * descendant as checked when the page is built. The check listener, arm and disarm do nothing, and
 * no listener is attached to the button.
 */
package com.rentatix.application.preferences;

import com.rentatix.application.common.CommonApplication;
import com.rentatix.claptz.application.model.Application;
import com.rentatix.claptz.common.preferences.swt.CommonPreferencesPage;
import com.rentatix.claptz.common.widget.IWidgetDefinition;
import com.rentatix.claptz.common.widget.WidgetDefinitionRegistry;

import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.preferences.IPreferencesSupport;
import de.obvara.tools.swt.PresentationLabelProvider;
import de.obvara.tools.swt.SWTTools;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Tree;

public class MenuPreferences extends CommonPreferencesPage {

	private static final MessageBundle Msg = PACKAGE.Messages;

	private Composite composite;

	private Tree widgetTree;

	private CheckboxTreeViewer widgetTreeViewer;

	private Button btAdd;

	private ILabelProvider labelProvider;

	/**
	 * Tree nodes are IWidgetDefinition objects; both getElements and getChildren pass each
	 * returned child to arm before handing the array to the viewer.
	 */
	private ITreeContentProvider widgetContentProvider = new ITreeContentProvider() {
		public void dispose() {
			// ignore
		}

		public Object[] getChildren(Object parentElement) {
			if (!(parentElement instanceof IWidgetDefinition)) {
				// Elements that are not definitions get no children.
				return null;
			}
			IWidgetDefinition[] children = ((IWidgetDefinition) parentElement)
					.getWidgetDefinitions();
			for (int i = 0; i < children.length; i++) {
				IWidgetDefinition definition = children[i];
				arm(definition);
			}
			return children;
		}

		public Object[] getElements(Object inputElement) {
			IWidgetDefinition[] children = ((IWidgetDefinition) inputElement)
					.getWidgetDefinitions();
			for (int i = 0; i < children.length; i++) {
				IWidgetDefinition definition = children[i];
				arm(definition);
			}
			return children;
		}

		public Object getParent(Object element) {
			return ((IWidgetDefinition) element).getParent();
		}

		public boolean hasChildren(Object element) {
			IWidgetDefinition definition = (IWidgetDefinition) element;
			// Expandability comes from isComposite, not from the child count, so a composite with
			// no children still shows as expandable.
			return definition.isComposite();
		}

		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
			// ignore
		}
	};

	public MenuPreferences() {
		super(Msg.getString("MenuPreferences.Title")); //$NON-NLS-1$
	}

	/**
	 * Hook called for every child the content provider returns; empty here.
	 */
	protected void arm(IWidgetDefinition definition) {
		// ignore
	}

	public void createControl(Composite parent) {
		labelProvider = new PresentationLabelProvider(parent.getDisplay());

		composite = new Composite(parent, SWT.NONE);
		setControl(composite);
		GridLayout layout = new GridLayout(2, false);
		SWTTools.configureLayout(layout, false);
		composite.setLayout(layout);

		// The SWT.CHECK style gives each item the check box that CheckboxTreeViewer drives.
		widgetTree = new Tree(composite, SWT.CHECK);
		GridData treeLayoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
		widgetTree.setLayoutData(treeLayoutData);
		widgetTreeViewer = new CheckboxTreeViewer(widgetTree);
		widgetTreeViewer.setContentProvider(widgetContentProvider);
		widgetTreeViewer.setLabelProvider(labelProvider);
		IWidgetDefinition rootWidget = WidgetDefinitionRegistry.get()
				.getWidgetDefinition("com.rentatix.widget.menubar"); //$NON-NLS-1$
		widgetTreeViewer.setInput(rootWidget);
		// Every definition reachable from the root starts checked: for a root with children A,
		// which holds A1, and B, the list becomes root, A, A1, B.
		List selected = selectChecked(rootWidget, new ArrayList());
		widgetTreeViewer.setCheckedElements(selected.toArray());
		// Check changes are not acted on.
		widgetTreeViewer.addCheckStateListener(new ICheckStateListener() {
			public void checkStateChanged(CheckStateChangedEvent event) {
				// ignore
			}
		});

		btAdd = new Button(composite, SWT.PUSH);
		GridData btAddLayoutData = new GridData(SWT.FILL, SWT.TOP, false, false);
		btAdd.setLayoutData(btAddLayoutData);
		btAdd.setText(Msg.getString("MenuPreferences.Add")); //$NON-NLS-1$
	}

	protected void disarm() {
		// ignore
	}

	protected IPreferencesSupport getPreferencesSupport() {
		return (CommonApplication) Application.get();
	}

	/**
	 * Walks depth-first, parent before children, appending into the given list and returning that
	 * same list.
	 */
	private List selectChecked(IWidgetDefinition widgetDefinition, List selected) {
		selected.add(widgetDefinition);
		IWidgetDefinition[] children = widgetDefinition.getWidgetDefinitions();
		for (int i = 0; i < children.length; i++) {
			selectChecked(children[i], selected);
		}
		return selected;
	}

}
