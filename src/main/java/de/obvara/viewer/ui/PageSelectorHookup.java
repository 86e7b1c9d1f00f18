/*
 * Keeps an IPageSelector and the IPagedViewer currently held by the base hookup on the same page,
 * in both directions. Hooking a viewer pushes its page count and current page into the selector
 * and starts following its index changes. Selector picks go to whatever viewer getViewer() returns
 * at that moment, adding or subtracting one at each crossing.
 */
package de.obvara.viewer.ui;

import de.obvara.tools.event.AttributeChangedEvent;
import de.obvara.tools.event.wrapper.AttributeChangeListener;
import de.obvara.viewer.model.IPagedViewer;

/**
 * Couple an implementation of {@link IPageSelector} and the
 * {@link IPagedViewer} so that they are kept in sync.
 * 
 * Selects refer to a 1-based page index, the viewer internals use 0-based page
 * indexes.
 * 
 */
public class PageSelectorHookup extends CommonSelectorHookup<IPagedViewer<?, ?, ?, ?>> {
	/**
	 * One instance serves every hooked viewer, so unhookViewer removes exactly the listener that
	 * hookViewer added.
	 */
	private ViewerPageIndexListener currentPageIndexListener;

	private IPageSelector pageSelector;

	public PageSelectorHookup(IPageSelector pageSelector) {
		super();
		this.pageSelector = pageSelector;
		currentPageIndexListener = new ViewerPageIndexListener();
		// Registered once for the hookup's whole lifetime; it looks up the current viewer on each
		// event instead of holding one.
		pageSelector.addNotificationListener(SelectEvent.ID, new SelectorPageIndexListener());
	}

	@Override
	protected void hookViewer(IPagedViewer<?, ?, ?, ?> newViewer) {
		pageSelector.setPageCount(newViewer.getPageCount());
		// Example: a viewer on its first page, index 0, makes the selector show 1.
		pageSelector.setPageIndex(newViewer.getCurrentPageIndex() + 1);
		newViewer.addNotificationListener(AttributeChangedEvent.ID, currentPageIndexListener);
	}

	@Override
	protected void unhookViewer(IPagedViewer<?, ?, ?, ?> oldViewer) {
		oldViewer.removeNotificationListener(AttributeChangedEvent.ID, currentPageIndexListener);
	}

	private class ViewerPageIndexListener extends AttributeChangeListener {

		private ViewerPageIndexListener() {
			super("currentPageIndex");
		}

		@Override
		public void handleAttributeChange(AttributeChangedEvent event) {
			pageSelector.setPageIndex((Integer) event.getNewValue() + 1);
		}

	}

	private class SelectorPageIndexListener extends SelectListener<Integer> {

		private SelectorPageIndexListener() {
			super("currentPageIndex");
		}

		@Override
		public void handleSelect(SelectEvent<Integer> e) {
			IPagedViewer<?, ?, ?, ?> pagedViewer = getViewer();
			// Picks made while no viewer is hooked are dropped.
			if (pagedViewer == null) {
				return;
			}
			pagedViewer.selectPage(e.getValue() - 1);
		}

	}

}
