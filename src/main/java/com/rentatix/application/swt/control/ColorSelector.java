/*
 * A composite holding one flat push button whose image is a swatch of the current color. Clicking
 * it opens a bordered on-top popup below the button with an optional no-color entry, a four-column
 * grid of preset colors and a more-colors entry that opens the ColorDialog. Each choice closes the
 * popup through cleanup, then calls setColorValue, which redraws the swatch and fires
 * SWT.Selection to listeners from addSelectionListener. imgSize is derived on every button resize,
 * and the swatch is recreated, disposing the old image, when color, enabled state or size changes.
 * The style picks a filled square or a diagonal line.
 */
package com.rentatix.application.swt.control;

import com.rentatix.claptz.tools.ui.swt.SWTStageTools;

import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.swt.SWTTools;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.ColorDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TypedListener;

public class ColorSelector extends Composite {
	/**
	 * Width and height in pixels of each preset swatch label in the popup.
	 */
	private static final int COLOR_LABEL_WIDTH = 15;

	private static MessageBundle Msg = PACKAGE.Messages;

	/**
	 * Style values compared by isStyleFill and isStyleStroke to choose how createImage draws.
	 */
	private static int STYLE_FILL = 0;

	private static int STYLE_STROKE = 1;

	protected Button button;

	/**
	 * Starts as black; null means no color, reached through the no-color entry or a null passed to
	 * the setters.
	 */
	private RGB colorValue = new RGB(0, 0, 0);

	private List<RGB> colorValues;

	/**
	 * Edge length of the swatch image in pixels; it stays 0 until the first resize computes it.
	 */
	protected int imgSize;

	private boolean nullAllowed = false;

	/**
	 * The open popup shell, or null when none is open.
	 */
	private Shell popup;

	private int style = STYLE_FILL;

	public ColorSelector(Composite parent) {
		super(parent, SWT.NONE);
		FillLayout l = new FillLayout();
		setLayout(l);
		// The preset list must exist before popup iterates it.
		initColorValues();
		initComponent();
	}

	public void addSelectionListener(SelectionListener listener) {
		if (listener == null)
			SWT.error(SWT.ERROR_NULL_ARGUMENT);
		TypedListener typedListener = new TypedListener(listener);
		// TypedListener forwards the SWT.Selection events that setColorValue fires to
		// widgetSelected.
		addListener(SWT.Selection, typedListener);
	}

	public void basicSetColorValue(float[] color) {
		basicSetColorValue(SWTTools.toRGB(color));
	}

	/**
	 * Set the colorValue without firing events!
	 * 
	 * @param pColorValue
	 */
	public void basicSetColorValue(RGB pColorValue) {
		colorValue = pColorValue;

		// Before the first resize there is no size to draw at; the resize listener later draws
		// with the stored color.
		if (imgSize == 0)
			return; // first creation

		// Each createImage allocates a new image, so the old one is disposed before it is
		// replaced.
		if (button.getImage() != null)
			//noinspection ConstantConditions
			button.getImage().dispose();
		Image image = createImage();
		button.setImage(image);
	}

	protected void cleanup() {
		if (popup == null)
			return;
		popup.dispose();
		popup = null;
	}

