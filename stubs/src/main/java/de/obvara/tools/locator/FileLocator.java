// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.locator;

import de.obvara.tools.locking.ILock;
import de.obvara.tools.locking.ILockLevel;
import de.obvara.tools.locking.ILockSupport;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

/**
 * A file or directory in the file system. Two file locators are equal when they name the same
 * canonical file. The file can be locked: a shared lock keeps other programs from writing it while a
 * document is open.
 */
public class FileLocator extends CommonLocator implements ILockSupport {

	/**
	 * The lock of one file, held as long as one owner holds it. All locators of a file share it, so
	 * the virtual machine takes the file lock only once.
	 */
	static class FileLocatorLock implements ILock {

		private final File file;

		private final Map<Object, ILockLevel> owners = new IdentityHashMap<Object, ILockLevel>();

		private RandomAccessFile access;

		private FileLock lock;

		FileLocatorLock(File file) {
			this.file = file;
		}

		public synchronized void acquire(Object owner, ILockLevel level) throws IOException {
			if (owners.containsKey(owner)) {
				return;
			}
			if (lock != null) {
				if (!lock.isShared() || !level.isShared()) {
					throw new IOException("'" + file + "' is locked"); //$NON-NLS-1$ //$NON-NLS-2$
				}
			} else {
				boolean shared = level.isShared();
				access = new RandomAccessFile(file, shared ? "r" : "rw"); //$NON-NLS-1$ //$NON-NLS-2$
				try {
					lock = access.getChannel().tryLock(0, Long.MAX_VALUE, shared);
				} catch (IOException e) {
					close();
					throw e;
				}
				if (lock == null) {
					close();
					throw new IOException("'" + file + "' is locked by another program"); //$NON-NLS-1$ //$NON-NLS-2$
				}
			}
			owners.put(owner, level);
		}

		private void close() {
			try {
				if (lock != null) {
					lock.release();
				}
			} catch (IOException e) {
				// the lock goes with the file anyway
			}
			try {
				if (access != null) {
					access.close();
				}
			} catch (IOException e) {
				// nothing left to do
			}
			lock = null;
			access = null;
		}

		public synchronized void release(Object owner) {
			if (owners.remove(owner) == null) {
				return;
			}
			if (owners.isEmpty()) {
				close();
			}
		}
	}

	private static final Map<File, FileLocatorLock> LOCKS = new HashMap<File, FileLocatorLock>();

	private File file;

	private File canonicalFile;

	public FileLocator(File file) {
		super();
		this.file = file;
	}

	public FileLocator(String path) {
		this(new File(path));
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof FileLocator)) {
			return false;
		}
		return getCanonicalFile().equals(((FileLocator) obj).getCanonicalFile());
	}

	@Override
	public boolean exists() {
		return file.exists();
	}

	/**
	 * The canonical form of the file, or its absolute form if that can not be found.
	 */
	public synchronized File getCanonicalFile() {
		if (canonicalFile == null) {
			try {
				canonicalFile = file.getCanonicalFile();
			} catch (IOException e) {
				canonicalFile = file.getAbsoluteFile();
			}
		}
		return canonicalFile;
	}

	@Override
	public ILocator getChild(String name) {
		return new FileLocator(new File(file, name));
	}

	@Override
	public long getLength() throws IOException {
		if (!file.exists()) {
			throw new java.io.FileNotFoundException(file.getPath());
		}
		return file.length();
	}

	@Override
	public ILocator[] listLocators(ILocatorNameFilter filter) throws IOException {
		String[] names = file.list();
		if (names == null) {
			throw new IOException("'" + file.getPath() + "' is no directory"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		java.util.Arrays.sort(names);
		java.util.List<ILocator> result = new java.util.ArrayList<ILocator>();
		for (String name : names) {
			if (filter == null || filter.accept(this, name)) {
				result.add(new FileLocator(new File(file, name)));
			}
		}
		return result.toArray(new ILocator[result.size()]);
	}

	@Override
	public void delete() throws IOException {
		java.nio.file.Files.deleteIfExists(file.toPath());
	}

	public File getFile() {
		return file;
	}

	public String getFullName() {
		return file.getAbsolutePath();
	}

	public InputStream getInputStream() throws IOException {
		return new FileInputStream(file);
	}

	public String getLocalName() {
		return splitTypedName(file.getName())[0];
	}

	public ILock getLock() {
		synchronized (LOCKS) {
			File key = getCanonicalFile();
			FileLocatorLock lock = LOCKS.get(key);
			if (lock == null) {
				lock = new FileLocatorLock(key);
				LOCKS.put(key, lock);
			}
			return lock;
		}
	}

	/**
	 * Opens the file for writing; missing parent directories are made first.
	 */
	public OutputStream getOutputStream() throws IOException {
		checkWritable();
		File parent = file.getAbsoluteFile().getParentFile();
		if (parent != null && !parent.exists() && !parent.mkdirs()) {
			throw new IOException("can't create directory '" + parent + "'"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return new FileOutputStream(file);
	}

	@Override
	public ILocator getParent() {
		File parent = file.getAbsoluteFile().getParentFile();
		if (parent == null) {
			return null;
		}
		return new FileLocator(parent);
	}

	public String getType() {
		return splitTypedName(file.getName())[1];
	}

	@Override
	public String getTypedName() {
		return file.getName();
	}

	@Override
	public int hashCode() {
		return getCanonicalFile().hashCode();
	}

	@Override
	public boolean isDirectory() {
		return file.isDirectory();
	}

	/**
	 * true if set read only or if the file exists and may not be written.
	 */
	@Override
	public boolean isReadOnly() {
		return super.isReadOnly() || (file.exists() && !file.canWrite());
	}

	/**
	 * Rename the file within its directory; a file that does not exist yet only gets the new name.
	 */
	public synchronized void rename(String typedName) throws IOException {
		File target = new File(file.getAbsoluteFile().getParentFile(), typedName);
		if (file.exists() && !file.renameTo(target)) {
			throw new IOException("can't rename '" + file + "' to '" + typedName + "'"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		file = target;
		canonicalFile = null;
	}
}
