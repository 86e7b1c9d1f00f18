// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.swt;

import de.obvara.tools.enumeration.common.EnumIconSize;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.bindings.keys.KeySequence;
import org.eclipse.jface.bindings.keys.ParseException;
import org.eclipse.jface.bindings.keys.SWTKeySupport;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Static helpers for SWT: images and cursors loaded by name from the class path, layouts, shells,
 * screen geometry, colors and key names.
 * <p>
 * An image name without a known extension is tried with ".png", ".gif", ".ico" and ".jpg", first
 * relative to the given class, then from the root of the given class loader (and the loaders of
 * the class, the thread and this library). A missing image gives <code>null</code>. Images are
 * scaled to the pixel height of the wanted {@link EnumIconSize}. Shared images and cursors belong
 * to their display and are released with it; callers dispose only images they asked for unshared.
 */
public class SWTTools {

	private static final Logger Log = Logger.getLogger(SWTTools.class.getName());

	/**
	 * The color of the application, used for title gradients.
	 */
	public static final RGB APPLICATION_COLOR = new RGB(190, 225, 99);

	public static final boolean IS_COCOA = "cocoa".equals(SWT.getPlatform()); //$NON-NLS-1$

	public static final boolean IS_GTK = "gtk".equals(SWT.getPlatform()); //$NON-NLS-1$

