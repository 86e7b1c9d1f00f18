/*
 * Document proxy that creates a new, empty document when realized. The document type is given
 * directly or looked up by id in DocumentOutlet.get() when the proxy is constructed. Creation goes
 * through the type's reflective invoke of METHOD_CREATE with the stored args, which start empty
 * unless a constructor supplies them. Constructors without a lazy flag use DocumentProxy's
 * default.
 */
package com.rentatix.claptz.common.document;

import de.obvara.tools.exception.TunnelingException;
import de.obvara.tools.functor.Args;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.reflect.MethodException;

public class NewDocumentProxy extends DocumentProxy {

	private IDocumentType documentType;

	private IArgs args = Args.create();

	public NewDocumentProxy(IDocumentType documentType) {
		this.documentType = documentType;
	}

	public NewDocumentProxy(IDocumentType documentType, boolean lazy) {
		super(lazy);
		this.documentType = documentType;
	}

	public NewDocumentProxy(IDocumentType documentType, IArgs args) {
		this.documentType = documentType;
		this.args = args;
	}

	public NewDocumentProxy(IDocumentType documentType, IArgs args,
			boolean lazy) {
		super(lazy);
		this.documentType = documentType;
		this.args = args;
	}

	public NewDocumentProxy(String id) {
		// The lookup happens once, here, so a type registered after construction is not picked up.
		documentType = DocumentOutlet.get().lookupDocumentType(id);
	}

	public NewDocumentProxy(String id, boolean lazy) {
		super(lazy);
		documentType = DocumentOutlet.get().lookupDocumentType(id);
	}

	public NewDocumentProxy(String id, IArgs args) {
		documentType = DocumentOutlet.get().lookupDocumentType(id);
		this.args = args;
	}

	public NewDocumentProxy(String id, IArgs args, boolean lazy) {
		super(lazy);
		documentType = DocumentOutlet.get().lookupDocumentType(id);
		this.args = args;
	}

	@Override
	protected IDocument realize() {
		try {
			// Creation goes through invoke rather than createNew, so it runs whatever the type
			// binds to METHOD_CREATE.
			return (IDocument) documentType.invoke(IDocumentType.METHOD_CREATE,
					args);
		} catch (MethodException e) {
			// MethodException is checked, so it is tunneled out as an unchecked exception.
			throw new TunnelingException("can't realize new document", e);
		}
	}

}
