// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.preferences;

import de.obvara.tools.environment.file.FileEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.prefs.BackingStoreException;

/**
 * Preferences in scopes. The scope "USER" holds what the user sets and is kept in the file
 * "preferences.properties" of the profile directory, read when first used and written on flush
 * and when the program ends. The scope "DEFAULT" holds the defaults that the program declares at
 * each start and is not written. A value is looked up in "USER", then in further scopes that a
 * subclass adds, then in "DEFAULT"; a node restricted to a scope reads and writes that scope only.
 * The program's own node is "main" below the root.
 */
public class FilePreferencesFactory implements IPreferencesFactory {

	/**
	 * The modifier of a key whose value is null in its scope, hiding the values of the scopes
	 * below (such as a declared default).
	 */
	static final String MODIFIER_NULL = "null"; //$NON-NLS-1$

	/**
	 * Modifiers are kept beside the value, under the key with this suffix.
	 */
	static final String MODIFIER_SUFFIX = "#modifier"; //$NON-NLS-1$

	/**
	 * A view on the node at a path, in all scopes or restricted to one.
	 */
	private class Node implements IPreferences {

		private final String path;

		/**
		 * The only scope of this view, or null for all.
		 */
		private final String restriction;

		Node(String path, String restriction) {
			this.path = path;
			this.restriction = restriction;
		}

		/**
		 * The child nodes that hold values in the scopes of this view, by name in their order.
		 */
		public IPreferences[] children() {
			synchronized (FilePreferencesFactory.this) {
				List<IPreferences> result = new ArrayList<IPreferences>();
				for (String name : childrenNames()) {
					result.add(new Node(path + name + "/", restriction)); //$NON-NLS-1$
				}
				return result.toArray(new IPreferences[result.size()]);
			}
		}

		/**
		 * The names of the child nodes that hold values in the scopes of this view, in their order.
		 */
		public String[] childrenNames() {
			synchronized (FilePreferencesFactory.this) {
				Set<String> names = new LinkedHashSet<String>();
				for (Scope scope : readScopes(restriction)) {
					scope.load();
					for (Map.Entry<String, Map<String, String>> node : scope.nodes.entrySet()) {
						String nodePath = node.getKey();
						if (nodePath.length() > path.length() && nodePath.startsWith(path)
								&& !node.getValue().isEmpty()) {
							String rest = nodePath.substring(path.length());
							names.add(rest.substring(0, rest.indexOf('/')));
						}
					}
				}
				return names.toArray(new String[names.size()]);
			}
		}

		public void flush() throws BackingStoreException {
			store();
		}

		public String get(String key) {
			return get(key, null);
		}

		public String get(String key, String defaultValue) {
			synchronized (FilePreferencesFactory.this) {
				for (Scope scope : readScopes(restriction)) {
					Map<String, String> values = scope.values(path, false);
					String value = values == null ? null : values.get(key);
					if (value != null) {
						return value;
					}
					if (values != null && MODIFIER_NULL.equals(values.get(key + MODIFIER_SUFFIX))) {
						// set to null here: the scopes below are not asked
						return defaultValue;
					}
				}
				return defaultValue;
			}
		}

		public boolean getBoolean(String key) {
			return getBoolean(key, false);
		}

		public boolean getBoolean(String key, boolean defaultValue) {
			String value = get(key, null);
			return value == null ? defaultValue : Boolean.parseBoolean(value.trim());
		}

		public int getInt(String key) {
			return (int) getLong(key);
		}

		/**
		 * The number under key; 0 when there is none or it is no number.
		 */
		public long getLong(String key) {
			String value = get(key, null);
			if (value == null) {
				return 0;
			}
			try {
				return Long.parseLong(value.trim());
			} catch (NumberFormatException e) {
				return 0;
			}
		}

