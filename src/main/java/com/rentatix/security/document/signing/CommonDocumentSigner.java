package com.rentatix.security.document.signing;

import com.rentatix.claptz.common.document.IDocument;
import com.rentatix.claptz.common.document.processor.CommonDocumentProcessor;
import com.rentatix.claptz.common.processor.IProcessorFactory;
import com.rentatix.security.device.common.signing.DigestSignerTools;
import com.rentatix.security.device.common.signing.IDigestSigner;
import com.rentatix.security.document.validation.ISignedDocument;
import com.rentatix.security.document.validation.SignedDocument;

import de.obvara.security.app.SecurityApplicationException;
import de.obvara.security.signature.ISignatureContainer;
import de.obvara.tools.digest.DigestEnvironment;
import de.obvara.tools.digest.IDigester;
import de.obvara.tools.expression.IStringEvaluator;
import de.obvara.tools.expression.MapResolver;
import de.obvara.tools.functor.ArgTools;
import de.obvara.tools.license.ILicenseStateSupport;
import de.obvara.tools.license.LicenseEnvironment;
import de.obvara.tools.locator.ILocator;
import de.obvara.tools.locator.LocatorFactory;
import de.obvara.tools.locator.trusted.ITrustedLocator;
import de.obvara.tools.message.CommonMessage;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.string.StringTools;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Base signer. It checks the saved state and the license, starts the digest signer if needed,
 * delegates to basicSign, and registers the resulting container.
 */
