// Stand-in for the maker's de.obvara.swt library, which no registry serves.
package de.obvara.swt.control;

import de.obvara.swt.context.DisplayProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.bindings.keys.KeyStroke;
import org.eclipse.jface.bindings.keys.SWTKeySupport;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;

/**
 * Watches the keys pressed on the display and triggers the {@link Shortcut}s registered with it.
 * A manager belongs to the shell of a control or menu, and its shortcuts work while a key is
 * pressed in that shell; when the shell is disposed, so are its shortcuts. The manager for no
 * scope serves every shell that is not a modal dialog. A key that a menu item shows as its
 * accelerator is handled by the menu and does not reach the shortcuts.
 */
public class ShortcutManager {

	private static final Map<Object, ShortcutManager> managers = new HashMap<Object, ShortcutManager>();

	private static final Object GLOBAL = new Object();

	/**
	 * @param scope
	 *            A control or menu whose shell the shortcuts work in; anything else, or
	 *            <code>null</code>, for all shells that are not modal dialogs
	 * @return The manager of that scope
	 */
	public static ShortcutManager get(Object scope) {
		Shell shell = null;
		if (scope instanceof Control) {
			shell = ((Control) scope).getShell();
		} else if (scope instanceof Menu) {
			shell = ((Menu) scope).getShell();
		}
		Object key = (shell == null) ? GLOBAL : shell;
		synchronized (managers) {
			ShortcutManager manager = managers.get(key);
			if (manager == null) {
				manager = new ShortcutManager(shell);
				managers.put(key, manager);
			}
			return manager;
		}
	}

	private Display display;

	private final Listener filter = new Listener() {
		@Override
		public void handleEvent(Event event) {
			onKeyDown(event);
		}
	};

	private final Shell shell;

	private final List<Shortcut> shortcuts = new ArrayList<Shortcut>();

	protected ShortcutManager(Shell shell) {
		super();
		this.shell = shell;
		if (shell != null) {
			shell.addListener(SWT.Dispose, new Listener() {
				@Override
				public void handleEvent(Event event) {
					onShellDisposed();
				}
			});
		}
	}

	void add(Shortcut shortcut) {
		synchronized (shortcuts) {
			shortcuts.add(shortcut);
		}
		if ((display == null) || display.isDisposed()) {
			display = (shell != null) ? shell.getDisplay() : Display.getCurrent();
			if ((display == null) && (DisplayProvider.get() != null)) {
				display = DisplayProvider.get().getDisplay();
			}
			display.addFilter(SWT.KeyDown, filter);
		}
	}

	private Shortcut[] getShortcuts() {
		synchronized (shortcuts) {
			return shortcuts.toArray(new Shortcut[shortcuts.size()]);
		}
	}

	protected void onKeyDown(Event event) {
		if (!event.doit || !(event.widget instanceof Control)) {
			return;
		}
		Shell eventShell = ((Control) event.widget).getShell();
		if (shell != null) {
			if (eventShell != shell) {
				return;
			}
		} else if ((eventShell.getStyle() & (SWT.APPLICATION_MODAL | SWT.PRIMARY_MODAL | SWT.SYSTEM_MODAL)) != 0) {
			return;
		}
		KeyStroke pressed = SWTKeySupport.convertAcceleratorToKeyStroke(SWTKeySupport
				.convertEventToUnmodifiedAccelerator(event));
		for (Shortcut shortcut : getShortcuts()) {
			if (pressed.equals(shortcut.getKeyStroke())) {
				event.doit = false;
				shortcut.trigger();
				return;
			}
		}
	}

	protected void onShellDisposed() {
		synchronized (managers) {
			managers.remove(shell);
		}
		for (Shortcut shortcut : getShortcuts()) {
			shortcut.dispose();
		}
	}

	void remove(Shortcut shortcut) {
		boolean empty;
		synchronized (shortcuts) {
			shortcuts.remove(shortcut);
			empty = shortcuts.isEmpty();
		}
		if (empty && (display != null) && !display.isDisposed()) {
			display.removeFilter(SWT.KeyDown, filter);
			display = null;
		}
	}
}
