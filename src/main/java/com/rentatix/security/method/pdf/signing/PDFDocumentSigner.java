/*
 * Signs a PDF document and turns every failure into a DocumentSignerException. basicSign runs
 * these steps in order: consistency check, optional preprocessor, then a PDDocumentSigner built
 * from a PKCS7 signer, the decorator's appearance creator, a field reference and additional info;
 * it then signs into a temporary locator, saves to the destination and reads back the signature
 * container. Except for SignedDocManipulationException, any failure restores the document from its
 * source locator. The static getters read each option from an IArgs so that other classes, such as
 * SignerFieldReference, resolve the same values the signer uses.
 */
package com.rentatix.security.method.pdf.signing;

import com.rentatix.application.common.CommonApplication;
import com.rentatix.application.pdf.common.FormFilter;
import com.rentatix.application.pdf.watermark.WaterMarkCreator;
import com.rentatix.claptz.application.model.Application;
import com.rentatix.claptz.common.document.IDocument;
import com.rentatix.claptz.common.license.ClaptzLicenseTools;
import com.rentatix.claptz.common.processor.IProcessor;
import com.rentatix.claptz.common.processor.IProcessorFactory;
import com.rentatix.claptz.common.processor.ProcessorTools;
import com.rentatix.document.pdf.PageProcessorTools;
import com.rentatix.security.document.signing.CommonDocumentSigner;
import com.rentatix.security.document.signing.DocumentSignerException;
import com.rentatix.security.document.signing.SignedDocManipulationException;
import com.rentatix.security.method.pkcs7.signing.PKCS7StreamSigner;
import com.rentatix.security.method.pkcs7.signing.PKCS7StreamSignerFactory;

import de.obvara.pdf.app.appearance.IAppearanceCreator;
import de.obvara.pdf.cos.COSName;
import de.obvara.pdf.design.CommonAnnotationReference;
import de.obvara.pdf.design.widget.IFieldReference;
import de.obvara.pdf.parser.COSLoadException;
import de.obvara.pdf.pd.PDBuildData;
import de.obvara.pdf.pd.PDBuildProperties;
import de.obvara.pdf.pd.PDDocument;
import de.obvara.pdf.pd.PDSignatureLock;
import de.obvara.pdf.signature.common.PDFAdditionalInfoSet;
import de.obvara.pdf.signature.signing.EnumPermissions;
import de.obvara.pdf.signature.signing.PDDocumentSigner;
import de.obvara.pdf.signature.signing.PDDocumentSignerParameters;
import de.obvara.pdf.signature.verification.PDFSignatureContainer;
import de.obvara.security.app.SecurityApplicationException;
import de.obvara.security.method.pkcs7.signing.PKCS7Signer;
import de.obvara.security.signature.ISignatureContainer;
import de.obvara.security.signature.additionalinfo.IAdditionalInfoSet;
import de.obvara.tools.file.TempTools;
import de.obvara.tools.functor.ArgTools;
import de.obvara.tools.functor.Args;
import de.obvara.tools.functor.FunctorInvocationException;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * 
 * A class for signing a PDF document.
 * 
 * Here we handle the document related steps (preprocessing, save, rollback
 * ...), the PKCS7 signature itself is created by a PKCS7 stream signer.
 * 
 * The following arguments are special:
 * 
 * signatureLabel - if provided, the document's signature is assigned this
 * label.
 */
public class PDFDocumentSigner extends CommonDocumentSigner {

	/**
	 * argument to force embedding fonts (default true)
	 */
	public static final String ARG_EMBEDFONTS = "embedFonts";

	/**
	 * the field description (see {@link IFieldReference}) of the field the
	 * signature should be bound to.
	 */
	public static final String ARG_FIELD = "field";

	/**
	 * the label for this signature
	 */
	public static final String ARG_SIGNATURE_LABEL = "signatureLabel";

