/*
 * Creates a new document by invoking the "create" method of the document type named in the
 * arguments, then stores the result and tags it with the recent-locator context. Reporter activity
 * start and end bracket the run in a finally block. Every path ends in ok() or fail(), and
 * failures become localized messages.
 */
package com.rentatix.application.document.processor;

import com.rentatix.application.common.LocatorUseMemory;
import com.rentatix.claptz.application.processor.ICreator;
import com.rentatix.claptz.common.document.DocumentTools;
import com.rentatix.claptz.common.document.IDocument;
import com.rentatix.claptz.common.document.IDocumentType;
import com.rentatix.claptz.common.processor.CommonProcessor;
import com.rentatix.claptz.common.processor.IProcessorFactory;

import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.reflect.MethodException;
import de.obvara.tools.reporter.Reporter;

public class DocumentCreator extends CommonProcessor implements ICreator {

	private static final MessageBundle Msg = PACKAGE.Messages;

	private IDocument document;
	/**
	 * Set by the factory before the run and copied onto the created document as an attribute.
	 */
	private String locatorRecentContext = null;

	public DocumentCreator(IProcessorFactory factory) {
		super(factory);
	}

	@Override
	protected void basicRun() {
		Reporter.get().reportActivityStart(
				Msg.getString("DocumentCreator.CreateNewDocument"),
				0);
		try {
			IDocumentType documentType = DocumentTools.getArgDocumentType(
					getArgs(), "documentType", null);

			// When no document type is found, the run fails before any document exists.
			if (documentType == null) {
				fail(null, "document type not found");
				return;
			}
			IDocument document = (IDocument) documentType.invoke("create",
					getArgs());
			setDocument(document);
			// The type's create method may return null; the run still reports ok, with a null
			// result.
			if (getDocument() != null) {
				getDocument().setAttribute(
						LocatorUseMemory.ATTR_LOCATORRECENTCONTEXT,
						getLocatorRecentContext());
			}
			Reporter.get().reportStatus(
					Msg.getString("DocumentCreator.CreatedNewDocument"),
					0);
			ok();
		} catch (MethodException e) {
			// The reflective call wraps the type's own exception, so its cause is reported when
			// there is one.
			Throwable t = (e.getCause() == null) ? e : e.getCause();
			Msg.getString("DocumentCreator.TitleError");
			String msg = Msg.getString("DocumentCreator.ErrorCreatingDocument",
					t.getMessage());
			fail(t, msg);
		} catch (Exception e) {
			Msg.getString("DocumentCreator.TitleError");
			String msg = Msg.getString("DocumentCreator.ErrorSpecified",
					e.getMessage());
			fail(e, msg);
		} finally {
			Reporter.get().reportActivityEnd();
		}
	}

	public IDocument getDocument() {
		return document;
	}

	public String getLocatorRecentContext() {
		return locatorRecentContext;
	}

	@Override
	public Object getResult() {
		return document;
	}

	protected void setDocument(IDocument document) {
		this.document = document;
	}

	public void setLocatorRecentContext(String locatorRecentContext) {
		this.locatorRecentContext = locatorRecentContext;
	}
}
