// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.attachment;

/**
 * Something attached to an object under a key, usually a file name: a File, an ILocator or an
 * ILocatorSupport that reads its content.
 */
public class Attachment {

	private final String key;

	private final Object attached;

	public Attachment(String key, Object attached) {
		super();
		this.key = key;
		this.attached = attached;
	}

	public Object getAttached() {
		return attached;
	}

	public String getKey() {
		return key;
	}

	@Override
	public String toString() {
		return key;
	}
}
