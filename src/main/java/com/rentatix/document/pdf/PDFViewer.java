package com.rentatix.document.pdf;

import com.rentatix.application.location.ILocation;
import com.rentatix.application.location.ILocationSupport;
import com.rentatix.application.location.Location;
import com.rentatix.application.location.LocationManager;
import com.rentatix.application.pdf.annotation.widget.WidgetSignatureHandler;
import com.rentatix.application.pdf.common.AbstractPDFViewer;
import com.rentatix.claptz.application.model.IApplicationSubject;
import com.rentatix.claptz.application.processor.IPageListener;
import com.rentatix.claptz.application.processor.IPageSupport;
import com.rentatix.claptz.application.processor.ITransformationSupport;
import com.rentatix.claptz.application.processor.PageEvent;
import com.rentatix.claptz.common.processor.IProcessorFactory;
import com.rentatix.claptz.common.ui.IComponent;
import com.rentatix.claptz.common.ui.Toolkit;
import com.rentatix.claptz.common.ui.swt.SWTComponent;

import de.obvara.cwt.environment.IGraphicsContext;
import de.obvara.cwt.swt.environment.SWTGraphicsContext;
import de.obvara.pdf.app.action.ActionTools;
import de.obvara.pdf.app.action.TriggerEvent;
import de.obvara.pdf.cos.COSObject;
import de.obvara.pdf.pd.PDAnnotation;
import de.obvara.pdf.pd.PDPage;
import de.obvara.pdf.pd.PDWidgetAnnotation;
import de.obvara.swt.control.edget.CommonEdget;
import de.obvara.swt.control.edget.EdgetCanvas;
import de.obvara.swt.control.edget.EdgetEvent;
import de.obvara.swt.control.gedit.GEditControl;
import de.obvara.tools.enumeration.common.EnumZoom;
import de.obvara.tools.event.AttributeChangedEvent;
import de.obvara.tools.message.MessageBundle;

import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationWidget;
import org.apache.pdfbox.rendering.ImageType;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * The view part that shows one page of a {@link PDFDocument} at a time: PDFBox renders the page
 * into an SWT image on a scrollable canvas, with a status line below. A scale of 1 shows the page
 * at its original size on the screen. Each page change is recorded with the viewer's
 * {@link LocationManager}, so back and forward return to the pages shown before.
 */
