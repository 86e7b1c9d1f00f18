// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.preferences;

import de.obvara.tools.environment.file.FileEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.prefs.BackingStoreException;

/**
 * Preferences kept in the file "preferences.properties" of the profile directory, read when first
 * used and written on flush and when the program ends. The program's own node is "main" below the
 * root.
 */
public class FilePreferencesFactory implements IPreferencesFactory {

	/**
	 * One node: its values and children; all nodes share the factory's lock.
	 */
	private class Node implements IPreferences {

		private final Map<String, Node> children = new TreeMap<String, Node>();

		private final String path;

		private final Map<String, String> values = new TreeMap<String, String>();

		Node(String path) {
			this.path = path;
		}

		public void flush() throws BackingStoreException {
			store();
		}

		public String get(String key, String defaultValue) {
			synchronized (FilePreferencesFactory.this) {
				load();
				String value = values.get(key);
				return value == null ? defaultValue : value;
			}
		}

		public IPreferences node(String relative) {
			synchronized (FilePreferencesFactory.this) {
				Node node = this;
				for (String name : relative.split("/")) {
					if (name.length() > 0) {
						node = node.child(name);
					}
				}
				return node;
			}
		}

		public void put(String key, String value) {
			synchronized (FilePreferencesFactory.this) {
				load();
				if (value == null) {
					values.remove(key);
				} else {
					values.put(key, value);
				}
				dirty = true;
			}
		}

		Node child(String name) {
			return children.computeIfAbsent(name, n -> new Node(path + n + "/"));
		}

		void save(Properties properties) {
			for (Map.Entry<String, String> entry : values.entrySet()) {
				properties.setProperty(path + SEPARATOR + entry.getKey(), entry.getValue());
			}
			for (Node child : children.values()) {
				child.save(properties);
			}
		}
	}

	private static final String FILE_NAME = "preferences.properties";

	private static final String SEPARATOR = ":";

	private boolean dirty;

	private File file;

	private boolean loaded;

	private final Node root = new Node("/");

	public FilePreferencesFactory() {
		Runtime.getRuntime().addShutdownHook(new Thread(() -> {
			try {
				if (dirty) {
					store();
				}
			} catch (BackingStoreException e) {
				// nothing left to do
			}
		}));
	}

	public IPreferences getMain() {
		return root.node("main");
	}

	public IPreferences getRoot() {
		return root;
	}

	/**
	 * Read the file once, when the profile directory is known.
	 */
	private void load() {
		if (loaded || FileEnvironment.getShared() == null) {
			return;
		}
		loaded = true;
		file = new File(FileEnvironment.getShared().getProfileDir(), FILE_NAME);
		if (!file.exists()) {
			return;
		}
		Properties properties = new Properties();
		try (InputStream in = new FileInputStream(file)) {
			properties.load(in);
		} catch (IOException e) {
			return;
		}
		for (String name : properties.stringPropertyNames()) {
			int index = name.indexOf(SEPARATOR);
			if (index < 0) {
				continue;
			}
			Node node = root;
			for (String part : name.substring(0, index).split("/")) {
				if (part.length() > 0) {
					node = node.child(part);
				}
			}
			node.values.put(name.substring(index + 1), properties.getProperty(name));
		}
	}

	private synchronized void store() throws BackingStoreException {
		load();
		if (file == null) {
			return;
		}
		Properties properties = new Properties();
		root.save(properties);
		try (OutputStream out = new FileOutputStream(file)) {
			properties.store(out, null);
			dirty = false;
		} catch (IOException e) {
			throw new BackingStoreException(e);
		}
	}
}
