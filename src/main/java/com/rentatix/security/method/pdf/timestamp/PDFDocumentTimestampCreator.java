/*
 * Adds a document timestamp to a PDF held in an IDocument and writes the result to a destination
 * locator. basicCreateTimestamp builds a signer from the factory returned by
 * getPDDocumentSignerFactory, configured with build properties, digester and timestamp device. It
 * signs the PDDocument into a temporary locator, chosen by the source length, then saves through
 * the document's "save" method. Any failure becomes a DocumentTimestampException, thrown after the
 * document is restored from its source locator. getFieldReference supplies the signature field
 * both to the signer parameters and to the rollback refresh.
 */
package com.rentatix.security.method.pdf.timestamp;

import com.rentatix.application.common.CommonApplication;
import com.rentatix.application.pdf.watermark.WaterMarkCreator;
import com.rentatix.claptz.application.model.Application;
import com.rentatix.claptz.common.document.IDocument;
import com.rentatix.claptz.common.license.ClaptzLicenseTools;
import com.rentatix.claptz.common.processor.IProcessorFactory;
import com.rentatix.document.pdf.PageProcessorTools;
import com.rentatix.security.document.timestamp.CommonDocumentTimestampCreator;
import com.rentatix.security.document.timestamp.DocumentTimestampException;

import de.obvara.pdf.app.appearance.IAppearanceCreator;
import de.obvara.pdf.design.CommonAnnotationReference;
import de.obvara.pdf.design.widget.IFieldReference;
import de.obvara.pdf.parser.COSLoadException;
import de.obvara.pdf.pd.PDBuildData;
import de.obvara.pdf.pd.PDBuildProperties;
import de.obvara.pdf.pd.PDDocument;
import de.obvara.pdf.signature.signing.DSFactoryPAdESLTVTimestamp;
import de.obvara.pdf.signature.signing.IPDDocumentSigner;
import de.obvara.pdf.signature.signing.PDDocumentSignerParameters;
import de.obvara.pdf.signature.verification.PDFSignatureContainer;
import de.obvara.security.app.SecurityApplicationException;
import de.obvara.security.signature.ISignatureContainer;
import de.obvara.tools.factory.IFactory;
import de.obvara.tools.file.TempTools;
import de.obvara.tools.functor.ArgTools;
import de.obvara.tools.functor.Args;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.locator.ByteArrayLocator;
import de.obvara.tools.locator.FileLocator;
import de.obvara.tools.locator.ILocator;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.reflect.MethodException;
import de.obvara.tools.reflect.ObjectCreationException;
import de.obvara.tools.string.StringTools;
import de.obvara.tools.system.SystemTools;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This object creates a document timestamp using the obvara PDF API.<br>
 */
public class PDFDocumentTimestampCreator extends CommonDocumentTimestampCreator {

	/**
	 * Argument key read by isEmbedFonts; an absent value counts as true.
	 */
	public static final String ARG_EMBEDFONTS = "embedFonts"; //$NON-NLS-1$

	/**
	 * Argument key for the signature field, the same text as the literal passed in
	 * getFieldReference.
	 */
	public static final String ARG_FIELD = "field"; //$NON-NLS-1$

	/**
	 * Resolves the signature field chosen in args against the document's PDDocument, limited to
	 * fields of type Sig and given a page range context built from the document. Returns null when
	 * no document is found, including when getDocument throws an IOException, which is swallowed
	 * here.
	 */
	public static IFieldReference getFieldReference(IArgs args) {
		IDocument document = null;
		try {
			document = getDocument(args);
		} catch (IOException e) {
			// do nothing
		}
		if (document == null) {
			return null;
		}
		// The cast relies on the implementation being a PDDocument; the factory in this package
		// accepts only the PDF document type.
		PDDocument impl = (PDDocument) (document.getImpl());
		Map<String, Object> dynamicMap = new HashMap<String, Object>();
		Map<String, Object> base = new HashMap<String, Object>();
		base.put("fieldType", "Sig"); //$NON-NLS-1$ //$NON-NLS-2$
		base.put("pageRangeContext", //$NON-NLS-1$
				PageProcessorTools.createRangeContext(document));
		return PageProcessorTools.getFieldReference(args, "field", null, //$NON-NLS-1$
				impl, dynamicMap, base);
	}

	/**
	 * The logger instance for the package
	 */
	private static final Logger Log = PACKAGE.Log;

	/**
	 * The message bundle
	 */
	private static final MessageBundle Msg = PACKAGE.Messages;

	/**
	 * Temp locator max memory size.
	 *
	 * <p>
	 * Currently set to 32 MB.
	 * </p>
	 */
	private static final long TEMP_LOCATOR_MAX_MEMORY_SIZE = 32 * 1024 * 1024;