		public String[] keys() {
			synchronized (FilePreferencesFactory.this) {
				Set<String> keys = new LinkedHashSet<String>();
				for (Scope scope : readScopes(restriction)) {
					Map<String, String> values = scope.values(path, false);
					if (values != null) {
						keys.addAll(values.keySet());
					}
				}
				keys.removeIf(key -> key.endsWith(MODIFIER_SUFFIX));
				return keys.toArray(new String[keys.size()]);
			}
		}

		public IPreferences node(String relative) {
			StringBuilder sb = new StringBuilder(relative.startsWith("/") ? "/" : path); //$NON-NLS-1$
			for (String name : relative.split("/")) { //$NON-NLS-1$
				if (name.length() > 0) {
					sb.append(name).append('/');
				}
			}
			return new Node(sb.toString(), restriction);
		}

		public void put(String key, boolean value) {
			put(key, String.valueOf(value));
		}

		public void putInt(String key, int value) {
			put(key, value);
		}

		public void putBoolean(String key, boolean value) {
			put(key, value);
		}

		public void remove(String key) {
			put(key, (String) null);
		}

		public void put(String key, int value) {
			put(key, String.valueOf(value));
		}

		public void put(String key, long value) {
			put(key, String.valueOf(value));
		}

		public void setModifierString(String key, String modifier) {
			put(key + MODIFIER_SUFFIX, modifier);
		}

		public void put(String key, String value) {
			synchronized (FilePreferencesFactory.this) {
				Scope scope = writeScope(restriction);
				if (value == null) {
					Map<String, String> values = scope.values(path, false);
					if (values != null) {
						values.remove(key);
					}
				} else {
					scope.values(path, true).put(key, value);
				}
				scope.dirty = true;
			}
		}

		/**
		 * Remove the values of this node and the nodes below it, in the scope of this view, else
		 * in every scope but "DEFAULT".
		 */
		public void removeNode() throws BackingStoreException {
			synchronized (FilePreferencesFactory.this) {
				for (Scope scope : readScopes(restriction)) {
					if (restriction == null && scope.name.equals(DEFAULT)) {
						continue;
					}
					for (Iterator<String> it = scope.nodes.keySet().iterator(); it.hasNext();) {
						if (it.next().startsWith(path)) {
							it.remove();
							scope.dirty = true;
						}
					}
				}
			}
		}

		public IPreferences restrict(String scope) {
			return new Node(path, scope);
		}

