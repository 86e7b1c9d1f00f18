/*
 * Keeps a list of the documents open in viewers and starts a non-blocking, signature-only
 * revalidation of such a document whenever a timestamp creator working on it stops. The outer
 * watchdog handles viewer processors: it adds a viewer's document when the viewer starts and
 * removes it when the viewer stops. An inner watchdog handles timestamp creators and checks that
 * shared list. Both watchdogs start and stop together, and every access to the list synchronizes
 * on the list itself.
 */
package com.rentatix.security.app.timestamp;

import com.rentatix.security.app.validation.ValidationEnvironment;
import com.rentatix.security.document.timestamp.IDocumentTimestampCreator;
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
 * This {@link ProcessorWatchdog} keeps track of the documents shown in
 * viewers and revalidates a viewed document when a timestamp creator working
 * on it has stopped.
 * 
 */
@BeanComponent(role = "application.lifecycle")
public class ValidationWatchdog extends ProcessorWatchdog {

	private static final Logger Log = PACKAGE.Log;

	/**
	 * Watchdog to monitor the timestamp creators
	 */
	private ProcessorWatchdog signerWatchdog = new ProcessorWatchdog(
			ProcessorOutlet.get()) {

		// Checks membership under the lock but calls validate outside it, so the list is locked
		// only for the lookup. A creator whose document no viewer shows is ignored.
		protected void processorStopped(IProcessor processor) {
			IDocument document = ((IDocumentTimestampCreator) processor)
					.getDocument();
			boolean monitored;
			synchronized (monitoredDocuments) {
				monitored = monitoredDocuments.contains(document);
			}
			if (monitored) {
				validate(document);
			}
		}

		protected boolean supports(IProcessor processor) {
			return processor instanceof IDocumentTimestampCreator;
		}

	};

	/**
	 * Documents of open viewers. A document shown in two viewers is added twice, and remove drops
	 * only one occurrence, so the document stays monitored until both viewers have stopped.
	 */
	private List<IDocument> monitoredDocuments = new ArrayList<IDocument>();

	public ValidationWatchdog() {
		super(ProcessorOutlet.get());
		setLabel("validation  watch processors");
	}

	/**
	 * If true validation does take place on document open
	 */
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
		// A viewer that stopped without a document has nothing to remove.
		if (document == null) {
			return;
		}
		synchronized (monitoredDocuments) {
			monitoredDocuments.remove(document);
		}
	}

	@Override
	public void start() {
		super.start();
		// The inner watchdog starts after the outer one and stops before it, so creators are only
		// checked while viewer tracking is active.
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
	 * Starts a non blocking validation of the signatures of this document
	 * 
	 * @param document
	 */
	protected void validate(IDocument document) {
		Args args = Args.create();
		// Asks for a signature-only recheck. Setting block to false requests the non-blocking run
		// that the method comment describes.
		args.put("forceValidation", EnumForceValidationLevel.SIGNATURE_ONLY);
		args.put("block", Boolean.FALSE);
		args.put("document", document);
		try {
			ProcessorTools.process(GenericDocumentValidatorFactory.ID, args);
		} catch (FunctorException e) {
			// A failure to start validation is only logged as a warning and is not passed on to
			// the watchdog callback.
			Log.log(Level.WARNING, e.getLocalizedMessage(), e);
		}
	}

}
