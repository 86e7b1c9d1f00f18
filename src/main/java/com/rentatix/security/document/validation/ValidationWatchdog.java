package com.rentatix.security.document.validation;

import com.rentatix.claptz.application.processor.IViewer;
import com.rentatix.claptz.common.document.IDocument;
import com.rentatix.claptz.common.processor.IProcessor;
import com.rentatix.claptz.common.processor.ProcessorOutlet;
import com.rentatix.claptz.common.processor.ProcessorTools;
import com.rentatix.claptz.common.processor.ProcessorWatchdog;
import com.rentatix.security.app.validation.EnumForceValidationLevel;
import com.rentatix.security.app.validation.ValidationEnvironment;
import com.rentatix.security.document.signing.IDocumentSigner;

import de.obvara.tools.event.Event;
import de.obvara.tools.event.INotificationListener;
import de.obvara.tools.functor.Args;
import de.obvara.tools.functor.FunctorInvocationException;
import de.obvara.tools.objectmodel.InvokeAccept;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Maintain the processors that call a document validation.
 * 
 * <p>
 * The watchdog will monitor {@link IDocument} lifecycle and validate the
 * document on open (depending on the preferences) and the lifecycle of all
 * {@link IDocumentSigner} processors and use them as a trigger to validate the
 * document, when signing was done.
 * 
 * 
 * 
 */
public class ValidationWatchdog extends ProcessorWatchdog {

	private static final Logger Log = PACKAGE.Log;

	private INotificationListener listenDocumentInvoke = new INotificationListener() {
		@Override
		public void handleEvent(Event evt) {
			onDocumentInvoked((InvokeAccept) evt);
		}
	};

	/**
	 * Revalidates after any signer stops, but only for documents currently open in a viewer.
	 */
	private ProcessorWatchdog signerWatchdog = new ProcessorWatchdog(
			ProcessorOutlet.get()) {

		@Override
		protected void processorStopped(IProcessor processor) {
			IDocument document = ((IDocumentSigner) (processor)).getDocument();
			boolean monitored;
			synchronized (monitoredDocuments) {
				monitored = monitoredDocuments.contains(document);
			}
			if (monitored) {
				ValidationWatchdog.this.validate(document);
			}
		}

		@Override
		protected boolean supports(IProcessor processor) {
			return processor instanceof IDocumentSigner;
		}
	};

	/**
	 * a list of all documents, this watchdog has been associated with
	 */
	private List<IDocument> monitoredDocuments = new ArrayList();

	/**
	 * construct a watchdog
	 */
	public ValidationWatchdog() {
		super(ProcessorOutlet.get());
		setLabel("validation " + " watch processors");
	}

	/**
	 * true if the preferences state, that validation should be done on document
	 * open.
	 * 
	 * @return <code>true</code> if validation on open is done.
	 */
	protected boolean isValidateOnDocOpen() {
		return ValidationEnvironment.get().isValidateOnDocOpen();
	}

	protected void onDocumentInvoked(InvokeAccept evt) {
		String mid = evt.getMethod().getName();
		if ("save".equals(mid)) {
			// Saving revalidates only under the same preference that controls validation on open.
			if (isValidateOnDocOpen()) {
				validate((IDocument) evt.getSource());
			}
		}
	}

	@Override
	protected void processorStarted(IProcessor processor) {
		IDocument document = ((IViewer) processor).getDocument();
		synchronized (monitoredDocuments) {
			// A document open in two viewers is listed twice. remove drops one occurrence, so the
			// document stays monitored until its last viewer stops.
			monitoredDocuments.add(document);
		}
		document.addNotificationListener(InvokeAccept.ID, listenDocumentInvoke);
		if (isValidateOnDocOpen()) {
			validate(document);
		}
	}

	@Override
	protected void processorStopped(IProcessor processor) {
		IDocument document = ((IViewer) processor).getDocument();
		if (document == null) {
			return;
		}
		document.removeNotificationListener(InvokeAccept.ID,
				listenDocumentInvoke);
		synchronized (monitoredDocuments) {
			monitoredDocuments.remove(document);
		}
	}

	@Override
	public void start() {
		super.start();
		// The signer watchdog starts after this one and stops before it.
		signerWatchdog.start();
	}

	@Override
	public void stop() {
		signerWatchdog.stop();
		super.stop();
	}

	@Override
	protected boolean supports(IProcessor processor) {
		return processor instanceof IViewer;
	}

	/**
	 * Execute a validation through the processor mechanism. This will cater for
	 * the ui integration of the validation
	 * 
	 * @param document
	 *        the document to validate
	 */
	protected void validate(IDocument document) {
		// Asks for a non-blocking, signature-only validation. Failures to start it are logged, not
		// thrown.
		Args args = Args.create();
		args
				.put("forceValidation",
						EnumForceValidationLevel.SIGNATURE_ONLY);
		args.put("block", Boolean.FALSE);
		args.put("document", document);
		try {
			ProcessorTools.process(
					GenericDocumentValidatorFactory.ID, args);
		} catch (FunctorInvocationException e) {
			Log.log(Level.WARNING, e.getLocalizedMessage(), e);
		}
	}
}
