// Stand-in for the maker's de.obvara.jnicallin library (the native COM host's Java side), which no registry serves.
package de.obvara.jnicallin;

import org.w3c.dom.Element;

/**
 * The Java side that a native host calls in: the host hands it its configuration with
 * {@link #init(Element)}, calls it, and ends it with {@link #destroy()}.
 */
public abstract class CommonApplicationContext {

	private Element configuration;

	private boolean initialized;

	protected void basicDestroy() throws JniCallinException {
	}

	protected void basicInit() throws JniCallinException {
	}

	protected void basicInitPrepare() throws JniCallinException {
	}

	/**
	 * Fails unless the context is initialized.
	 */
	protected void checkContext() {
		if (!initialized) {
			throw new IllegalStateException(getLogPrefix() + " not initialized");
		}
	}

	public synchronized void destroy() throws JniCallinException {
		if (initialized) {
			initialized = false;
			basicDestroy();
		}
	}

	public Element getConfiguration() {
		return configuration;
	}

	protected String getLogPrefix() {
		return getClass().getSimpleName();
	}

	public synchronized void init(Element configuration) throws JniCallinException {
		this.configuration = configuration;
		basicInitPrepare();
		basicInit();
		initialized = true;
	}

	/**
	 * Called on each call of the host before it is served.
	 */
	protected void initAcquire() {
	}
}
