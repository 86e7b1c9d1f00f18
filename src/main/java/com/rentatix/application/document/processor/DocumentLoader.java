/*
 * Loads a document in two stages: stepSelect runs a load-selector processor, and that processor's
 * ok event calls stepDo, so most of the load runs inside that listener rather than in basicRun.
 * stepDo reuses a document already registered for the locator. Otherwise it picks a document type
 * by the locator's type, then tries registered fallback loaders, and last the environment's
 * default type. A loaded document is optionally marked read-only, tagged with the recent-locator
 * context and recorded in the recent-locator memory.
 */
package com.rentatix.application.document.processor;

import com.rentatix.application.common.LocatorUseMemory;
import com.rentatix.claptz.application.processor.ILoader;
import com.rentatix.claptz.common.document.DocumentEnvironment;
import com.rentatix.claptz.common.document.DocumentOutlet;
import com.rentatix.claptz.common.document.DocumentTools;
import com.rentatix.claptz.common.document.IDocument;
import com.rentatix.claptz.common.document.IDocumentType;
import com.rentatix.claptz.common.processor.CommonProcessor;
import com.rentatix.claptz.common.processor.IProcessor;
import com.rentatix.claptz.common.processor.IProcessorFactory;
import com.rentatix.claptz.common.processor.ProcessorTools;

import de.obvara.tools.event.CancelEvent;
import de.obvara.tools.event.Event;
import de.obvara.tools.event.INotificationListener;
import de.obvara.tools.event.OkEvent;
import de.obvara.tools.exception.ExceptionTools;
import de.obvara.tools.functor.Args;
import de.obvara.tools.locator.ILocator;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.reflect.MethodException;
import de.obvara.tools.reflect.ObjectCreationException;
import de.obvara.tools.reporter.Reporter;

import java.io.FileNotFoundException;
import java.io.IOException;

public class DocumentLoader extends CommonProcessor implements ILoader {

	private static final MessageBundle Msg = PACKAGE.Messages;

	private IDocument document;
	private ILocator locator;
	private String locatorRecentContext = null;
	/**
	 * Not checked while loading; it is only applied to the loaded document's locator afterwards.
	 */
	private boolean readOnly = false;

	protected DocumentLoader(IProcessorFactory factory) {
		super(factory);
	}

	/**
	 * Precondition: setLocator has run, because both the error messages and the recent-use record
	 * read getLocator().
	 */
	protected void basicLoad(IDocumentType documentType) {
		IDocument document;
		try {
			document = (IDocument) documentType.invoke("load", getArgs());
		} catch (MethodException e) {
			Throwable t;
			if (e.getCause() == null) {
				t = e;
			} else {
				t = e.getCause();
			}
			// FileNotFoundException is tested before its superclass IOException so it gets its own
			// message; this case replaces the original exception instead of chaining it.
			if (t instanceof FileNotFoundException) {
				final String msg = Msg.getString(
						"Loader.ErrorFileNotFound",
						getLocator().getFullName());
				fail(new FileNotFoundException(msg));
			} else if (t instanceof IOException) {
				final String msg = Msg
						.getString("Loader.ErrorIO", getLocator()
								.getFullName(), t.getLocalizedMessage());
				fail(ExceptionTools.createIOException(msg, t));
			} else {
				final String msg = Msg
						.getString("Loader.ErrorIO", getLocator()
								.getFullName(), t.getLocalizedMessage());
				fail(t, msg);
			}
			return;
		}
		if (isReadOnly() && document != null) {
			document.getLocator().setReadOnly();
		}
		setDocument(document);
		// A type's load may return null; the run then still ends in ok(), with no document and
		// nothing added to the recent list.
		if (getDocument() != null) {
			getDocument().setAttribute(
					LocatorUseMemory.ATTR_LOCATORRECENTCONTEXT,
					getLocatorRecentContext());
			LocatorUseMemory.get().addRecent(getLocatorRecentContext(),
					getLocator());
		}
		Reporter.get().reportStatus(
				Msg.getString("Loader.StatusReady", getLocator()
						.getLocalName()), 0);
		ok();
	}

	@Override
	protected void basicRun() {
		try {
			stepSelect();
		} catch (ObjectCreationException e) {
			fail(e);
		}
	}

