// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.file;

import java.io.File;
import java.io.IOException;

/**
 * Synch files let separate runs wait for each other: one run sets the file, another waits until it
 * exists, and someone deletes it for the next round.
 */
public final class SynchTools {

	/**
	 * How often a waiting run looks for the file, in milliseconds.
	 */
	private static final long POLL = 100;

	private SynchTools() {
	}

	/**
	 * Delete the synch file; a file that does not exist is fine.
	 */
	public static void delSynchFile(File file) throws IOException {
		if (file.exists() && !file.delete()) {
			throw new IOException("cannot delete synch file '" + file + "'"); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	/**
	 * Create the synch file (and its directory); an existing file stays as it is.
	 */
	public static void setSynchFile(File file) throws IOException {
		File dir = file.getAbsoluteFile().getParentFile();
		if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
			throw new IOException("cannot create directory '" + dir + "'"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		if (!file.createNewFile() && !file.isFile()) {
			throw new IOException("cannot create synch file '" + file + "'"); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	/**
	 * Wait until the synch file exists, at most timeout milliseconds (a negative timeout waits
	 * without limit).
	 * 
	 * @throws IOException
	 *             when the time is up or the wait is interrupted
	 */
	public static void waitSynchFile(File file, int timeout) throws IOException {
		long end = System.currentTimeMillis() + timeout;
		while (!file.exists()) {
			long left = end - System.currentTimeMillis();
			if (timeout >= 0 && left <= 0) {
				throw new IOException("timeout waiting for synch file '" + file + "'"); //$NON-NLS-1$ //$NON-NLS-2$
			}
			try {
				Thread.sleep(timeout < 0 ? POLL : Math.min(POLL, left));
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				throw new IOException("interrupted waiting for synch file '" + file + "'"); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
	}
}
