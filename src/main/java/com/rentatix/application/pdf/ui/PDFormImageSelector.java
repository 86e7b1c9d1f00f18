/*
 * Shows a chosen image as a rendered PDF form in a bordered canvas, with buttons to pick a new
 * image or clear it. The viewer's value is an ILocator. loadImage turns that locator into the
 * PDForm held in imageForm, and paintImage draws that form, shrunk to fit and centred, on each
 * repaint. Load and delete change the value, reload the form and refresh the view, which also
 * turns the delete button on or off.
 */
package com.rentatix.application.pdf.ui;

import com.rentatix.application.pdf.annotation.kernel.AnnotationTools;

import de.obvara.cwt.environment.IGraphicsContext;
import de.obvara.cwt.swt.environment.CwtSwtGraphicsContext;
import de.obvara.pdf.content.CSException;
import de.obvara.pdf.pd.PDForm;
import de.obvara.pdf.platform.cwt.rendering.CSPlatformRenderer;
import de.obvara.swt.viewer.common.Viewer;
import de.obvara.tools.enumeration.common.EnumIconSize;
import de.obvara.tools.locator.ILocator;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.reporter.Reporter;
import de.obvara.tools.swt.SWTTools;

import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.util.HashMap;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class PDFormImageSelector extends Viewer<ILocator> {

    static private MessageBundle Msg = PACKAGE.Messages;

    private Button deleteButton;

    private Canvas imageCanvas;

    private Button loadButton;

    /**
     * The form drawn by paintImage; null leaves the canvas empty. Only loadImage assigns it.
     */
    private PDForm imageForm;

    public PDFormImageSelector(Composite parent, int style) {
        super(parent, style);
    }

    /**
     * Extra arguments are passed unchanged to the Viewer constructor.
     */
    protected PDFormImageSelector(Composite parent, int style, Object... args) {
        super(parent, style, args);
    }

    @Override
    protected void basicUpdateModel() {
        super.basicUpdateModel();
    }

    @Override
    protected void basicUpdateView() {
        // The form is reloaded from the current value on each view update, so the canvas and the
        // delete button follow the value; delete is enabled only while a locator is set.
        super.basicUpdateView();
        loadImage((ILocator) basicGetValue());
        boolean enabled = isImageSelected();

        deleteButton.setEnabled(enabled);
        imageCanvas.redraw();
    }

    @Override
    protected Control createControl(Composite parent, int style) {
        // Two columns: the canvas grows in the first, and the button column sits at the top right
        // of the second.
        Composite panel = new Composite(parent, SWT.NONE);
        GridLayout gridLayout = new GridLayout(2, false);
        gridLayout.marginHeight = 0;
        gridLayout.marginWidth = 0;
        panel.setLayout(gridLayout);

        imageCanvas = new Canvas(panel, SWT.BORDER);
        GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
        // 150 x 150 is only the preferred size; FILL with grab lets the canvas grow, and
        // paintImage centres within whatever size it gets.
        gridData.widthHint = 150;
        gridData.heightHint = 150;
        imageCanvas.setLayoutData(gridData);
        imageCanvas.addPaintListener(new PaintListener() {
            @Override
            public void paintControl(PaintEvent e) {
                paintImage(e);
            }
        });

        Composite commandPanel = new Composite(panel, SWT.NONE);
        commandPanel.setLayoutData(new GridData(SWT.RIGHT, SWT.TOP, false,
                false));
        GridLayout commandLayout = new GridLayout(1, false);
        commandLayout.marginHeight = 0;
        commandLayout.marginWidth = 0;
        commandLayout.horizontalSpacing = 0;
        commandLayout.verticalSpacing = 0;
        commandPanel.setLayout(commandLayout);

        loadButton = new Button(commandPanel, SWT.PUSH);
        // The icon is looked up relative to this class at the small icon size.
        loadButton.setImage(SWTTools.getImage("icons/element_add", //$NON-NLS-1$
                this.getClass(), null, EnumIconSize.SMALL, parent.getDisplay(),
                true));
        loadButton.setToolTipText(Msg.getString("PDFormImageSelector.LabelLoad")); //$NON-NLS-1$
        gridData = new GridData(SWT.FILL, SWT.NONE, true, false);
        loadButton.setLayoutData(gridData);
        loadButton.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                onLoadImage();
            }
        });

        deleteButton = new Button(commandPanel, SWT.PUSH);
        deleteButton.setImage(SWTTools.getImage("icons/element_delete", //$NON-NLS-1$
                this.getClass(), null, EnumIconSize.SMALL, parent.getDisplay(),
                true));
        deleteButton.setToolTipText(Msg.getString("PDFormImageSelector.LabelDelete")); //$NON-NLS-1$
        deleteButton.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                onDeleteImage();
            }
        });
        gridData = new GridData(SWT.FILL, SWT.NONE, true, false);
        deleteButton.setLayoutData(gridData);
        return panel;
    }

    @Override
    public ILocator getValue() {
        // updateModel runs first, so the returned locator reflects the widget state at the time of
        // the call.
        updateModel();
        return (ILocator) super.getValue();
    }

    public boolean isImageSelected() {
        // True whenever a value is stored, even if its icon failed to load and the unknown-icon
        // placeholder is shown.
        return basicGetValue() != null;
    }

    protected void loadImage(ILocator locator) {
        // A null locator clears the form. A locator whose icon load throws IOException still
        // yields a form, the unknown-icon placeholder, so a selection stays visible.
        if (locator == null) {
            imageForm = null;
        } else {
            try {
                imageForm = AnnotationTools.loadIcon(locator, 0);
            } catch (IOException e) {
                imageForm = AnnotationTools.loadUnknownIcon();
            }
        }
    }

    protected void onDeleteImage() {
        // The value is cleared first, so the view update that follows sees null and disables the
        // delete button.
        basicSetValue(null);
        loadImage(null);
        updateView();
    }

    protected void onLoadImage() {
        try {
            // When getImage returns null, the value, the form and the view stay as they were. An
            // IOException is shown to the user through Reporter and does not propagate.
            ILocator locator = AnnotationTools.getImage();
            if (locator != null) {
                basicSetValue(locator);
                loadImage(locator);
                updateView();
            }
        } catch (IOException e) {
            Reporter.get().reportError(
                    Msg.getString("PDFormImageSelector.TitleError"),
                    Msg.getString("PDFormImageSelector.ErrorLoadImage"), e,
                    0);
        }
    }

    protected void paintImage(PaintEvent e) {
        // Without a form nothing is drawn. The scale fits the bounding box into the canvas but is
        // capped at 1, so small images are never enlarged. For a 150 x 150 canvas and a 300 x 100
        // box, scale = min(1, 0.5, 1.5) = 0.5, giving 150 x 50 and offsets tx = 0, ty = 50, which
        // centres the image vertically.
        if (imageForm == null)
            return;
        int width = imageCanvas.getSize().x;
        int height = imageCanvas.getSize().y;
        Rectangle2D bbox = imageForm.getBoundingBox()
                .toNormalizedRectangle();
        double scale = Math.min(
                1,
                Math.min(width / bbox.getWidth(),
                        height / bbox.getHeight()));
        double sWidth = scale * bbox.getWidth();
        double sHeight = scale * bbox.getHeight();
        double tx = (width - sWidth) / 2;
        double ty = (height - sHeight) / 2;

        // A separate GC is opened on the canvas instead of using the event's, and the outer
        // finally disposes it even if building the context or the transform fails.
        GC gc = new GC(imageCanvas);
        try {
            IGraphicsContext ctx = new CwtSwtGraphicsContext(gc, e.display);
            AffineTransform transform = new AffineTransform();
            // PDF space has y pointing up. Moving the origin to the bottom and negating the y
            // scale maps (x, y) to (tx + s*(x - x0), height - ty - s*(y - y0)), where (x0, y0)
            // is the lower-left corner of the box.
            transform.translate(0, height);
            transform.translate(tx, -ty);
            transform.scale(scale, -scale);
            transform.translate(-bbox.getX(), -bbox.getY());
            ctx.setTransform(transform);
            CSPlatformRenderer renderer = new CSPlatformRenderer(
                    new HashMap<Object, Object>(), ctx);
            // The graphics context is disposed in the inner finally whether or not rendering
            // throws.
            try {
                renderer.process(imageForm.getContentStream(),
                        imageForm.getResources());
            } catch (CSException ex) {
                // rendering errors are ignored
            } finally {
                ctx.dispose();
            }
        } finally {
            gc.dispose();
        }
    }

}
