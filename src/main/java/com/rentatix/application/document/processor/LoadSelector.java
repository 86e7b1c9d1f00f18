/*
 * Determines the locator of a document to load and remembers where it came from. A run accepts a
 * preset locator at once. Otherwise it asks the user through a file dialog, and it ends cancelled
 * when the toolkit is silent, the dialog is dismissed or the name cannot be turned into a locator.
 * The result is the locator. When the processor stops with a locator, that locator is stored in
 * LocatorUseMemory under the "load" and "any" uses, keyed by document type and by application
 * context, and LoadSelectorFactory later reads those entries to pick the start directory.
 */
package com.rentatix.application.document.processor;

import com.rentatix.application.common.LocatorUseMemory;
import com.rentatix.claptz.application.model.ApplicationTools;
import com.rentatix.claptz.common.document.DocumentLocatorFactory;
import com.rentatix.claptz.common.document.DocumentTools;
import com.rentatix.claptz.common.document.IDocumentType;
import com.rentatix.claptz.common.processor.CommonProcessor;
import com.rentatix.claptz.common.processor.IProcessor;
import com.rentatix.claptz.common.processor.IProcessorFactory;
import com.rentatix.claptz.common.ui.Toolkit;
import com.rentatix.claptz.common.ui.UITools;

import de.obvara.tools.locator.ILocator;
import de.obvara.tools.message.MessageBundle;

import java.io.IOException;

public class LoadSelector extends CommonProcessor {

	static private final MessageBundle Msg = PACKAGE.Messages;

	/**
	 * Key under which LoadSelectorFactory reads an IDocumentType from the args; a null value lets
	 * the dialog offer all document types.
	 */
	public static final String ARG_DOCUMENT_TYPE_FILTER = "documentTypeFilter";

	/**
	 * Use name for LocatorUseMemory entries; LoadSelectorFactory queries the same name when it
	 * chooses the start directory.
	 */
	public static final String LOCATORUSE_LOAD = "load";

	/**
	 * Context the chosen locator is remembered under; when null, basicStop falls back to the id of
	 * the current application subject's factory.
	 */
	private String applicationContext;

	/**
	 * Directory passed to the dialog; when null, no directory name is handed over.
	 */
	private ILocator dirLocator;

	private IDocumentType documentTypeFilter;

	private ILocator locator;

	protected LoadSelector(IProcessorFactory factory) {
		super(factory);
	}

	/**
	 * Request a locator if none is given; cancel if there is still none.
	 */
	@Override
	protected void basicRun() {
		if (locator == null) {
			locator = requestLocator();
		}
		if (locator == null) {
			cancel();
		} else {
			ok();
		}
	}

	/**
	 * Update the {@link LocatorUseMemory}
	 */
	@Override
	protected void basicStop() throws Exception {
		if (getLocator() != null) {
			LocatorUseMemory.get().setLocator(LOCATORUSE_LOAD, getLocator());
			// The locator type is looked up as an extension, so a file whose extension maps to no
			// document type is remembered only under the plain "load" use and the application
			// context.
			IDocumentType type = DocumentTools.getDocumentTypeForExtension(getLocator().getType());
			if (type != null) {
				LocatorUseMemory.get().setLocator(LOCATORUSE_LOAD,
						type.getId(), getLocator());
				LocatorUseMemory.get().setLocator("any", //$NON-NLS-1$
						type.getId(), getLocator());
			}
			// The local copy lets the fallback to the application subject happen without changing
			// the field.
			String applicationContext = getApplicationContext();
			if (applicationContext == null) {
				IProcessor p = ApplicationTools.getApplicationSubject();
				if (p != null) {
					applicationContext = p.getProcessorFactory().getId();
				}
			}
			if (applicationContext != null) {
				LocatorUseMemory.get().setLocator(LOCATORUSE_LOAD,
						applicationContext, getLocator());
				LocatorUseMemory.get().setLocator("any", //$NON-NLS-1$
						applicationContext, getLocator());
			}
		}
		super.basicStop();
	}

	public String getApplicationContext() {
		return applicationContext;
	}

	public ILocator getDirLocator() {
		return dirLocator;
	}

	public IDocumentType getDocumentTypeFilter() {
		return documentTypeFilter;
	}

	public ILocator getLocator() {
		return locator;
	}

	@Override
	public Object getResult() {
		return getLocator();
	}

	/**
	 * Show a dialog window that queries the file to load.
	 * 
	 * @return the filename of the file to load
	 */
	protected String guiQueryFilenameLoad() {
		String title = Msg.getString("LoadSelector.TitleOpenFile"); //$NON-NLS-1$
		String dirname = null;
		if (getDirLocator() != null) {
			dirname = getDirLocator().getFullName();
		}
		String[] extensions;
		String[] names;
		// With no filter every known type is offered; otherwise only the filter's extensions and
		// names, in their compressed form.
		if (documentTypeFilter == null) {
			extensions = DocumentTools.getAllFilterExtensions();
			names = DocumentTools.getAllFilterNames();
		} else {
			extensions = DocumentTools.getFilterExtensionsCompressed(documentTypeFilter);
			names = DocumentTools.getFilterNamesCompressed(documentTypeFilter);
		}
		return UITools.queryFilenameLoad(title, extensions, names, dirname);
	}

	/**
	 * Request the locator to load.
	 */
	protected ILocator requestLocator() {
		// In silent mode no dialog may be shown, so the null result makes basicRun cancel.
		if (Toolkit.get().isSilent()) {
			return null;
		}
		// make background thread wait for gui dialog
		final String[] filename = new String[] { null };
		Toolkit.get().invokeNow(new Runnable() {
			@Override
			public void run() {
				// Written through the shared array because the anonymous Runnable can only capture
				// effectively final locals.
				filename[0] = guiQueryFilenameLoad();
			}
		});
		if (filename[0] != null) {
			// A name that cannot be turned into a locator counts like a dismissed dialog and leads
			// to cancel.
			try {
				return DocumentLocatorFactory.get().createLocator(filename[0]);
			} catch (IOException e) {
				return null;
			}
		}
		return null;
	}

	public void setApplicationContext(String applicationContext) {
		this.applicationContext = applicationContext;
	}

	public void setDirLocator(ILocator dirLocator) {
		this.dirLocator = dirLocator;
	}

	public void setDocumentTypeFilter(IDocumentType documentTypeFilter) {
		this.documentTypeFilter = documentTypeFilter;
	}

	public void setLocator(ILocator locator) {
		this.locator = locator;
	}

}
