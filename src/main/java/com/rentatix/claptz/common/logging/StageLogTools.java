/*
 * Locates log files from the FileHandler pattern configured in the LogManager, falling back to
 * "%h/java%u.log". generateDummy turns the pattern into a sample File, and getLogDirectory and
 * getLogFiles both use that file's parent directory. Both return null when the parent is missing.
 * getLogFiles then lists the ".log" files in that directory in sorted order.
 */
package com.rentatix.claptz.common.logging;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.FileHandler;
import java.util.logging.LogManager;

public class StageLogTools {
	/**
	 * Walks the pattern one character at a time. A '/' moves the current name into the directory,
	 * %t and %h reset the directory to the temp or home directory, %g and %u become '?', and %%
	 * becomes '%'. Example: "%h/logs/app%u.log" gives home/logs/app?.log, and then ".?" is
	 * appended because %g is absent, so the parent is home/logs.
	 */
	protected static File generateDummy(String pattern) {
		File dir = null;
		String name = "";

		boolean hasGeneration = false;
		boolean hasUnique = false;
		int i = 0;

		while (i < pattern.length()) {
			char ch = pattern.charAt(i);
			i++;
			// ch2 is the lowercased next character, or 0 at the end, so a trailing '%' is kept as
			// a literal character.
			char ch2 = 0;
			if (i < pattern.length()) {
				ch2 = Character.toLowerCase(pattern.charAt(i));
			}
			if (ch == '/') {
				if (dir == null) {
					dir = new File(name);
				} else {
					dir = new File(dir, name);
				}
				name = "";
				continue;
			}
			if (ch == '%') {
				if (ch2 == 't') {
					String tmpDir = System.getProperty("java.io.tmpdir");
					if (tmpDir == null) {
						tmpDir = System.getProperty("user.home");
					}
					dir = new File(tmpDir);
					i++;
					name = "";
					continue;
				} else if (ch2 == 'h') {
					dir = new File(System.getProperty("user.home"));
					i++;
					name = "";
					continue;
				} else if (ch2 == 'g') {
					name = name + "?";
					hasGeneration = true;
					i++;
					continue;
				} else if (ch2 == 'u') {
					name = name + "?";
					hasUnique = true;
					i++;
					continue;
				} else if (ch2 == '%') {
					name = name + "%";
					i++;
					continue;
				}
			}
			name = name + ch;
		}

		if (!hasGeneration) {
			name = name + "." + "?";
		}
		if (!hasUnique) {
			name = name + "." + "?";
		}

		if (name.length() > 0) {
			if (dir == null) {
				dir = new File(name);
			} else {
				dir = new File(dir, name);
			}
		}
		return dir;
	}

	public static File getLogDirectory() {
		String pattern = LogManager.getLogManager().getProperty(
				FileHandler.class.getName() + ".pattern");
		if (pattern == null) {
			pattern = "%h/java%u.log";
		}
		File dummy = generateDummy(pattern);
		if (dummy == null) {
			return null;
		}
		File dir = dummy.getParentFile();
		if ((dir == null) || !dir.exists()) {
			return null;
		}
		return dir;
	}

	public static List getLogFiles() {
		String pattern = LogManager.getLogManager().getProperty(
				FileHandler.class.getName() + ".pattern");
		if (pattern == null) {
			pattern = "%h/java%u.log";
		}
		File dummy = generateDummy(pattern);
		if (dummy == null) {
			return null;
		}
		File dir = dummy.getParentFile();
		if ((dir == null) || !dir.exists()) {
			return null;
		}
		File[] contents = dir.listFiles();
		if (contents == null) {
			return null;
		}
		List result = new ArrayList();
		for (int i = 0; i < contents.length; i++) {
			if (contents[i].getName().toLowerCase().endsWith(".log")) {
				result.add(contents[i]);
			}
		}
		// Files sort by their abstract pathname, which gives name order within the single
		// directory.
		Collections.sort(result);
		return result;
	}
}