	/**
	 * defaults to false, but if set true a certification signature is created
	 */
	public static final String ARG_CERTIFICATIONSIGNATURE = "certificationSignature";

	/**
	 * the permissions to set when creating the signature
	 */
	public static final String ARG_PERMISSIONS = "permissions";

	/**
	 * the preprocessor called before signing
	 */
	public static final String ARG_PREPROCESSOR = "preprocessor";

	/**
	 * the arguments for the preprocessor
	 */
	public static final String ARG_PREPROCESSORARGS = "preprocessorArgs";

	/**
	 * the signature lock
	 */
	public static final String ARG_LOCK = "lock";

	/**
	 * the fields in the signature lock
	 */
	public static final String ARG_LOCK_FIELDS = "fields";

	/**
	 * the filter mode of the signature lock
	 */
	public static final String ARG_LOCK_FILTER = "filter";

	/**
	 * Builds a lock from a nested args block. It returns null whenever no "filter" entry exists,
	 * so listed fields alone produce no lock. The filter is looked up as a FormFilter with the ALL
	 * id as its default, and the fields default to an empty list.
	 */
	protected static PDSignatureLock createSignatureLock(IArgs args) {
		if (args.get(ARG_LOCK_FILTER) == null) {
			return null;
		}
		PDSignatureLock lock = (PDSignatureLock) PDSignatureLock.META
				.createNew();
		// CN_All is preset so that a filter matching none of the three branches below still leaves
		// a valid action.
		COSName cosAction = PDSignatureLock.CN_All;
		FormFilter filter = (FormFilter) ArgTools.getEnumItem(args,
				FormFilter.META, ARG_LOCK_FILTER,
				FormFilter.ALL.getId());
		if (filter == FormFilter.ALL) {
			cosAction = PDSignatureLock.CN_All;
		} else if (filter == FormFilter.INCLUDE) {
			cosAction = PDSignatureLock.CN_Include;
		} else if (filter == FormFilter.EXCLUDE) {
			cosAction = PDSignatureLock.CN_Exclude;
		}
		lock.cosSetAction(cosAction);
		lock.setFields(ArgTools.getList(args, ARG_LOCK_FIELDS,
				new ArrayList<String>()));
		return lock;
	}

	/**
	 * Accepts either a ready IAdditionalInfoSet under "additionalInfoSet" or a string map under
	 * the same key, whose entries are copied one by one into a new PDFAdditionalInfoSet. With
	 * neither, an empty PDFAdditionalInfoSet is returned, so the result is never null.
	 */
	public static IAdditionalInfoSet getAdditionalInfoSet(IArgs args) {
		Object additionalInfoSetArg = args.get("additionalInfoSet");
		if (additionalInfoSetArg instanceof IAdditionalInfoSet) {
			return (IAdditionalInfoSet) additionalInfoSetArg;
		} else {
			PDFAdditionalInfoSet additionalInfoSet = new PDFAdditionalInfoSet();
			String xpath = "additionalInfoSet";
			Map<String, String> map = ArgTools.getMap(args, xpath, null);
			if (map == null) {
				return additionalInfoSet;
			}
			for (Map.Entry<String, String> entry : map.entrySet()) {
				additionalInfoSet
						.setValue(entry.getKey(), (String) entry.getValue());
			}
			return additionalInfoSet;
		}
	}

	/**
	 * Resolves the "decorator" processor, using DefaultDecoratorFactory.ID as the default factory
	 * id. A null result becomes an ObjectCreationException, so callers never receive null.
	 */
	public static ISignatureDecorator getDecorator(IArgs args)
			throws ObjectCreationException {
		ISignatureDecorator result = (ISignatureDecorator) ProcessorTools
				.getArgProcessor(args, "decorator",
						DefaultDecoratorFactory.ID);
		if (result == null) {
			throw new ObjectCreationException(
					"illegal argument 'decorator'");
		}
		return result;
	}

