// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.mail.jmx;

import de.obvara.tools.dom4j.ElementTools;
import de.obvara.tools.dom4j.IElementConfigurable;
import de.obvara.tools.factory.IFactory;
import de.obvara.tools.functor.IArgs;

import javax.management.NotificationListener;

import org.dom4j.Element;

/**
 * Makes mail notification listeners that send through the SMTP server of its settings
 * (attributes host, port, from).
 */
public class MailNotificationListenerFactory implements IFactory<NotificationListener>, IElementConfigurable {

	private String from;

	private String host;

	private int port = 25;

	public void configure(Element element) {
		host = element.attributeValue("host"); //$NON-NLS-1$
		port = ElementTools.getInt(element, "port", port); //$NON-NLS-1$
		from = element.attributeValue("from"); //$NON-NLS-1$
	}

	public NotificationListener createInstance(IArgs args) {
		MailNotificationListener listener = new MailNotificationListener();
		listener.setHost(host);
		listener.setPort(port);
		listener.setFrom(from);
		return listener;
	}
}
