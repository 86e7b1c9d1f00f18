// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.jmx;

import de.obvara.tools.dom4j.ElementSerializationException;
import de.obvara.tools.dom4j.IElementConfigurable;
import de.obvara.tools.dom4j.IElementSerializable;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.management.Notification;
import javax.management.NotificationFilter;

import org.dom4j.Element;

/**
 * Passes a notification whose type and message each match a regular expression as a whole; an
 * empty expression matches anything, an invalid one nothing. Written as
 * <code>&lt;filter class type message/&gt;</code>.
 */
public class SimpleJMXNotificationFilter implements NotificationFilter, IElementConfigurable, IElementSerializable {

	private static final long serialVersionUID = 1L;

	private static boolean matches(String regex, String value) {
		if ((regex == null) || (regex.length() == 0)) {
			return true;
		}
		try {
			return Pattern.compile(regex).matcher(value == null ? "" : value).matches(); //$NON-NLS-1$
		} catch (PatternSyntaxException e) {
			return false;
		}
	}

	private String message;

	private String type;

	public void configure(Element element) {
		type = element.attributeValue("type"); //$NON-NLS-1$
		message = element.attributeValue("message"); //$NON-NLS-1$
	}

	public String getMessage() {
		return message;
	}

	public String getType() {
		return type;
	}

	public boolean isNotificationEnabled(Notification notification) {
		return matches(type, notification.getType()) && matches(message, notification.getMessage());
	}

	public void serialize(Element element) throws ElementSerializationException {
		element.setName("filter"); //$NON-NLS-1$
		element.addAttribute("class", getClass().getName()); //$NON-NLS-1$
		element.addAttribute("type", type); //$NON-NLS-1$
		element.addAttribute("message", message); //$NON-NLS-1$
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setType(String type) {
		this.type = type;
	}
}
