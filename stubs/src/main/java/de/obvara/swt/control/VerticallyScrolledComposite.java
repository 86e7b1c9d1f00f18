// Stand-in for the maker's de.obvara.swt library, which no registry serves.
package de.obvara.swt.control;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * A scrolled composite that scrolls only up and down: its content always takes the full width and
 * as much height as it needs at that width.
 */
public class VerticallyScrolledComposite extends ScrolledComposite {

	public VerticallyScrolledComposite(Composite parent, int style) {
		super(parent, style | SWT.V_SCROLL);
		setExpandHorizontal(true);
		setExpandVertical(true);
		getVerticalBar().setIncrement(10);
		addListener(SWT.Resize, new Listener() {
			@Override
			public void handleEvent(Event event) {
				updateMinSize();
			}
		});
	}

	@Override
	public void setContent(Control content) {
		super.setContent(content);
		updateMinSize();
	}

	/**
	 * Lay the content out anew and fit it to the present width; call this when the content has
	 * changed.
	 */
	public void resizeContent() {
		updateMinSize();
		Control content = getContent();
		if ((content instanceof Composite) && !content.isDisposed()) {
			((Composite) content).layout(true, true);
		}
	}

	/**
	 * Fit the content to the present width; call this when the content changes its size.
	 */
	public void updateMinSize() {
		Control content = getContent();
		if ((content == null) || content.isDisposed()) {
			return;
		}
		Rectangle area = getClientArea();
		Point size = content.computeSize(area.width, SWT.DEFAULT);
		setMinSize(0, size.y);
	}
}
