// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.locator;

import de.obvara.tools.stream.StreamTools;

import java.io.IOException;
import java.io.InputStream;

/**
 * A place in memory holding what a stream gave, read to its end and closed when the locator is
 * made, under a name and a type.
 */
public class StreamLocator extends ByteArrayLocator {

	private static byte[] readAll(InputStream in) throws IOException {
		if (in == null) {
			throw new IOException("no stream to read"); //$NON-NLS-1$
		}
		try {
			return in.readAllBytes();
		} finally {
			StreamTools.close(in);
		}
	}

	/**
	 * @param in
	 *            the content
	 * @param name
	 *            the local name
	 * @param type
	 *            the type (extension without dot)
	 */
	public StreamLocator(InputStream in, String name, String type) throws IOException {
		super(readAll(in), name, type);
	}
}
