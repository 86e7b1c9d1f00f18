package com.rentatix.security.document.timestamp;

import com.rentatix.security.document.validation.ISignedDocument;
import com.rentatix.security.document.validation.SignedDocument;

import com.rentatix.claptz.common.document.IDocument;
import com.rentatix.claptz.common.document.processor.CommonDocumentProcessor;
import com.rentatix.claptz.common.processor.IProcessorFactory;
import de.obvara.security.device.timestamp.device.TimestampDeviceProvider;
import de.obvara.security.signature.ISignatureContainer;
import de.obvara.tools.digest.DigestTools;
import de.obvara.tools.digest.IDigester;
import de.obvara.tools.functor.ArgTools;
import de.obvara.tools.functor.Args;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.license.LicenseEnvironment;
import de.obvara.tools.license.LicenseException;
import de.obvara.tools.locator.ILocator;
import de.obvara.tools.locator.LocatorFactory;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.string.StringTools;

import java.security.NoSuchAlgorithmException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Base for timestamp creators: basicRun does the shared checks and bookkeeping, and subclasses
 * only produce the container.
 */
public abstract class CommonDocumentTimestampCreator extends CommonDocumentProcessor implements
		IDocumentTimestampCreator {
	private static final MessageBundle Msg = PACKAGE.Messages;

	private static final Logger Log = PACKAGE.Log;

	/**
	 * The default constructor
	 * 
	 * @param factory
	 *            The {@link IDocumentTimestampCreatorFactory} for this processor
	 * @param document
	 *            The {@link IDocument} to support
	 */
	public CommonDocumentTimestampCreator(IProcessorFactory factory, IDocument document) {
		super(factory, document);
	}

	/**
	 * The internal processing method to be implemented by subclasses.
	 * <p>
	 * It is responsible for creating the timestamp.
	 * 
	 * @return the {@link ISignatureContainer} created
	 * @throws DocumentTimestampException
	 *             Implementations must indicate problems by throwing an
	 *             exception.
	 */
	protected abstract ISignatureContainer basicCreateTimestamp() throws DocumentTimestampException;

	/**
	 * Skeleton implementation to support common tasks. Implement the creation
	 * of the timestamp in {@link #basicCreateTimestamp()}.
	 * 
	 */
	@Override
	protected void basicRun() throws Exception {
		// A document with unsaved changes is refused before anything else, even before the license
		// check.
		if (getDocument().isChanged()) {
			throw new DocumentTimestampException(Msg.getString("CommonDocumentTimestampCreator.ExUnsavedChanges")); //$NON-NLS-1$
		}
		if (!isAuthorized()) {
			throw new LicenseException(Msg.getString("CommonDocumentTimestampCreator.ExLicense")); //$NON-NLS-1$
		}
		ILocator locator = null;
		ISignatureContainer signatureContainer = basicCreateTimestamp();
		// If basicCreateTimestamp throws, no result is set and ok() is never reached.
		setResult(signatureContainer);

		// take care of the signed document and notify it if required
		ISignedDocument signedDocument = SignedDocument.lookupSignedDocument(getDocument());
		// Without a registered signed document the container is only returned as the result.
		if (signedDocument != null) {
			signedDocument.addSignatureContainer(signatureContainer);
		}
		ok();
	}

	protected ILocator createDestinationDefaultLocator() {
		return getDocument().getLocator();
	}

	/**
	 * An explicit locator argument wins; otherwise the document's own locator is the target.
	 */
	protected ILocator createDestinationLocator() throws DocumentTimestampException {
		ILocator result = getLocator();
		if (result == null) {
			result = createDestinationDefaultLocator();
		}

		// to a directory?
		if (result.isDirectory()) {
			String name = getDocument().getLocator().getTypedName();
			if (isCreateAttachment()) {
				name = name + "." + getLocatorExtension(); //$NON-NLS-1$
			}
			result = result.getChild(name);
		}
		// do not overwrite existing files unless required
		if (result.exists() && !isAppend() && !isOverwrite()) {
			// Numbers are inserted before the type until a free name is found, e.g. local name
			// "doc" and type "ts" gives "doc.1.ts", then "doc.2.ts".
			int i = 1;
			ILocator pLocator = result.getParent();
			// Without a parent the existing target is kept.
			if (pLocator != null) {
				String nam = result.getLocalName();
				String typ = result.getType();
				while (result.exists()) {
					result = pLocator.getChild(nam + "." + i++ + "." + typ);
				}
			}
		}
		// The read-only check applies to the final name, after any renumbering.
		if (result.isReadOnly()) {
			throw new DocumentTimestampException(Msg.getString(
					"CommonDocumentTimestampCreator.ExFileReadOnly", result.getFullName())); //$NON-NLS-1$
		}
		return result;
	}

	public IDigester getDigester() {
		// An IDigester argument is used as is; anything else is read as an algorithm name, and a
		// missing argument becomes the string "null".
		Object tmp = getArgs().get(ARG_DIGESTER);
		if (tmp instanceof IDigester) {
			return (IDigester) tmp;
		}
		String algorithm = String.valueOf(tmp);
		try {
			return DigestTools.createDigester(algorithm);
		} catch (NoSuchAlgorithmException e) {
			// Any name DigestTools rejects falls back to SHA1, with a SEVERE log entry.
			Log.log(Level.SEVERE, "Hash algorithm '" + tmp + "' not supported. Using SHA1.", e);
			try {
				return DigestTools.createDigester("SHA1");
			} catch (NoSuchAlgorithmException e1) {
				// this should not happen
				throw new IllegalStateException();
			}
		}
	}

	protected ILocator getLocator() {
		return ArgTools.getLocator(getArgs(), IDocumentTimestampCreator.ARG_LOCATOR, null, LocatorFactory.get());
	}

	protected String getLocatorExtension() {
		String result = ArgTools.getString(getArgs(), IDocumentTimestampCreator.ARG_LOCATOREXTENSION, null);
		// A missing or empty extension argument falls back to getLocatorExtensionDefault.
		if (!StringTools.isEmpty(result)) {
			return result;
		}
		return getLocatorExtensionDefault();
	}

	protected String getLocatorExtensionDefault() {
		return "ts";
	}

	/**
	 * The timestamp service name given in the arguments.
	 * 
	 * @return the requested service name to use, or <code>null</code> if none
	 *         is given.
	 */
	public String getTimestampServiceName() {
		return ArgTools.getString(getArgs(), IDocumentTimestampCreator.ARG_TIMESTAMPSERVICENAME, null);
	}

	protected abstract boolean isAppend();

	protected boolean isAuthorized() {
		// Timestamping requires professional authorization.
		if (!LicenseEnvironment.isAuthorizedProfessional()) {
			return false;
		}
		return true;
	}

	protected abstract boolean isCreateAttachment();

	protected abstract boolean isOverwrite();

	protected Object getTimestampDevice() {
		// An explicit device argument wins; otherwise a service name becomes a factory declaration
		// for a TimestampDeviceProvider with the name as its id, and neither gives null.
		Object result = getArgs().get(IDocumentTimestampCreator.ARG_TIMESTAMPDEVICE);
		if (result == null) {
			String timestampServiceName = ArgTools.getString(getArgs(),
					IDocumentTimestampCreator.ARG_TIMESTAMPSERVICENAME, null);
			if (!StringTools.isEmpty(timestampServiceName)) {
				// build a factory declaration for a device provider of the named service
				IArgs args = Args.create();
				args.put("factory", TimestampDeviceProvider.class.getName()); //$NON-NLS-1$
				IArgs nestedArgs = Args.create();
				nestedArgs.put("id", timestampServiceName); //$NON-NLS-1$
				args.put("args", nestedArgs); //$NON-NLS-1$
				result = args;
			}
		}
		return result;
	}
}