	private static final String[] IMAGE_EXTENSIONS = { ".png", ".gif", ".ico", ".jpg", ".jpeg", ".bmp" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$

	private static String applicationIcon = "icons/application"; //$NON-NLS-1$

	private static final Map<RGB, Color> colors = new HashMap<RGB, Color>();

	private static final Map<Display, Map<String, Object>> resources = new HashMap<Display, Map<String, Object>>();

	private static Point textInsets;

	/**
	 * Move and shrink a rectangle so that it lies on a monitor. A rectangle that is missing, empty
	 * or off every monitor is replaced by <code>preferred</code>, whose negative x or y count from
	 * the right or bottom edge of the primary monitor; without one, a centered rectangle of three
	 * quarters of the primary monitor is used.
	 * 
	 * @param display
	 *            The display whose monitors count
	 * @param rect
	 *            The wanted bounds, may be <code>null</code>
	 * @param preferred
	 *            The bounds to use instead, may be <code>null</code>
	 * @return The visible bounds
	 */
	public static java.awt.Rectangle checkRectangleVisibility(Display display, java.awt.Rectangle rect,
			java.awt.Rectangle preferred) {
		Rectangle primary = display.getPrimaryMonitor().getClientArea();
		Rectangle area = null;
		if ((rect != null) && (rect.width > 0) && (rect.height > 0)) {
			Rectangle r = new Rectangle(rect.x, rect.y, rect.width, rect.height);
			int best = 0;
			for (Monitor monitor : display.getMonitors()) {
				Rectangle cut = monitor.getClientArea().intersection(r);
				int size = cut.width * cut.height;
				if (size > best) {
					best = size;
					area = monitor.getClientArea();
				}
			}
		}
		Rectangle result;
		if (area != null) {
			result = new Rectangle(rect.x, rect.y, rect.width, rect.height);
		} else {
			area = primary;
			if (preferred != null) {
				int x = (preferred.x < 0) ? area.x + area.width + preferred.x : area.x + preferred.x;
				int y = (preferred.y < 0) ? area.y + area.height + preferred.y : area.y + preferred.y;
				result = new Rectangle(x, y, preferred.width, preferred.height);
			} else {
				int width = area.width * 3 / 4;
				int height = area.height * 3 / 4;
				result = new Rectangle(area.x + (area.width - width) / 2, area.y + (area.height - height) / 2, width,
						height);
			}
		}
		result.width = Math.min(Math.max(result.width, 1), area.width);
		result.height = Math.min(Math.max(result.height, 1), area.height);
		result.x = Math.max(area.x, Math.min(result.x, area.x + area.width - result.width));
		result.y = Math.max(area.y, Math.min(result.y, area.y + area.height - result.height));
		return new java.awt.Rectangle(result.x, result.y, result.width, result.height);
	}

	/**
	 * Set the text of the field; null shows as empty.
	 */
	public static void setText(Text text, String value) {
		text.setText(value == null ? "" : value); //$NON-NLS-1$
	}

	/**
	 * Enable or disable control and, when it is a composite, every control inside it.
	 */
	public static void setEnabled(Control control, boolean enabled) {
		if (control == null || control.isDisposed()) {
			return;
		}
		control.setEnabled(enabled);
		if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				setEnabled(child, enabled);
			}
		}
	}

	/**
	 * Set the margins of a grid or form layout: the standard margin of 5 pixels for an outer
	 * composite, none for an inner one whose parent has margins already.
	 */
	public static void configureLayout(Layout layout, boolean margins) {
		int margin = margins ? 5 : 0;
		if (layout instanceof GridLayout) {
			GridLayout gridLayout = (GridLayout) layout;
			gridLayout.marginWidth = margin;
			gridLayout.marginHeight = margin;
			gridLayout.horizontalSpacing = 5;
			gridLayout.verticalSpacing = 5;
		} else if (layout instanceof FormLayout) {
			FormLayout formLayout = (FormLayout) layout;
			formLayout.marginWidth = margin;
			formLayout.marginHeight = margin;
			formLayout.spacing = 5;
		}
	}

	/**
	 * The icon (a name such as "icons/application") that {@link #configureShell(Shell)} gives
	 * the shells of the application.
	 */
	public static void setApplicationIcon(String name) {
		applicationIcon = name;
	}

	/**
	 * Give a shell without images those of its parent shell, else the application icon
	 * ({@link #setApplicationIcon(String)}, by default "icons/application").
	 */
	public static void configureShell(Shell shell) {
		if (shell.getImages().length > 0) {
			return;
		}
		Image[] images = new Image[0];
		if (shell.getParent() instanceof Shell) {
			images = ((Shell) shell.getParent()).getImages();
		}
		if (images.length == 0) {
			List<Image> list = new ArrayList<Image>();
			for (EnumIconSize size : new EnumIconSize[] { EnumIconSize.SMALL, EnumIconSize.LARGE }) {
				Image image = getImage(applicationIcon, null, null, size, shell.getDisplay(), true);
				if (image != null) {
					list.add(image);
				}
			}
			images = list.toArray(new Image[list.size()]);
		}
		if (images.length > 0) {
			shell.setImages(images);
		}
	}

	private static URL findResource(String name, Class<?> clazz, ClassLoader loader) {
		List<String> names = new ArrayList<String>();
		String lower = name.toLowerCase(Locale.ROOT);
		for (String extension : IMAGE_EXTENSIONS) {
			if (lower.endsWith(extension)) {
				names.add(name);
				break;
			}
		}
		if (names.isEmpty()) {
			for (String extension : IMAGE_EXTENSIONS) {
				names.add(name + extension);
			}
		}
		List<ClassLoader> loaders = new ArrayList<ClassLoader>();
		loaders.add(loader);
		loaders.add((clazz == null) ? null : clazz.getClassLoader());
		loaders.add(Thread.currentThread().getContextClassLoader());
		loaders.add(SWTTools.class.getClassLoader());
		for (String candidate : names) {
			if (clazz != null) {
				URL url = clazz.getResource(candidate);
				if (url != null) {
					return url;
				}
			}
			String path = candidate.startsWith("/") ? candidate.substring(1) : candidate; //$NON-NLS-1$
			for (ClassLoader cl : loaders) {
				URL url = (cl == null) ? null : cl.getResource(path);
				if (url != null) {
					return url;
				}
			}
		}
		return null;
	}

	/**
	 * Where a shell of its present size is centered: over its parent shell, or else on the primary
	 * monitor; kept on the monitor.
	 */
	public static Point getCenterLocation(Shell shell) {
		Point size = shell.getSize();
		Rectangle monitor = shell.getDisplay().getPrimaryMonitor().getClientArea();
		Rectangle area = monitor;
		Composite parent = shell.getParent();
		if ((parent instanceof Shell) && parent.isVisible()) {
			area = parent.getBounds();
			monitor = parent.getMonitor().getClientArea();
		}
		int x = area.x + (area.width - size.x) / 2;
		int y = area.y + (area.height - size.y) / 2;
		x = Math.max(monitor.x, Math.min(x, monitor.x + monitor.width - size.x));
		y = Math.max(monitor.y, Math.min(y, monitor.y + monitor.height - size.y));
		return new Point(x, y);
	}

	/**
	 * A color that needs no disposal.
	 */
	public static Color getColor(RGB rgb) {
		synchronized (colors) {
			Color color = colors.get(rgb);
			if (color == null) {
				color = new Color(rgb);
				colors.put(rgb, color);
			}
			return color;
		}
	}

	/**
	 * The cursor named id ("cursors/move"): an image of that name from the class path with its hot
	 * spot in the middle, else the system cursor the last part of the name stands for (arrow, move,
	 * hand, wait, cross, text, help), else <code>null</code> for the default cursor.
	 */
	public static Cursor getCursor(String id, ClassLoader loader, Display display) {
		Display d = (display != null) ? display : Display.getCurrent();
		if ((id == null) || (d == null) || d.isDisposed()) {
			return null;
		}
		String key = "cursor:" + id; //$NON-NLS-1$
		Object cached = getResources(d).get(key);
		if (cached != null) {
			return (Cursor) cached;
		}
		URL url = findResource(id, null, loader);
		if (url != null) {
			ImageData data = loadImageData(url, 0);
			if (data != null) {
				Cursor cursor = new Cursor(d, data, data.width / 2, data.height / 2);
				getResources(d).put(key, cursor);
				return cursor;
			}
		}
		String name = id.substring(id.lastIndexOf('/') + 1).toLowerCase(Locale.ROOT);
		int style;
		switch (name) {
		case "arrow": //$NON-NLS-1$
			style = SWT.CURSOR_ARROW;
			break;
		case "move": //$NON-NLS-1$
			style = SWT.CURSOR_SIZEALL;
			break;
		case "hand": //$NON-NLS-1$
			style = SWT.CURSOR_HAND;
			break;
		case "wait": //$NON-NLS-1$
			style = SWT.CURSOR_WAIT;
			break;
		case "cross": //$NON-NLS-1$
			style = SWT.CURSOR_CROSS;
			break;
		case "text": //$NON-NLS-1$
			style = SWT.CURSOR_IBEAM;
			break;
		case "help": //$NON-NLS-1$
			style = SWT.CURSOR_HELP;
			break;
		default:
			return null;
		}
		return d.getSystemCursor(style);
	}

	/**
	 * The height in pixels of an icon of size: 12, 16, 24, 32 or 48 from extra small to extra
	 * large.
	 */
	public static int getIconSizePixels(EnumIconSize size) {
		if (size == EnumIconSize.XSMALL) {
			return 12;
		}
		if (size == EnumIconSize.SMALL) {
			return 16;
		}
		if (size == EnumIconSize.LARGE) {
			return 32;
		}
		if (size == EnumIconSize.XLARGE) {
			return 48;
		}
		return 24;
	}

	/**
	 * The image called name in the given size.
	 * 
	 * @param name
	 *            Path of the image, such as "icons/open"; relative names are looked up next to
	 *            clazz first
	 * @param clazz
	 *            Class to look next to, may be <code>null</code>
	 * @param loader
	 *            Class loader to look in, may be <code>null</code>
	 * @param size
	 *            The wanted icon size
	 * @param display
	 *            The display, <code>null</code> for the current one
	 * @param shared
	 *            <code>true</code> for an image cached with the display that callers must not
	 *            dispose, <code>false</code> for a new image the caller disposes
	 * @return The image, or <code>null</code> if there is no such image or no display
	 */
	public static Image getImage(String name, Class<?> clazz, ClassLoader loader, EnumIconSize size, Display display,
			boolean shared) {
		Display d = (display != null) ? display : Display.getCurrent();
		if ((name == null) || (name.length() == 0) || (d == null) || d.isDisposed()) {
			return null;
		}
		URL url = findResource(name, clazz, loader);
		if (url == null) {
			Log.log(Level.FINE, "image not found: " + name); //$NON-NLS-1$
			return null;
		}
		int pixels = getIconSizePixels(size);
		String key = url.toExternalForm() + "#" + pixels; //$NON-NLS-1$
		if (shared) {
			Object cached = getResources(d).get(key);
			if (cached != null) {
				return (Image) cached;
			}
		}
		ImageData data = loadImageData(url, pixels);
		if (data == null) {
			return null;
		}
		Image image = new Image(d, data);
		if (shared) {
			getResources(d).put(key, image);
		}
		return image;
	}

	/**
	 * The resources cached for a display, released when it is disposed.
	 */
	private static Map<String, Object> getResources(final Display display) {
		synchronized (resources) {
			Map<String, Object> map = resources.get(display);
			if (map == null) {
				map = new ConcurrentHashMap<String, Object>();
				resources.put(display, map);
				final Runnable release = new Runnable() {
					@Override
					public void run() {
						Map<String, Object> released;
						synchronized (resources) {
							released = resources.remove(display);
						}
						if (released != null) {
							for (Object resource : released.values()) {
								if (resource instanceof Image) {
									((Image) resource).dispose();
								} else if (resource instanceof Cursor) {
									((Cursor) resource).dispose();
								}
							}
						}
					}
				};
				if (display.getThread() == Thread.currentThread()) {
					display.disposeExec(release);
				} else {
					display.asyncExec(new Runnable() {
						@Override
						public void run() {
							display.disposeExec(release);
						}
					});
				}
			}
			return map;
		}
	}

	/**
	 * The gap between the border of a single line text field and its text.
	 */
	public static Point getTextInsets() {
		if (textInsets == null) {
			Display display = Display.getCurrent();
			if (display == null) {
				return new Point(3, 3);
			}
			Shell shell = new Shell(display);
			Text text = new Text(shell, SWT.SINGLE | SWT.BORDER);
			Rectangle trim = text.computeTrim(0, 0, 0, 0);
			shell.dispose();
			textInsets = new Point(-trim.x, -trim.y);
		}
		return new Point(textInsets.x, textInsets.y);
	}

	/**
	 * The room a text field takes outside its border: the focus ring on Mac OS, none elsewhere.
	 */
	public static Point getTextOutsets() {
		return IS_COCOA ? new Point(3, 3) : new Point(0, 0);
	}

	/**
	 * The image data called name in the size, or null if there is no such image.
	 * 
	 * @param clazz
	 *            Class to look next to, may be <code>null</code>
	 * @param loader
	 *            Class loader to look in, may be <code>null</code>
	 * @param scale
	 *            <code>false</code> to keep the size of the image found
	 */
	public static ImageData loadImageData(String name, Class<?> clazz, ClassLoader loader, EnumIconSize size,
			boolean scale) {
		URL url = (name == null) ? null : findResource(name, clazz, loader);
		if (url == null) {
			Log.log(Level.FINE, "image not found: " + name); //$NON-NLS-1$
			return null;
		}
		return loadImageData(url, scale ? getIconSizePixels(size) : 0);
	}

	/**
	 * Load an image and scale it to the height pixels (0 keeps the size); of several images in one
	 * file the one closest in height is taken.
	 */
	private static ImageData loadImageData(URL url, int pixels) {
		try (InputStream in = url.openStream()) {
			ImageData[] datas = new ImageLoader().load(in);
			ImageData best = datas[0];
			for (ImageData data : datas) {
				if (Math.abs(data.height - pixels) < Math.abs(best.height - pixels)) {
					best = data;
				}
			}
			if ((pixels > 0) && (best.height != pixels)) {
				int width = Math.max(1, best.width * pixels / best.height);
				best = best.scaledTo(width, pixels);
			}
			return best;
		} catch (IOException | SWTException e) {
			Log.log(Level.WARNING, "can't load image " + url, e); //$NON-NLS-1$
			return null;
		}
	}

	/**
	 * The red, green and blue components from 0 to 1 of a color; <code>null</code> stays
	 * <code>null</code>.
	 */
	public static float[] toFloatArray(RGB rgb) {
		if (rgb == null) {
			return null;
		}
		return new float[] { rgb.red / 255f, rgb.green / 255f, rgb.blue / 255f };
	}

	/**
	 * The RGB color of components from 0 to 1: one gray value, three RGB values or four CMYK
	 * values; <code>null</code> or an empty array gives <code>null</code>.
	 */
	public static RGB toRGB(float[] color) {
		if ((color == null) || (color.length == 0)) {
			return null;
		}
		float[] c = new float[color.length];
		for (int i = 0; i < c.length; i++) {
			c[i] = Math.max(0f, Math.min(1f, color[i]));
		}
		float r;
		float g;
		float b;
		if (c.length < 3) {
			r = g = b = c[0];
		} else if (c.length == 4) {
			r = (1 - c[0]) * (1 - c[3]);
			g = (1 - c[1]) * (1 - c[3]);
			b = (1 - c[2]) * (1 - c[3]);
		} else {
			r = c[0];
			g = c[1];
			b = c[2];
		}
		return new RGB(Math.round(r * 255), Math.round(g * 255), Math.round(b * 255));
	}

	/**
	 * The text shown for a shortcut, such as "Ctrl+S" for "M1+S"; the shortcut is written in the
	 * key names of JFace key bindings ("M1+S", "CTRL+SHIFT+F5", "ALT+X"). A shortcut that can not
	 * be read is returned as it is.
	 */
	public static String translateModifiers(String shortcut) {
		if (shortcut == null) {
			return ""; //$NON-NLS-1$
		}
		try {
			KeySequence sequence = KeySequence.getInstance(shortcut.trim().toUpperCase(Locale.ROOT));
			return SWTKeySupport.getKeyFormatterForPlatform().format(sequence);
		} catch (ParseException | IllegalArgumentException e) {
			return shortcut;
		}
	}

	private SWTTools() {
		super();
	}
}
