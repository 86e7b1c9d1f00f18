/*
 * Contract for a document together with its signature containers. Containers can be added,
 * removed, iterated and counted, and listeners can follow changes. validate returns an
 * IVSSignedDocument state, whose per-container states containerStateIterator also walks.
 */
package com.rentatix.security.document.validation;

import com.rentatix.claptz.common.document.IDocument;

import de.obvara.security.signature.ISignatureContainer;
import de.obvara.security.validation.IVSSignatureContainer;
import de.obvara.tools.event.INotificationListener;
import de.obvara.tools.functor.IArgs;

import java.util.Iterator;

public interface ISignedDocument {

	public void addChangeEventListener(INotificationListener listener);

	public void addSignatureContainer(ISignatureContainer container);

	public Iterator<ISignatureContainer> containerIterator();

	public Iterator<IVSSignatureContainer> containerStateIterator();

	public void detach();

	public IDocument getDocument();

	public IVSSignedDocument getState();

	public boolean isChanged();

	public void removeChangeEventListener(INotificationListener listener);

	public void removeSignatureContainer(ISignatureContainer container);

	public int size();

	/**
	 * GenericDocumentValidator takes block from ARG_BLOCK and stores the returned state as its
	 * result.
	 */
	public IVSSignedDocument validate(IArgs args, boolean block);

}
