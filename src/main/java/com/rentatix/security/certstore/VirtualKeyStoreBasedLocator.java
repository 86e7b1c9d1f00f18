/*
 * Gives file access to paths that the virtual key store maps to real files. Every I/O call
 * (exists, length, streams, readers, writers, random access, listing) runs the logical path
 * through `resolveFile`. Naming methods read the unresolved path. Children, parents and listed
 * entries share the same key store and copy the synch flag. The first stream, reader or writer
 * request records the file's timestamp, and `synch` compares that baseline with the current one to
 * raise `outOfSynch`, which nothing in this class clears again.
 */
package com.rentatix.security.certstore;

import de.obvara.security.virtualkeystore.IVirtualKeyStore;
import de.obvara.tools.file.FileTools;
import de.obvara.tools.locator.CommonLocator;
import de.obvara.tools.locator.ILocator;
import de.obvara.tools.locator.ILocatorNameFilter;
import de.obvara.tools.logging.LogTools;
import de.obvara.tools.randomaccess.IRandomAccess;
import de.obvara.tools.randomaccess.RandomAccessFile;
import de.obvara.tools.stream.TempFileOutputStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Level;

/**
 * A locator for {@link IVirtualKeyStore} based locations.
 * 
 */
public class VirtualKeyStoreBasedLocator extends CommonLocator {

	/**
	 * Turns this locator's logical path into the real file in `getResolvedFile`.
	 */
	private IVirtualKeyStore keystore;

	/**
	 * Cache for `getCanonicalFile`, filled on first use and never refreshed.
	 */
	private File canonicalFile;

	private String encoding;

	private final File file;

	/**
	 * Zero means no baseline yet, so `getLastModified` retries on each call until the resolved
	 * file exists.
	 */
	private long lastModified = 0;

	/**
	 * Only `synch` writes this, and it only ever sets it to true.
	 */
	private boolean outOfSynch;

	/**
	 * When true, every `isOutOfSynch` call runs `synch` first, so the check reflects the file's
	 * current state.
	 */
	private boolean synchSynchronous = false;

	/**
	 * When true, output goes through a `TempFileOutputStream` and `getRandomAccess` is refused.
	 */
	private boolean useTempFile = false;

	public VirtualKeyStoreBasedLocator(File file, IVirtualKeyStore keystore) {
		super();
		this.file = file;
		this.keystore = keystore;
	}

	public VirtualKeyStoreBasedLocator(String filename, IVirtualKeyStore keystore) {
		this(new File(filename), keystore);
	}

	/**
	 * Compares canonical forms of the unresolved paths, so two locators are equal without touching
	 * the key store.
	 */
	public boolean equals(Object obj) {
		if (!(obj instanceof VirtualKeyStoreBasedLocator)) {
			return false;
		}
		return getCanonicalFile().equals(((VirtualKeyStoreBasedLocator) obj).getCanonicalFile());
	}

	public boolean exists() {
		return getResolvedFile().exists();
	}

	/**
	 * If canonicalisation throws, the plain unresolved file is cached in its place and kept for
	 * later calls.
	 */
	public File getCanonicalFile() {
		if (canonicalFile == null) {
			try {
				canonicalFile = getFile().getCanonicalFile();
			} catch (IOException e) {
				canonicalFile = getFile();
			}
		}
		return canonicalFile;
	}

	/**
	 * The child path is built from the unresolved path. The synch flag is copied, but the encoding
	 * is not.
	 */
	public ILocator getChild(String name) {
		File f = new File(getFile(), name);
		VirtualKeyStoreBasedLocator l = new VirtualKeyStoreBasedLocator(f, getKeystore());
		l.setSynchSynchronous(isSynchSynchronous());
		return l;
	}

	protected String getEncoding() {
		return encoding;
	}

	public File getFile() {
		return file;
	}

	public String getFullName() {
		if (getFile() == null) {
			return "unknown";
		}
		return getFile().getPath();
	}

	public InputStream getInputStream() throws IOException {
		// Records the timestamp baseline before opening, so a later `synch` notices changes made
		// after this first access.
		getLastModified();
		return new FileInputStream(getResolvedFile());
	}

