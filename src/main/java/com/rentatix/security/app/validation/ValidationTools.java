package com.rentatix.security.app.validation;

import com.rentatix.claptz.application.processor.IViewer;
import com.rentatix.claptz.common.document.DocumentEnvironment;
import com.rentatix.claptz.common.document.IDocument;
import com.rentatix.claptz.common.document.processor.CommonDocumentProcessor;
import com.rentatix.claptz.common.processor.ProcessorTools;
import com.rentatix.claptz.common.ui.Toolkit;
import com.rentatix.claptz.tools.ui.swt.SWTStageTools;
import com.rentatix.report.base.DocumentReportCreatorFactory;
import com.rentatix.report.common.PDFReportRendererFactory;
import com.rentatix.security.app.validation.details.IStateNode;
import com.rentatix.security.app.validation.details.StateDialog;
import com.rentatix.security.app.validation.details.StateNodeTools;
import com.rentatix.security.document.validation.DocumentValidatorFactory;
import com.rentatix.security.document.validation.IVSSignedDocument;

import de.obvara.security.certificate.IX509PublicKeyCertificate;
import de.obvara.security.certificate.provider.keystore.KeyStoreFacade;
import de.obvara.security.privatekey.KeyCertificatePair;
import de.obvara.security.privatekey.PrivateKeyTools;
import de.obvara.tools.authenticate.ConstantPasswordProvider;
import de.obvara.tools.event.wrapper.EventTools;
import de.obvara.tools.event.wrapper.IRequestEvent;
import de.obvara.tools.functor.ArgTools;
import de.obvara.tools.functor.Args;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.functor.IFunctorCall;
import de.obvara.tools.locator.StreamLocator;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.reporter.Reporter;

import java.security.PrivateKey;
import java.util.Iterator;
import java.util.logging.Logger;

public class ValidationTools {

	private static final Logger Log = PACKAGE.Log;
	private static final MessageBundle Msg = PACKAGE.Messages;

	private static KeyCertificatePair ocspSignatureEntity;

	/**
	 * Validate the document in the call args and show the validation state in
	 * a dialog. Any other args are directly passed to the validation call.
	 * 
	 * Unless "viewDocument" is false, the document is shown in a viewer
	 * first.
	 * 
	 * @param call
	 */
	public static void cliPerformValidationDialog(IFunctorCall call) {
		IDocument document = null;
		Object token = null;
		try {
			// Copied so that the "document" entry added below does not change the caller's args.
			IArgs args = call.getArgs().copy(); // copy args (we have to add to
			// this body later
			document = CommonDocumentProcessor.getDocument(args);
			if (document == null) {
				//
				// no document for validation is found, so we simply don't do
				// anything
				//
				return;
			}
			// any of the arg retrievals my have acquired a new document
			// allow all subsequent accesses to reuse this instance directly
			args.put("document", document);
			// Acquired only after the document is known. It is released in finally with the same
			// token, even if viewing or validation throws.
			token = document.acquire();
			// "viewDocument" defaults to true when absent.
			if (ArgTools.getBool(args, "viewDocument", true)) {
				ProcessorTools.process("DocumentViewerFactory",
						Args.createNamed("document", document));
			}
			// All call args, now holding the resolved document, are passed to the validator.
			showState((IVSSignedDocument) ProcessorTools.process(
					DocumentValidatorFactory.ID, args));
		} catch (Exception e) {
			String title = Msg
					.getString("ValidationTools.cliPerformValidationDialog.title");
			String message = Msg.getString(
					"ValidationTools.cliPerformValidationDialog.message", e //$NON-NLS-N$
							.getLocalizedMessage());
			// Failures are reported to the user and not rethrown.
			Reporter.get().reportError(title, message, e, 0);
			return;
		} finally {
			if (document != null) {
				document.release(token);
			}
		}
	}

