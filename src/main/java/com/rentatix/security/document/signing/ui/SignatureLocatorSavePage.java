/*
 * Save page for a signature file. Its filter extensions and names come from the given document
 * type, and the chosen path goes to the "locator" argument. getDefaulPath proposes that locator's
 * name if it is set, otherwise the document's name with the type's default extension appended.
 */
package com.rentatix.security.document.signing.ui;

import com.rentatix.application.common.ui.LocatorSaveControl;
import com.rentatix.application.common.ui.LocatorSavePage;
import com.rentatix.claptz.common.document.DocumentLocatorFactory;
import com.rentatix.claptz.common.document.DocumentTools;
import com.rentatix.claptz.common.document.IDocument;
import com.rentatix.claptz.common.document.IDocumentType;

import de.obvara.tools.functor.ArgTools;
import de.obvara.tools.locator.ILocator;
import de.obvara.tools.message.MessageBundle;

import org.eclipse.swt.widgets.Composite;

public class SignatureLocatorSavePage extends LocatorSavePage {

	private static final MessageBundle Msg = PACKAGE.Messages;

	private IDocumentType documentType;

	public SignatureLocatorSavePage(final String name,
			final IDocumentType documentType) {
		super(name);
		this.documentType = documentType;
		setTitle(Msg.getString("SignatureLocatorSavePage.Title"));
		setDescription(Msg.getString("SignatureLocatorSavePage.Description"));
		setFilterExtensions(DocumentTools.getFilterExtensions(documentType));
		setFilterNames(DocumentTools.getFilterNames(documentType));
		setArgumentNameLocator("locator");
	}

	@Override
	protected LocatorSaveControl basicCreateLocatorControl(
			final Composite parent) {
		return super
				.basicCreateLocatorControl(parent);
	}

	@Override
	protected Composite createControlBodyScrolled(final Composite parent) {
		// The file label is changed only after the super call has built the body, which holds the
		// locator save control.
		final Composite scrolledComposite = super
				.createControlBodyScrolled(parent);
		getLocatorSaveControl().setFileLabel(
				Msg.getString("SignatureLocatorSavePage.FilePathLabel"));
		return scrolledComposite;
	}

	@Override
	protected String getDefaulPath() {
		// For example, with no "locator" arg and a document at /data/a.pdf whose type's default
		// extension is sig, the proposal is /data/a.pdf.sig. With neither a locator nor a
		// document, it is the empty string.
		ILocator documentLocator = ArgTools.getLocator(getArgs(),
				getArgumentNameLocator(), null,DocumentLocatorFactory.get());
		if (documentLocator != null) {
			return documentLocator.getFullName();
		} else {
			if (getDocument() != null) {
				documentLocator = getDocument().getLocator();
				return documentLocator.getFullName() + "."
						+ getDefaultExtension();
			}
			return "";
		}
	}

	protected String getDefaultExtension() {
		// Requires a non-null document type, the one passed to the constructor.
		return getDocumentType().getDefaultExtension();
	}

	private IDocument getDocument() {
		return (IDocument) getArgs().get("document");
	}

	public IDocumentType getDocumentType() {
		return documentType;
	}

}
