// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.randomaccess;

/**
 * Random read access to bytes in memory.
 */
public class RandomAccessByteArray implements IRandomAccess {

	private final byte[] data;

	private int position;

	public RandomAccessByteArray(byte[] data) {
		this.data = data;
	}

	public void close() {
	}

	public long getLength() {
		return data.length;
	}

	public long getPosition() {
		return position;
	}

	public int read() {
		return position < data.length ? data[position++] & 0xFF : -1;
	}

	public int read(byte[] buffer, int offset, int len) {
		if (position >= data.length) {
			return -1;
		}
		int n = Math.min(len, data.length - position);
		System.arraycopy(data, position, buffer, offset, n);
		position += n;
		return n;
	}

	public void seek(long newPosition) {
		position = (int) newPosition;
	}
}
