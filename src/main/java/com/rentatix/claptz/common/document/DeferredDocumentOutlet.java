/*
 * Extends the standard document outlet so that each public query first runs registerExtensions,
 * which has ExtensionTools install the document-types extension point through the anonymous
 * installer before the inherited lookup answers. The installer turns each documenttype element
 * into a DeferredDocumentType and registers it. It applies each associate element to a type
 * registered earlier, adding file extensions, mime types and defaults. Other element names go to
 * the adapter's default handling. Installation errors are logged as warnings, and the query still
 * answers from whatever was registered.
 */
package com.rentatix.claptz.common.document;

import com.rentatix.claptz.stage.extension.ExtensionInstallationException;
import com.rentatix.claptz.stage.extension.ExtensionPointInstallerAdapter;
import com.rentatix.claptz.stage.extension.ExtensionTools;
import com.rentatix.claptz.stage.extension.IExtension;
import com.rentatix.claptz.stage.extension.IExtensionPointInstaller;

import de.obvara.tools.string.StringTools;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.dom4j.Element;

/**
 * An implementation of {@link IDocumentOutlet} that registers it's declared
 * document types on demand.
 * 
 */
public class DeferredDocumentOutlet extends StandardDocumentOutlet {

	/**
	 * The extension point id for the list of document types.
	 */
	public static final String XP_DOCUMENTTYPES = "com.rentatix.claptz.document.documenttypes"; //$NON-NLS-1$

	/**
	 * The element for the registration of a document type
	 */
	public static final String XE_DOCUMENTTYPE = "documenttype"; //$NON-NLS-1$

	/**
	 * The element for reassociating the types of a document.
	 */
	public static final String XE_ASSOCIATE = "associate"; //$NON-NLS-1$

	private static final Logger Log = PACKAGE.Log;

	/**
	 * The installer for document types with <code>documenttype</code> elements.
	 */
	private IExtensionPointInstaller installDocumentType = new ExtensionPointInstallerAdapter() {
		// Elements are handled in the order the extension delivers them, so an associate element
		// finds its type only if a documenttype with that id was installed before it; otherwise it
		// is logged as severe and skipped.
		protected void basicInstall(IExtension extension, Element element) {
			if (XE_DOCUMENTTYPE.equals(element.getName())) {
				IDocumentType documentType = new DeferredDocumentType(extension,
						element);
				registerDocumentType(documentType);
			} else if (XE_ASSOCIATE.equals(element.getName())) {
				String id = element.attributeValue("id"); //$NON-NLS-1$
				// Uses the basic lookup because the public lookupDocumentType would call
				// registerExtensions again from inside this installation.
				IDocumentType documentType = basicLookupDocumentType(id);
				if (documentType == null) {
					String message = "unknown document type '" + id + "'"; //$NON-NLS-1$ //$NON-NLS-2$
					log(Log, Level.SEVERE, extension, element, message, null);
					return;
				}
				String extensions = element.attributeValue("extensions"); //$NON-NLS-1$
				if (!StringTools.isEmpty(extensions)) {
					// Each semicolon-separated entry is registered as is, without trimming:
					// "htm;html" registers htm and html, while "htm; html" registers " html" with
					// its leading space.
					String[] parsedExtensions = extensions.split(";"); //$NON-NLS-1$
					for (int i = 0; i < parsedExtensions.length; i++) {
						registerExtension(parsedExtensions[i], documentType);
					}
				}
				String mimetypes = element.attributeValue("mimetypes"); //$NON-NLS-1$
				if (!StringTools.isEmpty(mimetypes)) {
					String[] parsedMimetypes = mimetypes.split(";"); //$NON-NLS-1$
					for (int i = 0; i < parsedMimetypes.length; i++) {
						registerMimeType(parsedMimetypes[i], documentType);
					}
				}
				String defaultExtension = element.attributeValue("defaultextension"); //$NON-NLS-1$
				if (!StringTools.isEmpty(defaultExtension)) {
					// On a DeferredDocumentType this setter goes through its delegate, so it
					// realizes the declared type.
					documentType.setDefaultExtension(defaultExtension);
				}
				String dmt = element.attributeValue("defaultmimetype"); //$NON-NLS-1$
				if (!StringTools.isEmpty(dmt)) {
					documentType.setDefaultMimeType(dmt);
				}
			} else {
				super.basicInstall(extension, element);
			}
		}

	};

	/**
	 * Every public query below runs registerExtensions before delegating, so declared types are
	 * installed on first use rather than when the outlet is set.
	 */
	public IDocumentType[] getDocumentTypes() {
		registerExtensions();
		return super.getDocumentTypes();
	}

	public String[] getExtensionNames(IDocumentType documentType) {
		registerExtensions();
		return super.getExtensionNames(documentType);
	}

	public String[] getExtensions(IDocumentType documentType) {
		registerExtensions();
		return super.getExtensions(documentType);
	}

	public String[] getMimeTypes(IDocumentType documentType) {
		registerExtensions();
		return super.getMimeTypes(documentType);
	}

	public IDocumentType lookupDocumentType(String id) {
		registerExtensions();
		return super.lookupDocumentType(id);
	}

	public IDocumentType lookupDocumentTypeForExtension(String extension) {
		registerExtensions();
		return super.lookupDocumentTypeForExtension(extension);
	}

	public IDocumentType lookupDocumentTypeForMimeType(String mimetype) {
		registerExtensions();
		return super.lookupDocumentTypeForMimeType(mimetype);
	}

	protected void registerExtensions() {
		try {
			ExtensionTools.installExtensions(XP_DOCUMENTTYPES,
					installDocumentType);
		} catch (ExtensionInstallationException e) {
			Log
			.log(
					Level.WARNING,
					"error registering extension point 'com.rentatix.claptz.document.documenttypes'", e); //$NON-NLS-1$
		}
	}
}
