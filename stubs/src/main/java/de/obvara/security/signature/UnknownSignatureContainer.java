// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.signature;

import de.obvara.tools.attribute.AttributeMap;
import de.obvara.tools.locator.ILocator;

/**
 * A container that could not be read: it holds no signature, only the exception reading it
 * ended with.
 */
public class UnknownSignatureContainer implements ISignatureContainer {

	private final AttributeMap attributes = new AttributeMap();

	private final boolean detached;

	private final Exception exception;

	private ILocator locator;

	public UnknownSignatureContainer(Exception exception, boolean detached) {
		this.exception = exception;
		this.detached = detached;
	}

	public Object getAttribute(Object key) {
		return attributes.getAttribute(key);
	}

	public Exception getException() {
		return exception;
	}

	public ILocator getLocator() {
		return locator;
	}

	public int getSize() {
		return 0;
	}

	public boolean isDetached() {
		return detached;
	}

	public Object removeAttribute(Object key) {
		return attributes.removeAttribute(key);
	}

	public Object setAttribute(Object key, Object value) {
		return attributes.setAttribute(key, value);
	}

	public void setLocator(ILocator locator) {
		this.locator = locator;
	}

	public Object getImpl() {
		return null;
	}
}