	/**
	 * @return Returns the keystore.
	 */
	public IVirtualKeyStore getKeystore() {
		return keystore;
	}

	/**
	 * Returns the first timestamp seen for the resolved file and keeps it, so later calls report
	 * that first value rather than the current one.
	 */
	protected long getLastModified() {
		if (lastModified == 0) {
			File resolvedFile = getResolvedFile();
			if (resolvedFile.exists()) {
				lastModified = resolvedFile.lastModified();
			}
		}
		return lastModified;
	}

	public long getLength() throws IOException {
		return getResolvedFile().length();
	}

	public String getLocalName() {
		if (getFile() == null) {
			return "unknown";
		}
		return FileTools.getBaseName(getFile());
	}

	public OutputStream getOutputStream() throws IOException {
		getLastModified();
		// Creates missing parent directories first. It fails with an IOException only when they
		// are absent and `mkdirs` cannot create them.
		if ((!getResolvedFile().getParentFile().exists()) && (!getResolvedFile().getParentFile().mkdirs())) {
			throw new IOException("Could not create directory '" + getResolvedFile().getParentFile() + "'.");
		}
		if (isUseTempFile()) {
			// The temp suffix comes from the extension, so a target `certs/a.pem` gives prefix
			// `tmp_` and suffix `.pem`.
			return new TempFileOutputStream(getResolvedFile(), "tmp_", "." + getType());
		}
		return new FileOutputStream(getResolvedFile());
	}

	public ILocator getParent() {
		File parentFile = getFile().getParentFile();
		// A bare name such as `a.pem` has no parent component. It falls back to the canonical
		// working directory, or to plain `.` if canonicalisation fails. It returns null when this
		// locator already is that directory.
		if (parentFile == null) {
			File hereFile = new File(".");
			try {
				hereFile = hereFile.getCanonicalFile();
			} catch (IOException e) {

			}
			if (!getCanonicalFile().equals(hereFile)) {
				parentFile = hereFile;
			}
		}
		if (parentFile == null) {
			return null;
		} else {
			VirtualKeyStoreBasedLocator l = new VirtualKeyStoreBasedLocator(parentFile, getKeystore());
			l.setSynchSynchronous(isSynchSynchronous());
			return l;
		}
	}

	public IRandomAccess getRandomAccess() throws IOException {
		getLastModified();
		if (isUseTempFile()) {
			// Refused because writes go through a temporary file.
			throw new UnsupportedOperationException("no random access to temp file");
		}
		return new RandomAccessFile(getResolvedFile());
	}

	public Reader getReader() throws IOException {
		getLastModified();
		// A null or empty encoding means `InputStreamReader` uses the platform default charset.
		if (getEncoding() == null || getEncoding().equals("")) {
			return new InputStreamReader(getInputStream());
		} else {
			return new InputStreamReader(getInputStream(), getEncoding());
		}
	}

	public Reader getReader(String encoding) throws IOException {
		getLastModified();
		// With no explicit encoding, delegates so that the locator's own encoding still applies.
		if (encoding == null || encoding.equals("")) {
			return getReader();
		} else {
			return new InputStreamReader(getInputStream(), encoding);
		}
	}

	protected File getResolvedFile() {
		// Resolved again on every call, with no caching, so a changed key-store mapping takes
		// effect at once.
		return getKeystore().resolveFile(getFile().getPath());
	}

	public String getType() {
		if (getFile() == null) {
			return "<unknown>";
		}
		// The type is the extension of the unresolved path. `getOutputStream` and the importer
		// lookup by source depend on it.
		return FileTools.getExtension(getFile());
	}

	public String getTypedName() {
		if (getFile() == null) {
			return "unknown";
		}
		return getFile().getName();
	}

	public Writer getWriter() throws IOException {
		getLastModified();
		if (getEncoding() == null || getEncoding().equals("")) {
			return new OutputStreamWriter(getOutputStream());
		} else {
			return new OutputStreamWriter(getOutputStream(), getEncoding());
		}
	}