abstract public class CommonDocumentSigner extends CommonDocumentProcessor implements
		IDocumentSigner {
	private static final MessageBundle Msg = PACKAGE.Messages;
	/** the underlying digest signer */
	private IDigestSigner digestSigner;
	/** was the digest signer started by the processor (and must be stopped) */
	private boolean stopDigestSigner;

	private static final Logger Log = PACKAGE.Log;

	public CommonDocumentSigner(IProcessorFactory factory, IDocument document) {
		super(factory, document);
	}

	@Override
	protected void basicRun() {
		// may we expect the document is saved and we have a locator?
		if (getDocument().isChanged()) {
			// Unsaved changes fail the run before the license check or the device start.
			fail(new DocumentSignerException(
					Msg
							.getString("CommonDocumentSigner.ExUnsavedChanges")));
			return;
		}
		// license?
		if (!isAuthorized()) {
			fail(new DocumentSignerLicenseException());
			return;
		}
		try {
			// The device must be running before basicSign. Any exception, including a failed
			// start, ends up in fail(e).
			startDigestSigner();
			ISignatureContainer container = null;
			container = basicSign();
			setResult(container);
			ISignedDocument signedDocument =
					SignedDocument.lookupSignedDocument(getDocument());
			// The container is registered only when lookupSignedDocument finds an existing signed
			// document.
			if (signedDocument != null) {
				signedDocument.addSignatureContainer(container);
			}
			ok();
		} catch (Exception e) {
			fail(e);
		}
	}

	abstract protected ISignatureContainer basicSign()
			throws DocumentSignerException;

	@Override
	protected void basicStop() throws Exception {
		super.basicStop();
		// Stops the digest signer only if this processor started it.
		stopDigestSigner();
	}

	protected void checkSignedDocumentConsistency()
			throws DocumentSignerException {
		// does this document source have trust support?
		ILocator locator = getDocument().getLocator();
		// Only trusted locators are checked. An IOException from checkpoint is reported as
		// manipulation of the signed document.
		if (locator instanceof ITrustedLocator) {
			try {
				((ITrustedLocator) locator).checkpoint();
			} catch (IOException e) {
				String message = getSignedDocManipulationMessage();
				throw new SignedDocManipulationException(message);
			}
		}
	}

	protected ILocator createDestinationDefaultLocator() {
		return getDocument().getLocator();
	}

	protected ILocator createDestinationLocator()
			throws DocumentSignerException {
		// The "locator" argument wins, otherwise the document's own locator is used. A directory
		// gets a child named after the document. For example, typed name "a.pdf" with an
		// attachment and the default extension gives "a.pdf.sig".
		ILocator destinationLocator = getLocator();
		if (destinationLocator == null) {
			destinationLocator = createDestinationDefaultLocator();
		}
		if (destinationLocator.isDirectory()) {
			String name = getDocument().getLocator().getTypedName();
			if (isCreateAttachment()) {
				name = name + "." + getLocatorExtension();
			}
			destinationLocator = destinationLocator.getChild(name);
		}
		// create an available name, if the destination exists
		if (destinationLocator.exists() && !isAppend()
				&& !isOverwrite()) {
			// Numbering starts at 1: local name "a", type "pdf" gives "a.1.pdf", then "a.2.pdf",
			// until an unused name is found. Without a parent the existing name is kept.
			int count = 1;
			ILocator directory = destinationLocator.getParent();
			if (directory != null) {
				String sourceLocalName = destinationLocator.getLocalName();
				String sourceType = destinationLocator.getType();
				while (destinationLocator.exists()) {
					StringBuilder name = new StringBuilder();
					name.append(sourceLocalName).append(".").append(count++)
							.append(".").append(sourceType);
					destinationLocator = directory.getChild(name.toString());
				}
			}
		}
		// The read-only check applies to the final name, after any renumbering.
		if (destinationLocator.isReadOnly()) {
			String message = Msg.getString(
					"CommonDocumentSigner.ExFileReadOnly",
					destinationLocator.getFullName());
			throw new DocumentSignerException(message);
		}
		return destinationLocator;
	}

	@Override
	protected void createUnprefixedResolver(MapResolver resolver) {
		super.createUnprefixedResolver(resolver);
		// The digest signer is exposed to expressions as "digestsigner" only if it can evaluate
		// strings.
		if (getDigestSigner() instanceof IStringEvaluator) {
			resolver.put("digestsigner", getDigestSigner());
		}
	}

	/**
	 * @return The digester for the signing device. If digester was explicitly
	 *         set (as {@link IDigester} typed argument) this digester will be
	 *         preferred over the possible configuration.
	 */
	public IDigester getDigester() {
		// The "digester" argument may be an IDigester or any object whose string form is taken as
		// an algorithm name. Without it, the signer's preferred algorithm is used.
		Object explicitDigester = getArgs().get("digester");
		if (explicitDigester instanceof IDigester) {
			return (IDigester) explicitDigester;
		}
		String hashAlgoTmp;
		if (explicitDigester != null) {
			// check if supplied string is an alias for a hash algo
			hashAlgoTmp = String.valueOf(explicitDigester);
		} else {
			hashAlgoTmp = getDigestSigner().getPreferredHashAlgorithmName();
		}
		String hashAlgo =
				DigestSignerTools.selectHashAlgorithmName(hashAlgoTmp,
						getDigestSigner().getSupportedHashAlgorithmNames());
		// The selection may substitute a different algorithm supported by the signer, so log the
		// switch.
		if (hashAlgo != null && hashAlgoTmp != null
				&& !hashAlgo.equals(hashAlgoTmp)) {
			String message =
					"Hash algorithm '"
							+ hashAlgoTmp + "' not supported. Using algorithm '"
							+ hashAlgo + "'";
			Log.warning(message);
		}
		try {
			return DigestEnvironment.get().createDigester(hashAlgo);
		} catch (NoSuchAlgorithmException e) {
			Log.log(Level.SEVERE, "Hash algorithm '" + explicitDigester
					+ "' not supported. Using SHA1.", e);
			// Falls back to SHA1. If even that cannot be created, an IllegalStateException is
			// thrown.
			try {
				return DigestEnvironment.get().createDigester("SHA1");
			} catch (NoSuchAlgorithmException e1) {
				throw new IllegalStateException();
			}
		}
	}

	/**
	 * This is null until setDigestSigner is called, and startDigestSigner dereferences it.
	 */
	public IDigestSigner getDigestSigner() {
		return digestSigner;
	}

	/**
	 * @return The preferred destination locator to be used to save the
	 *         document. This may be a directory name, in which a standard
	 *         target filename will be appended.
	 */
	protected ILocator getLocator() {
		return ArgTools.getLocator(getArgs(), "locator", null, LocatorFactory
				.get());
	}

	/**
	 * @return The locator extension to be appended to the document name when
	 *         an attachment is created in a destination directory; the
	 *         default extension if none is given.
	 */
	protected String getLocatorExtension() {
		String result =
				ArgTools.getString(getArgs(), "locatorExtension",
						null);
		// An empty "locatorExtension" counts as absent.
		if (!StringTools.isEmpty(result)) {
			return result;
		}
		return getLocatorExtensionDefault();
	}

	/**
	 * @return The default locator extension to be appended to the document
	 *         name when an attachment is created in a destination directory.
	 */
	protected String getLocatorExtensionDefault() {
		return "sig";
	}

	abstract protected String getSignedDocManipulationMessage();

	public String getTimestampServiceName() {
		return ArgTools.getString(getArgs(), "timestampServiceName", null);
	}

	/**
	 * @return <code>true</code> if an existing destination may be used
	 *         without choosing a new name.
	 */
	abstract protected boolean isAppend();

	/**
	 * @return <code>true</code> if the license and the digest signer permit
	 *         signing.
	 */
	protected boolean isAuthorized() {
		// The product license must allow signing, and so must the digest signer's license when it
		// reports one.
		if (!LicenseEnvironment.isAuthorizedProfessional()) {
			return false;
		}
		if (digestSigner instanceof ILicenseStateSupport) {
			if (((ILicenseStateSupport) digestSigner).getLicenseState()
					.isNotAuthorized()) {
				return false;
			}
		}
		return true;
	}

	abstract protected boolean isCreateAttachment();

	public boolean isIncludeOcsp() {
		return ArgTools.getBool(getArgs(), "includeOcsp", false);
	}

	abstract protected boolean isOverwrite();

	public void setDigestSigner(IDigestSigner digestSigner) {
		this.digestSigner = digestSigner;
	}

	private void startDigestSigner() throws Exception {
		// A signer that is already started is left running and is never stopped by this processor.
		if (digestSigner.isStarted()) {
			return;
		}
		digestSigner.start();
		// The flag is set before the failure check, so a failed start is still stopped in
		// basicStop.
		stopDigestSigner = true;
		if (digestSigner.isFailed()) {
			Exception exception = digestSigner.getException();
			// A device exception keeps its localized message. Anything else is shown as a generic
			// internal error, and the cause is kept.
			if (exception instanceof SecurityApplicationException) {
				throw new DocumentSignerException(exception
						.getLocalizedMessage(), exception);
			} else {
				String message = CommonMessage.InternalError.get();
				throw new DocumentSignerException(message, exception);
			}
		}
	}

	private void stopDigestSigner() {
		if (stopDigestSigner) {
			digestSigner.stop();
		}
	}

}
