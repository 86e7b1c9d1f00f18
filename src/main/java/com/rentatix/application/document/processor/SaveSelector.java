/*
 * Chooses the locator a document is saved to. SaveSelectorFactory presets a locator, either the
 * document's own or, for save as, a transient one that holds only a name and a type. basicRun
 * accepts it when it is not transient, not read-only and not held by another open document.
 * Otherwise it shows a save dialog and repeats until a choice passes or the user cancels. On stop
 * the chosen locator is remembered in LocatorUseMemory under the "save" and "any" uses, by
 * document type and by application context.
 */
package com.rentatix.application.document.processor;

import com.rentatix.application.common.LocatorUseMemory;
import com.rentatix.claptz.application.model.ApplicationTools;
import com.rentatix.claptz.common.document.DocumentLocatorFactory;
import com.rentatix.claptz.common.document.DocumentOutlet;
import com.rentatix.claptz.common.document.DocumentTools;
import com.rentatix.claptz.common.document.IDocument;
import com.rentatix.claptz.common.document.IDocumentType;
import com.rentatix.claptz.common.document.processor.CommonDocumentProcessor;
import com.rentatix.claptz.common.processor.IProcessor;
import com.rentatix.claptz.common.processor.IProcessorFactory;
import com.rentatix.claptz.common.ui.Toolkit;
import com.rentatix.claptz.common.ui.UITools;

import de.obvara.tools.locator.ILocator;
import de.obvara.tools.locator.TransientLocator;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.reporter.Reporter;

import java.io.IOException;

/**
 * Concrete implementation for a special {@link IProcessor} implementing the
 * notion of a "Save" action on some {@link IDocument} in an user interaction.
 * A given writable locator that is not used by another open document is
 * accepted directly, otherwise the user is asked for a new location.
 */
public class SaveSelector extends CommonDocumentProcessor {

	static private final MessageBundle Msg = PACKAGE.Messages;

	/**
	 * Use name for LocatorUseMemory; protected so SaveSelectorFactory in the same package can
	 * query the same entries.
	 */
	protected static final String LOCATORUSE_SAVE = "save";

	private ILocator locator;

	/**
	 * Hint for the dialog's start directory; guiQueryFilenameSave climbs from it to the nearest
	 * directory.
	 */
	private ILocator searchLocator;

	private String applicationContext;

	/**
	 * Directory the next dialog opens in; null until the first dialog, and afterwards the parent
	 * of the last chosen locator.
	 */
	private String filterPath = null;

	/**
	 * Type that overrides the document's own type for the dialog filter.
	 */
	private IDocumentType documentType;

	protected SaveSelector(IProcessorFactory factory, IDocument document) {
		super(factory, document);
	}

	@Override
	protected void basicRun() {
		// again is false only on the first pass, so a read-only preset locator leads to the dialog
		// without a message, while a read-only choice from the dialog is reported before asking
		// again.
		boolean again = false;
		// repeat until ready to leave
		for (;;) {
			boolean readOnly = false;
			// assign suitable start value
			String name = getDocument().getShortName();
			boolean registered = false;
			// A transient locator has no real location to check, so it keeps the document's short
			// name and goes straight to the dialog.
			if (!(locator instanceof TransientLocator)) {
				// When the locator is the document's own, the registry lookup is skipped, since it
				// would only find this document.
				if (locator.equals(getDocument().getLocator())) {
					readOnly = locator.isReadOnly();
					name = getDocument().getShortName();
				} else {
					readOnly = locator.isReadOnly();
					name = locator.getLocalName();
					IDocument owner = DocumentOutlet.get()
							.getDocumentRegistry().lookupDocument(locator);
					// Only a location held by a different open document forces a new choice; this
					// document's own registration does not.
					if ((owner != null) && (owner != getDocument())) {
						registered = true;
					}
				}
			}
			if (again && readOnly) {
				Reporter.get().reportMessage(
						Msg.getString("SaveSelector.TitleSaveAs"), //$NON-NLS-1$
						Msg.getString(
								"SaveSelector.SaveAsIsReadOnly", name), //$NON-NLS-1$
						0);
			} else if (registered) {
				Reporter.get().reportMessage(
						Msg.getString("SaveSelector.TitleSaveAs"), //$NON-NLS-1$
						Msg.getString(
								"SaveSelector.SaveAsCurrentlyOpen", name), //$NON-NLS-1$
						0);
			}
			again = true;
			// Example: a preset locator that is read-only and not held by another document leads
			// to a dialog; if the user then picks a writable, unused file, the next pass calls ok
			// and ends the loop.
			if ((locator instanceof TransientLocator) || readOnly
					|| registered) {
				locator = requestLocator();
				if (locator == null) {
					cancel();
					break;
				}
			} else {
				ok();
				break;
			}
			// The next dialog opens in the directory of the rejected choice.
			filterPath = locator.getParent().getFullName();
		}
	}

