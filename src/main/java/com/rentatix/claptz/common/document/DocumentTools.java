package com.rentatix.claptz.common.document;

import de.obvara.tools.attribute.Attribute;
import de.obvara.tools.exception.ExceptionTools;
import de.obvara.tools.functor.ArgTools;
import de.obvara.tools.functor.Args;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.locator.ILocator;
import de.obvara.tools.locator.ILocatorSupport;
import de.obvara.tools.locator.LocatorTools;
import de.obvara.tools.locator.StringLocator;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.reflect.MethodException;
import de.obvara.tools.result.ILiteralResult;
import de.obvara.tools.result.IResult;
import de.obvara.tools.result.IStreamResult;
import de.obvara.tools.string.StringTools;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DocumentTools {

	private static final MessageBundle Msg = PACKAGE.Messages;

	/**
	 * Holds only the catch-all pattern until registerExtension replaces the array.
	 */
	private static String[] allFilterExtensions = new String[] { "*.*" }; //$NON-NLS-1$

	private static String[] allFilterNames = new String[] { Msg
			.getString("DocumentType.ExtensionAny") }; //$NON-NLS-1$

	/**
	 * All patterns that have already been registered.
	 */
	private static List registeredExtensions = new ArrayList();

	/**
	 * All names of filters currently registered
	 */
	private static List registeredNames = new ArrayList();

	static private final Attribute ATTR_MASTER = new Attribute("master"); //$NON-NLS-1$

	static private final Attribute ATTR_HASHCHECKED = new Attribute(
			"hashChecked"); //$NON-NLS-1$

	static private final String MIME_TEXT_PLAIN = "text/plain"; //$NON-NLS-1$

	/**
	 * Returns <code>true</code> if the given extension is supported by any
	 * registered {@link IDocumentType}.
	 * 
	 * @param extension
	 *            The extension to be checked.
	 * @return <code>true</code> if an {@link IDocumentType} is be registered,
	 *         <code>false</code> otherwise.
	 */
	public static boolean acceptExtension(String extension) {
		return DocumentOutlet.get().lookupDocumentTypeForExtension(extension) != null;
	}

	/**
	 * Check the hash code of <code>document</code> once by comparing the
	 * locators hash value.
	 * 
	 * @param document
	 *            The document to be checked
	 * @param source
	 *            The source providing the original, unmodified byte stream.
	 * @param force
	 *            If <code>force</code> is set to <code>true</code> an (already)
	 *            performed hash check will be repeated. The return value then
	 *            is the value of the last check.
	 * @throws IOException
	 *             if the document has already been checked with hash mismatch.
	 */
	public static void checkHash(IDocument document, Object source,
			boolean force) throws IOException {
		// The outcome is cached on the document as an attribute: a marker object on success, or
		// the caught exception as an IOException on failure. Only a cached IOException is rethrown, so a later call
		// without force repeats the same failure without checking again.
		Object hashChecked = document.getAttribute(ATTR_HASHCHECKED);
		if (force || (hashChecked == null)) {
			try {
				LocatorTools.checkHash(document.getLocator(), source);
				hashChecked = new Object();
				document.setAttribute(ATTR_HASHCHECKED, hashChecked);
			} catch (Exception e) {
				hashChecked = (e instanceof IOException) ? e : ExceptionTools
						.createIOException("error checking hash", e); //$NON-NLS-1$
				document.setAttribute(ATTR_HASHCHECKED, hashChecked);
			}
		}
		if (hashChecked instanceof IOException) {
			throw (IOException) hashChecked;
		}
	}

	/**
	 * Check the hash code of <code>document</code>; the <code>name</code>
	 * argument is ignored.
	 * 
	 * @see #checkHash(IDocument, Object, boolean)
	 */
	@Deprecated
	public static void checkHash(IDocument document, String name,
			Object source, boolean force) throws IOException {
		checkHash(document, source, force);
	}

	/**
	 * Using <code>documentType</code> as base to get a new document instance
	 * and give it an optional (original) <code>locator</code> and an
	 * implementation.
	 * <p>
	 * See {@link IDocument} for documentation of the intended use of this
	 * method.
	 * 
	 * @param documentTypeId
	 *            The type to be used for creating the new document.
	 * @param locator
	 *            An optional original locator to be set
	 * @param impl
	 *            the effective implementation document
	 * @return A created document.
	 * @throws IOException
	 */
	public static IDocument createFromImpl(String documentTypeId,
			ILocator locator, Object impl) throws IOException {
		// Returns null for an unknown type id, whereas createFromLocator throws in that case.
		IDocumentType dt = DocumentOutlet.get().lookupDocumentType(
				documentTypeId);
		if (dt != null) {
			return dt.createFromImpl(locator, impl);
		}
		return null;
	}

	/**
	 * Using the document type for the locator's type (or the default document
	 * type) to create a new document from an {@link ILocator}.
	 * 
	 * @param locator
	 *            The location from which should be read.
	 * @param args
	 *            Additional args for loading
	 * @return An opened document.
	 * 
	 * @throws IOException
	 */
	public static IDocument createFromLocator(ILocator locator, IArgs args)
			throws IOException {
		String extension = locator.getType();
		// Falls back to the default type, so an IOException is thrown only when no default is
		// configured either.
		IDocumentType dt = getDocumentTypeForExtensionOrDefault(extension);
		if (dt != null) {
			return dt.createFromLocator(locator, args);
		} else {
			throw new IOException(
					"document type for extension '" + extension + "' not supported"); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	/**
	 * Using the document type registered with <code>documentTypeId</code> to
	 * create a new document from an {@link ILocator}.
	 * 
	 * @param documentTypeId
	 *            The id of the document type to be used for creating the new
	 *            document.
	 * @param locator
	 *            The location from which should be read.
	 * @param args
	 *            Additional args for loading
	 * 
	 * @return An opened document.
	 * 
	 * @throws IOException
	 */
	public static IDocument createFromLocator(String documentTypeId,
			ILocator locator, IArgs args) throws IOException {
		IDocumentType dt = DocumentOutlet.get().lookupDocumentType(
				documentTypeId);
		if (dt != null) {
			return dt.createFromLocator(locator, args);
		} else {
			throw new IOException("document type with id '" + documentTypeId //$NON-NLS-1$
					+ "' not supported"); //$NON-NLS-1$
		}
	}

	/**
	 * Create a new empty document from the document type registered with
	 * <code>documentTypeId</code>.
	 * 
	 * @param documentTypeId
	 *            The document type id for new document.
	 * @return A new document
	 */
	public static IDocument createNew(String documentTypeId, IArgs args)
			throws IOException {
		// Returns null for an unknown type id.
		IDocumentType dt = DocumentOutlet.get().lookupDocumentType(
				documentTypeId);
		if (dt != null) {
			return dt.createNew(args);
		}
		return null;
	}

	public static String[] getAllFilterExtensions() {
		// make sure the registered types are included.
		DocumentOutlet.get().getDocumentTypes();
		// The field is read after the call because registration replaces the whole array rather
		// than filling the old one.
		return allFilterExtensions;
	}

	public static String[] getAllFilterNames() {
		// make sure the registered types are included.
		DocumentOutlet.get().getDocumentTypes();
		return allFilterNames;
	}

	/**
	 * Get a document type from <code>args</code> using <code>key</code> as
	 * attribute key. If no attribute is found, return
	 * <code>defaultDocumentType</code>.
	 * 
	 * @param args
	 * @param key
	 * @param defaultDocumentType
	 * @return The document type in <code>args</code>
	 */
	public static IDocumentType getArgDocumentType(IArgs args, String key,
			IDocumentType defaultDocumentType) {
		// A String value is looked up as a type id, so an unknown id gives null, not the default.
		// A value of any other type falls back to the default.
		Object documentType = ArgTools.getObject(args, key,
				defaultDocumentType);
		if (documentType instanceof IDocumentType) {
			return (IDocumentType) documentType;
		} else if (documentType instanceof String) {
			return DocumentOutlet.get().lookupDocumentType(
					(String) documentType);
		}
		return defaultDocumentType;

	}

	/**
	 * Get a document type supporting <code>extension</code>.
	 * 
	 * @param extension
	 * @return The {@link IDocumentType} supporting <code>extension</code>.
	 */
	public static IDocumentType getDocumentTypeForExtension(String extension) {
		return DocumentOutlet.get().lookupDocumentTypeForExtension(extension);
	}

	/**
	 * Get a document type supporting <code>extension</code>.Returns a document
	 * type, even if there is none specific for <code>extension</code>.
	 * 
	 * @param extension
	 *            The extension to be checked.
	 * @return The {@link IDocumentType} supporting <code>extension</code> or
	 *         the {@link IDocumentType} specified as default if no
	 *         {@link IDocumentType} supports <code>extension</code>.
	 */
	public static IDocumentType getDocumentTypeForExtensionOrDefault(
			String extension) {
		IDocumentType documentType = null;
		// A null extension skips the lookup and goes straight to the default type, which can
		// itself be null.
		if (extension != null) {
			documentType = DocumentOutlet.get().lookupDocumentTypeForExtension(
					extension);
		}
		if (documentType == null) {
			documentType = DocumentEnvironment.get()
					.getDefaultDocumentType();
		}
		return documentType;
	}

	/**
	 * Get a the document type supporting <code>mimeType</code> as resolved by
	 * the registered {@link IDocumentOutlet}.
	 * 
	 * @param mimeType
	 *            The mimetype to be checked.
	 * @return The document supporting <code>mimeType</code> or
	 *         <code>null</code>.
	 */
	public static IDocumentType getDocumentTypeForMimeType(String mimeType) {
		return DocumentOutlet.get().lookupDocumentTypeForMimeType(mimeType);
	}

	/**
	 * Get a the document type supporting <code>mimeType</code> as resolved by
	 * the registered {@link IDocumentOutlet}.
	 * 
	 * @param mimeType
	 *            The mimetype to be checked.
	 * @return The document supporting <code>mimeType</code> or the default
	 *         document type.
	 */
	public static IDocumentType getDocumentTypeForMimeTypeOrDefault(
			String mimeType) {
		IDocumentType documentType = DocumentOutlet.get()
				.lookupDocumentTypeForMimeType(mimeType);
		if (documentType == null) {
			documentType = DocumentEnvironment.get()
					.getDefaultDocumentType();
		}
		return documentType;
	}

	public static String[] getFilterExtensions(IDocumentType documentType) {
		String[] extensions;
		if (documentType == null) {
			extensions = new String[0];
		} else {
			extensions = DocumentOutlet.get().getExtensions(documentType);
		}
		// One slot more than the extensions, for the catch-all pattern. For example {"pdf","fdf"}
		// gives {"*.pdf","*.fdf","*.*"}, and a null type gives only {"*.*"}.
		String[] result = new String[extensions.length + 1];
		int i = 0;
		for (i = 0; i < extensions.length; i++) {
			String extension = extensions[i];
			result[i] = "*." + extension;
		}
		result[i] = "*.*";
		return result;
	}

	public static String[] getFilterExtensionsCompressed(
			IDocumentType documentType) {
		String[] extensions;
		if (documentType == null) {
			extensions = new String[0];
		} else {
			extensions = DocumentOutlet.get().getExtensions(documentType);
		}
		StringBuilder tmp = new StringBuilder();
		for (int i = 0; i < extensions.length; i++) {
			tmp.append("*.");
			tmp.append(extensions[i]);
			if (i + 1 < extensions.length) {
				tmp.append("; ");
			}
		}
		// Always exactly two entries. For example {"pdf","fdf"} gives {"*.pdf; *.fdf","*.*"}, and
		// a type with no extensions gives {"","*.*"}.
		String[] result = new String[2];
		result[0] = tmp.toString();
		result[1] = "*.*";
		return result;
	}

	public static String[] getFilterNames(IDocumentType documentType) {
		String[] extensionNames;
		if (documentType == null) {
			extensionNames = new String[0];
		} else {
			extensionNames = DocumentOutlet.get().getExtensionNames(
					documentType);
		}
		// Built to match getFilterExtensions index by index, with the catch-all name last. This
		// holds only while the outlet returns as many names as extensions.
		String[] result = new String[extensionNames.length + 1];
		int i = 0;
		for (i = 0; i < extensionNames.length; i++) {
			result[i] = extensionNames[i];
		}
		result[i] = Msg.getString("DocumentType.ExtensionAny");
		return result;
	}

	public static String[] getFilterNamesCompressed(IDocumentType documentType) {
		String[] extensionNames;
		if (documentType == null) {
			extensionNames = new String[0];
		} else {
			extensionNames = DocumentOutlet.get().getExtensionNames(
					documentType);
		}
		StringBuilder tmp = new StringBuilder();
		for (int i = 0; i < extensionNames.length; i++) {
			tmp.append(extensionNames[i]);
			if (i + 1 < extensionNames.length) {
				tmp.append(", ");
			}
		}
		// Always two entries, the joined names and then the catch-all name, matching
		// getFilterExtensionsCompressed.
		String[] result = new String[2];
		result[0] = tmp.toString();
		result[1] = Msg.getString("DocumentType.ExtensionAny");
		return result;
	}

	/**
	 * Extract an {@link ILocator} from some source.
	 * <p>
	 * This method can be used to get a locator for classes like
	 * {@link ILocatorSupport}, {@link File} and {@link String}.
	 * 
	 * @param source
	 *            The source to produce a locator from. The type of
	 *            <code>source</code> might be one of the following:
	 *            <ul>
	 *            <li>ILocator - just return the same</li>
	 *            <li>ILocatorSupport - return the result of
	 *            <code>source.getLocator()</code></li>
	 *            <li>File - use this file</li>
	 *            <li>String - a locator created by the
	 *            {@link DocumentLocatorFactory}</li>
	 *            </ul>
	 * @return The locator for source or <code>null</code> if no such locator can
	 *         be found
	 */
	public static ILocator getLocator(Object source) {
		// ILocator is tested first, so a locator that also implements ILocatorSupport is returned
		// itself. For File and String sources, an IOException from the factory yields null.
		if (source instanceof ILocator) {
			return (ILocator) source;
		} else if (source instanceof ILocatorSupport) {
			return ((ILocatorSupport) source).getLocator();
		} else if (source instanceof File) {
			try {
				return DocumentLocatorFactory.get().createLocator(
						((File) source).getAbsolutePath());
			} catch (IOException e) {
				return null;
			}
		} else if (source instanceof String) {
			try {
				return DocumentLocatorFactory.get().createLocator(
						(String) source);
			} catch (IOException e) {
				return null;
			}
		}
		return null;
	}

	/**
	 * @param document
	 * @return The master document if set.
	 */
	public static IDocument getMaster(IDocument document) {
		return (IDocument) document.getAttribute(ATTR_MASTER);
	}

	/**
	 * Load a document from <code>source</code>.
	 * <p>
	 * The method loads a document from an {@link ILocator}, an
	 * {@link ILocatorSupport}, a {@link File} or a {@link String}. The
	 * location of the object used as source has to be supported be a
	 * {@link IDocumentType}.
	 * 
	 * @param source
	 *            Everything from which a locator can be extracted with
	 *            {@link #getLocator(Object)}
	 * @return <code>source</code> loaded as an {@link IDocument}
	 * @throws IOException
	 *             if <code>source</code> cannot be loaded
	 */
	public static IDocument load(Object source) throws IOException {
		ILocator loc = getLocator(source);
		if (loc == null) {
			throw new IOException("unknown locator object (" //$NON-NLS-1$
					+ StringTools.safeString(source) + ")"); //$NON-NLS-1$
		}
		// Uses the locator's type to pick the document type, falling back to the default type.
		IDocumentType documentType = getDocumentTypeForExtensionOrDefault(loc
				.getType());
		if (documentType == null) {
			throw new IOException("unknown locator type (" //$NON-NLS-1$
					+ loc.getType() + ")"); //$NON-NLS-1$
		}
		Args args = Args.create();
		// The original source is passed as "locator", not the resolved locator.
		args.put("locator", source);
		try {
			return (IDocument) documentType.invoke("load", args);
		} catch (MethodException e) {
			// The cause is unwrapped so the IOException carries the underlying failure rather than
			// the MethodException.
			throw ExceptionTools.createIOException("error loading document", //$NON-NLS-1$
					(e.getCause() == null) ? e : e.getCause());
		}
	}

	public static void registerExtension(String extension, String name) {
		// Lowercasing makes "PDF" and "pdf" one pattern. A repeated extension is ignored, and the
		// name given first is kept.
		extension = extension.toLowerCase();
		String pattern = "*." + extension; //$NON-NLS-1$
		if (registeredExtensions.contains(pattern)) {
			return;
		}
		registeredExtensions.add(pattern);
		registeredNames.add(name);
		// The arrays have n+2 slots: slot 0 is the combined pattern, slots 1..n are the single
		// patterns, and the last slot is "*.*". For example pdf then fdf gives
		// {"*.pdf;*.fdf","*.pdf","*.fdf","*.*"}.
		allFilterExtensions = new String[registeredExtensions.size() + 2];
		allFilterNames = new String[registeredExtensions.size() + 2];
		// all registered patterns combined into one filter
		String combinedPattern = null;
		int index = 1;
		// The name iterator is advanced in step with the extension iterator, which depends on the
		// two lists always being the same length.
		for (Iterator extensionIterator = registeredExtensions.iterator(), nameIterator = registeredNames
				.iterator(); extensionIterator.hasNext();) {
			String pattern1 = (String) extensionIterator.next();
			String name1 = (String) nameIterator.next();
			allFilterExtensions[index] = pattern1;
			allFilterNames[index] = name1;
			if (combinedPattern == null) {
				combinedPattern = pattern1;
			} else {
				combinedPattern = combinedPattern + ";" + pattern1; //$NON-NLS-1$
			}
			index++;
		}
		allFilterExtensions[0] = combinedPattern;
		// The combined filter is labelled with a name from the message bundle.
		allFilterNames[0] = Msg.getString("DocumentType.ExtensionCABAReT");
		allFilterExtensions[allFilterExtensions.length - 1] = "*.*"; //$NON-NLS-1$
		allFilterNames[allFilterExtensions.length - 1] = Msg.getString("DocumentType.ExtensionAny"); //$NON-NLS-1$
	}

	/**
	 * Set a master document for <code>document</code> to make the relationship
	 * between <code>document</code> and some other {@link IDocument} clear.
	 * 
	 * @param document
	 * @param master
	 */
	public static void setMaster(IDocument document, IDocument master) {
		document.setAttribute(ATTR_MASTER, master);
	}

	/***
	 * Create a document from {@link IResult} or other supported classes.
	 * 
	 * @param data
	 *            The data to be converted to an {@link IDocument}
	 * @param baseName
	 *            The base name of the {@link IDocument} to be created.
	 * @param extension
	 *            The extension of the {@link IDocument} to be created.
	 * @return A document from the given data.
	 * @throws IOException
	 */
	public static IDocument wrap(Object data, String baseName, String extension)
			throws IOException {
		// Data that is not an IResult is treated as plain text for the type lookup. When no type
		// is registered for the content type, the result is null.
		String contentType = MIME_TEXT_PLAIN;
		if (data instanceof IResult) {
			contentType = ((IResult) data).getContentType();
		}
		IDocumentType documentType = getDocumentTypeForMimeType(contentType);
		if (documentType == null) {
			return null;
		}
		IDocument document = null;
		if (data instanceof IStreamResult) {
			ILocator locator = ((IStreamResult) data).getLocator();
			if (baseName != null) {
				// The locator is renamed only when a base name is given. It is renamed to baseName
				// + "." + extension.
				locator.rename(baseName + "." + extension); //$NON-NLS-1$
			}
			document = documentType.createFromLocator(locator, Args.create());
		} else {
			if (data instanceof ILiteralResult) {
				data = ((ILiteralResult) data).getValue();
			}
			// An IDocument, whether passed directly or found inside a literal result, is returned
			// as is, and the looked-up type is not applied to it.
			if (data instanceof IDocument) {
				document = (IDocument) data;
			} else if (data instanceof String) {
				ILocator locator = new StringLocator((String) data, baseName,
						extension);
				document = documentType.createFromLocator(locator, Args
						.create());
			} else {
				// Any other value becomes the implementation of a new document that has no
				// locator.
				document = documentType.createFromImpl(null, data);
			}
		}
		return document;
	}

}
