/*
 * Keeps an IZoomSelector and the currently hooked IPagedViewer in step. From the selector, a scale
 * pick calls setScale and a zoom pick calls setZoom on whatever viewer getViewer() returns at that
 * moment. From the viewer, only its "scale" attribute is watched and copied into the selector,
 * starting with the scale read when a viewer is hooked.
 */
package de.obvara.viewer.ui;

import de.obvara.tools.event.AttributeChangedEvent;
import de.obvara.tools.event.wrapper.AttributeChangeListener;
import de.obvara.viewer.model.EnumZoom;
import de.obvara.viewer.model.IPagedViewer;

/**
 * Couple an implementation of {@link IZoomSelector} and the
 * {@link IPagedViewer} so that they are kept in sync.
 * 
 */
public class ZoomSelectorHookup extends CommonSelectorHookup<IPagedViewer<?, ?, ?, ?>> {
	/**
	 * Kept as a field so that the instance added in hookViewer is the same one removed in
	 * unhookViewer.
	 */
	private ViewerScaleListener scaleListener;

	private IZoomSelector zoomSelector;

	public ZoomSelectorHookup(IZoomSelector zoomSelector) {
		super();
		this.zoomSelector = zoomSelector;
		scaleListener = new ViewerScaleListener();
		zoomSelector.addNotificationListener(SelectEvent.ID, new SelectorScaleListener());
		// Both selector listeners use the same event ID; each is built with its own name, "scale"
		// or "zoom".
		zoomSelector.addNotificationListener(SelectEvent.ID, new SelectorZoomListener());
	}

	@Override
	protected void hookViewer(IPagedViewer<?, ?, ?, ?> newViewer) {
		zoomSelector.setScale(newViewer.getScale());
		newViewer.addNotificationListener(AttributeChangedEvent.ID, scaleListener);
	}

	@Override
	protected void unhookViewer(IPagedViewer<?, ?, ?, ?> oldViewer) {
		oldViewer.removeNotificationListener(AttributeChangedEvent.ID, scaleListener);
	}

	private class ViewerScaleListener extends AttributeChangeListener {

		private ViewerScaleListener() {
			super("scale");
		}

		@Override
		public void handleAttributeChange(AttributeChangedEvent event) {
			zoomSelector.setScale((Double) event.getNewValue());
		}

	}

	private class SelectorZoomListener extends SelectListener<EnumZoom> {

		private SelectorZoomListener() {
			super("zoom");
		}

		@Override
		public void handleSelect(SelectEvent<EnumZoom> e) {
			IPagedViewer<?, ?, ?, ?> pagedViewer = getViewer();
			// Nothing happens if no viewer is hooked yet.
			if (pagedViewer == null) {
				return;
			}
			pagedViewer.setZoom(e.getValue());
		}

	}

	private class SelectorScaleListener extends SelectListener<Double> {

		private SelectorScaleListener() {
			super("scale");
		}

		@Override
		public void handleSelect(SelectEvent<Double> e) {
			IPagedViewer<?, ?, ?, ?> pagedViewer = getViewer();
			if (pagedViewer == null) {
				return;
			}
			pagedViewer.setScale(e.getValue());
		}

	}
}
