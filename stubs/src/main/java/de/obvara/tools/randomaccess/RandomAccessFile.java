// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.randomaccess;

import java.io.File;
import java.io.IOException;

/**
 * Random read access to a file, handed on to {@link java.io.RandomAccessFile}.
 */
public class RandomAccessFile implements IRandomAccess {

	private final java.io.RandomAccessFile file;

	/**
	 * Open file for reading.
	 */
	public RandomAccessFile(File file) throws IOException {
		super();
		this.file = new java.io.RandomAccessFile(file, "r"); //$NON-NLS-1$
	}

	public void close() throws IOException {
		file.close();
	}

	public long getLength() throws IOException {
		return file.length();
	}

	public long getPosition() throws IOException {
		return file.getFilePointer();
	}

	public int read() throws IOException {
		return file.read();
	}

	public int read(byte[] buffer, int offset, int len) throws IOException {
		return file.read(buffer, offset, len);
	}

	public void seek(long position) throws IOException {
		file.seek(position);
	}
}