	/**
	 * Returns null instead of failing when the document can't be obtained from the args, including
	 * on IOException. Otherwise it resolves ARG_FIELD against the PDDocument, restricted by the
	 * filter to fields whose type is "Sig".
	 */
	public static IFieldReference getFieldReference(IArgs args) {
		IDocument document = null;
		try {
			document = getDocument(args);
		} catch (IOException e) {
			// ignore
		}
		if (document == null) {
			return null;
		}
		// The cast requires the document's implementation to be a PDDocument. The copy context
		// below is a fresh empty map on each call, so nothing carries over between lookups.
		PDDocument pdDocument = (PDDocument) document.getImpl();
		Map<String, String> copyContext = new HashMap<String, String>();
		Map<String, String> filter = new HashMap<String, String>();
		filter.put("fieldType", "Sig");
		return PageProcessorTools.getFieldReference(args, ARG_FIELD, null,
				pdDocument, copyContext, filter);
	}

	/**
	 * Unlike the other enum lookup in this class, no default id is passed for the permissions
	 * item.
	 */
	public static EnumPermissions getPermissions(IArgs args) {
		Object permissionsArg = ArgTools.getEnumItem(args,
				EnumPermissions.META, ARG_PERMISSIONS);
		return (EnumPermissions) permissionsArg;
	}

	public static IProcessor getPreprocessor(IArgs args)
			throws ObjectCreationException {
		// No default factory is given here, unlike getDecorator.
		return ProcessorTools.getArgProcessor(args, ARG_PREPROCESSOR, null);
	}

	/**
	 * The label to use for signature.
	 * 
	 * 
	 * @param args
	 * @return The signature's label
	 */
	public static String getSignatureLabel(IArgs args) {
		return (String) args.get(ARG_SIGNATURE_LABEL);
	}

	/**
	 * Takes either a ready PDSignatureLock or anything ArgTools.toArgs can convert, which is then
	 * handed to createSignatureLock. If conversion yields null, the result is null, meaning no
	 * lock.
	 */
	public static PDSignatureLock getSignatureLock(IArgs args) {
		Object obj = args.get(ARG_LOCK);
		if (obj instanceof PDSignatureLock) {
			return (PDSignatureLock) obj;
		} else {
			IArgs a = ArgTools.toArgs(obj);
			if (a != null) {
				return createSignatureLock(a);
			} else {
				return null;
			}
		}
	}

	/**
	 * Defaults to false, but if set true a certification signature is created.
	 * 
	 * @param args
	 */
	public static boolean isCertificationSignature(IArgs args) {
		return ArgTools.getBool(args, ARG_CERTIFICATIONSIGNATURE, false);
	}

	private static final Logger Log = PACKAGE.Log;
	private static final MessageBundle Msg = PACKAGE.Messages;

	/**
	 * maximum memory size for temporary data for a rollback. Larger data sets
	 * are written to a temp file
	 */
	private static final long TEMP_LOCATOR_MAX_MEMORY_SIZE = 1024 * 1024 * 32;

	public PDFDocumentSigner(IProcessorFactory factory, IDocument document) {
		super(factory, document);
	}

