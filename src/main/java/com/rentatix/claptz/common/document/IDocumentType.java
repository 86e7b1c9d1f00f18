package com.rentatix.claptz.common.document;

import de.obvara.tools.event.INotificationSupport;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.locator.ILocator;
import de.obvara.tools.reflect.IInvocationSupport;

import java.io.IOException;

/**
 * Factory for documents of one kind. It can also be invoked by name through METHOD_CREATE and
 * METHOD_LOAD.
 */
public interface IDocumentType extends INotificationSupport, IInvocationSupport {

	public static final String ARG_LOCATOR = "locator";

	public static final String ARG_DOCUMENTTYPE = "documentType";

	public static final String METHOD_CREATE = "create";

	public static final String METHOD_LOAD = "load";

	/**
	 * Create a document from <code>impl</code>, the implementation specific
	 * representation of content that has already been located.
	 * 
	 * @param locator
	 *            The locator denoting the document content.
	 * @param impl
	 *            The implementation specific representation the document type
	 *            uses for loading.
	 * @return The document.
	 */
	public IDocument createFromImpl(ILocator locator, Object impl)
			throws IOException;

	/**
	 * Loads the content at locator, with args carrying options. IOException signals read failure.
	 */
	public IDocument createFromLocator(ILocator locator, IArgs args)
			throws IOException;

	/**
	 * Creates a new document of this type from args.
	 */
	public IDocument createNew(IArgs args) throws IOException;

	/**
	 * The extension used (without a dot).
	 * 
	 * @return The extension used (without a dot).
	 */
	public String getDefaultExtension();

	/**
	 * The mimetype used.
	 * 
	 * @return The mimetype used.
	 */
	public String getDefaultMimeType();

	/**
	 * Key of the type in the outlet. A second registration with the same id fails.
	 */
	public String getId();

	public void setDefaultExtension(String defaultExtension);

	public void setDefaultMimeType(String defaultMimeType);
}
