/*
 * Builds and drives a borderless SWT launcher window that shows a header, a shelf of launch
 * entries and a footer, with an optional rounded outline. preferencesRestore fills colour triples,
 * font descriptors, border widths, the corner radius and the window style. createComponent then
 * turns these into SWT colours and fonts, so it must run after them, because it indexes the value
 * arrays directly. The lifecycle hooks inherited from the superclass pass shell changes through
 * Toolkit's invokeUpdate or invokeNow, and recheck the shell inside each runnable. Mouse handlers
 * let the user drag the window, a control listener records its bounds and state, and onDispose
 * releases the created colours, fonts and images.
 */
package com.rentatix.app.launcher;

import com.rentatix.application.interactive.InteractiveApplicationWindow;
import com.rentatix.application.interactive.InteractiveApplicationWindowFactory;
import com.rentatix.claptz.application.model.IApplicationWindow;
import com.rentatix.claptz.application.model.IViewPart;
import com.rentatix.claptz.common.ui.IComponent;
import com.rentatix.claptz.common.ui.Toolkit;
import com.rentatix.claptz.common.ui.swt.SWTComponent;
import com.rentatix.claptz.common.widget.IWidgetDefinition;
import com.rentatix.claptz.common.widget.IWidgetItem;
import com.rentatix.claptz.common.widget.IWidgetItemCustomizer;
import com.rentatix.claptz.common.widget.WidgetDefinitionRegistry;
import com.rentatix.claptz.common.widget.WidgetItem;
import com.rentatix.claptz.common.widget.WidgetTools;
import com.rentatix.claptz.common.widget.swt.SWTShelfItemFactory;
import com.rentatix.claptz.tools.ui.swt.SWTStageTools;

import de.obvara.tools.enumeration.common.EnumIconSize;
import de.obvara.tools.event.Event;
import de.obvara.tools.event.INotificationListener;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.preferences.IPreferences;
import de.obvara.tools.reflect.InvokeAccept;
import de.obvara.tools.string.Converter;
import de.obvara.tools.swt.SWTTools;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.eclipse.nebula.widgets.pshelf.PShelf;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Region;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

public class LauncherApplicationWindow extends InteractiveApplicationWindow {
	protected static final String PROPERTY_CLOSE_AFTER_LAUNCH = "closeAfterLaunch";
	protected static final String PROPERTY_MINIMIZE_AFTER_LAUNCH = "minimizeAfterLaunch";

	/**
	 * Fraction of the radius at which cubic Bézier control points are placed so that each curve
	 * approximates a quarter circle; used by curvedCorner.
	 */
	public static final float KAPPA = 0.5522848f;

	/**
	 * Corner radius in pixels for the rounded outline, replaced by the "radius" shell preference.
	 */
	private int radius = 20;
	private final int iconWidth = 48;

	private Shell shell;
	/**
	 * Margin on all four sides of the shell's GridLayout; the border-coloured shell background
	 * shows through this gap.
	 */
	private int widthBorder = 10;
	/**
	 * Line width of the painted outline; onPaint draws nothing when this is 0.
	 */
	private int widthBorderLine = 2;
	/**
	 * Only the value "rounded" clips the shell to a curved region; any other value leaves a
	 * rectangular shell with a rectangular outline.
	 */
	private String windowStyle = "rounded";
	private Image imgExit;
	private Image imgMinimize;
	private Color colorBorderLine;
	private Color colorBorder;
	private Color colorBackground;
	private Color colorHighlight;
	/**
	 * RGB triples parsed from the preferences; createComponent reads indexes 0 to 2 of each, so
	 * each array needs at least three entries.
	 */
	private int[] colorBorderValues;
	private int[] colorBorderLineValues;
	private int[] colorBackgroundValues;
	private int[] colorHighlightValues;

	/**
	 * Press point relative to the widget that received the mouse-down; a non-null value between
	 * press and release means a drag is in progress.
	 */
	private Point origin;
	/**
	 * Item passed to WidgetTools.build when the shelf is created.
	 */
	private final WidgetItem widgetItem = new WidgetItem(null, null, null);
	private SWTComponent component;
	private IWidgetItem shelfWidget;
	/**
	 * Last recorded shell bounds, kept while the shell is not maximized; stays null until the
	 * first move, resize or getCurrentShellRect call.
	 */
	private Rectangle lastShellRect = null;
	/**
	 * One of "normal", "max" or "min", as set by the resize listener and getCurrentShellState.
	 */
	private String lastShellState = "normal";

	private static final MessageBundle Msg = PACKAGE.Messages;

	public static final String WIDGET_TOOLBAR_APP = "launcher.widget.toolbar.app";

	/**
	 * Key under which a shell stores its window through setData; getApplicationWindow searches for
	 * it up the parent chain.
	 */
	private static final String ATTR_APPLICATIONWINDOW = "applicationWindow";

