// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.jface;

import de.obvara.tools.category.ICategory;
import de.obvara.tools.category.ICategorySupport;
import de.obvara.tools.category.StandardCategoryRegistry;
import de.obvara.tools.presentation.IPresentationHandler;
import de.obvara.tools.presentation.IPresentationSupport;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * Lets the user choose one of a list of values, optionally grouped by their categories
 * ({@link ICategorySupport}), with OK and Cancel and an optional check box below the list. The
 * values are labelled by a presentation handler, else by their own presentation or string. The
 * first value is chosen at first; a double click chooses and confirms.
 */
public class SelectionDialogWithToggle extends Dialog {

	private IPresentationHandler presentationProvider;

	private Object selection;

	private boolean showCategories;

	private final String title;

	private final String toggleMessage;

	private boolean toggleState;

	private final List<?> values;

	/**
	 * @param toggleMessage
	 *            The text of the check box, <code>null</code> for no check box
	 */
	public SelectionDialogWithToggle(Shell parentShell, String title, List<?> values, String toggleMessage,
			boolean toggleState) {
		super(parentShell);
		this.title = title;
		this.values = (values == null) ? new ArrayList<Object>() : values;
		this.toggleMessage = toggleMessage;
		this.toggleState = toggleState;
		this.selection = this.values.isEmpty() ? null : this.values.get(0);
	}

	private Map<Object, List<Object>> categories() {
		Map<Object, List<Object>> map = new LinkedHashMap<Object, List<Object>>();
		for (Object value : values) {
			ICategory category = (value instanceof ICategorySupport) ? ((ICategorySupport) value).getCategory() : null;
			Object key = (category == null) ? StandardCategoryRegistry.OTHER : category;
			map.computeIfAbsent(key, k -> new ArrayList<Object>()).add(value);
		}
		return map;
	}

	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		if (title != null) {
			shell.setText(title);
		}
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		super.createButtonsForButtonBar(parent);
		getButton(IDialogConstants.OK_ID).setEnabled(selection != null);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite composite = (Composite) super.createDialogArea(parent);
		final Map<Object, List<Object>> groups = showCategories ? categories() : null;
		final TreeViewer viewer = new TreeViewer(composite, SWT.SINGLE | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
		GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
		data.widthHint = convertHorizontalDLUsToPixels(200);
		data.heightHint = viewer.getTree().getItemHeight() * 12;
		viewer.getTree().setLayoutData(data);
		viewer.setContentProvider(new ITreeContentProvider() {
			@Override
			public Object[] getChildren(Object element) {
				List<Object> children = (groups == null) ? null : groups.get(element);
				return (children == null) ? new Object[0] : children.toArray();
			}

			@Override
			public Object[] getElements(Object input) {
				return (groups == null) ? values.toArray() : groups.keySet().toArray();
			}

			@Override
			public Object getParent(Object element) {
				return null;
			}

			@Override
			public boolean hasChildren(Object element) {
				return (groups != null) && groups.containsKey(element);
			}
		});
		viewer.setLabelProvider(new LabelProvider() {
			@Override
			public String getText(Object element) {
				return label(element, (groups != null) && groups.containsKey(element));
			}
		});
		viewer.setInput(values);
		viewer.expandAll();
		if (selection != null) {
			viewer.setSelection(new StructuredSelection(selection), true);
		}
		viewer.addSelectionChangedListener(event -> {
			Object element = ((IStructuredSelection) event.getSelection()).getFirstElement();
			selection = ((element == null) || ((groups != null) && groups.containsKey(element))) ? null : element;
			Button ok = getButton(IDialogConstants.OK_ID);
			if (ok != null) {
				ok.setEnabled(selection != null);
			}
		});
		viewer.addDoubleClickListener(event -> {
			if (selection != null) {
				okPressed();
			}
		});
		if (toggleMessage != null) {
			final Button toggle = new Button(composite, SWT.CHECK);
			toggle.setText(toggleMessage);
			toggle.setSelection(toggleState);
			toggle.addListener(SWT.Selection, event -> toggleState = toggle.getSelection());
		}
		return composite;
	}

	/**
	 * @return The value chosen last, or <code>null</code>
	 */
	public Object getSelection() {
		return selection;
	}

	public boolean getToggleState() {
		return toggleState;
	}

	private String label(Object element, boolean category) {
		if ((presentationProvider != null) && !category) {
			return presentationProvider.getLabel(element);
		}
		if (element instanceof IPresentationSupport) {
			return ((IPresentationSupport) element).getLabel();
		}
		if (element instanceof ICategory) {
			return ((ICategory) element).getId();
		}
		return String.valueOf(element);
	}

	public void setPresentationProvider(IPresentationHandler presentationProvider) {
		this.presentationProvider = presentationProvider;
	}

	@Override
	public void setShellStyle(int newShellStyle) {
		super.setShellStyle(newShellStyle);
	}

	/**
	 * @param showCategories
	 *            <code>true</code> to group the values by category; set before the dialog opens
	 */
	public void setShowCategories(boolean showCategories) {
		this.showCategories = showCategories;
	}
}