	/**
	 * Create a new PDF document timestamp creator.
	 * 
	 * @param factory
	 *            The factory creating this object.
	 * @param document
	 *            The document to process.
	 */
	public PDFDocumentTimestampCreator(IProcessorFactory factory, IDocument document) {
		super(factory, document);
	}

	/**
	 * Signs into a temporary locator, saves the document to the real destination, and only then
	 * builds the signature container from the signed PDDocument. Each exception type is mapped to
	 * a DocumentTimestampException, and an existing one is kept as is. The temp locator is deleted
	 * on every path, and on failure the document is rolled back before the exception is thrown.
	 */
	@Override
	protected ISignatureContainer basicCreateTimestamp()
			throws DocumentTimestampException {
		if (Log.isLoggable(Level.FINEST)) {
			Log.finest("internal signing document:" + getShortName()); //$NON-NLS-1$
		}
		ILocator sourceLocator = getDocument().getLocator();
		ILocator destinationLocator = createDestinationLocator();
		long originalLength;
		try {
			// A length that can't be read counts as 0, which selects the in-memory temporary
			// locator.
			originalLength = sourceLocator.getLength();
		} catch (IOException e) {
			originalLength = 0;
		}
		ILocator tempLocator = null;
		DocumentTimestampException ex = null;
		PDFSignatureContainer sigContainer = null;
		tempLocator = getTempLocator(destinationLocator, originalLength);
		PDDocument pd = (PDDocument) getDocument().getImpl();
		try {
			// The signer writes to tempLocator; the destination is written afterwards by
			// saveSignedDocument through the document's own save method.
			createPDDocumentTimestampCreator().sign(pd, tempLocator, createPDDocumentSignerParameters());
			saveSignedDocument(destinationLocator);
			sigContainer = PDFSignatureContainer.createSignatureContainer(pd);
			return sigContainer;
		} catch (SecurityApplicationException e) {
			ex = new DocumentTimestampException(e.getLocalizedMessage(), e);
		} catch (DocumentTimestampException e) {
			ex = e;
		} catch (IOException e) {
			// IO failures get a localized message that includes the cause's text.
			String message = Msg.getString("PDFDocumentSigner.ExIO", e.getLocalizedMessage()); //$NON-NLS-1$
			ex = new DocumentTimestampException(message, e);
		} catch (Exception e) {
			String message = Msg.getString("PDFDocumentSigner.ExUnexpected"); //$NON-NLS-1$
			// The cause's text is appended only when not empty, so an exception with message
			// "boom" gives the unexpected-error text followed by " - boom".
			if (!StringTools.isEmpty(e.getMessage())) {
				message = message + " - " + e.getLocalizedMessage(); //$NON-NLS-1$
			}
			ex = new DocumentTimestampException(message, e);
		} finally {
			try {
				// Deletion errors are ignored so they can't replace the result or the exception
				// being handled.
				tempLocator.delete();
			} catch (IOException ne) {
			}
		}
		// Reached only on failure, since the success path returns inside the try.
		rollback(pd, sourceLocator);
		throw ex;

	}

	/**
	 * Fills the App entry with the application title, OS name and a fixed release 400, and the
	 * PubSec entry with release 400, version 1 and the non-embedded font warning turned off.
	 * Application.get() is cast to CommonApplication, so the running application must be one.
	 */
	protected PDBuildProperties createBuildProperties() {
		String title = ((CommonApplication) Application.get()).getTitle();
		String os = SystemTools.getOSName();
		int releaseNumber = 400;

		PDBuildProperties properties = (PDBuildProperties) PDBuildProperties.META
				.createNew();

		PDBuildData appdata = (PDBuildData) PDBuildData.META.createNew();
		properties.setApp(appdata);
		appdata.setName(title);
		appdata.setOS(os);
		appdata.setR(releaseNumber);

		PDBuildData buildData = (PDBuildData) PDBuildData.META.createNew();
		properties.setPubSec(buildData);
		buildData.setR(releaseNumber);
		buildData.setV(1);
		buildData.setNonEFontNoWarn(true);

		return properties;
	}

	/**
	 * Only the field reference is set; it is resolved afresh from the args and is null when no
	 * document can be obtained.
	 */
	protected PDDocumentSignerParameters createPDDocumentSignerParameters() {
		PDDocumentSignerParameters sigParam = new PDDocumentSignerParameters();
		IFieldReference field = getFieldReference(getArgs());
		sigParam.setFieldReference(field);
		return sigParam;
	}

	/**
	 * The signer is configured through named args, so these names must match what the signer
	 * factory reads. Creation failures are rewrapped with the same message.
	 */
	protected IPDDocumentSigner createPDDocumentTimestampCreator() throws DocumentTimestampException {
		IArgs args = Args.create();
		args.put("appearanceCreator", getAppearanceCreator()); //$NON-NLS-1$
		args.put("buildProperties", createBuildProperties()); //$NON-NLS-1$
		args.put("digester", getDigester()); //$NON-NLS-1$
		args.put("timestampDevice", getTimestampDevice()); //$NON-NLS-1$
		try {
			return getPDDocumentSignerFactory().createInstance(args);
		} catch (ObjectCreationException e) {
			throw new DocumentTimestampException(e.getLocalizedMessage(), e);
		}
	}