	public static final String PREF_ICON_EXIT = "iconExit";
	public static final String PREF_ICON_MINIMIZE = "iconMinimize";
	public static final String PREF_FOOTER = "footer";
	public static final String PREF_WINDOW_STYLE = "windowStyle";

	private String iconExit = "icons/exit";
	private String iconMinimize = "icons/minimize";
	private String footer;

	/**
	 * Assigned in createComponent before createBody runs, because createHeader attaches the same
	 * listener to the title label.
	 */
	private Listener listenMouse;

	/**
	 * Added to every shelf item in createShelf; the event source is cast to IWidgetItem and
	 * decides whether to stop or minimize after a launch.
	 */
	private INotificationListener listenInvokeAccept = new INotificationListener() {

		@Override
		public void handleEvent(Event event) {
			onInvokeAccept((IWidgetItem) event.getSource());
		}
	};

	// the font used for the view title
	private Font fontTitle;
	// the font used for the footer
	private Font fontFooter;
	private Font fontShelfTitle;
	private Font fontShelfEntry;
	private Color fontColorTitle;
	private Color fontColorFooter;
	private Color fontColorShelfTitle;
	private Color fontColorShelfEntry;
	private int[] fontColorTitleValues;
	private int[] fontColorFooterValues;
	private int[] fontColorShelfTitleValues;
	private int[] fontColorShelfEntryValues;
	private String fontTitleDescriptor;
	private String fontFooterDescriptor;
	private String fontShelfTitleDescriptor;
	private String fontShelfEntryDescriptor;

	private PaintListener listenPaint = new PaintListener() {

		@Override
		public void paintControl(PaintEvent e) {
			onPaint(e);
		}
	};

	/**
	 * Flat x,y array of the rounded outline, shared by the clipping region and onPaint; it stays
	 * null for non-rounded styles, and onPaint then draws a rectangle instead.
	 */
	private int[] shellPolygon;

	/**
	 * Starts at the given control and climbs through getParent until a control carries the window
	 * attribute. It returns null for a null control or when no ancestor has one.
	 */
	static public IApplicationWindow getApplicationWindow(Control control) {
		if (control == null) {
			return null;
		}
		IApplicationWindow applicationWindow = (IApplicationWindow) control
				.getData(ATTR_APPLICATIONWINDOW);
		while ((applicationWindow == null) && (control.getParent() != null)) {
			control = control.getParent();
			applicationWindow = (IApplicationWindow) control
					.getData(ATTR_APPLICATIONWINDOW);
		}
		return applicationWindow;
	}

	static public void setApplicationWindow(Control control,
			IApplicationWindow applicationWindow) {
		control.setData(ATTR_APPLICATIONWINDOW, applicationWindow);
	}

	/**
	 * activate() is called as the last step of construction.
	 */
	public LauncherApplicationWindow(InteractiveApplicationWindowFactory aFactory) {
		super(aFactory);
		activate();
	}

	/**
	 * After the superclass step, opening is deferred to the UI thread; shellOpen repeats the
	 * disposal check because the shell may be gone by the time the runnable runs.
	 */
	@Override
	protected void basicActivate() {
		super.basicActivate();
		if ((shell == null) || shell.isDisposed()) {
			return;
		}
		Toolkit.get().invokeUpdate(new Runnable() {

			@Override
			public void run() {
				shellOpen();
			}
		});
	}

	@Override
	protected void basicMaximize() {
		super.basicMaximize();
		if ((shell == null) || shell.isDisposed()) {
			return;
		}
		Toolkit.get().invokeUpdate(new Runnable() {

			@Override
			public void run() {
				// The shell can be disposed between scheduling and execution, so the state is
				// checked again on the UI thread.
				if ((LauncherApplicationWindow.this.shell == null)
						|| LauncherApplicationWindow.this.shell.isDisposed()) {
					return;
				}
				// The minimized flag is cleared first so that the window leaves the iconified
				// state before it is maximized.
				LauncherApplicationWindow.this.shell.setMinimized(false);
				LauncherApplicationWindow.this.shell.setMaximized(true);
			}

		});
	}

	@Override
	protected void basicMinimize() {
		super.basicMinimize();
		if ((shell == null) || shell.isDisposed()) {
			return;
		}
		Toolkit.get().invokeUpdate(new Runnable() {

			@Override
			public void run() {
				if ((LauncherApplicationWindow.this.shell == null)
						|| LauncherApplicationWindow.this.shell.isDisposed()) {
					return;
				}
				LauncherApplicationWindow.this.shell.setMaximized(false);
				LauncherApplicationWindow.this.shell.setMinimized(true);
			}

		});
	}

