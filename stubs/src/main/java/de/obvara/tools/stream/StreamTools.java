// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.stream;

import java.io.Closeable;
import java.io.IOException;

/**
 * Stream helpers.
 */
public final class StreamTools {

	private StreamTools() {
	}

	/**
	 * Close quietly; null is allowed.
	 */
	public static void close(Closeable closeable) {
		if (closeable == null) {
			return;
		}
		try {
			closeable.close();
		} catch (IOException e) {
			// nothing to do
		}
	}
}
