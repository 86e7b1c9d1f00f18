// Stand-in for the Eclipse Nebula PShelf widget, which no registry serves.
package org.eclipse.nebula.widgets.pshelf;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * A shelf on a plain SWT {@link Composite}: its items stand one below the other, each a header
 * with image and text above its body; only the body of the selected item shows, and a click on a
 * header selects that item. The first item is selected.
 */
public class PShelf extends Composite {

	private final List<PShelfItem> items = new ArrayList<PShelfItem>();

	private RedmondShelfRenderer renderer = new RedmondShelfRenderer();

	private PShelfItem selection;

	public PShelf(Composite parent, int style) {
		super(parent, style);
		GridLayout layout = new GridLayout(1, false);
		layout.marginWidth = layout.marginHeight = layout.verticalSpacing = 0;
		setLayout(layout);
	}

	void add(PShelfItem item) {
		items.add(item);
		if (selection == null) {
			setSelection(item);
		} else {
			show(item, false);
		}
	}

	public RedmondShelfRenderer getRenderer() {
		return renderer;
	}

	public void setRenderer(RedmondShelfRenderer renderer) {
		this.renderer = renderer;
	}

	public void setSelection(PShelfItem item) {
		selection = item;
		for (PShelfItem one : items) {
			show(one, one == item);
		}
		layout(true, true);
	}

	private void show(PShelfItem item, boolean visible) {
		Composite body = item.getBody();
		((GridData) body.getLayoutData()).exclude = !visible;
		body.setVisible(visible);
	}
}