	@Override
	protected ISignatureContainer basicSign() throws DocumentSignerException {
		if (Log.isLoggable(Level.FINEST)) {
			Log.finest("internal signing document:" + getShortName());
		}
		// prepare source and destination
		//
		ILocator sourceLocator = getDocument().getLocator();
		ILocator destinationLocator = createDestinationLocator();
		// If the source length can't be read, 0 is kept, which makes getTempLocator pick the
		// in-memory ByteArrayLocator.
		long length = 0;
		try {
			length = sourceLocator.getLength();
		} catch (IOException e) {
			// just ignore
		}
		// This locator is the output target handed to PDDocumentSigner.sign and is deleted in the
		// finally block, whether signing succeeded or not.
		ILocator tempLocator = getTempLocator(destinationLocator, length);

		// do the actual signing
		PDDocument pdDocument = (PDDocument) getDocument().getImpl();
		DocumentSignerException ex;
		try {
			// The consistency check comes first so that a SignedDocManipulationException is raised
			// before any preprocessing or signing. That exception is rethrown below without
			// rollback.
			checkSignedDocumentConsistency();

			// Exceptions from the preprocessor (ObjectCreationException,
			// FunctorInvocationException) fall into the generic catch and so lead to rollback.
			preprocess();

			PDDocumentSigner pdDocumentSigner = getPdDocumentSigner();
			pdDocumentSigner.sign(pdDocument, tempLocator,
					getDocumentSignerParameters());
			// The destination comes from createDestinationLocator in the base class, and an
			// IOException from saving is reported with the ExIO message.
			saveSignedDocument(destinationLocator);
			// get the signature container from the pdDocument
			PDFSignatureContainer container = PDFSignatureContainer
					.createSignatureContainer(pdDocument);
			return container;
		} catch (SignedDocManipulationException e) {
			// rethrow, will not trigger rollback
			throw e;
		} catch (DocumentSignerException e) {
			ex = e;
		} catch (SecurityApplicationException e) {
			ex = new DocumentSignerException(e.getLocalizedMessage(), e);
		} catch (IOException e) {
			String message = Msg.getString("PDFDocumentSigner.ExIO",
					e.getLocalizedMessage());
			ex = new DocumentSignerException(message, e);
		} catch (Exception e) {
			// Any other exception is wrapped with the generic message. The localized message is
			// appended after " - " only when the raw message is non-empty.
			String message = Msg.getString("PDFDocumentSigner.ExUnexpected");
			if (!StringTools.isEmpty(e.getMessage())) {
				message = message + " - " + e.getLocalizedMessage();
			}
			ex = new DocumentSignerException(message, e);
		} finally {
			// in any case, delete the temp file
			try {
				// A failed delete is ignored so that it can't hide the signing result or the
				// original exception.
				tempLocator.delete();
			} catch (IOException e) {
				// ignore
			}
		}
		// signing failed, restore the source data
		rollback(pdDocument, sourceLocator);
		// Only reached when a catch branch stored ex: success returns inside the try, and a
		// manipulation exception has already been rethrown.
		throw ex;
	}

	/**
	 * Builds build-properties data: an App entry with the application title, OS name and revision
	 * r, and a PubSec entry with the same r, V set to 1 and the no-embedded-font warning flag set
	 * to true.
	 */
	protected PDBuildProperties createBuildProperties() {
		String appName = ((CommonApplication) Application.get()).getTitle();
		String os = SystemTools.getOSName();
		int r = 400;

		PDBuildProperties buildProperties = (PDBuildProperties) PDBuildProperties.META
				.createNew();
		PDBuildData appSub = (PDBuildData) PDBuildData.META.createNew();
		buildProperties.setApp(appSub);
		appSub.setName(appName);
		appSub.setOS(os);
		appSub.setR(r);

		PDBuildData pdfSub = (PDBuildData) PDBuildData.META.createNew();
		buildProperties.setPubSec(pdfSub);
		pdfSub.setR(r);
		pdfSub.setV(1);
		pdfSub.setNonEFontNoWarn(true);

		return buildProperties;
	}

	/**
	 * Binds the decorator to this signer and starts it, then reads isFailed and getResult
	 * immediately after start returns. A failure with no stored exception gets a bare
	 * RuntimeException, so the thrown DocumentSignerException always has a cause.
	 */
	private IAppearanceCreator getAppearanceCreator()
			throws DocumentSignerException {
		ISignatureDecorator creator;
		try {
			creator = getDecorator(getArgs());
		} catch (ObjectCreationException e) {
			throw new DocumentSignerException(e.getLocalizedMessage(), e);
		}
		creator.setDocumentSigner(this);
		creator.start();
		if (creator.isFailed()) {
			// in any case, we must terminate in case of error
			Exception ex = creator.getException();
			if (ex == null) {
				ex = new RuntimeException();
			}
			throw new DocumentSignerException(ex.getLocalizedMessage(), ex);
		} else {
			IAppearanceCreator appearanceCreator = (IAppearanceCreator) creator
					.getResult();
			return appearanceCreator;
		}
	}