	public Writer getWriter(String encoding) throws IOException {
		getLastModified();
		if (encoding == null || encoding.equals("")) {
			return getWriter();
		} else {
			return new OutputStreamWriter(getOutputStream(), encoding);
		}
	}

	public int hashCode() {
		try {
			// Recomputes the canonical path on each call and returns the constant 17 when that
			// throws.
			return getFile().getCanonicalFile().hashCode();
		} catch (IOException e) {
			return 17;
		}
	}

	public boolean isDirectory() {
		return getResolvedFile().isDirectory();
	}

	/**
	 * @return Returns the outOfSynch.
	 */
	synchronized public boolean isOutOfSynch() {
		// Reading the flag may first update it, which is why this method and `synch` share the
		// object lock.
		if (isSynchSynchronous()) {
			synch();
		}
		return outOfSynch;
	}

	/**
	 * @return Returns the synchSynchronous.
	 */
	public boolean isSynchSynchronous() {
		return synchSynchronous;
	}

	/**
	 * @return Returns the useTempFile.
	 */
	public boolean isUseTempFile() {
		return useTempFile;
	}

	public ILocator[] listLocators(ILocatorNameFilter filter) throws IOException {
		if (!getResolvedFile().exists()) {
			throw new FileNotFoundException(getResolvedFile().getName() + " not found");
		}
		if (!getResolvedFile().isDirectory()) {
			throw new IOException(getResolvedFile().getName() + " not a directory");
		}
		File fl[];
		// The filter receives this directory locator plus each entry name, not a locator for the
		// entry.
		if (filter == null) {
			fl = getResolvedFile().listFiles();
		} else {
			fl = getResolvedFile().listFiles(new FilenameFilter() {
				public boolean accept(File dir, String name) {
					return filter.accept(VirtualKeyStoreBasedLocator.this, name);
				}
			});
		}
		// `listFiles` returns null on an I/O error, which is reported here instead of yielding an
		// empty array.
		if (fl == null) {
			throw new IOException("error listing resources");
		}
		ILocator locators[] = new ILocator[fl.length];
		for (int i = 0; i < locators.length; i++) {
			// Each entry is built from the path the listing returned (the resolved one) and passed
			// through the key store again, inheriting the synch flag and encoding.
			VirtualKeyStoreBasedLocator l = new VirtualKeyStoreBasedLocator(fl[i].getPath(), getKeystore());
			l.setSynchSynchronous(isSynchSynchronous());
			l.setEncoding(getEncoding());
			locators[i] = l;
		}
		return locators;
	}

	/**
	 * @param encoding
	 *            The encoding to set.
	 */
	protected void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	/**
	 * @param synchSynchronous
	 *            The synchSynchronous to set.
	 */
	public void setSynchSynchronous(boolean synchSynchronous) {
		this.synchSynchronous = synchSynchronous;
	}

	/**
	 * @param useTempFile
	 *            The useTempFile to set.
	 */
	public void setUseTempFile(boolean useTempFile) {
		this.useTempFile = useTempFile;
	}

	/**
	 * Check whether this resource has changed on the filesystem.
	 * 
	 */
	synchronized public void synch() {
		if (getResolvedFile() == null) {
			return;
		}
		// `getLastModified` runs first. If the file was missing earlier and exists now, the
		// baseline is captured here and matches, so it is not flagged. A file whose timestamp
		// moved after the baseline was taken is flagged.
		if (getLastModified() != getResolvedFile().lastModified()) {
			LogTools.getLogger(getClass()).log(Level.FINEST, "'" + getFullName() + "' out of synch!");
			outOfSynch = true;
		}
	}

	public String toString() {
		return getFile().toString();
	}

	public URL toURL() {
		try {
			// Builds a `file` URL from the absolute resolved path, adding a trailing slash for
			// directories. Returns null if the URL cannot be formed.
			return new URL("file", null, getResolvedFile().getAbsolutePath() + (isDirectory() ? "/" : ""));
		} catch (MalformedURLException e) {
			return null;
		}
	}

}