	/**
	 * Goes through the factories registered for IFallbackLoader and starts the first one that
	 * creates a loader, skipping those that return null. It returns true as soon as a loader has
	 * started, before that loader finishes, and the loader's ok or cancel event later completes
	 * this one. False means no factory produced a loader.
	 */
	protected boolean fallbackLoad(ILocator locator)
			throws ObjectCreationException {
		Args args = Args.create();
		args.put("locator", locator);
		IProcessorFactory[] processorFactories = ProcessorTools
				.lookupProcessorFactories(IFallbackLoader.class);
		for (IProcessorFactory processorFactory : processorFactories) {
			final ILoader loader = (ILoader) processorFactory
					.createProcessor(args);
			if (loader == null) {
				continue;
			}
			loader.addNotificationListener(CancelEvent.ID,
					new INotificationListener() {
						@Override
						public void handleEvent(Event event) {
							// A cancel from a failed child counts as a failure here; a plain
							// cancel cancels this loader as well.
							if (loader.isFailed()) {
								fail(loader.getException());
							} else {
								cancel();
							}
						}
					});
			loader.addNotificationListener(OkEvent.ID, new INotificationListener() {
				@Override
				public void handleEvent(Event event) {
					// Mirrors the tail of basicLoad, so fallback and type-based loads leave the
					// document in the same state.
					setDocument(loader.getDocument());
					if (getDocument() != null) {
						if (isReadOnly()) {
							getDocument().getLocator().setReadOnly();
						}
						getDocument()
								.setAttribute(
										LocatorUseMemory.ATTR_LOCATORRECENTCONTEXT,
										getLocatorRecentContext());
						LocatorUseMemory.get().addRecent(
								getLocatorRecentContext(), getLocator());
					}
					ok();
				}
			});
			loader.start();
			Reporter.get().reportStatus(
					Msg.getString("Loader.StatusReady", getLocator()
							.getLocalName()), 0);
			return true;
		}
		return false;
	}

	@Override
	public IDocument getDocument() {
		return document;
	}

	public ILocator getLocator() {
		return locator;
	}

	public String getLocatorRecentContext() {
		return locatorRecentContext;
	}

	@Override
	public Object getResult() {
		return getDocument();
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	protected void setDocument(IDocument document) {
		this.document = document;
	}

	protected void setLocator(ILocator locator) {
		this.locator = locator;
		getArgs().put("locator", getLocator());
	}

	public void setLocatorRecentContext(String locatorRecentContext) {
		this.locatorRecentContext = locatorRecentContext;
	}

	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	protected void stepDo() {
		// check, if the document is already open. If yes, just
		// acquire() this document and we are done.
		IDocument document = DocumentOutlet.get().getDocumentRegistry()
				.lookupDocument(getLocator());
		// An already open document is shared: acquire() is called on it instead of reading a
		// second copy.
		if (document != null) {
			document.acquire();
			setDocument(document);
			Reporter.get()
					.reportStatus(
							Msg.getString("Loader.AlreadyOpen", getLocator()
									.getLocalName()), 0);
			ok();
			return;
		}

		// else, the document is realized by a DocumentType holding the correct
		// Loader
		try {
			Reporter.get().reportActivityStart(
					Msg.getString("Loader.ActivityReading",
							getLocator().getLocalName()), 0);
			String type = getLocator().getType();
			final IDocumentType documentType = DocumentTools
					.getDocumentTypeForExtension(type);
			if (documentType == null) {
				// fallback interface
				if (fallbackLoad(getLocator())) {
					return;
				}
				// The labelled block lets the default-type branch skip the failure below.
				first: {
					final IDocumentType defaultType = DocumentEnvironment.get()
							.getDefaultDocumentType();
					if (defaultType != null) {
						// as last try, use the default document, if any
						basicLoad(defaultType);
						break first;
					}
					Msg.getString("Loader.TitleError");
					final String msg = Msg.getString(
							"Loader.ErrorUnsupportedType", type);
					fail(null, msg);
				}
			} else {
				basicLoad(documentType);
				return;
			}
		} catch (ObjectCreationException e) {
			fail(e);
			return;
		} finally {
			// Runs on every path after the activity start, including the early returns, so each
			// start is matched by an end.
			Reporter.get().reportActivityEnd();
		}
	}

	protected void stepSelect() throws ObjectCreationException {
		IProcessor processor = ProcessorTools.createProcessor(
				"com.rentatix.application.document.processor.LoadSelectorFactory",
				getArgs());
		if (processor == null) {
			fail(null);
			return;
		}
		processor.addNotificationListener(OkEvent.ID, new INotificationListener() {
			@Override
			public void handleEvent(Event evt) {
				// The selector's result is the chosen locator; setLocator also puts it into the
				// args that the type's load method receives.
				setLocator((ILocator) processor.getResult());
				stepDo();
			}
		});
		processor.addNotificationListener(CancelEvent.ID, new INotificationListener() {
			@Override
			public void handleEvent(Event event) {
				propagateCancel(processor);
			}
		});
		processor.start();
	}

}
