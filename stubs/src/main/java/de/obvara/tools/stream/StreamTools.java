// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.stream;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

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

	/**
	 * Copy everything from in to out, closing each afterwards if asked to (also on failure).
	 */
	public static void copyStream(InputStream in, boolean closeIn, OutputStream out, boolean closeOut)
			throws IOException {
		try {
			byte[] buffer = new byte[8192];
			for (int count; (count = in.read(buffer)) != -1;) {
				out.write(buffer, 0, count);
			}
			out.flush();
		} finally {
			if (closeIn) {
				close(in);
			}
			if (closeOut) {
				close(out);
			}
		}
	}

	/**
	 * Read the stream to its end; the stream is not closed.
	 */
	public static byte[] toByteArray(InputStream in) throws IOException {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		copyStream(in, false, out, false);
		return out.toByteArray();
	}
}
