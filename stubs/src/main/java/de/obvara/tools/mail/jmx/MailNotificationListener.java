// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.mail.jmx;

import de.obvara.tools.dom4j.ElementSerializationException;
import de.obvara.tools.dom4j.ElementTools;
import de.obvara.tools.dom4j.IElementConfigurable;
import de.obvara.tools.dom4j.IElementSerializable;

import jakarta.mail.Message;
import jakarta.mail.MessagingException;
import jakarta.mail.Session;
import jakarta.mail.Transport;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeMessage;

import java.util.Date;
import java.util.Properties;

import javax.management.Notification;
import javax.management.NotificationListener;

import org.dom4j.Element;

/**
 * Sends a mail for each notification it gets, through the SMTP server of its settings, to its
 * receiver (addresses separated by commas), with its subject and its message followed by the
 * notification. Written as <code>&lt;listener class host port from receiver subject message/&gt;</code>.
 */
public class MailNotificationListener implements NotificationListener, IElementConfigurable, IElementSerializable {

	private String from;

	private String host;

	private String message;

	private int port = 25;

	private String receiver;

	private String subject;

	public void configure(Element element) {
		host = element.attributeValue("host"); //$NON-NLS-1$
		port = ElementTools.getInt(element, "port", port); //$NON-NLS-1$
		from = element.attributeValue("from"); //$NON-NLS-1$
		receiver = element.attributeValue("receiver"); //$NON-NLS-1$
		subject = element.attributeValue("subject"); //$NON-NLS-1$
		message = element.attributeValue("message"); //$NON-NLS-1$
	}

	public String getFrom() {
		return from;
	}

	public String getHost() {
		return host;
	}

	public String getMessage() {
		return message;
	}

	public int getPort() {
		return port;
	}

	public String getReceiver() {
		return receiver;
	}

	public String getSubject() {
		return subject;
	}

	/**
	 * Send the mail; a mail that cannot be sent is an {@link IllegalStateException}.
	 */
	public void handleNotification(Notification notification, Object handback) {
		Properties properties = new Properties();
		properties.setProperty("mail.smtp.host", String.valueOf(host)); //$NON-NLS-1$
		properties.setProperty("mail.smtp.port", String.valueOf(port)); //$NON-NLS-1$
		properties.setProperty("mail.smtp.connectiontimeout", "10000"); //$NON-NLS-1$ //$NON-NLS-2$
		properties.setProperty("mail.smtp.timeout", "10000"); //$NON-NLS-1$ //$NON-NLS-2$
		try {
			MimeMessage mail = new MimeMessage(Session.getInstance(properties));
			if (from != null) {
				mail.setFrom(new InternetAddress(from));
			}
			mail.setRecipients(Message.RecipientType.TO, InternetAddress.parse(String.valueOf(receiver)));
			mail.setSubject(subject == null ? notification.getType() : subject, "UTF-8"); //$NON-NLS-1$
			mail.setSentDate(new Date());
			mail.setText((message == null ? "" : message + "\n\n") //$NON-NLS-1$ //$NON-NLS-2$
					+ "type: " + notification.getType() + "\n" //$NON-NLS-1$ //$NON-NLS-2$
					+ "source: " + notification.getSource() + "\n" //$NON-NLS-1$ //$NON-NLS-2$
					+ "time: " + new Date(notification.getTimeStamp()) + "\n" //$NON-NLS-1$ //$NON-NLS-2$
					+ "message: " + notification.getMessage() + "\n", "UTF-8"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			Transport.send(mail);
		} catch (MessagingException e) {
			throw new IllegalStateException("mail to '" + receiver + "' not sent: " + e.getMessage(), e); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	public void serialize(Element element) throws ElementSerializationException {
		element.setName("listener"); //$NON-NLS-1$
		element.addAttribute("class", getClass().getName()); //$NON-NLS-1$
		element.addAttribute("host", host); //$NON-NLS-1$
		element.addAttribute("port", String.valueOf(port)); //$NON-NLS-1$
		element.addAttribute("from", from); //$NON-NLS-1$
		element.addAttribute("receiver", receiver); //$NON-NLS-1$
		element.addAttribute("subject", subject); //$NON-NLS-1$
		element.addAttribute("message", message); //$NON-NLS-1$
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public void setReceiver(String receiver) {
		this.receiver = receiver;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	@Override
	public String toString() {
		return "mail to " + receiver; //$NON-NLS-1$
	}
}
