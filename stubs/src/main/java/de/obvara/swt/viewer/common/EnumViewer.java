// Stand-in for the maker's de.obvara.swt library, which no registry serves.
package de.obvara.swt.viewer.common;

import de.obvara.tools.enumeration.EnumItem;
import de.obvara.tools.enumeration.EnumMeta;
import de.obvara.tools.swt.EnumerationContentProvider;
import de.obvara.tools.swt.EnumerationLabelProvider;

import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * A read-only combo that chooses one item of an enumeration.
 */
public class EnumViewer {

	private final ComboViewer viewer;

	public EnumViewer(Composite parent) {
		viewer = new ComboViewer(parent, SWT.DROP_DOWN | SWT.READ_ONLY);
		viewer.setContentProvider(new EnumerationContentProvider());
		viewer.setLabelProvider(new EnumerationLabelProvider());
	}

	public Control getControl() {
		return viewer.getControl();
	}

	/**
	 * The chosen item, or null.
	 */
	public EnumItem getEnumItem() {
		return (EnumItem) ((IStructuredSelection) viewer.getSelection()).getFirstElement();
	}

	public void setEnumMeta(EnumMeta meta) {
		viewer.setInput(meta);
	}

	public void setValue(EnumItem item) {
		viewer.setSelection(item == null ? StructuredSelection.EMPTY : new StructuredSelection(item));
	}
}
