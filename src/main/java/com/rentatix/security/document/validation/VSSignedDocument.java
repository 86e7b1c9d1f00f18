package com.rentatix.security.document.validation;

import com.rentatix.claptz.common.document.IDocument;

import de.obvara.security.standard.validation.DefaultValidationTarget;
import de.obvara.security.standard.validation.ValidationState;
import de.obvara.security.validation.IVSSignatureContainer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The state of an signed document as a collection of signature container states.
 * 
 */
public class VSSignedDocument
		extends ValidationState
		implements IVSSignedDocument {

	/**
	 * Create a new {@link VSSignedDocument} instance containing the
	 * states of all signatures currently in the containers attached to the
	 * document <code>sd</code>.
	 * 
	 * @param sd
	 *        document to get the up-to-date state of
	 * 
	 * @return The signature state.
	 */
	public static final VSSignedDocument create(final ISignedDocument sd) {
		// States are added in container iteration order. Unvalidated containers contribute
		// placeholder states.
		VSSignedDocument result = new VSSignedDocument(sd);
		for (Iterator iterator = sd.containerStateIterator(); iterator
			.hasNext();) {
			IVSSignatureContainer state = (IVSSignatureContainer) iterator
				.next();
			result.addContainerState(state);
		}
		return result;
	}

	/**
	 * the signature containers of all added states
	 */
	private List containers = new ArrayList();

	private IDocument document;

	/**
	 * list of all {@link IVSSignatureContainer}
	 */
	private List states = new ArrayList();

	/**
	 * Construct a {@link VSSignedDocument} associated with a given
	 * {@link ISignedDocument}.<br>
	 * For the state this instance represents to be coherent, each instance
	 * should be filled with signature states immediately after construction.
	 * 
	 * @param doc
	 *        the original signed document
	 */
	public VSSignedDocument(ISignedDocument doc) {
		super(new DefaultValidationTarget(doc));
		// The document is captured once at construction.
		document = doc.getDocument();
	}

	/**
	 * Construct a {@link VSSignedDocument} associated with a given
	 * {@link ISignedDocument}.<br>
	 * This constructor should be used if the state of this instance is set
	 * explicitly.
	 * 
	 * @param doc
	 *        the original {@link ISignedDocument}
	 * 
	 * @param state
	 *        expelicitly set state for this instance
	 */
	public VSSignedDocument(ISignedDocument doc, int state) {
		super(new DefaultValidationTarget(doc), state);
		document = doc.getDocument();
	}

	/**
	 * Add the state of an entry.
	 * 
	 * @param container
	 *        an container state to add
	 */
	public void addContainerState(IVSSignatureContainer container) {
		// states and containers stay parallel: the same index in both refers to the same
		// container.
		states.add(container);
		containers.add(container.getSignatureContainer());
	}

	/**
	 * The document this instance is associated with.
	 * 
	 * @return the associated document
	 */
	public IDocument getDocument() {
		return document;
	}

	/**
	 * The list of {@link IVSSignatureContainer} states.<br>
	 * Note that while the result may be modified, this will not affect the
	 * internal copy of this instance.
	 * 
	 * @return a list of the states of all container states
	 */
	public List getSignatureContainerStates() {
		// Returns a copy; callers may modify it freely.
		return new ArrayList(states);
	}

	/**
	 * Return the owning {@link ISignedDocument}.
	 * 
	 * @return the {@link ISignedDocument}
	 */
	public ISignedDocument getSignedDocument() {
		// The cast relies on the target wrapping the ISignedDocument passed to the constructor.
		return (ISignedDocument) getValidationTarget().getImpl();
	}

}