	/**
	 * Rebuilt from the current args on every call, combining the certification flag, the
	 * permissions and the lock.
	 */
	protected PDDocumentSignerParameters getDocumentSignerParameters() {
		PDDocumentSignerParameters parameters = new PDDocumentSignerParameters();
		parameters.setCreateCertificationSignature(isCertificationSignature(getArgs()));
		parameters.setPermissions(getPermissions(getArgs()));
		parameters.setLock(getSignatureLock(getArgs()));
		return parameters;
	}

	private PDDocumentSigner getPdDocumentSigner()
			throws DocumentSignerException {
		// The PKCS7 signer is created before the appearance creator, so a decorator failure
		// surfaces only after the stream signer has been started.
		PDDocumentSigner signer = new PDDocumentSigner(getPKCS7Signer());
		signer.setAdditionalInfoSet(getAdditionalInfoSet(getArgs()));
		signer.setFieldReference(getFieldReference(getArgs()));
		signer.setAppearanceCreator(getAppearanceCreator());
		return signer;
	}

	private PKCS7Signer getPKCS7Signer() throws DocumentSignerException {
		// Works on a copy so that the digester, digest signer and other entries added here don't
		// leak into this signer's own args.
		IArgs args = getArgs().copy();
		args.put("digester", getDigester());
		args.put("digestSigner", getDigestSigner());
		args.put("inputStream", "");
		// no pdf data embedding, ever:
		args.put("embedDocument", false);
		// Attribute certificates are taken from the digest signer, which is fetched a second time
		// here.
		args.put("attributeCertificates",
				getDigestSigner().getAttributeCertificates());

		args.put("includeOcsp", isIncludeOcsp());
		args.put("timestampServiceName", getTimestampServiceName());

		PKCS7StreamSigner streamSigner;
		try {
			// Only the inner PKCS7Signer of the started stream signer is returned. A creation
			// failure is reported with the generic unexpected-error message.
			streamSigner = (PKCS7StreamSigner) ProcessorTools.startProcessor(
					PKCS7StreamSignerFactory.ID, args);
		} catch (ObjectCreationException e) {
			String message = Msg.getString("PDFDocumentSigner.ExUnexpected");
			throw new DocumentSignerException(message, e);
		}
		return streamSigner.getPkcs7Signer();
	}

	/**
	 * get the signature label specified with the construction arguments
	 * 
	 * @return String
	 */
	public String getSignatureLabel() {
		return getSignatureLabel(getArgs());
	}

	@Override
	protected String getSignedDocManipulationMessage() {
		return Msg.getString("PDFSignFunctor.ErrorDocInconsistency");
	}

	/**
	 * Chooses where the temporary data lives, based on the source size and a limit of 1024*1024*32
	 * = 33,554,432 bytes. For example, a 40,000,000-byte source exceeds the limit and gets a temp
	 * file named after the destination's local name and type. A source of exactly 33,554,432 bytes
	 * stays in memory because the comparison is strict.
	 */
	private ILocator getTempLocator(ILocator locator, long sizeEstimate) {
		ILocator tempLocator = null;
		if (sizeEstimate > TEMP_LOCATOR_MAX_MEMORY_SIZE) {
			Log.log(Level.WARNING,
					"temporary data for a rollback exceeds "
							+ TEMP_LOCATOR_MAX_MEMORY_SIZE / (1024 * 1024)
							+ " MB, using a temporary file");
			File file = TempTools.createTempFile(locator.getLocalName(),
					locator.getType());
			tempLocator = new FileLocator(file);
		} else {
			tempLocator = new ByteArrayLocator(null, locator.getLocalName(),
					locator.getType());
		}
		return tempLocator;
	}

