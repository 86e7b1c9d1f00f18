// Stand-in for the maker's de.obvara.swt library, which no registry serves.
package de.obvara.swt.control;

import de.obvara.tools.attribute.Attribute;
import de.obvara.tools.attribute.AttributeMap;
import de.obvara.tools.attribute.IAttributeSupport;
import de.obvara.tools.event.DestroyedEvent;
import de.obvara.tools.event.EventDispatcher;
import de.obvara.tools.event.EventType;
import de.obvara.tools.event.INotificationListener;
import de.obvara.tools.event.INotificationSupport;
import de.obvara.tools.event.SelectionEvent;

import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.bindings.keys.KeySequence;
import org.eclipse.jface.bindings.keys.KeyStroke;
import org.eclipse.jface.bindings.keys.ParseException;
import org.eclipse.jface.bindings.keys.SWTKeySupport;

/**
 * A key combination that triggers something, written in the key names of JFace key bindings
 * ("M1+S", "CTRL+SHIFT+F5"). It is registered with a {@link ShortcutManager}, which sends a
 * {@link SelectionEvent} to the listeners when the key is pressed; disposing it sends a
 * {@link DestroyedEvent}.
 * <p>
 * A shortcut may be attached to any {@link IAttributeSupport} ({@link #set}), so that menus
 * built for the same command can show it ({@link #get}).
 */
public class Shortcut implements IAttributeSupport, INotificationSupport {

	private static final Logger Log = Logger.getLogger(Shortcut.class.getName());

	private static final Attribute ATTR_SHORTCUT = new Attribute("shortcut"); //$NON-NLS-1$

	/**
	 * @return The shortcut attached to holder, or <code>null</code>
	 */
	public static Shortcut get(Object holder) {
		if (holder instanceof IAttributeSupport) {
			Object value = ((IAttributeSupport) holder).getAttribute(ATTR_SHORTCUT);
			if (value instanceof Shortcut) {
				return (Shortcut) value;
			}
		}
		return null;
	}

	/**
	 * Attach shortcut to holder; <code>null</code> removes it.
	 */
	public static void set(IAttributeSupport holder, Shortcut shortcut) {
		if (shortcut == null) {
			holder.removeAttribute(ATTR_SHORTCUT);
		} else {
			holder.setAttribute(ATTR_SHORTCUT, shortcut);
		}
	}

	private final AttributeMap attributes = new AttributeMap();

	private final EventDispatcher dispatcher = new EventDispatcher(this);

	private volatile boolean disposed;

	private KeyStroke keyStroke;

	private final ShortcutManager manager;

	private String shortcut;

	public Shortcut(ShortcutManager manager) {
		super();
		this.manager = manager;
		manager.add(this);
	}

	@Override
	public void addNotificationListener(EventType type, INotificationListener listener) {
		dispatcher.addNotificationListener(type, listener);
	}

	/**
	 * Unregister the shortcut and tell the listeners; later calls do nothing.
	 */
	public void dispose() {
		if (disposed) {
			return;
		}
		disposed = true;
		manager.remove(this);
		dispatcher.triggerEvent(new DestroyedEvent(this));
		dispatcher.clear();
		attributes.clear();
	}

	/**
	 * @return The SWT accelerator of the key, 0 if there is none
	 */
	public int getAccelerator() {
		return (keyStroke == null) ? 0 : SWTKeySupport.convertKeyStrokeToAccelerator(keyStroke);
	}

	@Override
	public Object getAttribute(Object key) {
		return attributes.getAttribute(key);
	}

	KeyStroke getKeyStroke() {
		return keyStroke;
	}

	/**
	 * @return The key combination as it was set
	 */
	public String getShortcut() {
		return shortcut;
	}

	public boolean isDisposed() {
		return disposed;
	}

	@Override
	public Object removeAttribute(Object key) {
		return attributes.removeAttribute(key);
	}

	@Override
	public void removeNotificationListener(EventType type, INotificationListener listener) {
		dispatcher.removeNotificationListener(type, listener);
	}

	@Override
	public Object setAttribute(Object key, Object value) {
		return attributes.setAttribute(key, value);
	}

	/**
	 * @param shortcut
	 *            The key combination; of a sequence of keys only the first one counts. A text that
	 *            names no key is kept but never fires.
	 */
	public void setShortcut(String shortcut) {
		this.shortcut = shortcut;
		this.keyStroke = null;
		try {
			KeyStroke[] strokes = KeySequence.getInstance(shortcut.trim().toUpperCase(Locale.ROOT)).getKeyStrokes();
			if (strokes.length > 0) {
				this.keyStroke = strokes[0];
			}
		} catch (ParseException | IllegalArgumentException e) {
			Log.log(Level.WARNING, "invalid shortcut '" + shortcut + "'"); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	@Override
	public String toString() {
		return "Shortcut " + shortcut; //$NON-NLS-1$
	}

	/**
	 * The key was pressed: tell the listeners.
	 */
	void trigger() {
		if (!disposed) {
			dispatcher.triggerEvent(new SelectionEvent(this));
		}
	}
}
