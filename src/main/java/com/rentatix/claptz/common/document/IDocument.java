/*
 * Contract for a document. It combines reference counting, notifications, attributes, reflective
 * invocation, a locator and a mime type, and adds display names, a document type, a changed flag
 * and the underlying implementation object.
 */
package com.rentatix.claptz.common.document;

import de.obvara.tools.attribute.IAttributeSupport;
import de.obvara.tools.component.IReferenceCounter;
import de.obvara.tools.event.INotificationSupport;
import de.obvara.tools.locator.ILocatorSupport;
import de.obvara.tools.mime.IMimeTypeSupport;
import de.obvara.tools.reflect.IInvocationSupport;

public interface IDocument extends IReferenceCounter, 
		INotificationSupport, IAttributeSupport, IInvocationSupport, ILocatorSupport, IMimeTypeSupport {
	/**
	 * String keys for invocation arguments, followed by the names of the document operations.
	 */
	public static final String ARG_DOCUMENT = "document";
	public static final String ARG_LOCATOR = "locator";
	public static final String ARG_TYPE = "type";

	public static final String METHOD_SAVE = "save";

	public static final String METHOD_PRINT = "print";

	public static final String METHOD_VIEW = "view";

	public Object getImpl();

	public String getLongName();

	public String getShortName();

	/**
	 * The type of this document.
	 * 
	 * @return The document type.
	 */
	public IDocumentType getType();

	public boolean isChanged();

}
