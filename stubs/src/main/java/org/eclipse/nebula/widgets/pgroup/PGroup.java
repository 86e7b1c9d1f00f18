// Stand-in for the Eclipse Nebula PGroup widget, which no registry serves.
package org.eclipse.nebula.widgets.pgroup;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;

/**
 * A group that can be collapsed, on a plain SWT {@link Group}: an arrow button as its first child
 * shows or hides the other children. A collapsed child is also left out of a grid layout.
 */
public class PGroup extends Group {

	private boolean expanded = true;

	private final Button toggle;

	public PGroup(Composite parent, int style) {
		super(parent, style & ~SWT.SMOOTH);
		toggle = new Button(this, SWT.ARROW | SWT.DOWN);
		toggle.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
		toggle.addListener(SWT.Selection, event -> setExpanded(!expanded));
	}

	/**
	 * A group of SWT may be subclassed here: the stand-in only adds children.
	 */
	@Override
	protected void checkSubclass() {
	}

	public boolean getExpanded() {
		checkWidget();
		return expanded;
	}

	/**
	 * Show (true) or hide the children other than the toggle.
	 */
	public void setExpanded(boolean expanded) {
		checkWidget();
		this.expanded = expanded;
		toggle.setAlignment(expanded ? SWT.DOWN : SWT.RIGHT);
		for (Control child : getChildren()) {
			if (child == toggle) {
				continue;
			}
			child.setVisible(expanded);
			if (child.getLayoutData() instanceof GridData) {
				((GridData) child.getLayoutData()).exclude = !expanded;
			}
		}
		getParent().layout(true, true);
	}

	/**
	 * The look of the group; the stand-in keeps the plain group.
	 */
	public void setStrategy(FormGroupStrategy strategy) {
		checkWidget();
	}

	/**
	 * Where the toggle sits (SWT.LEFT or SWT.RIGHT); the stand-in keeps it first.
	 */
	public void setTogglePosition(int position) {
		checkWidget();
	}

	/**
	 * The look of the toggle; the stand-in keeps the arrow button.
	 */
	public void setToggleRenderer(TwisteToggleRenderer renderer) {
		checkWidget();
	}
}
