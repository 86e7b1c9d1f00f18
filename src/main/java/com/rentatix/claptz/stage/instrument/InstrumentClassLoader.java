package com.rentatix.claptz.stage.instrument;

import java.io.File;
import java.io.FilenameFilter;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;

/**
 * IInstrument classloader.
 * 
 * 
 */
public class InstrumentClassLoader extends URLClassLoader {

	/**
	 * For a base with classes/ and a lib holding a.jar and B.JAR the result is classes/, then both
	 * jars in File.list order; the jar test ignores case, a missing lib adds no jars, and a
	 * malformed URL yields an empty array.
	 */
	protected static URL[] createURLs(File base) {
		if (base == null) {
			return new URL[] {};
		}
		List resources = new ArrayList();
		File libs = new File(base, "lib");
		File classes = new File(base, "classes");
		String[] jarfiles = libs.list(new FilenameFilter() {
			public boolean accept(File dir, String name) {
				return name.toLowerCase().endsWith(".jar") && (new File(dir, name)).canRead();
			}
		});
		try {
			if (classes.exists()) {
				resources.add(new URL("file", "", classes.getAbsolutePath() + "/"));
			}
			if (jarfiles != null) {
				for (int i = 0; i < jarfiles.length; i++) {
					resources.add(new URL("file", "", libs.getAbsolutePath() + "/" + jarfiles[i]));
				}
			}
			return (URL[]) resources.toArray(new URL[resources.size()]);
		} catch (MalformedURLException e) {
			return new URL[] {};
		}
	}

	protected static InstrumentClassLoader newInstance(File base, ClassLoader parentLoader) {
		URL urls[] = createURLs(base);
		return new InstrumentClassLoader(urls, parentLoader);
	}

	protected InstrumentClassLoader(URL[] urls, ClassLoader parentLoader) {
		super(urls, parentLoader);
	}

	/**
	 * Own URLs first, then the parent; without a parent only its own URLs are searched.
	 */
	public URL getResource(String name) {
		URL resources = findResource(name);
		if (resources == null && getParent() != null) {
			resources = getParent().getResource(name);
		}
		return resources;
	}

	/**
	 * Child-first: an already loaded class, then its own URLs, then the parent or, without one,
	 * the system class loader.
	 */
	protected synchronized Class loadClass(String name, boolean resolve) throws ClassNotFoundException {
		Class clazz = findLoadedClass(name);
		if (clazz == null) {
			try {
				clazz = findClass(name);
			} catch (ClassNotFoundException e) {
				if (getParent() != null) {
					clazz = getParent().loadClass(name);
				} else {
					clazz = getSystemClassLoader().loadClass(name);
				}
			}
		}
		if (resolve) {
			resolveClass(clazz);
		}
		return clazz;
	}
}