	@Override
	protected void basicRestore() {
		// Restoring clears both flags, leaving the shell in its normal bounds.
		super.basicRestore();
		if ((shell == null) || shell.isDisposed()) {
			return;
		}
		Toolkit.get().invokeUpdate(new Runnable() {

			@Override
			public void run() {
				if ((LauncherApplicationWindow.this.shell == null)
						|| LauncherApplicationWindow.this.shell.isDisposed()) {
					return;
				}
				LauncherApplicationWindow.this.shell.setMinimized(false);
				LauncherApplicationWindow.this.shell.setMaximized(false);
			}
		});
	}

	@Override
	protected void basicStart() {
		super.basicStart();
	}

	/**
	 * invokeNow is used so that the superclass stop and the slide-out and dispose finish before
	 * this method returns; the superclass step runs first.
	 */
	@Override
	protected void basicStop() {
		Toolkit.get().invokeNow(new Runnable() {

			@Override
			public void run() {
				LauncherApplicationWindow.super.basicStop();
				shellClose();
			}

		});
	}

	/**
	 * Shows a hidden shell and clears minimization, but leaves the maximized state unchanged.
	 */
	@Override
	protected void basicWakeUp() {
		super.basicWakeUp();
		if ((shell == null) || shell.isDisposed()) {
			return;
		}
		Toolkit.get().invokeUpdate(new Runnable() {
			@Override
			public void run() {
				if ((LauncherApplicationWindow.this.shell == null)
						|| LauncherApplicationWindow.this.shell.isDisposed()) {
					return;
				}

				if (!LauncherApplicationWindow.this.shell.isVisible()) {
					LauncherApplicationWindow.this.shell.setVisible(true);
				}
				if (LauncherApplicationWindow.this.shell.getMinimized()) {
					LauncherApplicationWindow.this.shell.setMinimized(false);
				}
			}
		});
	}

	protected void close() {
		// stopRequested receives a new empty set; a false result vetoes the close and the window
		// stays open.
		if (stopRequested(new HashSet<>()) == false) {
			return;
		}
		stop();
	}

	/**
	 * Stacks the header, the shelf and the footer in the default one-column GridLayout; it depends
	 * on the colours and fonts that createComponent already made.
	 */
	protected Control createBody(Composite parent) {
		Composite body = new Composite(parent, SWT.NONE);
		body.setBackground(getColorBorder());
		GridLayout layout = new GridLayout();
		SWTTools.configureLayout(layout, false);
		body.setLayout(layout);
		body.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		IWidgetDefinition shelfDefinition = WidgetDefinitionRegistry.get()
				.getWidgetDefinition(WIDGET_TOOLBAR_APP);
		createHeader(body);
		createShelf(body, shelfDefinition);
		createFooter(body);
		return body;
	}

