// Stand-in for the maker's de.obvara.cwt library, which no registry serves.
package de.obvara.cwt.image;

/**
 * An image independent of the toolkit showing it.
 */
public interface IImage {

	/**
	 * @return the width in pixels, 0 for an empty image
	 */
	public int getWidth();

	/**
	 * @return the height in pixels, 0 for an empty image
	 */
	public int getHeight();
}
