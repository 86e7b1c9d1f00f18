/*
 * Save page for choosing where a timestamped document is written. The constructor sets the title,
 * the description and file filters derived from the document type, and binds the chosen location
 * to the "locator" argument. getDefaultPath uses an existing locator argument first, then the
 * document's locator name plus the type's default extension, and otherwise an empty string.
 * createControlBodyScrolled relabels the file field once the body is built.
 */
package com.rentatix.security.document.timestamp.ui;

import com.rentatix.application.common.ui.LocatorSavePage;
import com.rentatix.application.common.ui.LocatorSaveControl;

import com.rentatix.claptz.common.document.DocumentLocatorFactory;
import com.rentatix.claptz.common.document.DocumentTools;
import com.rentatix.claptz.common.document.IDocument;
import com.rentatix.claptz.common.document.IDocumentType;
import de.obvara.tools.functor.ArgTools;
import de.obvara.tools.locator.ILocator;
import de.obvara.tools.message.MessageBundle;

import org.eclipse.swt.widgets.Composite;

/**
 * A page to determine the filename to save documents
 * 
 */
public class TimestampLocatorSavePage extends LocatorSavePage {

	private static final MessageBundle Msg = PACKAGE.Messages;

	/**
	 * Fixed at construction; it supplies both the file filters and getDefaultExtension.
	 */
	private IDocumentType documentType;

	public TimestampLocatorSavePage(String pageName, IDocumentType documentType) {
		super(pageName);
		this.documentType = documentType;
		setTitle(Msg
				.getString("TimestampLocatorSavePage.Title")); //$NON-NLS-1$
		setDescription(Msg
						.getString("TimestampLocatorSavePage.Description")); //$NON-NLS-1$
		//
		setFilterExtensions(DocumentTools
				.getFilterExtensions(documentType));
		setFilterNames(DocumentTools.getFilterNames(documentType));
		setArgumentNameLocator("locator"); //$NON-NLS-1$
	}

	@Override
	protected LocatorSaveControl basicCreateLocatorControl(Composite parent) {
		return super.basicCreateLocatorControl(parent);
	}

	@Override
	protected Composite createControlBodyScrolled(Composite parent) {
		Composite body = super.createControlBodyScrolled(parent);
		getLocatorSaveControl().setFileLabel(Msg.getString("TimestampLocatorSavePage.FilePathLabel")); //$NON-NLS-1$
		return body;
	}

	protected String getDefaultExtension() {
		return getDocumentType().getDefaultExtension();
	}

	protected String getDefaultPath() {
		// The locator is resolved through DocumentLocatorFactory from the argument bound in the
		// constructor, and null is the fallback when it is absent.
		ILocator defaultLocator = ArgTools.getLocator(getArgs(),
				getArgumentNameLocator(), null, DocumentLocatorFactory.get());
		if (defaultLocator != null) {
			return defaultLocator.getFullName();
		} else {
			if (getDocument() != null) {
				ILocator defaultDocumentLocator = getDocument().getLocator();
				// The extension is appended, not substituted, so the original name is kept; for
				// example, "docs/report.pdf" with extension "ext" gives "docs/report.pdf.ext".
				return defaultDocumentLocator.getFullName() + "." //$NON-NLS-1$
						+ getDefaultExtension();
			} else {
				// Used when there is neither a locator argument nor a document.
				return ""; //$NON-NLS-1$
			}
		}
	}

	private IDocument getDocument() {
		return (IDocument) getArgs().get(
				"document"); //$NON-NLS-1$
	}

	public IDocumentType getDocumentType() {
		return documentType;
	}

}