	@Override
	public void createComponent(IComponent parent) {
		// The shell is tagged with this window first, so getApplicationWindow works from any child
		// created later.
		shell = SWTStageTools.getShell(parent);
		setApplicationWindow(shell, this);
		Rectangle configuredSize = getPreferredShellRect();
		// Fallback of 300 by 400 given to checkRectangleVisibility together with the configured
		// rectangle, which decides the bounds actually applied.
		Rectangle preferredRect = new Rectangle(-310, -410, 300, 400);
		Rectangle rect = SWTTools.checkRectangleVisibility(getDisplay(),
				configuredSize, preferredRect);
		shell.setBounds(rect.x, rect.y, rect.width, rect.height);

		shell.addControlListener(new ControlListener() {

			// Moves made while maximized are ignored, so lastShellRect keeps the normal-state
			// bounds for later restoring.
			@Override
			public void controlMoved(ControlEvent e) {
				if (shell.getMaximized()) {
					return;
				}
				org.eclipse.swt.graphics.Rectangle bounds = shell.getBounds();
				setLastShellRect(new Rectangle(bounds.x, bounds.y,
						bounds.width, bounds.height));
			}

			@Override
			public void controlResized(ControlEvent e) {
				if (shell.getMaximized()) {
					setLastShellState("max");
				} else {
					org.eclipse.swt.graphics.Rectangle bounds = shell.getBounds();
					setLastShellRect(new Rectangle(bounds.x, bounds.y,
							bounds.width, bounds.height));
					setLastShellState("normal");
				}
			}
		});

		// createShellBorder uses only the width and height of rect, so the outline is in
		// shell-relative coordinates. The shell is then resized to the region bounds; with radius
		// 20 and a 300x400 rect, the outline spans (0,0) to (300,400).
		if ("rounded".equals(getWindowStyle())) {
			Region region = new Region();
			shellPolygon = createContour(createShellBorder(rect));
			region.add(shellPolygon);
			shell.setRegion(region);
			org.eclipse.swt.graphics.Rectangle bounds = region.getBounds();
			shell.setSize(bounds.width, bounds.height);
		}

		shell.addPaintListener(listenPaint);
		listenMouse = new Listener() {

			@Override
			public void handleEvent(org.eclipse.swt.widgets.Event event) {
				switch (event.type) {
				case SWT.MouseDown:
					onMouseDown(event);
					break;
				case SWT.MouseUp:
					onMouseUp(event);
					break;
				case SWT.MouseMove:
					onMouseMove(event);
					break;
				default:
					;
				}
			}
		};
		shell.addListener(SWT.MouseDown, listenMouse);
		shell.addListener(SWT.MouseUp, listenMouse);
		shell.addListener(SWT.MouseMove, listenMouse);
		// Spacing is zero and the margins equal widthBorder, so the body sits inset by the border
		// width on every side.
		GridLayout layout = new GridLayout(1, false);
		layout.horizontalSpacing = 0;
		layout.verticalSpacing = 0;
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		layout.marginBottom = widthBorder;
		layout.marginTop = widthBorder;
		layout.marginLeft = widthBorder;
		layout.marginRight = widthBorder;
		shell.setLayout(layout);
		// Throws if preferencesRestore has not filled the value arrays, since each array is
		// indexed directly.
		colorBorder = new Color(getDisplay(), colorBorderValues[0],
				colorBorderValues[1], colorBorderValues[2]);
		colorBorderLine = new Color(getDisplay(), colorBorderLineValues[0],
				colorBorderLineValues[1], colorBorderLineValues[2]);
		colorBackground = new Color(getDisplay(), colorBackgroundValues[0],
				colorBackgroundValues[1], colorBackgroundValues[2]);
		colorHighlight = new Color(getDisplay(), colorHighlightValues[0],
				colorHighlightValues[1], colorHighlightValues[2]);
		// The numbers are default sizes, used only when a descriptor has no size field.
		fontTitle = createFont(getDisplay(), fontTitleDescriptor, 18);
		fontColorTitle = new Color(getDisplay(), fontColorTitleValues[0],
				fontColorTitleValues[1], fontColorTitleValues[2]);
		fontFooter = createFont(getDisplay(), fontFooterDescriptor, 8);
		fontColorFooter = new Color(getDisplay(), fontColorFooterValues[0],
				fontColorFooterValues[1], fontColorFooterValues[2]);
		fontShelfEntry = createFont(getDisplay(), fontShelfEntryDescriptor, 12);
		fontColorShelfEntry = new Color(getDisplay(),
				fontColorShelfEntryValues[0], fontColorShelfEntryValues[1],
				fontColorShelfEntryValues[2]);
		fontShelfTitle = createFont(getDisplay(), fontShelfTitleDescriptor, 16);
		fontColorShelfTitle = new Color(getDisplay(),
				fontColorShelfTitleValues[0], fontColorShelfTitleValues[1],
				fontColorShelfTitleValues[2]);
		shell.setBackground(colorBorder);
		imgExit = SWTTools.getImage(getIconExit(),
				LauncherApplicationWindow.class, null, EnumIconSize.LARGE,
				getDisplay(), false);
		imgMinimize = SWTTools.getImage(getIconMinimize(),
				LauncherApplicationWindow.class, null, EnumIconSize.LARGE,
				getDisplay(), false);

		SWTTools.configureShell(shell);
		shell.setText(getLabel());
		// createBody runs only after the colours, fonts and images above exist, because the
		// header, shelf and footer read them.
		setComponent(new SWTComponent(createBody(shell)));
		shell.layout();
		createWatchdog();
		getComponent().redraw();
	}

	/**
	 * With flatness 1 the iterator flattens the curves into line segments, so each segment carries
	 * at most one point, in slots 0 and 1. The close segment sets no coordinates and so adds the
	 * previous point again. Float coordinates are truncated toward zero when cast.
	 */
	protected int[] createContour(Shape shellInfo) {
		List<Integer> points = new ArrayList<Integer>();
		float currentSegment[] = new float[6];
		PathIterator iterator = shellInfo.getPathIterator(null, 1);
		while (iterator.isDone() == false) {
			iterator.currentSegment(currentSegment);
			// we dont care about the operator (moveTo, lineTo, ...). We use the
			// endpoints to draw our polygon;
			points.add((int) currentSegment[0]); // x
			points.add((int) currentSegment[1]); // y
			iterator.next();
		}
		// Copies the list into the flat int array that Region.add and GC.drawPolygon accept.
		int result[] = new int[points.size()];
		int i = 0;
		for (Integer point : points) {
			result[i++] = point;
		}
		return result;
	}

