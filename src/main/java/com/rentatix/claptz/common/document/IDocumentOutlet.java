package com.rentatix.claptz.common.document;

import de.obvara.tools.event.INotificationSupport;

/**
 * Registry of document types with their extension and mime type mappings. Listeners can be
 * attached for outlet events.
 */
public interface IDocumentOutlet extends INotificationSupport {

	/**
	 * The document registry.
	 * 
	 * @return The document registry of the outlet.
	 */
	public IDocumentRegistry getDocumentRegistry();

	/**
	 * A snapshot of the registered types, empty if none are registered.
	 */
	public IDocumentType[] getDocumentTypes();

	/**
	 * The full name descriptions for the file extensions associated with
	 * <i>type</i>.
	 * 
	 * @param type
	 *            The document type whose file extensions will be retrieved.
	 * @return An string array containing the names of the file extensions.
	 */
	public String[] getExtensionNames(IDocumentType type);

	/**
	 * The file extensions registered for <i>type</i>.
	 * 
	 * @param type
	 *            The document type whose file extensions will be retrieved.
	 * @return An string array containing the file extensions.
	 */
	public String[] getExtensions(IDocumentType type);

	/**
	 * The mime types registered for <i>type</i>.
	 * 
	 * @param type
	 *            The document type whose mime types will be retrieved.
	 * @return An string array containing the mime types.
	 */
	public String[] getMimeTypes(IDocumentType type);

	/**
	 * The type registered under id, or null if there is none.
	 */
	public IDocumentType lookupDocumentType(String id);

	/**
	 * The document type registered for a file extension.
	 * 
	 * @param extension
	 *            The file extension (without a dot) to query.
	 * @return The document type registered for the file extension if there is
	 *         one, <code>null</code> otherwise.
	 */
	public IDocumentType lookupDocumentTypeForExtension(String extension);

	/**
	 * The document type registered for a mime type.
	 * 
	 * @param mimetype
	 *            The mime type to query.
	 * @return The document type registered for the mime type if there is one,
	 *         <code>null</code> otherwise.
	 */
	public IDocumentType lookupDocumentTypeForMimeType(String mimetype);

	/**
	 * In StandardDocumentOutlet, registering an id that is already in use throws
	 * IllegalStateException, and listeners are notified after a successful registration.
	 */
	public void registerDocumentType(IDocumentType documentType);

	/**
	 * Associate a file extension with a document type.
	 * 
	 * @param extension
	 *            The file extension (without a dot) associated with the
	 *            document type.
	 * @param documentType
	 *            The document type to be associated with the file extension.
	 */
	public void registerExtension(String extension, IDocumentType documentType);

	/**
	 * Associate a mime type with a document type.
	 * 
	 * @param mimetype
	 *            The mime type string.
	 * @param documentType
	 *            The document type to be associated with the mime type.
	 */
	public void registerMimeType(String mimetype, IDocumentType documentType);

	/**
	 * In StandardDocumentOutlet, unregistering a type whose id is not registered does nothing and
	 * fires no event.
	 */
	public void unregisterDocumentType(IDocumentType documentType);

}
