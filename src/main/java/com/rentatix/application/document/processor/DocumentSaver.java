/*
 * Saves a document in two stages: stepSelect runs a save-selector processor, and its ok event
 * stores the chosen locator in the args and in this saver before calling stepDo, which invokes the
 * document's "save" method. A successful save records the locator in the recent-locator memory
 * under this saver's context. A cancelled selection cancels the saver. Save errors become
 * localized messages that name the target location.
 */
package com.rentatix.application.document.processor;

import com.rentatix.application.common.LocatorUseMemory;
import com.rentatix.claptz.application.processor.ISaver;
import com.rentatix.claptz.common.document.IDocument;
import com.rentatix.claptz.common.document.processor.CommonDocumentProcessor;
import com.rentatix.claptz.common.processor.IProcessor;
import com.rentatix.claptz.common.processor.IProcessorFactory;
import com.rentatix.claptz.common.processor.ProcessorTools;

import de.obvara.tools.event.CancelEvent;
import de.obvara.tools.event.Event;
import de.obvara.tools.event.INotificationListener;
import de.obvara.tools.event.OkEvent;
import de.obvara.tools.locator.ILocator;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.reflect.MethodException;
import de.obvara.tools.reflect.ObjectCreationException;

import java.io.FileNotFoundException;
import java.io.IOException;

public class DocumentSaver extends CommonDocumentProcessor implements ISaver {

	private static final MessageBundle Msg = PACKAGE.Messages;

	/**
	 * Null until the selector reports ok; stepDo handles null by skipping the recent record and by
	 * using an empty location in messages.
	 */
	private ILocator locator;
	private String locatorRecentContext = null;

	protected DocumentSaver(IProcessorFactory factory, IDocument document) {
		super(factory, document);
	}

	@Override
	protected void basicRun() {
		stepSelect();
	}

	public ILocator getLocator() {
		return locator;
	}

	public String getLocatorRecentContext() {
		return locatorRecentContext;
	}

	protected void setLocator(ILocator locator) {
		this.locator = locator;
	}

	public void setLocatorRecentContext(String locatorRecentContext) {
		this.locatorRecentContext = locatorRecentContext;
	}

	protected void stepDo() {
		try {
			getDocument().invoke("save", getArgs());
			if (getLocator() != null) {
				LocatorUseMemory.get().addRecent(getLocatorRecentContext(),
						getLocator());
			}
			ok();
		} catch (MethodException e) {
			Throwable t = (e.getCause() == null) ? e : e.getCause();
			String location = getLocator() == null ? "" : getLocator()
					.getFullName();
			// FileNotFoundException is checked before its superclass IOException; only the
			// not-found case leaves the original exception out of the failure.
			if (t instanceof FileNotFoundException) {
				Msg.getString("Saver.TitleError");
				final String msg = Msg.getString("Saver.ErrorFileNotFound",
						location);
				fail(null, msg);
			} else if (t instanceof IOException) {
				Msg.getString("Saver.TitleError");
				final String msg = Msg.getString("Saver.ErrorIO", location,
						t.getLocalizedMessage());
				fail(t, msg);
			} else {
				Msg.getString("Saver.TitleError");
				final String msg = Msg.getString("Saver.ErrorSavingDocument",
						location, t.getLocalizedMessage());
				fail(t, msg);
			}
			return;
		}
	}

	protected void stepSelect() {
		IProcessor processor;
		try {
			processor = ProcessorTools.createProcessor(
					"com.rentatix.application.document.processor.SaveSelectorFactory",
					getArgs());
		} catch (ObjectCreationException e) {
			fail(e);
			return;
		}
		if (processor == null) {
			fail(null);
			return;
		}
		processor.addNotificationListener(OkEvent.ID, new INotificationListener() {
			@Override
			public void handleEvent(Event event) {
				// The locator must be in the args before stepDo, because the document's save
				// method receives nothing but getArgs().
				getArgs().put("locator", processor.getResult());
				setLocator((ILocator) processor.getResult());
				stepDo();
			}
		});

		processor.addNotificationListener(CancelEvent.ID,
				new INotificationListener() {
					@Override
					public void handleEvent(Event event) {
						propagateCancel(processor);
					}
				});
		processor.start();
	}
}