	/**
	 * Parses a "name;size;style" descriptor; a null descriptor gives Arial at defaultSize in
	 * normal style. For example, "Arial; 18; bold" splits into "Arial", " 18" and " bold". The
	 * style token is trimmed, so it becomes SWT.BOLD. Any style other than bold or italic falls
	 * back to normal, and bold and italic cannot be combined.
	 */
	protected Font createFont(Display display, String descriptor, int defaultSize) {
		if (descriptor == null) {
			descriptor = "Arial";
		}
		String toks[] = descriptor.split(";");
		String fName = toks[0];
		int fSize = defaultSize;
		if (toks.length > 1) {
			fSize = Converter.asInteger(toks[1], defaultSize);
		}
		int fStyle = SWT.NORMAL;
		String sStyle = "normal";
		if (toks.length > 2) {
			sStyle = toks[2].trim();
		}
		if ("bold".equalsIgnoreCase(sStyle)) {
			fStyle = SWT.BOLD;
		} else if ("italic".equalsIgnoreCase(sStyle)) {
			fStyle = SWT.ITALIC;
		}
		return new Font(display, fName, fSize, fStyle);
	}

	protected void createFooter(Composite parent) {
		Label label = new Label(parent, SWT.NONE);
		label.setText(getFooter());
		label.setFont(fontFooter);
		label.setForeground(fontColorFooter);
		label.setLayoutData(new GridData(SWT.BEGINNING, SWT.BOTTOM, false,
				false));
		label.setBackground(colorBorder);
	}

