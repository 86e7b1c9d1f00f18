// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.certificate.common;

import de.obvara.security.certificate.provider.ICertificateProvider;
import de.obvara.tools.event.AttributeChangedEvent;
import de.obvara.tools.event.EventDispatcher;
import de.obvara.tools.event.EventType;
import de.obvara.tools.event.INotificationListener;
import de.obvara.tools.event.INotificationSupport;

/**
 * Base of certificate providers that tell their listeners when their certificates changed.
 */
public abstract class CommonCertificateProvider implements ICertificateProvider, INotificationSupport {

	private final EventDispatcher dispatcher = new EventDispatcher(this);

	protected CommonCertificateProvider() {
		super();
	}

	public void addNotificationListener(EventType type, INotificationListener listener) {
		dispatcher.addNotificationListener(type, listener);
	}

	public void removeNotificationListener(EventType type, INotificationListener listener) {
		dispatcher.removeNotificationListener(type, listener);
	}

	/**
	 * Tell the listeners that the certificates changed.
	 */
	protected void triggerChanged() {
		dispatcher.triggerEvent(new AttributeChangedEvent(this, "", null, null)); //$NON-NLS-1$
	}
}