	protected Image createImage() {
		// img receives the colors and mask starts black; shapes drawn white on the mask mark the
		// pixels that show, the rest stay transparent.
		Image img = new Image(getDisplay(), imgSize, imgSize);
		Image mask = new Image(getDisplay(), imgSize, imgSize);

		try {
			// For example imgSize 32 gives border 2 and a square at (2,2) of size 27; below 16 the
			// border is 0.
			int border = imgSize / 16;
			GC gc = new GC(img);
			GC maskGC = new GC(mask);

			try {

				maskGC.setBackground(getDisplay().getSystemColor(
						SWT.COLOR_BLACK));
				maskGC.fillRectangle(0, 0, imgSize, imgSize);
				// Fill style with a null color draws only the outline, so the interior stays
				// transparent.
				if (isStyleFill()) {
					if (getColorValue() != null) {
						Color tempColor = null;
						// A disabled selector shows gray whatever the color.
						if (isEnabled()) {
							tempColor = new Color(getDisplay(),
									getColorValue());
							gc.setBackground(tempColor);
						} else {
							gc
									.setBackground(getDisplay()
											.getSystemColor(SWT.COLOR_GRAY));
						}

						gc.setLineWidth(1);
						gc.fillRectangle(border, border, imgSize - (border * 2)
								- 1, imgSize - (border * 2) - 1);
						maskGC.setBackground(getDisplay().getSystemColor(
								SWT.COLOR_WHITE));
						maskGC.setLineWidth(1);
						maskGC.fillRectangle(border, border,
								imgSize - (border * 2) - 1, imgSize - (border * 2) - 1);
						if (tempColor != null) {
							tempColor.dispose();
						}
					}

					if (isEnabled()) {
						gc.setForeground(getDisplay().getSystemColor(
								SWT.COLOR_BLACK));
					} else {
						gc.setForeground(getDisplay().getSystemColor(
								SWT.COLOR_DARK_GRAY));
					}
					gc.drawRectangle(border, border, imgSize - (border * 2) - 1,
							imgSize - (border * 2) - 1);
					maskGC.setForeground(getDisplay().getSystemColor(
							SWT.COLOR_WHITE));
					maskGC.drawRectangle(border, border,
							imgSize - (border * 2) - 1, imgSize - (border * 2) - 1);
				} else {

					Color tempColor = null;
					if (getColorValue() == null) {
						tempColor = new Color(getDisplay(), 180, 180, 180);
						gc.setLineStyle(SWT.LINE_DASH);
						gc.setLineWidth(2);
						maskGC.setLineStyle(SWT.LINE_DASH);
						maskGC.setLineWidth(2);
					} else {
						tempColor = new Color(getDisplay(), getColorValue());
						gc.setLineWidth(Math.max(imgSize / 4, 1));
						maskGC.setLineWidth(Math.max(imgSize / 4, 1));
					}
					if (isEnabled()) {
						gc.setForeground(tempColor);
					} else {
						gc.setForeground(getDisplay().getSystemColor(
								SWT.COLOR_GRAY));
					}
					// The line runs from the bottom-left to the top-right corner inside the
					// border.
					gc.drawLine(border, imgSize - border - 1, imgSize - border
							- 1, border);

					maskGC.setForeground(getDisplay().getSystemColor(
							SWT.COLOR_WHITE));
					maskGC.drawLine(border, imgSize - border - 1, imgSize
							- border - 1, border);
					tempColor.dispose();
				}
			} finally {
				gc.dispose();
				maskGC.dispose();
			}
			// Combines colors and mask into the returned image; the intermediates are disposed in
			// the finally block, and the caller owns the result.
			Image result = new Image(getDisplay(), img.getImageData(), mask
					.getImageData());
			return result;
		} finally {
			img.dispose();
			mask.dispose();
		}
	}

	public RGB getColorValue() {
		return colorValue;
	}

	public float[] getColorValues() {
		// Converts the current color with SWTTools.
		return SWTTools.toFloatArray(colorValue);
	}

	private void initColorValues() {
		// Eight entries in a four-column grid give two rows, in this order.
		colorValues = new ArrayList<RGB>();
		colorValues.add(new RGB(255, 255, 255));
		colorValues.add(new RGB(200, 200, 200));
		colorValues.add(new RGB(150, 150, 150));
		colorValues.add(new RGB(0, 0, 0));
		colorValues.add(new RGB(255, 0, 0));
		colorValues.add(new RGB(0, 255, 0));
		colorValues.add(new RGB(0, 0, 255));
		colorValues.add(new RGB(255, 255, 0));
	}