		@Override
		public String toString() {
			return path + (restriction == null ? "" : " (" + restriction + ")"); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	/**
	 * The values of one scope by node path, and the directory whose file keeps them (null: kept
	 * in memory only).
	 */
	private final class Scope {

		private File dir;

		private boolean dirty;

		private boolean loaded;

		private final String name;

		private final Map<String, Map<String, String>> nodes = new TreeMap<String, Map<String, String>>();

		Scope(String name) {
			this.name = name;
		}

		/**
		 * Read the file once, when its directory is known; values read replace those set before.
		 */
		void load() {
			if (loaded) {
				return;
			}
			File directory = dir != null ? dir : getDefaultDirectory(name);
			if (directory == null) {
				return;
			}
			loaded = true;
			dir = directory;
			File file = new File(directory, FILE_NAME);
			if (!file.exists()) {
				return;
			}
			Properties properties = new Properties();
			try (InputStream in = new FileInputStream(file)) {
				properties.load(in);
			} catch (IOException e) {
				return;
			}
			for (String key : properties.stringPropertyNames()) {
				int index = key.indexOf(SEPARATOR);
				if (index > 0) {
					values(key.substring(0, index), true).put(key.substring(index + 1), properties.getProperty(key));
				}
			}
		}

		void store() throws BackingStoreException {
			load();
			if (!dirty || dir == null) {
				return;
			}
			Properties properties = new Properties();
			for (Map.Entry<String, Map<String, String>> node : nodes.entrySet()) {
				for (Map.Entry<String, String> entry : node.getValue().entrySet()) {
					properties.setProperty(node.getKey() + SEPARATOR + entry.getKey(), entry.getValue());
				}
			}
			if (!dir.isDirectory() && !dir.mkdirs()) {
				throw new BackingStoreException("cannot create '" + dir + "'"); //$NON-NLS-1$ //$NON-NLS-2$
			}
			try (OutputStream out = new FileOutputStream(new File(dir, FILE_NAME))) {
				properties.store(out, null);
				dirty = false;
			} catch (IOException e) {
				throw new BackingStoreException(e);
			}
		}

		Map<String, String> values(String path, boolean create) {
			load();
			Map<String, String> values = nodes.get(path);
			if (values == null && create) {
				values = new TreeMap<String, String>();
				nodes.put(path, values);
			}
			return values;
		}
	}

	/**
	 * The scope of the declared defaults.
	 */
	private static final String DEFAULT = "DEFAULT"; //$NON-NLS-1$

	private static final String FILE_NAME = "preferences.properties"; //$NON-NLS-1$

	private static final String SEPARATOR = ":"; //$NON-NLS-1$

	/**
	 * The scope of the user's own values.
	 */
	private static final String USER = "USER"; //$NON-NLS-1$

	/**
	 * The scopes in lookup order: "USER" first, "DEFAULT" last.
	 */
	private final Map<String, Scope> scopes = new LinkedHashMap<String, Scope>();

	public FilePreferencesFactory() {
		scopes.put(USER, new Scope(USER));
		scopes.put(DEFAULT, new Scope(DEFAULT));
		Runtime.getRuntime().addShutdownHook(new Thread(() -> {
			try {
				store();
			} catch (BackingStoreException e) {
				// nothing left to do
			}
		}));
	}

	/**
	 * Where a scope is kept when no directory is set for it: the profile directory for "USER",
	 * nowhere for any other.
	 */
	protected File getDefaultDirectory(String scope) {
		if (USER.equals(scope) && FileEnvironment.getShared() != null) {
			return FileEnvironment.getShared().getProfileDir();
		}
		return null;
	}

	public IPreferences getMain() {
		return getRoot().node("main"); //$NON-NLS-1$
	}

	public IPreferences getRoot() {
		return new Node("/", null); //$NON-NLS-1$
	}

	private List<Scope> readScopes(String restriction) {
		if (restriction == null) {
			return new ArrayList<Scope>(scopes.values());
		}
		List<Scope> list = new ArrayList<Scope>();
		list.add(scope(restriction));
		return list;
	}

	private Scope scope(String name) {
		Scope scope = scopes.get(name);
		if (scope == null) {
			throw new IllegalArgumentException("unknown preferences scope '" + name + "'"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return scope;
	}

	/**
	 * Keep scope in the file of dir from now on, or with dir null stop doing so; a scope that is
	 * not there yet is added before "DEFAULT". The values are read from the new place when next
	 * used; a scope other than "USER" and "DEFAULT" without a directory is dropped.
	 */
	protected synchronized void setScopeDirectory(String scope, File dir) {
		Scope current = scopes.get(scope);
		if (dir == null) {
			if (current != null && !USER.equals(scope) && !DEFAULT.equals(scope)) {
				scopes.remove(scope);
			} else if (current != null) {
				current.dir = null;
				current.loaded = false;
			}
			return;
		}
		if (current == null) {
			Scope defaults = scopes.remove(DEFAULT);
			current = new Scope(scope);
			scopes.put(scope, current);
			scopes.put(DEFAULT, defaults);
		}
		current.dir = dir;
		current.loaded = false;
	}

	/**
	 * Write every scope that has changed and has a place to be kept.
	 */
	private synchronized void store() throws BackingStoreException {
		for (Scope scope : scopes.values()) {
			scope.store();
		}
	}

	private Scope writeScope(String restriction) {
		return scope(restriction == null ? USER : restriction);
	}
}