	/**
	 * Create a PDF signature report for the document in the call args and show
	 * it in a viewer.
	 * 
	 * Unless "viewDocument" is false, the document itself is shown in a viewer
	 * first.
	 * 
	 * @param call
	 */
	public static void cliPerformValidationReport(IFunctorCall call) {
		IDocument document = null;
		Object token = null;
		try {
			IArgs args = call.getArgs().copy(); // copy args (we have to add to
			// this body later
			document = CommonDocumentProcessor.getDocument(args);
			if (document == null) {
				//
				// no document for validation is found, so we simply don't do
				// anything
				//
				return;
			}
			// any of the arg retrievals my have acquired a new document
			// allow all subsequent accesses to reuse this instance directly
			args.put("document", document);
			token = document.acquire();
			if (ArgTools.getBool(args, "viewDocument", true)) {
				ProcessorTools.process("DocumentViewerFactory",
						Args.createNamed("document", document));
			}
			// The report gets fresh args holding only the document, the signature report model,
			// empty model args and the PDF renderer. Other call args are not passed on.
			Args _args = Args.create();
			_args.put("document", document);
			_args
					.put(
							"model",
							"de.obvara.stage.report.signature.SignatureReportModelFactory");
			_args.put("modelArgs", Args.create());
			_args.put("renderer",
					PDFReportRendererFactory.ID);

			IDocument result = (IDocument) ProcessorTools.process(
					DocumentReportCreatorFactory.ID, _args);
			// The generated report is itself a document and is opened in a viewer.
			ProcessorTools.process("DocumentViewerFactory",
					Args.createNamed("document", result));
		} catch (Exception e) {
			String title = Msg
					.getString("ValidationTools.cliPerformValidationReport.title");
			String message = Msg.getString(
					"ValidationTools.cliPerformValidationReport.message", e //$NON-NLS-N$
							.getLocalizedMessage());
			Reporter.get().reportError(title, message, e, 0);
			return;
		} finally {
			if (document != null) {
				document.release(token);
			}
		}
	}

	/**
	 * Loaded once from a PKCS#12 resource beside this class; synchronized so concurrent callers
	 * share a single load. Only the first key entry is used, and an empty store yields a pair with
	 * null key and certificate. On failure a warning is logged and null is returned, so a later
	 * call tries again.
	 */
	public static synchronized KeyCertificatePair getOCSPSignatureEntity() {
		if (ocspSignatureEntity == null) {
			String resourceName = "obvara OCSP Request Signing 2008.p12";
			char[] password = "<keystore-password>".toCharArray();
			try {
				KeyStoreFacade facade = KeyStoreFacade
						.create(new StreamLocator(
								ValidationTools.class
										.getResourceAsStream(resourceName),
								resourceName, "p12"));
				facade.load(password);
				Iterator keyEntities = facade.getKeyEntities();
				IX509PublicKeyCertificate certificate = null;
				PrivateKey key = null;
				if (keyEntities.hasNext()) {
					certificate = (IX509PublicKeyCertificate) keyEntities
							.next();
					key = PrivateKeyTools.getPrivateKey(certificate,
							new ConstantPasswordProvider(password));
				}
				ocspSignatureEntity = new KeyCertificatePair(key, certificate);
			} catch (Exception e) {
				Log.warning(e.getMessage());
			}
		}
		return ocspSignatureEntity;
	}

	/**
	 * Strategy:
	 * <ul>
	 * <li>get the document either from the IRequestEvent target (if it is an
	 * IViewer) or from the current document of the document environment.
	 * <li>Show the validation state of the document
	 */
	public static void showDialog(IFunctorCall call) {
		IDocument document = null;
		// A viewer that sent the request takes precedence, then the environment's current
		// document. With neither, nothing is shown.
		IRequestEvent jEvent = EventTools.getJEvent(call.getArgs());
		if (jEvent != null) {
			Object target = jEvent.getTarget();
			if (target instanceof IViewer) {
				document = ((IViewer) target).getDocument();
			}
		}
		if (document == null) {
			document = DocumentEnvironment.get().getCurrentDocument();
		}
		if (null == document) {
			return;
		}
		showState(document);
	}

	/**
	 * @param document
	 */
	public static void showState(IDocument document) {
		// document must not be null, since acquire runs before any check. The document is held
		// during validation and released in finally.
		Object token = document.acquire();
		try {
			Args args = Args.create();
			args.put("document", document);
			showState((IVSSignedDocument) ProcessorTools.process(
					DocumentValidatorFactory.ID, args));
		} catch (Exception e) {
			String title = Msg
					.getString("ValidationTools.cliPerformValidationDialog.title");
			String message = Msg.getString(
					"ValidationTools.cliPerformValidationDialog.message", e //$NON-NLS-N$
							.getLocalizedMessage());
			Reporter.get().reportError(title, message, e, 0);
			return;
		} finally {
			if (document != null) {
				document.release(token);
			}
		}
	}

	/**
	 * @param vsDoc
	 */
	public static void showState(IVSSignedDocument vsDoc) {
		// The node tree is built on the calling thread; only the dialog is opened through
		// invokeNow.
		final IStateNode stateNode = StateNodeTools.createNode(vsDoc);
		Toolkit.get().invokeNow(new Runnable() {
			public void run() {
				new StateDialog(SWTStageTools.getParentShellOrDefault(),
						stateNode, true).open();
			}
		});
	}

}
