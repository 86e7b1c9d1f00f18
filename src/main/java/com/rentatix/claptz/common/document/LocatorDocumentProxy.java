/*
 * Document proxy that builds its document on demand from a locator. The document type is resolved
 * when realize runs, not when the proxy is created, so types set through the setters before that
 * call take effect. The args are passed unchanged to the type's createFromLocator.
 */
package com.rentatix.claptz.common.document;

import de.obvara.tools.functor.Args;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.locator.ILocator;

import java.io.IOException;

public class LocatorDocumentProxy extends DocumentProxy {

	/**
	 * Starts as an empty argument set so realize never passes null unless setArgs is given null.
	 */
	private IArgs args = Args.create();

	private IDocumentType defaultDocumentType;

	private IDocumentType documentType;

	private final ILocator locator;

	public LocatorDocumentProxy(ILocator locator) {
		this(locator, false);
	}

	public LocatorDocumentProxy(ILocator locator, boolean lazy) {
		// The lazy flag is handled by DocumentProxy.
		super(lazy);
		this.locator = locator;
	}

	public IArgs getArgs() {
		return args;
	}

	public IDocumentType getDefaultDocumentType() {
		return defaultDocumentType;
	}

	public IDocumentType getDocumentType() {
		return documentType;
	}

	@Override
	public ILocator getLocator() {
		return locator;
	}

	@Override
	protected IDocument realize() {
		// Fallback order for the document type is the explicit type, then the type registered for
		// the locator's extension, then this proxy's default, then the environment default. For
		// example, with no explicit type and a locator of type "txt" registered to a text type,
		// the text type is used.
		IDocumentType documentType = this.documentType;
		if (documentType == null) {
			documentType = DocumentTools.getDocumentTypeForExtension(locator
					.getType());
		}
		if (documentType == null) {
			documentType = defaultDocumentType;
		}
		if (documentType == null) {
			documentType = DocumentEnvironment.get().getDefaultDocumentType();
		}
		// Only reached when all four sources give null.
		if (documentType == null) {
			throw new IllegalArgumentException("unknown document type for '"
					+ locator.getFullName() + "'");
		}
		try {
			return documentType.createFromLocator(locator, getArgs());
		} catch (IOException e) {
			// IOException becomes an unchecked exception, keeping the locator's full name in the
			// message.
			throw new IllegalArgumentException("can't realize '"
					+ locator.getFullName() + "'", e);
		}
	}

	public void setArgs(IArgs args) {
		this.args = args;
	}

	public void setDefaultDocumentType(IDocumentType defaultDocumentType) {
		this.defaultDocumentType = defaultDocumentType;
	}

	public void setDocumentType(IDocumentType documentType) {
		this.documentType = documentType;
	}

}