	@Override
	protected void basicStop() throws Exception {
		// A cancelled run has set locator to null, so memory is written only for a chosen
		// location.
		if (getLocator() != null) {
			LocatorUseMemory.get().setLocator(LOCATORUSE_SAVE, getLocator());
			LocatorUseMemory.get().setLocator(LOCATORUSE_SAVE,
					getDocument().getType().getId(), getLocator());
			LocatorUseMemory.get().setLocator(
					"any", //$NON-NLS-1$
					getDocument().getType().getId(), getLocator());
			// Same fallback as in LoadSelector: without an explicit context, the application
			// subject's factory id is used.
			String applicationContext = getApplicationContext();
			if (applicationContext == null) {
				IProcessor p = ApplicationTools.getApplicationSubject();
				if (p != null) {
					applicationContext = p.getProcessorFactory().getId();
				}
			}
			if (applicationContext != null) {
				LocatorUseMemory.get().setLocator(LOCATORUSE_SAVE,
						applicationContext, getLocator());
				LocatorUseMemory.get().setLocator(
						"any", applicationContext, //$NON-NLS-1$
						getLocator());
			}
		}
		super.basicStop();
	}

	public String getApplicationContext() {
		return applicationContext;
	}

	public IDocumentType getDocumentType() {
		// An explicitly set type wins; otherwise the document's own type is used.
		if (documentType == null) {
			return getDocument().getType();
		}
		return documentType;
	}

	public ILocator getLocator() {
		return locator;
	}

	@Override
	public Object getResult() {
		return getLocator();
	}

	public ILocator getSearchLocator() {
		return searchLocator;
	}

	/**
	 * Show a "save as" dialog.
	 * 
	 * @return The selected filename or null.
	 */
	protected String guiQueryFilenameSave() {
		String title = Msg.getString("SaveSelector.TitleSaveAs"); //$NON-NLS-1$
		// A filterPath set by an earlier loop pass is kept, so the start directory is computed
		// only for the first dialog.
		if (filterPath == null) {
			if (getSearchLocator() != null) {
				ILocator locatorPath = getSearchLocator();
				// Climbing parents turns a file hint into its directory; running out of parents
				// falls back to the working directory.
				while (locatorPath != null && !locatorPath.isDirectory()) {
					locatorPath = locatorPath.getParent();
				}
				if (locatorPath != null) {
					filterPath = locatorPath.getFullName();
				} else {
					filterPath = System.getProperty("user.dir");
				}
			} else {
				filterPath = System.getProperty("user.dir");
			}
		}
		String[] extensions;
		String[] names;
		if (getDocumentType() != null) {
			extensions = DocumentTools.getFilterExtensions(getDocumentType());
			names = DocumentTools.getFilterNames(getDocumentType());
		} else {
			extensions = DocumentTools.getAllFilterExtensions();
			names = DocumentTools.getAllFilterNames();
		}
		// The current locator's typed name pre-fills the dialog, so a transient save-as locator
		// supplies the proposed name.
		return UITools.queryFilenameSave(title, extensions, names, filterPath,
				locator.getTypedName(), true);
	}

	@Override
	protected SaveSelectorFactory myFactory() {
		// The cast requires this processor to have been created by a SaveSelectorFactory; any
		// other factory causes a ClassCastException.
		return (SaveSelectorFactory) getProcessorFactory();
	}

	protected ILocator requestLocator() {
		// In silent mode no dialog is shown and the null result makes basicRun cancel.
		if (Toolkit.get().isSilent()) {
			return null;
		}
		String filename = guiQueryFilenameSave();
		if (filename == null) {
			return null;
		}
		// A file name that cannot be turned into a locator is handled like a dismissed dialog.
		try {
			return DocumentLocatorFactory.get().createLocator(filename);
		} catch (IOException e) {
			return null;
		}
	}

	public void setApplicationContext(String applicationContext) {
		this.applicationContext = applicationContext;
	}

	public void setDocumentType(IDocumentType documentType) {
		this.documentType = documentType;
	}

	public void setLocator(ILocator locator) {
		this.locator = locator;
	}

	public void setSearchLocator(ILocator searchLocator) {
		this.searchLocator = searchLocator;
	}

}