	/**
	 * These flag overrides return constants: no append, no attachment, and overwrite always on.
	 */
	@Override
	protected boolean isAppend() {
		return false;
	}

	@Override
	protected final boolean isAuthorized() {
		// When base authorization fails, ClaptzLicenseTools.markQuery decides whether signing may
		// go on with a marked document. If it allows that, the watermark is applied and the
		// document is saved with empty args. A save failure is passed to fail and denies
		// authorization. The method is final, so subclasses can't change this check.
		boolean inheritResult = super.isAuthorized();
		if (!inheritResult) {
			if (!ClaptzLicenseTools.markQuery(getProcessorFactory())) {
				return false;
			}
			WaterMarkCreator wm = WaterMarkCreator.get();
			wm.doMark(getDocument());

			// save the marked document
			try {
				getDocument().invoke("save", Args.create());
			} catch (MethodException e) {
				fail(e);
				return false;
			}

			return true;
		} else {
			return true;
		}
	}

	@Override
	protected boolean isCreateAttachment() {
		return false;
	}

	public boolean isEmbedFonts() {
		// Font embedding defaults to true when the argument is absent.
		return ArgTools.getBool(getArgs(), ARG_EMBEDFONTS, true);
	}

	@Override
	protected boolean isOverwrite() {
		return true;
	}

	private boolean isReadOnly(ILocator locator) {
		return locator.isReadOnly();
	}

	protected void preprocess() throws ObjectCreationException,
			FunctorInvocationException {
		// The preprocessor receives a copy of preprocessorArgs (empty if not given) with "signer"
		// set to this signer. It runs only when a factory resolves from ARG_PREPROCESSOR.
		IArgs args = ArgTools.getArgs(getArgs(), ARG_PREPROCESSORARGS, Args.create()).copy();
		args.put("signer", this);
		IProcessorFactory factory = ProcessorTools.getArgProcessorFactory(getArgs(), ARG_PREPROCESSOR, null);
		if (factory != null) {
			ProcessorTools.process(factory, args);
		}
	}

	/**
	 * Rollback the document to the locator value (source data) and refresh
	 * the annotation in the field.
	 * 
	 * @param locator
	 */
	private void rollback(PDDocument pdDocument, ILocator locator) {
		try {
			// Restores the document from the source locator, then refreshes the field's annotation
			// when the reference is a CommonAnnotationReference. getFieldReference re-resolves
			// from the args on each of its two calls. Failures are only logged, so basicSign still
			// throws the original signing exception.
			pdDocument.restore(locator);
			if (getFieldReference(getArgs()) instanceof CommonAnnotationReference) {
				((CommonAnnotationReference) getFieldReference(getArgs()))
						.refresh();
			}
		} catch (IOException e) {
			Log.log(Level.WARNING, "rollback failed", e);
		} catch (COSLoadException e) {
			Log.log(Level.WARNING, "rollback failed", e);
		}
	}

	/**
	 * Write the signed document data as specified by the destination argument.
	 * 
	 * @param destination
	 *            the destination to write the signed data to
	 */
	protected void saveSignedDocument(ILocator destination) throws IOException {
		// Saves through the document's "save" method with the destination as "locator". A
		// MethodException is unwrapped: an IOException cause is rethrown as is, any other cause is
		// wrapped in a new IOException, and a missing cause wraps the MethodException itself.
		Args args = Args.create();
		args.put("locator", destination);
		try {
			getDocument().invoke("save", args);
		} catch (MethodException e) {
			Throwable t = e.getCause();
			if (t == null) {
				t = e;
			}
			if (t instanceof IOException) {
				throw (IOException) t;
			}
			throw new IOException(t);
		}
	}

}
