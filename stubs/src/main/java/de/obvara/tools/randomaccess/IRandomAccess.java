// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.randomaccess;

import java.io.Closeable;
import java.io.IOException;

/**
 * Reads content at any position.
 */
public interface IRandomAccess extends Closeable {

	/**
	 * The position of the next byte read.
	 */
	public long getPosition() throws IOException;

	/**
	 * The number of bytes of the content.
	 */
	public long getLength() throws IOException;

	/**
	 * The next byte, or -1 at the end.
	 */
	public int read() throws IOException;

	/**
	 * Read up to len bytes into buffer at offset; the number read, or -1 at the end.
	 */
	public int read(byte[] buffer, int offset, int len) throws IOException;

	/**
	 * Make position the place of the next byte read.
	 */
	public void seek(long position) throws IOException;
}