	private void initComponent() {
		button = new Button(this, SWT.PUSH | SWT.FLAT);

		// Placeholder sized to the tool item icon size, so the button's first size includes an
		// image; it is replaced on the first resize.
		button.setImage(new Image(button.getDisplay(),
				SWTStageTools.getToolItemIconSizePixels(),
				SWTStageTools.getToolItemIconSizePixels()));

		button.addListener(SWT.Resize, new Listener() {
			public void handleEvent(Event e) {
				if (button.getImage() != null)
					button.getImage().dispose();
				// measure the button's decoration with a known image height
				Image tempImg = new Image(button.getDisplay(), 1, 100);
				button.setImage(tempImg);
				Point ptMin = button.computeSize(SWT.DEFAULT, SWT.DEFAULT);
				tempImg.dispose();
				int diff = ptMin.y - 100;
				imgSize = Math.max(button.getSize().y - diff, 6);
				button.setImage(createImage());
			}
		});
		button.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				popup();
			}
		});
		button.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				if (button.getImage() != null)
					button.getImage().dispose();
			}
		});
	}

	public boolean isNullAllowed() {
		return nullAllowed;
	}

	public boolean isStyleFill() {
		return style == STYLE_FILL;
	}

	public boolean isStyleStroke() {
		return style == STYLE_STROKE;
	}

	protected void popup() {
		Color background = getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND);

		// Child of the button's shell so it stays above that window.
		popup = new Shell(button.getShell(), SWT.ON_TOP | SWT.BORDER);
		popup.setLayout(new RowLayout(SWT.VERTICAL));
		popup.setBackground(background);
		// Deactivation or any key press closes the popup without changing the color.
		popup.addListener(SWT.Deactivate, new Listener() {
			public void handleEvent(Event event) {
				cleanup();
			}
		});
		popup.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				cleanup();
			}
		});
		// Converts the button's bottom-left corner to display coordinates so the popup opens just
		// below the button.
		Point containerPosition = getDisplay().map(button, null, 0,
				button.getSize().y);
		popup.setLocation(containerPosition);
		// /NULL entry

		if (isNullAllowed()) {
			Label sepColor = new Label(popup, SWT.NONE);
			sepColor.setBackground(background);
			sepColor.setText(Msg.getString("ColorSelector.LabelNoColor")); //$NON-NLS-1$
			sepColor.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseUp(MouseEvent event) {
					cleanup();
					// cleanup runs first, so listeners see the new value with the popup already
					// gone.
					setColorValue((RGB) null);
				}
			});

			new Label(popup, SWT.SEPARATOR | SWT.HORIZONTAL);
		}
		// /Colors

		Composite container = new Composite(popup, SWT.FLAT);
		container.setBackground(background);
		GridLayout layout = new GridLayout(4, true);
		layout.horizontalSpacing = 3;
		layout.marginLeft = 0;
		layout.marginRight = 0;
		layout.marginWidth = 0;
		layout.marginTop = 3;
		layout.marginBottom = 3;
		layout.verticalSpacing = 3;
		container.setLayout(layout);

		for (RGB value : colorValues) {
			Label label = new Label(container, SWT.BORDER);
			// The RGB is stored on the label so the shared mouse handler can read which swatch was
			// clicked.
			label.setData(value);
			final Color color = new Color(getDisplay(), value);
			label.setBackground(color);
			// Each color is disposed with its label, which happens when cleanup disposes the
			// popup.
			label.addDisposeListener(new DisposeListener() {
				public void widgetDisposed(DisposeEvent e) {
					color.dispose();
				}
			});
			GridData data = new GridData();
			data.heightHint = COLOR_LABEL_WIDTH;
			data.widthHint = COLOR_LABEL_WIDTH;
			data.minimumHeight = COLOR_LABEL_WIDTH;
			data.minimumWidth = COLOR_LABEL_WIDTH;
			label.setLayoutData(data);
			label.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseUp(MouseEvent event) {
					Label source = (Label) event.getSource();
					RGB color = (RGB) source.getData();
					cleanup();
					setColorValue(color);
				}
			});
		}

		new Label(popup, SWT.SEPARATOR | SWT.HORIZONTAL);

		Label labelMore = new Label(popup, SWT.NONE);
		labelMore.setText(Msg.getString("ColorSelector.LabelMoreColors")); //$NON-NLS-1$
		labelMore.setBackground(background);
		labelMore.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseUp(MouseEvent event) {
				cleanup();
				// The dialog opens after the popup has closed; cancelling it leaves the color
				// unchanged.
				showColorDialog();
			}
		});

		// Sizes the popup to its entries before showing it.
		popup.pack();
		popup.open();
	}

	@Override
	public void redraw() {
		super.redraw();
		button.redraw();
	}

	public void setColorValue(RGB pColorValue) {
		basicSetColorValue(pColorValue);
		Event event = new Event();
		// Unlike basicSetColorValue, this fires SWT.Selection even when the color did not change.
		event.doit = true;
		notifyListeners(SWT.Selection, event);
	}

	public void setColorValues(float[] colors) {
		setColorValue(SWTTools.toRGB(colors));
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.swt.widgets.Control#setEnabled(boolean)
	 */
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);

		// A button of height zero has not been laid out yet, so the swatch is left for the resize
		// listener; otherwise it is redrawn in its enabled or disabled look.
		if (button.getSize().y == 0)
			return; // first creation

		if (button.getImage() != null)
			//noinspection ConstantConditions
			button.getImage().dispose();
		Image image = createImage();
		button.setImage(image);
	}

	public void setNullAllowed(boolean nullAllowed) {
		this.nullAllowed = nullAllowed;
	}

	public void setStyleFill() {
		// The style setters do not redraw; the new style appears on the next color, enable or
		// resize update.
		style = STYLE_FILL;
	}

	public void setStyleStroke() {
		style = STYLE_STROKE;
	}

	@Override
	public void setToolTipText(String pToolTipText) {
		super.setToolTipText(pToolTipText);
		// button is null until initComponent runs in the constructor.
		if (button != null)
			button.setToolTipText(pToolTipText);
	}

	protected void showColorDialog() {
		ColorDialog dialog = new ColorDialog(button.getShell());

		// The dialog opens at the current color and returns null on cancel.
		dialog.setRGB(colorValue);
		RGB selectedColor = dialog.open();
		if (selectedColor != null) {
			setColorValue(selectedColor);
		}
	}
}