public class PDFViewer extends AbstractPDFViewer implements IApplicationSubject, IPageSupport,
		ITransformationSupport, ILocationSupport {

	/**
	 * A page of this viewer to return to.
	 */
	public static class PageLocation extends Location {

		private final int pageIndex;

		public PageLocation(PDFViewer viewer, int pageIndex) {
			super(viewer);
			this.pageIndex = pageIndex;
		}

		@Override
		public String getLabel() {
			return Msg.getString("PDFViewer.PageLocation", pageIndex + 1); //$NON-NLS-1$
		}

		public int getPageIndex() {
			return pageIndex;
		}
	}

	private static final Logger Log = PACKAGE.Log;

	private static final MessageBundle Msg = PACKAGE.Messages;

	public static final String ATTR_PAGEINDEX = "pageIndex"; //$NON-NLS-1$

	public static final String ATTR_SCALE = "scale"; //$NON-NLS-1$

	private static final double SCALE_MIN = 0.05;

	private static final double SCALE_MAX = 8.0;

	private EdgetCanvas canvas;

	private Image image;

	private int pageIndex = 0;

	private final List<IPageListener> pageListeners = new CopyOnWriteArrayList<IPageListener>();

	private PDFRenderer renderer;

	private org.apache.pdfbox.pdmodel.PDDocument renderedDocument;

	/**
	 * the change count of the document when the page was rendered
	 */
	private int renderedChanges;

	private double scale = 1.0;

	private ScrolledComposite scroller;

	private Label status;

	private EnumZoom zoomMode = EnumZoom.Custom;

	public PDFViewer(IProcessorFactory factory, PDFDocument document) {
		super(factory, document);
	}

	public void addPageListener(IPageListener pageListener) {
		pageListeners.add(pageListener);
	}

	/**
	 * The scale that fits the page into the visible area; horizontal only, or the whole page.
	 */
	protected double computeFitScale(boolean whole) {
		Rectangle area = scroller.getClientArea();
		PDPage page = getPage();
		if (page == null || area.width <= 0 || area.height <= 0) {
			return scale;
		}
		double dpi = getDpi();
		double fitWidth = area.width / (page.getWidth() * dpi / 72.0);
		double fitHeight = area.height / (page.getHeight() * dpi / 72.0);
		return whole ? Math.min(fitWidth, fitHeight) : fitWidth;
	}

	/**
	 * The current page, or null for a document without pages.
	 */
	public ILocation createLocation() {
		return getPageCount() == 0 ? null : new PageLocation(this, pageIndex);
	}

	@Override
	public void createComponent(IComponent parent) {
		Composite composite = (Composite) parent.getImpl();
		// the editing control's canvas (which edgets such as the signature position draw on) scrolls
		GEditControl container = new GEditControl(composite, SWT.NONE) {
			@Override
			protected EdgetCanvas createCanvas(int style) {
				scroller = new ScrolledComposite(this, SWT.H_SCROLL | SWT.V_SCROLL);
				return new EdgetCanvas(scroller, SWT.NO_BACKGROUND);
			}
		};
		container.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		GridLayout layout = new GridLayout(1, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		container.setLayout(layout);
		scroller.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		scroller.setBackground(container.getDisplay().getSystemColor(SWT.COLOR_DARK_GRAY));
		canvas = container.getCanvas();
		canvas.setModel(this);
		canvas.addListener(SWT.Paint, event -> {
			if (image != null && !image.isDisposed()) {
				event.gc.drawImage(image, 0, 0);
				renderSignatureWidgets(event.gc);
				// changed since (e.g. a signature cleared through a popup): rendered again
				if (getPDFDocument().getPDDocument().getChangeCount() != renderedChanges) {
					canvas.getDisplay().asyncExec(this::render);
				}
			}
		});
		// a press on the widget of a signature field goes to the signature handler
		new CommonEdget(canvas, 2) {
			@Override
			protected void onMouseDown(EdgetEvent event) {
				PDWidgetAnnotation widget = getSignatureWidgetAt(event.x, event.y);
				if (widget != null) {
					WidgetSignatureHandler.get().handleMousePressed(PDFViewer.this, event, widget);
				} else if (event.button == 1) {
					performActionAt(event.x, event.y);
				}
			}
		};
		scroller.setContent(canvas);
		// the fit modes follow the size of the visible area
		scroller.addListener(SWT.Resize, event -> {
			if (zoomMode == EnumZoom.FitPage || zoomMode == EnumZoom.FitPageHorizontal) {
				updateScale(computeFitScale(zoomMode == EnumZoom.FitPage));
			}
		});
		status = new Label(container, SWT.NONE);
		status.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		container.addListener(SWT.Dispose, event -> disposeImage());
		setComponent(new SWTComponent(container) {
			@Override
			protected void basicRedraw(double x, double y, double width, double height, boolean all) {
				// the page is on the canvas below the container
				canvas.redraw();
			}
		});
		showPage();
	}

	protected void disposeImage() {
		if (image != null) {
			image.dispose();
			image = null;
		}
	}

	protected double getDpi() {
		return canvas == null ? 72.0 : canvas.getDisplay().getDPI().x;
	}

	@Override
	public String getIconName() {
		return "icons/document"; //$NON-NLS-1$
	}

	/**
	 * The current page, null for a document without pages.
	 */
	public PDPage getPage() {
		if (getPageCount() == 0) {
			return null;
		}
		return getPDFDocument().getPDDocument().getPageAt(pageIndex);
	}

	/**
	 * From page space (PDF user space, y upwards) to the pixels of the canvas.
	 */
	protected AffineTransform getPageTransform() {
		PDRectangle box = getPage().getPDFBoxPage().getCropBox();
		AffineTransform transform = getTransform();
		transform.translate(-box.getLowerLeftX(), box.getUpperRightY());
		transform.scale(1, -1);
		return transform;
	}

	public int getPageCount() {
		return getPDFDocument() == null ? 0 : getPDFDocument().getPageCount();
	}

	/**
	 * The widgets of signature fields on the current page.
	 */
	protected List<PDWidgetAnnotation> getSignatureWidgets() {
		List<PDWidgetAnnotation> widgets = new ArrayList<PDWidgetAnnotation>();
		PDPage page = getPage();
		for (PDAnnotation annotation : page == null ? new ArrayList<PDAnnotation>() : page.getAnnotations()) {
			if (annotation.isWidgetAnnotation() && ((PDWidgetAnnotation) annotation).getAcroFormField().isTypeSig()) {
				widgets.add((PDWidgetAnnotation) annotation);
			}
		}
		return widgets;
	}

	/**
	 * The widget of a signature field at the pixel of the canvas, or null.
	 */
	protected PDWidgetAnnotation getSignatureWidgetAt(int x, int y) {
		for (PDWidgetAnnotation widget : getSignatureWidgets()) {
			if (getPageTransform().createTransformedShape(widget.getRectangle().toNormalizedRectangle()).contains(x, y)) {
				return widget;
			}
		}
		return null;
	}

	/**
	 * The zero based index of the current page.
	 */
	public int getPageIndex() {
		return pageIndex;
	}

	public PDFDocument getPDFDocument() {
		return (PDFDocument) getDocument();
	}

	public double getScale() {
		return scale;
	}

	/**
	 * From page space (points) to the pixels of the canvas.
	 */
	public AffineTransform getTransform() {
		double factor = scale * getDpi() / 72.0;
		return AffineTransform.getScaleInstance(factor, factor);
	}

	public EnumZoom getZoomMode() {
		return zoomMode;
	}

	public void openLocation(ILocation location) {
		if (location instanceof PageLocation) {
			selectPage(((PageLocation) location).getPageIndex());
		}
	}

	/**
	 * Perform the action of the form widget at the pixel of the canvas (such as hiding fields or
	 * resetting the form), then show the page as it is now.
	 */
	protected void performActionAt(int x, int y) {
		PDPage page = getPage();
		for (PDAnnotation annotation : page == null ? new ArrayList<PDAnnotation>() : page.getAnnotations()) {
			if (annotation.getPDFBoxAnnotation() instanceof PDAnnotationWidget
					&& ((PDAnnotationWidget) annotation.getPDFBoxAnnotation()).getAction() != null && !annotation.isHidden()
					&& getPageTransform().createTransformedShape(annotation.getRectangle().toNormalizedRectangle()).contains(x, y)) {
				ActionTools.perform(new TriggerEvent(this, annotation), COSObject.create(((PDAnnotationWidget) annotation
						.getPDFBoxAnnotation()).getAction().getCOSObject()));
				showPage();
				return;
			}
		}
	}

	public void removePageListener(IPageListener pageListener) {
		pageListeners.remove(pageListener);
	}

	/**
	 * Render the current page at the current scale; runs on the UI thread.
	 */
	protected void render() {
		if (canvas == null || canvas.isDisposed()) {
			return;
		}
		int count = getPageCount();
		disposeImage();
		if (count == 0) {
			canvas.setSize(0, 0);
			status.setText(Msg.getString("PDFViewer.NoPages")); //$NON-NLS-1$
			return;
		}
		try {
			if (renderer == null || renderedDocument != getPDFDocument().getPDDocument().getPDFBoxDocument()) {
				// the document is read again after it is signed
				renderedDocument = getPDFDocument().getPDDocument().getPDFBoxDocument();
				renderer = new PDFRenderer(renderedDocument);
			}
			renderedChanges = getPDFDocument().getPDDocument().getChangeCount();
			BufferedImage rendered = renderer.renderImage(pageIndex, (float) (scale * getDpi() / 72.0),
					ImageType.RGB);
			image = new Image(canvas.getDisplay(), toImageData(rendered));
			canvas.setTransform(getTransform());
			canvas.setSize(rendered.getWidth(), rendered.getHeight());
			status.setText(Msg.getString("PDFViewer.PageOf", pageIndex + 1, count)); //$NON-NLS-1$
		} catch (IOException | RuntimeException e) {
			Log.log(Level.WARNING, "rendering page " + (pageIndex + 1), e); //$NON-NLS-1$
			canvas.setSize(0, 0);
			status.setText(Msg.getString("PDFViewer.ErrorRendering", pageIndex + 1, //$NON-NLS-1$
					e.getLocalizedMessage()));
		}
		scroller.setOrigin(0, 0);
		canvas.redraw();
		status.getParent().layout();
	}

	/**
	 * The signature handler renders the widgets of signature fields over the page.
	 */
	protected void renderSignatureWidgets(GC gc) {
		IGraphicsContext graphics = new SWTGraphicsContext(gc, getPageTransform());
		for (PDWidgetAnnotation widget : getSignatureWidgets()) {
			WidgetSignatureHandler.get().getRenderer().renderAnnotation(widget, new HashMap<Object, Object>(), graphics);
		}
	}

	public void selectFirstPage() {
		selectPage(0);
	}

	public void selectLastPage() {
		selectPage(getPageCount() - 1);
	}

	public void selectNextPage() {
		selectPage(pageIndex + 1);
	}

	/**
	 * Show the page at the zero based index; an index out of range is ignored.
	 */
	public void selectPage(int selection) {
		if (selection < 0 || selection >= getPageCount() || selection == pageIndex) {
			return;
		}
		// the page left is where back returns to; the window's listeners update its actions
		Toolkit.get().invokeNow(() -> LocationManager.recordLocation(this));
		int oldIndex = pageIndex;
		pageIndex = selection;
		if (zoomMode == EnumZoom.FitPage || zoomMode == EnumZoom.FitPageHorizontal) {
			Toolkit.get().invokeNow(() -> {
				if (scroller != null && !scroller.isDisposed()) {
					scale = computeFitScale(zoomMode == EnumZoom.FitPage);
				}
			});
		}
		showPage();
		PageEvent event = new PageEvent(this, Integer.valueOf(pageIndex));
		for (IPageListener listener : pageListeners) {
			listener.pageSelected(event);
		}
		triggerEvent(new AttributeChangedEvent(this, ATTR_PAGEINDEX, Integer.valueOf(oldIndex),
				Integer.valueOf(pageIndex)));
	}

	public void selectPreviousPage() {
		selectPage(pageIndex - 1);
	}

	/**
	 * A custom scale; it leaves the fit modes.
	 */
	public void setScale(double scale) {
		zoomMode = EnumZoom.Custom;
		updateScale(scale);
	}

	/**
	 * The scale that shows the rectangle (in points) whole.
	 */
	public void setScaleFitRect(Rectangle2D rectangle) {
		Toolkit.get().invokeNow(() -> {
			if (scroller == null || scroller.isDisposed() || rectangle.isEmpty()) {
				return;
			}
			Rectangle area = scroller.getClientArea();
			double dpi = getDpi();
			setScale(Math.min(area.width / (rectangle.getWidth() * dpi / 72.0),
					area.height / (rectangle.getHeight() * dpi / 72.0)));
		});
	}

	/**
	 * FitPage and FitPageHorizontal fit the page into the visible area; other modes are only
	 * recorded.
	 */
	public void setZoomMode(EnumZoom zoomMode) {
		this.zoomMode = zoomMode;
		if (zoomMode == EnumZoom.FitPage || zoomMode == EnumZoom.FitPageHorizontal) {
			Toolkit.get().invokeNow(() -> {
				if (scroller != null && !scroller.isDisposed()) {
					updateScale(computeFitScale(zoomMode == EnumZoom.FitPage));
				}
			});
		}
	}

	protected void showPage() {
		Toolkit.get().invokeNow(this::render);
	}

	protected static ImageData toImageData(BufferedImage rendered) {
		int width = rendered.getWidth();
		int height = rendered.getHeight();
		ImageData data = new ImageData(width, height, 24, new PaletteData(0xFF0000, 0x00FF00, 0x0000FF));
		int[] row = new int[width];
		for (int y = 0; y < height; y++) {
			rendered.getRGB(0, y, width, 1, row, 0, width);
			for (int x = 0; x < width; x++) {
				row[x] &= 0xFFFFFF;
			}
			data.setPixels(0, y, width, row, 0);
		}
		return data;
	}

	protected void updateScale(double newScale) {
		newScale = Math.max(SCALE_MIN, Math.min(SCALE_MAX, newScale));
		if (newScale == scale) {
			return;
		}
		double oldScale = scale;
		scale = newScale;
		showPage();
		triggerEvent(new AttributeChangedEvent(this, ATTR_SCALE, Double.valueOf(oldScale), Double.valueOf(scale)));
	}
}
