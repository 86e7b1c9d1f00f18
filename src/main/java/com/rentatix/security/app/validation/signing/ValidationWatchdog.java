/*
 * Triggers signature validation of a document when a signing processor finishes, but only if that
 * document is currently open in a viewer. The outer watchdog follows viewer processors and records
 * their documents in a shared list. An inner watchdog follows signer processors and checks that
 * list when a signer stops. A match starts a signature-only validation through the generic
 * document validator. Both watchdogs are started and stopped together.
 */
package com.rentatix.security.app.validation.signing;

import com.rentatix.security.app.validation.ValidationEnvironment;
import com.rentatix.security.document.signing.IDocumentSigner;
import com.rentatix.security.document.validation.GenericDocumentValidatorFactory;

import com.rentatix.claptz.common.document.IDocument;
import com.rentatix.claptz.common.processor.ProcessorWatchdog;
import com.rentatix.claptz.application.processor.IViewer;
import com.rentatix.claptz.common.processor.IProcessor;
import com.rentatix.claptz.common.processor.ProcessorTools;
import com.rentatix.security.app.validation.EnumForceValidationLevel;
import de.obvara.tools.bean.BeanComponent;
import com.rentatix.claptz.common.processor.ProcessorOutlet;
import de.obvara.tools.functor.Args;
import de.obvara.tools.functor.FunctorException;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A watchdog facility that will validate documents that are opened and signed.
 */
@BeanComponent(role = "application.lifecycle")
public class ValidationWatchdog extends ProcessorWatchdog {

	private static final Logger Log = PACKAGE.Log;

	/**
	 * Second watchdog on the same processor outlet, limited to signers; it reads the enclosing
	 * instance's monitoredDocuments, so it acts only on documents whose viewer has started and not
	 * yet stopped.
	 */
	private ProcessorWatchdog signerWatchdog = new ProcessorWatchdog(
			ProcessorOutlet.get()) {

		@Override
		protected void processorStopped(IProcessor processor) {
			IDocument document = ((IDocumentSigner) processor).getDocument();
			boolean monitored;
			// The membership test runs under the list's lock and is copied into a local, so
			// validate runs without holding that lock.
			synchronized (monitoredDocuments) {
				monitored = monitoredDocuments.contains(document);
			}
			if (monitored) {
				validate(document);
			}
		}

		@Override
		protected boolean supports(IProcessor processor) {
			return processor instanceof IDocumentSigner;
		}
	};

	/**
	 * Documents of running viewers, one entry per viewer start and guarded by locking on the list
	 * itself; a document open in two viewers appears twice, and closing one viewer removes a
	 * single entry, so the document stays monitored.
	 */
	private List<IDocument> monitoredDocuments = new ArrayList<IDocument>();

	public ValidationWatchdog() {
		super(ProcessorOutlet.get());
		setLabel("validation  watch processors");
	}

	protected boolean isValidateOnDocOpen() {
		return ValidationEnvironment.get().isValidateOnDocOpen();		
	}

	@Override
	protected void processorStarted(IProcessor processor) {
		IDocument document = ((IViewer) processor).getDocument();
		synchronized (monitoredDocuments) {
			monitoredDocuments.add(document);
		}
	}

	@Override
	protected void processorStopped(IProcessor processor) {
		IDocument document = ((IViewer) processor).getDocument();
		if (document == null) {
			return;
		}
		synchronized (monitoredDocuments) {
			monitoredDocuments.remove(document);
		}
	}

	@Override
	public void start() {
		// Viewer tracking starts before the signer watchdog and stops after it, so signer
		// callbacks only arrive while the list is being kept up to date.
		super.start();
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

	protected void validate(IDocument document) {
		// Arguments are passed by name to the processor registered under the generic validator ID;
		// validation is limited to signatures and the block flag is false.
		Args args = Args.create();
		args.put("forceValidation", EnumForceValidationLevel.SIGNATURE_ONLY);
		args.put("block", Boolean.FALSE);
		args.put("document", document);
		try {
			ProcessorTools.process(GenericDocumentValidatorFactory.ID, args);
		} catch (FunctorException e) {
			Log.log(Level.WARNING, e.getLocalizedMessage(), e);
		}
	}
}
