package com.rentatix.tools.deprecated;

import de.obvara.tools.string.StringTools;
import de.obvara.tools.system.SystemTools;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * {@link FilenameTest} is a pojo for collecting information about the legality
 * of a filename and it's attributes.
 * 
 */
public class FilenameTest {
	private String path;

	private File file;

	private boolean readOnly = false;

	private boolean exists = false;

	private boolean legal = true;

	public FilenameTest(File file) {
		// A null file becomes the empty path, whose absolute form is the working directory.
		this.file = file != null ? file : new File("");
		this.path = this.file.getAbsolutePath();
		check();
	}

	public FilenameTest(String path) {
		// A null or empty string is treated like an empty path.
		this(new File(StringTools.isEmpty(path) ? "" : path));
	}

	private void check() {
		checkCharacters();
		checkFileState();
	}

	private void checkCharacters() {
		// Characters are checked only on Windows; elsewhere legal stays true.
		if (SystemTools.isWindows()) {
			// ':' is checked only in the last name segment, so a drive prefix such as "C:" is
			// allowed.
			String name = new File(path).getName();
			if ((path.indexOf("<") != -1) || (path.indexOf(">") != -1)
					|| (path.indexOf("?") != -1) || (path.indexOf("\"") != -1)
					|| (name.indexOf(":") != -1) || (path.indexOf("|") != -1)
					|| (path.indexOf("*") != -1)) {
				legal = false;
			}
		}
	}

	private void checkFileState() {
		// file.exists() and there are write rights
		if (!file.exists()) {
			exists = false;
			// A missing file is never reported as read only.
			readOnly = false;
		} else {
			exists = true;
			// Directories are not probed, so readOnly stays false for them.
			if (!isDirectory()) {
				checkReadOnly();
			}
		}
	}

	private void checkReadOnly() {
		RandomAccessFile raf = null;
		try {
			// Opening an existing file in "rw" mode tests write access without altering its
			// content.
			raf = new RandomAccessFile(file, "rw");
			readOnly = false;
		} catch (IOException e) {
			readOnly = true;
		} finally {
			try {
				if (raf != null)
					raf.close();
			} catch (IOException e) {
			}
		}
	}

	public boolean exists() {
		return exists;
	}

	public File getFile() {
		return file;
	}

	public boolean isDirectory() {
		return file.isDirectory();
	}

	/**
	 * Returns true if the path has valid characters on a windows system or on a
	 * non windows system. This doesn't mean that there is another further error
	 * with another file attribute.
	 * 
	 * @return true if the path has valid characters, otherwise false
	 */
	public boolean isLegal() {
		return legal;
	}

	/**
	 * Returns true if this file is legal, not a dir and writable.
	 */
	public boolean isOk() {
		// Existence is not required, so a missing but legal path counts as ok.
		return isLegal() && !isDirectory() && !isReadOnly();
	}

	/**
	 * Returns true if the file has <b>no</b> write rights.
	 */
	public boolean isReadOnly() {
		return readOnly;
	}

}