	/**
	 * @return The appearance creator passed to the {@link IPDDocumentSigner},
	 *         may be <code>null</code>.
	 * @throws DocumentTimestampException
	 */
	protected IAppearanceCreator getAppearanceCreator()
			throws DocumentTimestampException {
		// No appearance by default; the method is protected, so a subclass can supply one.
		return null;
	}

	/**
	 * @return The factory creating the {@link IPDDocumentSigner} object.
	 */
	protected IFactory<IPDDocumentSigner> getPDDocumentSignerFactory() {
		// The raw cast bridges the singleton factory's declared type to
		// IFactory<IPDDocumentSigner>.
		return (IFactory) DSFactoryPAdESLTVTimestamp.get();
	}

	/**
	 * Sources above 32 MB (33554432 bytes) get a temp file named after the destination; anything
	 * up to that size, e.g. a 10 MB file, gets an in-memory ByteArrayLocator with the same name
	 * and type.
	 */
	private ILocator getTempLocator(ILocator destinationLocator,
			long originalLength) {
		if (originalLength > TEMP_LOCATOR_MAX_MEMORY_SIZE) {
			Log.log(Level.WARNING,
					"temporary data for a rollback exceeds "
							+ (TEMP_LOCATOR_MAX_MEMORY_SIZE / (1024 * 1024))
							+ " MB, using a temporary file");
			File tempFile = TempTools.createTempFile(
					destinationLocator.getLocalName(),
					destinationLocator.getType());
			return new FileLocator(tempFile);
		} else {
			return new ByteArrayLocator(null,
					destinationLocator.getLocalName(),
					destinationLocator.getType());
		}
	}

	/**
	 * @return <code>false</code> - timestamps are never appended
	 */
	@Override
	protected boolean isAppend() {
		return false;
	}

	/**
	 * When the parent check fails, markQuery on the processor factory decides: false denies; true
	 * watermarks the document and saves it, and a failed save also denies. A document the parent
	 * accepts, or one that was marked and saved, returns true.
	 */
	@Override
	protected final boolean isAuthorized() {
		// check if the parent is happy
		if (!super.isAuthorized()) {
			// check for a license to timestamp
			if (!ClaptzLicenseTools.markQuery(getProcessorFactory())) {
				return false;
			}
			// no valid license - mark document
			WaterMarkCreator.get().doMark(getDocument());
			try {
				getDocument().invoke("save", Args.create()); //$NON-NLS-1$
			} catch (MethodException e) {
				return false;
			}
		}
		// authorized
		return true;
	}

	/**
	 * @see com.rentatix.security.document.timestamp.CommonDocumentTimestampCreator#isCreateAttachment()
	 * 
	 * @return <code>false</code> - the signature will never be an attachment
	 */
	@Override
	protected boolean isCreateAttachment() {
		return false;
	}

	/**
	 * @return Embed Fonts flag for pdf creation module.
	 */
	public boolean isEmbedFonts() {
		// Defaults to true when the argument is absent.
		return ArgTools.getBool(getArgs(), ARG_EMBEDFONTS, true);
	}

	/**
	 * @return <code>true</code> - timestamps can always overwrite each other
	 */
	@Override
	protected boolean isOverwrite() {
		return true;
	}

	/**
	 * Restores the PDDocument from the original source locator and refreshes the field reference
	 * when it is a CommonAnnotationReference. Failures are only logged, because the caller throws
	 * the original exception right after.
	 */
	private void rollback(PDDocument pd, ILocator sourceLocator) {
		try {
			pd.restore(sourceLocator);
			if (getFieldReference(getArgs()) instanceof CommonAnnotationReference) {
				((CommonAnnotationReference) getFieldReference(getArgs())).refresh();
			}
		} catch (IOException e) {
			Log.log(Level.WARNING, "rollback failed", e);
		} catch (COSLoadException e) {
			Log.log(Level.WARNING, "rollback failed", e);
		}
	}

	/**
	 * Unwraps the MethodException from the save call: an IOException cause is rethrown as is, and
	 * any other cause, or the exception itself when it has none, is wrapped in a new IOException.
	 */
	protected void saveSignedDocument(ILocator destinationLocator)
			throws IOException {
		IArgs args = Args.create();
		args.put("locator", destinationLocator); //$NON-NLS-1$
		try {
			getDocument().invoke("save", args); //$NON-NLS-1$
		} catch (MethodException e) {
			Throwable cause = e.getCause();
			if (cause == null) {
				cause = e;
			}
			if (cause instanceof IOException) {
				throw ((IOException) cause);
			}
			throw new IOException(cause);
		}
	}
}
