// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.attachment;

import de.obvara.tools.attribute.IAttributeSupport;

import java.util.ArrayList;
import java.util.List;

/**
 * Attachments of an object, kept in one of its attributes.
 */
public final class AttachmentTools {

	private static final Object ATTR_ATTACHMENTS = new Object();

	/**
	 * Attach attachment to owner; a previous attachment with the same key is replaced.
	 */
	public static void addAttachment(IAttributeSupport owner, Attachment attachment) {
		synchronized (owner) {
			List<Attachment> attachments = new ArrayList<Attachment>();
			for (Attachment old : getAttachments(owner)) {
				if (!old.getKey().equals(attachment.getKey())) {
					attachments.add(old);
				}
			}
			attachments.add(attachment);
			owner.setAttribute(ATTR_ATTACHMENTS, attachments.toArray(new Attachment[attachments.size()]));
		}
	}

	/**
	 * The attachments of owner in the order they were added; empty if it has none or can hold
	 * none.
	 */
	public static Attachment[] getAttachments(Object owner) {
		if (owner instanceof IAttributeSupport) {
			Object value = ((IAttributeSupport) owner).getAttribute(ATTR_ATTACHMENTS);
			if (value instanceof Attachment[]) {
				return ((Attachment[]) value).clone();
			}
		}
		return new Attachment[0];
	}

	/**
	 * The attachments of the current context; there is none outside an owner, so none.
	 */
	public static Attachment[] getAttachments() {
		return getAttachments(null);
	}

	private AttachmentTools() {
	}
}