	/**
	 * The header has three columns: a title that takes the spare width, then the minimize button,
	 * then the exit button. The title forwards mouse events to listenMouse so the window can be
	 * dragged by it.
	 */
	protected void createHeader(Composite parent) {
		// GridData(int horizontalAlignment, int verticalAlignment,
		// boolean grabExcessHorizontalSpace, boolean grabExcessVerticalSpace)

		Composite header = new Composite(parent, SWT.NONE);
		header.setBackground(getColorBorder());
		GridLayout layout = new GridLayout(3, false);
		SWTTools.configureLayout(layout, false);
		header.setLayout(layout);
		header.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		Label titleText = new Label(header, SWT.NONE);
		titleText.setText(getTitleText());
		titleText.setFont(fontTitle);
		titleText.setForeground(fontColorTitle);
		titleText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true));
		titleText.setBackground(getColorBorder());
		titleText.addListener(SWT.MouseDown, listenMouse);
		titleText.addListener(SWT.MouseUp, listenMouse);
		titleText.addListener(SWT.MouseMove, listenMouse);

		Label minimizeButton = new Label(header, SWT.NONE);
		minimizeButton.setLayoutData(new GridData(SWT.END, SWT.CENTER, false,
				true));
		minimizeButton.setImage(getImgMinimize());
		minimizeButton.setBackground(getColorBorder());
		// Only mouseUp acts, so minimizing happens when the button is released.
		minimizeButton.addMouseListener(new MouseListener() {

			@Override
			public void mouseDoubleClick(MouseEvent e) {
			}

			@Override
			public void mouseDown(MouseEvent e) {
			}

			@Override
			public void mouseUp(MouseEvent e) {
				minimize();
			}
		});
		minimizeButton.setToolTipText(Msg
				.getString("LauncherApplicationWindow.Minimize.Label"));

		Label exitButton = new Label(header, SWT.NONE);
		exitButton.setLayoutData(new GridData(SWT.END, SWT.CENTER, false, true));
		exitButton.setImage(getImgExit());
		exitButton.setBackground(getColorBorder());
		exitButton.addMouseListener(new MouseListener() {

			@Override
			public void mouseDoubleClick(MouseEvent e) {
			}

			@Override
			public void mouseDown(MouseEvent e) {
			}

			@Override
			public void mouseUp(MouseEvent e) {
				close();
			}
		});


		exitButton.setToolTipText(Msg
				.getString("LauncherApplicationWindow.Exit.Label"));
	}

	/**
	 * The customizer is applied to the items WidgetTools.build creates, giving each the shelf
	 * colours, fonts and launch listener. The result is cast to PShelf, so the definition must
	 * yield a PShelf implementation.
	 */
	protected void createShelf(Composite parent, IWidgetDefinition definition) {
		shelfWidget = WidgetTools.build(widgetItem, parent, definition,
				new IWidgetItemCustomizer() {

					@Override
					public void customizeWidgetItem(IWidgetItem widgetItem) {
						widgetItem.setAttribute(
								SWTShelfItemFactory.ATTR_BACKGROUNDCOLOR,
								colorBackground);
						widgetItem.setAttribute(
								SWTShelfItemFactory.ATTR_BACKGROUNDCOLOR_HOVER,
								colorHighlight);
						widgetItem.setAttribute(
								SWTShelfItemFactory.ATTR_FONT_TITLE,
								fontShelfTitle);
						widgetItem.setAttribute(
								SWTShelfItemFactory.ATTR_FONT_ENTRY,
								fontShelfEntry);
						widgetItem.addNotificationListener(InvokeAccept.ID,
								listenInvokeAccept);
					}
				});
		((PShelf) shelfWidget.getImpl()).setLayoutData(new GridData(SWT.FILL,
				SWT.FILL, true, true));
	}

	/**
	 * Traces the outline in order: down the left edge, across the bottom, up the right edge and
	 * across the top, with a curved corner between each pair of edges. With r=20 and a size of
	 * 300x400, the path goes (0,20), (0,380), then curves to (20,400). It continues to (280,400),
	 * curves to (300,380), runs up to (300,20), curves to (280,0), runs to (20,0) and curves back
	 * to (0,20).
	 */
	protected Shape createShellBorder(Rectangle bounds) {
		GeneralPath path = new GeneralPath();
		int dx, dy;
		path.moveTo(0, radius);
		dx = 0;
		dy = bounds.height - radius;
		curvedCorner(path, dx, dy, radius, radius);
		dx = bounds.width - radius;
		dy = bounds.height;
		curvedCorner(path, dx, dy, radius, -radius);
		dx = bounds.width;
		dy = radius;
		curvedCorner(path, dx, dy, -radius, -radius);
		dx = radius;
		dy = 0;
		curvedCorner(path, dx, dy, -radius, radius);
		path.closePath();
		return path;
	}

	/**
	 * Draws a line to (x,y), then a cubic curve to (x+dx,y+dy). When dx and dy share a sign, the
	 * first control point moves vertically and the second horizontally; otherwise the order is
	 * reversed. This keeps each curve tangent to its neighbouring edges. For example, at (0,380)
	 * with r=20, the control points are (0,391.05) and (8.95,400), and the curve ends at (20,400).
	 */
	protected void curvedCorner(GeneralPath path, int x, int y, int dx, int dy) {
		double dkx = dx * KAPPA;
		double dky = dy * KAPPA;
		path.lineTo(x, y);
		if (dx > 0) {
			if (dy > 0) {
				path.curveTo(x, (float) (y + dky), (float) (x + dx - dkx), y
						+ dy, x + dx, y + dy);
			} else {
				path.curveTo((float) (x + dkx), y, x + dx, (float) (y + dy
						- dky), x + dx, y + dy);
			}
		} else {
			if (dy > 0) {
				path.curveTo((float) (x + dkx), y, x + dx, (float) (y + dy
						- dky), x + dx, y + dy);
			} else {
				path.curveTo(x, (float) (y + dky), (float) (x + dx - dkx), y
						+ dy, x + dx, y + dy);
			}
		}
	}

	/**
	 * The launcher has no view parts, so this returns null and getViewParts returns an empty
	 * array.
	 */
	public IViewPart getActiveViewPart() {
		return null;
	}

	@Override
	public LauncherApplication getApplication() {
		return (LauncherApplication) super.getApplication();
	}

	public Color getColorBackground() {
		return colorBackground;
	}

	public Color getColorBorder() {
		return colorBorder;
	}

	public Color getColorBorderLine() {
		return colorBorderLine;
	}

	public Color getColorHighlight() {
		return colorHighlight;
	}

	public IComponent getComponent() {
		return component;
	}

	/**
	 * Reads the bounds synchronously on the UI thread and caches them. Unlike the move listener,
	 * this records them even when the shell is maximized. A missing shell returns the cached
	 * value, which may be null.
	 */
	protected Rectangle getCurrentShellRect() {
		if ((shell == null) || shell.isDisposed()) {
			return getLastShellRect();
		}
		Toolkit.get().invokeNow(new Runnable() {

			@Override
			public void run() {
				org.eclipse.swt.graphics.Rectangle bounds = shell.getBounds();
				setLastShellRect(new Rectangle(bounds.x, bounds.y, bounds.width, bounds.height));
			}
		});
		return getLastShellRect();

	}

	/**
	 * Checks minimized before maximized, so a shell that reports both is recorded as "min".
	 */
	protected String getCurrentShellState() {
		if ((shell == null) || shell.isDisposed()) {
			return getLastShellState();
		}
		Toolkit.get().invokeNow(new Runnable() {

			@Override
			public void run() {
				if (shell.getMinimized()) {
					setLastShellState("min");
				} else if (shell.getMaximized()) {
					setLastShellState("max");
				} else {
					setLastShellState("normal");
				}
			}

		});
		return getLastShellState();
	}

	/**
	 * Requires the shell set in createComponent; any earlier call fails.
	 */
	private Display getDisplay() {
		return shell.getDisplay();
	}

	public String getFooter() {
		if (footer == null) {
			return Msg.getString("LauncherApplicationWindow.copyright");
		}
		return footer;
	}

	public String getIconExit() {
		return iconExit;
	}

	public String getIconMinimize() {
		return iconMinimize;
	}

	public Image getImgExit() {
		return imgExit;
	}

	public Image getImgMinimize() {
		return imgMinimize;
	}

	protected String getLabel() {
		return getApplication().getTitle();
	}

	public Rectangle getLastShellRect() {
		return lastShellRect;
	}

	public String getLastShellState() {
		return lastShellState;
	}

	public IViewPart[] getViewParts() {
		return new IViewPart[] {};
	}

	public int getWidthBorder() {
		return widthBorder;
	}

	public int getWidthBorderLine() {
		return widthBorderLine;
	}

	public String getWindowStyle() {
		return windowStyle;
	}

	protected void guiHighlightOff(IViewPart aViewPart) {
	}

	protected void guiHighlightOn(IViewPart aViewPart) {
	}

	/**
	 * Each resource is null-checked because createComponent may not have run or may have stopped
	 * before creating all of them.
	 */
	protected void onDispose(org.eclipse.swt.widgets.Event event) {
		if (fontFooter != null) {
			fontFooter.dispose();
		}
		if (fontTitle != null) {
			fontTitle.dispose();
		}
		if (fontShelfEntry != null) {
			fontShelfEntry.dispose();
		}
		if (fontShelfTitle != null) {
			fontShelfTitle.dispose();
		}
		if (colorBorder != null) {
			colorBorder.dispose();
		}
		if (colorBorderLine != null) {
			colorBorderLine.dispose();
		}
		if (colorHighlight != null) {
			colorHighlight.dispose();
		}
		if (colorBackground != null) {
			colorBackground.dispose();
		}
		if (fontColorFooter != null) {
			fontColorFooter.dispose();
		}
		if (fontColorShelfEntry != null) {
			fontColorShelfEntry.dispose();
		}
		if (fontColorShelfTitle != null) {
			fontColorShelfTitle.dispose();
		}
		if (fontColorTitle != null) {
			fontColorTitle.dispose();
		}

		if (imgExit != null) {
			imgExit.dispose();
		}
		if (imgMinimize != null) {
			imgMinimize.dispose();
		}
	}

	/**
	 * The item's property string is converted with the application's setting as the default.
	 * Closing takes precedence, so an item that allows both stops the window and never minimizes
	 * it.
	 */
	protected void onInvokeAccept(final IWidgetItem sourceItem) {
		try {
			boolean closeOnLaunch = Converter.asBoolean(
					(String) sourceItem.getValue(PROPERTY_CLOSE_AFTER_LAUNCH),
					getApplication().isCloseAfterLaunch());
			if (closeOnLaunch) {
				stop();
				return;
			}
			boolean minimizeOnLaunch = Converter.asBoolean(
					(String) sourceItem
							.getValue(PROPERTY_MINIMIZE_AFTER_LAUNCH),
					getApplication().isMinimizeAfterLaunch());
			if (!minimizeOnLaunch) {
				return;
			}
			minimize();
		} catch (Exception e) {
		}
	}

	protected void onMouseDown(org.eclipse.swt.widgets.Event event) {
		origin = new Point(event.x, event.y);
	}

	/**
	 * The press point is mapped to display coordinates and origin is subtracted, so the grabbed
	 * point stays under the pointer. For example, with origin (40,10) and the pointer mapped to
	 * (540,310), the shell moves to (500,300).
	 */
	protected void onMouseMove(org.eclipse.swt.widgets.Event event) {
		shell.setCursor(getDisplay().getSystemCursor(SWT.CURSOR_ARROW));
		if (origin != null) {
			Point p = shell.getDisplay().map(shell, null, event.x, event.y);
			org.eclipse.swt.graphics.Rectangle bounds = getDisplay()
					.getBounds();
			int x = p.x - origin.x;
			int y = p.y - origin.y;
			shell.setLocation(x, y);
		}
	}

	protected void onMouseUp(org.eclipse.swt.widgets.Event event) {
		origin = null;
	}

	/**
	 * Paints on the shell, over the margin left by widthBorder; the polygon uses the same
	 * coordinates as the clipping region, so the line follows the rounded edge.
	 */
	protected void onPaint(PaintEvent event) {
		// just paint the borders in the default case if needed
		if (getWidthBorderLine() == 0) {
			return;
		}
		event.gc.setForeground(getColorBorderLine());
		event.gc.setAntialias(SWT.ON);
		event.gc.setLineWidth(getWidthBorderLine());
		org.eclipse.swt.graphics.Rectangle bounds;
		if (shellPolygon == null) {
			// default style not rounded
			bounds = ((Composite) event.widget).getBounds();
			event.gc.drawRectangle(0, 0, bounds.width, bounds.height);
		} else {
			// paint the polygon
			event.gc.drawPolygon(shellPolygon);
		}

	}

	/**
	 * Most keys are read from the "shell" child node, but the footer is read from the root node.
	 * Colours are "r; g; b" strings parsed by Converter.asIntArray, and fonts use the descriptor
	 * format that createFont parses.
	 */
	@Override
	protected void preferencesRestore(IPreferences preferences) {
		super.preferencesRestore(preferences);

		IPreferences shellPreferences = preferences.node("shell");
		setIconExit(shellPreferences.get(PREF_ICON_EXIT, getIconExit()));
		setIconMinimize(shellPreferences.get(PREF_ICON_MINIMIZE,
				getIconMinimize()));
		setFooter(preferences.get(PREF_FOOTER, getFooter()));

		widthBorder = shellPreferences.getInt("widthBorder", widthBorder);
		widthBorderLine = shellPreferences.getInt("widthBorderLine",
				widthBorderLine);
		radius = shellPreferences.getInt("radius", radius);
		windowStyle = shellPreferences.get(PREF_WINDOW_STYLE, getWindowStyle());
		colorBorderValues = Converter.asIntArray(shellPreferences.get(
				"colorBorder", "255; 255; 0"));
		colorBorderLineValues = Converter.asIntArray(shellPreferences.get(
				"colorBorderLine", "0; 0; 0"));
		colorBackgroundValues = Converter.asIntArray(shellPreferences.get(
				"colorBackground", "255; 255; 200"));
		colorHighlightValues = Converter.asIntArray(shellPreferences.get(
				"colorHighlight", "255; 255; 0"));
		fontTitleDescriptor = shellPreferences.get("fontTitle",
				"Arial; 18; bold");
		fontFooterDescriptor = shellPreferences.get("fontFooter",
				"Arial; 8; normal");
		fontShelfEntryDescriptor = shellPreferences.get("fontShelfEntry",
				"Arial; 12; normal");
		fontShelfTitleDescriptor = shellPreferences.get("fontShelfTitle",
				"Arial; 16; bold");
		fontColorTitleValues = Converter.asIntArray(shellPreferences.get(
				"fontColorTitle", "0; 0; 0"));
		fontColorFooterValues = Converter.asIntArray(shellPreferences.get(
				"fontColorFooter", "0; 0; 0"));
		fontColorShelfEntryValues = Converter.asIntArray(shellPreferences.get(
				"fontColorShelfEntry", "0; 0; 0"));
		fontColorShelfTitleValues = Converter.asIntArray(shellPreferences.get(
				"fontColorShelfTitle", "0; 0; 0"));
	}

	public void setColorBackground(Color colorBackground) {
		this.colorBackground = colorBackground;
	}

	public void setColorBorder(Color colorBorder) {
		this.colorBorder = colorBorder;
	}

	public void setColorBorderLine(Color colorBorderLine) {
		this.colorBorderLine = colorBorderLine;
	}

	public void setColorHighlight(Color colorHighlight) {
		this.colorHighlight = colorHighlight;
	}

	protected void setComponent(SWTComponent component) {
		this.component = component;
	}

	public void setFooter(String footer) {
		this.footer = footer;
	}

	public void setIconExit(String iconExit) {
		this.iconExit = iconExit;
	}

	public void setIconMinimize(String iconMinimize) {
		this.iconMinimize = iconMinimize;
	}

	public void setImgExit(Image imgExit) {
		this.imgExit = imgExit;
	}

	public void setImgMinimize(Image imgMinimize) {
		this.imgMinimize = imgMinimize;
	}

	public void setLastShellRect(Rectangle lastShellRect) {
		this.lastShellRect = lastShellRect;
	}

	public void setLastShellState(String lastShellState) {
		this.lastShellState = lastShellState;
	}

	public void setWidthBorder(int widthBorder) {
		this.widthBorder = widthBorder;
	}

	public void setWidthBorderLine(int widthBorderLine) {
		this.widthBorderLine = widthBorderLine;
	}

	public void setWindowStyle(String windowStyle) {
		this.windowStyle = windowStyle;
	}

	/**
	 * Moves the shell down one pixel at a time, repainting after each step, until its top reaches
	 * the display height; then it hides and disposes the shell. For example, starting at y=300 on
	 * a 1080-pixel display takes 780 steps, all on the calling thread.
	 */
	protected void shellClose() {
		if ((shell == null) || shell.isDisposed()) {
			return;
		}
		org.eclipse.swt.graphics.Rectangle bounds = getDisplay().getBounds();
		int x = shell.getLocation().x;
		int y = shell.getLocation().y;

		// slide the shell down off the screen before hiding it
		while (y < bounds.height) {
			y++;
			shell.setLocation(x, y);
			shell.update();
		}
		shell.setVisible(false);
		shell.dispose();
	}

	/**
	 * A visible shell is only brought to the front, while a hidden one is opened first; both paths
	 * end with forceActive.
	 */
	protected void shellOpen() {
		if ((shell == null) || shell.isDisposed()) {
			return;
		}

		if (shell.isVisible()) {
			shell.forceActive();
		} else {
			shell.open();
			shell.forceActive();
		}
	}
}

//== end of LauncherApplicationWindow.java ==================================
