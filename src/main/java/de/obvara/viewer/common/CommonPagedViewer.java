/*
 * Displays a paged document on a scrolled canvas, keeping one viewer page per document page. Only
 * page 0 is created up front; the other slots share a placeholder with page 0's metrics until
 * getPageAt replaces them with real pages. The layout object does all geometry: panel size, view
 * location, page location, fit scales and rendering of the visible pages. Inner listeners on the
 * canvas react to render requests, scrolling and view resizing. The canvas must be set exactly
 * once, through setCanvas or the three-argument constructor, before selection, sizing or rendering
 * is used, because those paths dereference the canvas, the view location listener and the current
 * location.
 */
package de.obvara.viewer.common;

import de.obvara.cwt.environment.IGraphicsContext;
import de.obvara.document.model.IPagedDocument;
import de.obvara.tools.event.AttributeChangedEvent;
import de.obvara.tools.event.INotificationListener;
import de.obvara.tools.event.wrapper.AttributeChangeListener;
import de.obvara.tools.factory.IFactory;
import de.obvara.viewer.model.EnumZoom;
import de.obvara.viewer.model.IPageListener;
import de.obvara.viewer.model.IPagedViewer;
import de.obvara.viewer.model.IViewerPage;
import de.obvara.viewer.rendering.ICanvasSupport;
import de.obvara.viewer.ui.IScrolledCanvas;
import de.obvara.viewer.ui.RenderEvent;
import de.obvara.viewer.ui.ViewLocationEvent;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public abstract class CommonPagedViewer<D extends IPagedDocument<DI>, DI, PI> extends CommonDocumentViewer<D, DI>
		implements IPagedViewer<D, DI, PI, Void>, ICanvasSupport {

	private IScrolledCanvas canvas;

	private PageLocation currentPageLocation;

	private IPagedViewerLayout layout;

	/**
	 * One slot per document page; the slots after the first start out as a shared placeholder and
	 * are swapped for real pages on demand.
	 */
	private IViewerPage<?>[] pages;

	private RenderListener renderListener;

	/**
	 * User scale factor, 1.0 at construction; getPageSize and renderPage combine it with page and
	 * canvas dpi into one stretch factor.
	 */
	private double scale;

	private ViewLocationListener viewLocationListener;

	private AttributeChangeListener viewSizeListener;

	/**
	 * Stays null until setZoom or setScale is called; setScale always records Custom.
	 */
	private EnumZoom zoom;

	public CommonPagedViewer(IFactory factory, D document) {
		super(factory, document);
		// The length is fixed here from the document's page count, while getPageCount asks the
		// document again on each call.
		pages = new IViewerPage[document.getPageCount()];

		if (pages.length > 0) {
			// Page 0 is created eagerly so its width, height and dpi can seed the placeholders; an
			// empty document skips this and leaves the array empty.
			IViewerPage<PI> page = createViewerPage(0);
			pages[0] = page;
			// A single placeholder instance fills every later slot, so until they are materialized
			// all pages are laid out with the first page's size.
			PlaceholderViewerPage placeholderPage = new PlaceholderViewerPage(this, page.getWidth(), page.getHeight(),
					page.getDpi());
			for (int i = 1; i < pages.length; i++) {
				pages[i] = placeholderPage;
			}
		}

		scale = 1.0;
		layout = new SinglePageLayout();
		renderListener = new RenderListener();

	}

	public CommonPagedViewer(IFactory factory, D document, IScrolledCanvas canvas) {
		// Delegates to setCanvas, which registers the canvas listeners and scrolls to page 0.
		this(factory, document);
		setCanvas(canvas);
	}

	@Override
	public void addPageListener(IPageListener listener) {
		// TODO implement PageListener
	}

	/**
	 * @param index
	 * @return The newly created viewer page.
	 */
	protected abstract IViewerPage<PI> createViewerPage(int index);

	/**
	 * @return The canvas for rendering.
	 */
	public IScrolledCanvas getCanvas() {
		return canvas;
	}

	/**
	 * @see IPagedViewer#getCurrentPage()
	 */
	@Override
	public IViewerPage<PI> getCurrentPage() {
		// Goes through getPageAt, so asking for the current page may turn a placeholder into a
		// real page.
		return getPageAt(getCurrentPageIndex());
	}

	/**
	 * @see IPagedViewer#getCurrentPageIndex()
	 */
	@Override
	public int getCurrentPageIndex() {
		// Needs a current location, which is first set when initializeCanvas selects page 0 of a
		// non-empty document.
		return currentPageLocation.getPageIndex();
	}

	/**
	 * Return the current page layout helper. this helper computes page location and
	 * size data in order to layout page (typically single page, continuous
	 * vertical....).
	 * 
	 */
	@Override
	public IPagedViewerLayout getLayout() {
		return layout;
	}

	/**
	 * @see de.obvara.viewer.model.IPagedViewer#getPageAt(int)
	 */
	@Override
	@SuppressWarnings("unchecked")
	public IViewerPage<PI> getPageAt(int index) {
		IViewerPage<PI> page = (IViewerPage<PI>) pages[index];
		if (page instanceof PlaceholderViewerPage) {
			// we have to check if we have to create a "real" page th replace
			// this placeholder

			// store the fix properties (dpi, witdh, height)
			double width = page.getWidth();
			double height = page.getHeight();
			double dpi = page.getDpi();

			// The real page takes over the slot, so later calls return it directly.
			page = createViewerPage(index);
			pages[index] = page;

			// Exact comparison of the placeholder metrics with the real page; for example, a
			// placeholder of 612 x 792 at 72 dpi against a real page of 595 x 842 at 72 dpi counts
			// as a change and forces a new layout.
			if (width != page.getWidth() || height != page.getHeight() || dpi != page.getDpi()) {

				// replace the following placeholder pages (if any) by new
				// placeholder pages with the placeholder metrics
				PlaceholderViewerPage oldPage = new PlaceholderViewerPage(this, width, height, dpi);
				// Walks forward from index + 1 and stops at the end of the array or at the first
				// slot that already holds a real page.
				for (int j = 1; index + j < pages.length && pages[index + j] instanceof PlaceholderViewerPage; j++) {

					pages[index + j] = oldPage;
				}
				// we have to layout the canvas panel again
				Rectangle viewRect = canvas.getViewRect();
				// A changed page size alters the total panel size, so the layout is recomputed for
				// the current view size and pushed to the canvas.
				Dimension panelSize = layout.computeLayoutSize(this, viewRect.getSize());
				canvas.setPanelSize(panelSize);
			}
		}
		return page;
	}

	/**
	 * @see IPagedViewer#getPageCount()
	 */
	@Override
	public int getPageCount() {
		return getDocument().getPageCount();
	}

	@Override
	public abstract PI getPageImpl(int pageIndex);

	@Override
	public Point2D getPageSize(int pageIndex) {
		IViewerPage<?> page = pages[pageIndex];
		// Reads the slot directly, so placeholders report their own metrics without being
		// materialized; with scale 1.0, page dpi 72 and canvas dpi 96 the stretch is 1.333, and a
		// 612-wide page becomes 816 wide.
		double stretch = scale / page.getDpi() * canvas.getDpi();
		return new Point2D.Double(page.getWidth() * stretch, page.getHeight() * stretch);
	}

	@Override
	public double getScale() {
		return scale;
	}

	@Override
	public AffineTransform getTransform() {
		throw new UnsupportedOperationException();
	}

	@Override
	public EnumZoom getZoom() {
		return zoom;
	}

	protected void initializeCanvas() {
		// Render events are delegated to the layout, which draws only the visible pages.
		canvas.addNotificationListener(RenderEvent.ID, renderListener);
		// setup listeners
		viewLocationListener = new ViewLocationListener();
		// Both listeners register for the same event ID; each filters on its own canvas attribute,
		// view location or view size.
		canvas.addNotificationListener(AttributeChangedEvent.ID, viewLocationListener);
		viewSizeListener = new ViewSizeListener();
		canvas.addNotificationListener(AttributeChangedEvent.ID, viewSizeListener);

		// scroll to first page
		if (getDocument().getPageCount() > 0) {
			// Page 0 with both anchors at START and zero offsets, placing the view at the page's
			// top-left corner.
			PageLocation location = new PageLocation(0, PageLocation.Anchor.START, 0.0, PageLocation.Anchor.START, 0.0);
			selectPageLocation(location);
		}
	}

	@Override
	public void removePageListener(IPageListener listener) {
		// TODO implement PageListener
	}

	@Override
	public void renderPage(int pageIndex, IGraphicsContext gc) {
		IViewerPage<?> page = getPageAt(pageIndex);
		double stretch = scale / page.getDpi() * canvas.getDpi();
		gc.scale((float) stretch, (float) stretch);
		page.render(gc);
	}

	@Override
	public void selectFirstPage() {
		selectPage(0);
	}

	@Override
	public void selectLastPage() {
		selectPage(getPageCount() - 1);
	}

	@Override
	public void selectNextPage() {
		selectPage(getCurrentPageIndex() + 1);
	}

	@Override
	public void selectPage(int pageIndex) {
		// Indices outside 0 to count - 1 are silently ignored, so selectNextPage on the last page
		// and selectPreviousPage on the first do nothing.
		if (pageIndex < 0 || pageIndex > getPageCount() - 1) {
			// TODO beep
			return;
		}
		// Selecting the current page is a no-op, so it does not scroll back to the page's start.
		if (getCurrentPageIndex() == pageIndex) {
			return;
		}

		PageLocation location = new PageLocation(pageIndex, PageLocation.Anchor.START, 0.0, PageLocation.Anchor.START,
				0.0);
		selectPageLocation(location);
	}

	protected void selectPageLocation(PageLocation location) {
		selectPageLocation(location, false);
	}

	/**
	 * With setPanelSize true the panel is first recomputed from the view size, as needed after a
	 * scale change; otherwise the existing panel size is reused.
	 */
	protected void selectPageLocation(PageLocation location, boolean setPanelSize) {
		// Moving the view fires a view location event on the canvas; ignoring it stops the
		// listener from recomputing the location set here. The finally block clears the flag even
		// if the layout or canvas throws.
		viewLocationListener.setIgnore(true);
		try {
			Dimension panelSize;
			if (setPanelSize) {
				Dimension viewSize = canvas.getViewRect().getSize();
				panelSize = layout.computeLayoutSize(this, viewSize);
			} else {
				panelSize = canvas.getPanelSize();
			}
			Point viewLocation = layout.computeViewLocation(this, location, panelSize,
					canvas.getViewRect().getSize());
			if (setPanelSize) {
				canvas.setPanelSizeAndViewLocation(panelSize, viewLocation);
			} else {
				canvas.setViewLocation(viewLocation);
			}
			// The location is stored only after the canvas has been moved, and
			// setCurrentPageLocation fires an event only if the page index changed.
			setCurrentPageLocation(location);
		} finally {
			viewLocationListener.setIgnore(false);
		}
		// we have to redraw the whole panel due to the displacement
		canvas.redraw();
	}

	@Override
	public void selectPreviousPage() {
		selectPage(getCurrentPageIndex() - 1);
	}

	@Override
	public void setCanvas(IScrolledCanvas canvas) {
		// The canvas may be set only once; a second call fails before any listener is registered
		// twice.
		if (this.canvas != null) {
			throw new IllegalStateException("Canvas already set."); //$NON-NLS-1$
		}
		this.canvas = canvas;
		initializeCanvas();
	}

	protected void setCurrentPageLocation(PageLocation pl) {
		// With no previous location, -1 stands in as the old index, so the first location always
		// fires a currentPageIndex event.
		int pageIndexOld = (currentPageLocation == null) ? -1 : currentPageLocation.getPageIndex();
		int pageIndexNew = pl.getPageIndex();
		currentPageLocation = pl;
		if (pageIndexOld != pageIndexNew)
			triggerEvent(new AttributeChangedEvent(this, "currentPageIndex", pageIndexOld, pageIndexNew));
		// TODO trigger an event for scale/metrics
	}

	@Override
	public void setScale(double aScale) {
		// Zoom becomes Custom before the equality check, so even an unchanged scale switches the
		// zoom mode.
		zoom = EnumZoom.Custom;
		if (scale == aScale) {
			return;
		}
		double oldScale = scale;
		scale = aScale;
		// Recomputes the panel size for the new scale and scrolls back to the same page location.
		selectPageLocation(currentPageLocation, true);
		triggerEvent(new AttributeChangedEvent(this, "scale", Double.valueOf(oldScale), Double.valueOf(scale)));
	}

	@Override
	public void setScaleFitRect(Rectangle2D rect) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void setZoom(EnumZoom zoom) {
		if (this.zoom == zoom) {
			return;
		}
		this.zoom = zoom;
		// Current and Custom only record the mode and leave the scale untouched.
		if (zoom == EnumZoom.Current || zoom == EnumZoom.Custom) {
			// TODO broadcast
			return;
		} else {
			double scale;
			if (zoom == EnumZoom.FitPage) {
				double dpi = canvas.getDpi();
				double horizontalScale = layout.computeHorizontalScale(this, getCurrentPageIndex(),
						canvas.getViewRect().width, dpi);
				double verticalScale = layout.computeVerticalScale(this, getCurrentPageIndex(),
						canvas.getViewRect().height, dpi);
				// The smaller factor lets the whole page fit; a horizontal fit of 1.2 and a
				// vertical fit of 0.9 give 0.9.
				scale = Math.min(horizontalScale, verticalScale);
			} else if (zoom == EnumZoom.FitPageHorizontal) {
				scale = layout.computeHorizontalScale(this, getCurrentPageIndex(), canvas.getViewRect().width,
						canvas.getDpi());
			} else if (zoom == EnumZoom.FitPageVertical) {
				scale = layout.computeVerticalScale(this, getCurrentPageIndex(), canvas.getViewRect().height,
						canvas.getDpi());
			} else {
				// Any other zoom mode falls back to the natural scale of 1.0.
				scale = 1.0;
			}
			setScale(scale);
			// setScale has just overwritten the mode with Custom, so the requested mode is
			// restored here.
			this.zoom = zoom;
		}
	}

	private class RenderListener implements INotificationListener<RenderEvent> {
		/**
		 * @see de.obvara.tools.event.INotificationListener#handleEvent(Event)
		 */
		@Override
		public void handleEvent(RenderEvent event) {
			final IGraphicsContext gc = event.getGraphicsContext();
			// Passes the current panel size and view rectangle so the layout can decide which
			// pages intersect the view.
			layout.renderVisiblePages(CommonPagedViewer.this, canvas.getPanelSize(), canvas.getViewRect(), gc);
		}

	}

	/**
	 * An internal placeholder for a page.
	 * <p>
	 * Placeholder pages are used for not already initialized pages. they provide
	 * size and view metrics to allow correct placement on the view. rendering can
	 * be done on a "lazy" base outside the usual rendering cycles.
	 */
	static private class PlaceholderViewerPage implements IViewerPage<Void> {

		private double dpi;

		private double height;

		private IPagedViewer<?, ?, ?, ?> viewer;

		private double width;

		/**
		 * Keeps only the metrics needed for layout; every painting method throws, so a placeholder
		 * must be replaced before it is drawn.
		 */
		public PlaceholderViewerPage(final IPagedViewer<?, ?, ?, ?> viewer, double width, double height, double dpi) {
			super();
			this.viewer = viewer;
			this.width = width;
			this.height = height;
			this.dpi = dpi;
		}

		@Override
		public double getDpi() {
			return dpi;
		}

		@Override
		public double getHeight() {
			return height;
		}

		@Override
		public Void getImpl() {
			return null;
		}

		/**
		 * @see de.obvara.viewer.model.IViewerPage#getIndex()
		 */
		@Override
		public int getIndex() {
			// we don't need an index here
			throw new UnsupportedOperationException();
		}

		/**
		 * @see de.obvara.viewer.model.IViewerPage#getTransform()
		 */
		@Override
		public AffineTransform getTransform() {
			// we don't need a transform here
			throw new UnsupportedOperationException();
		}

		/**
		 * @see de.obvara.viewer.model.IViewerPage#getViewer()
		 */
		@Override
		public IPagedViewer<?, ?, ?, ?> getViewer() {
			return viewer;
		}

		@Override
		public double getWidth() {
			return width;
		}

		/**
		 * Always false, marking the page as not yet materialized.
		 */
		@Override
		public boolean isValid() {
			// we are never valid
			return false;
		}

		/**
		 * @see de.obvara.viewer.model.IViewerPage#paintFast(IGraphicsContext)
		 */
		@Override
		public void paintFast(IGraphicsContext gc) {
			// we don't render a lot here
			throw new UnsupportedOperationException();
		}

		/**
		 * @see de.obvara.viewer.model.IViewerPage#paintSlow(IGraphicsContext)
		 */
		@Override
		public void paintSlow(IGraphicsContext gc) {
			// we don't render a lot here
			throw new UnsupportedOperationException();
		}

		/**
		 * @see de.obvara.viewer.model.IViewerPage#render(IGraphicsContext)
		 */
		@Override
		public void render(IGraphicsContext gc) {
			// we don't render a lot here
			throw new UnsupportedOperationException();
		}

	}

	private class ViewLocationListener extends AttributeChangeListener {

		private boolean ignore;

		public ViewLocationListener() {
			super(IScrolledCanvas.ATTR_VIEWLOCATION);
		}

		/**
		 * @see de.obvara.tools.event.wrapper.AttributeChangeListener#handleAttributeChange(AttributeChangedEvent)
		 */
		@Override
		public void handleAttributeChange(AttributeChangedEvent event) {
			// Set while selectPageLocation moves the view itself, so programmatic scrolling does
			// not re-enter this handler.
			if (ignore)
				return;
			try {
				// The layout maps the new view position back to a page and anchored offsets; the
				// event is cast, so it must be a ViewLocationEvent.
				PageLocation location = layout.computePageLocation(CommonPagedViewer.this, (ViewLocationEvent) event,
						canvas.getPanelSize(), canvas.getViewRect().getSize());
				// A null result leaves the current location unchanged.
				if (location != null)
					setCurrentPageLocation(location);
			} catch (AdjustException e) {
				// The layout rejects the position and supplies a corrected location, which is then
				// scrolled to explicitly.
				selectPageLocation(e.getPageLocation());
			}

		}

		public void setIgnore(boolean ignore) {
			this.ignore = ignore;
		}

	}

	private class ViewSizeListener extends AttributeChangeListener {

		public ViewSizeListener() {
			super(IScrolledCanvas.ATTR_VIEWSIZE);
		}

		/**
		 * @see de.obvara.tools.event.wrapper.AttributeChangeListener#handleAttributeChange(AttributeChangedEvent)
		 */
		@Override
		public void handleAttributeChange(AttributeChangedEvent event) {
			Dimension newViewSize = (Dimension) event.getNewValue();
			Dimension newPanelSize = layout.computeLayoutSize(CommonPagedViewer.this, newViewSize);

			// The panel is resized first, so the location computation below sees the new panel
			// size.
			canvas.setPanelSize(newPanelSize);

			Rectangle r = canvas.getViewRect();
			Point p = r.getLocation();
			try {
				// A synthetic event whose old and new points are both the current view origin
				// reuses computePageLocation to find where the resized view now is.
				PageLocation currentLocation = layout.computePageLocation(CommonPagedViewer.this,
						new ViewLocationEvent(this, p, p), canvas.getPanelSize(), r.getSize());
				if (currentLocation != null)
					setCurrentPageLocation(currentLocation);
			} catch (AdjustException e) {
				// the current location is not adjustable any more ... select
				// the old one
				selectPageLocation(currentPageLocation);
			}
		}

	}

}
