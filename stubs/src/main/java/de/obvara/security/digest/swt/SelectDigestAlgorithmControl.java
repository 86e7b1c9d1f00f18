// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.digest.swt;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;

/**
 * A drop down choice of a digest algorithm name.
 */
public class SelectDigestAlgorithmControl extends Composite {

	private final Combo combo;

	public SelectDigestAlgorithmControl(Composite parent, int style) {
		super(parent, style);
		setLayout(new FillLayout());
		combo = new Combo(this, SWT.DROP_DOWN | SWT.READ_ONLY);
	}

	/**
	 * The chosen algorithm name, or null.
	 */
	public String getSelected() {
		int index = combo.getSelectionIndex();
		return index < 0 ? null : combo.getItem(index);
	}

	/**
	 * The algorithm names to choose from.
	 */
	public void setChoice(String[] names) {
		String selected = getSelected();
		combo.setItems(names == null ? new String[0] : names);
		setSelected(selected);
	}

	/**
	 * Choose the algorithm; a name not among the choices (compared ignoring case and hyphens)
	 * selects the first one.
	 */
	public void setSelected(String name) {
		String[] items = combo.getItems();
		for (int i = 0; name != null && i < items.length; i++) {
			if (items[i].replace("-", "").equalsIgnoreCase(name.replace("-", ""))) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				combo.select(i);
				return;
			}
		}
		if (items.length > 0) {
			combo.select(0);
		}
	}
}
