// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.locator;

/**
 * A place that exists only in memory for something that was never stored, e.g. a new document.
 * A document at such a place counts as changed unless the locator is marked always unchanged.
 */
public class TransientLocator extends ByteArrayLocator {

	private boolean alwaysUnchanged = false;

	public TransientLocator(String name, String type) {
		super(null, name, type);
	}

	/**
	 * true when a document at this place never counts as changed only for being transient.
	 */
	public boolean isAlwaysUnchanged() {
		return alwaysUnchanged;
	}

	public void setAlwaysUnchanged(boolean alwaysUnchanged) {
		this.alwaysUnchanged = alwaysUnchanged;
	}
}
