// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.standard.validation;

import de.obvara.security.signature.ISignatureContainer;
import de.obvara.security.signature.ISignatureEntry;
import de.obvara.security.validation.IVSSignatureContainer;
import de.obvara.security.validation.IVSSignatureContainerEntry;
import de.obvara.security.validation.IVSSignatureEntry;
import de.obvara.tools.attribute.Attribute;

import java.util.ArrayList;
import java.util.List;

/**
 * The validation state of a signature container: the states of its signatures. The last state
 * of a container is kept as an attribute of the container.
 */
public class VSSignatureContainer extends ValidationState implements IVSSignatureContainer {

	private static final Attribute ATTR_STATE = new Attribute("signatureContainerState"); //$NON-NLS-1$

	/**
	 * The last state stored for the container, or null.
	 */
	public static IVSSignatureContainer getSignatureContainerState(ISignatureContainer container) {
		return (IVSSignatureContainer) container.getAttribute(ATTR_STATE);
	}

	/**
	 * Store the state of the container; null removes it.
	 */
	public static void setSignatureContainerState(ISignatureContainer container,
			IVSSignatureContainer state) {
		if (state == null) {
			container.removeAttribute(ATTR_STATE);
		} else {
			container.setAttribute(ATTR_STATE, state);
		}
	}

	private final ISignatureContainer container;

	private final List<IVSSignatureEntry> entries = new ArrayList<IVSSignatureEntry>();

	/**
	 * An undefined state (not validated) of the container.
	 */
	public VSSignatureContainer(ISignatureContainer container) {
		super(new DefaultValidationTarget(container));
		this.container = container;
	}

	public VSSignatureContainer(ISignatureContainer container, int state) {
		super(new DefaultValidationTarget(container), state);
		this.container = container;
	}

	/**
	 * Add the state of a signature; the container state becomes the worst of its signatures.
	 */
	public void addSignatureEntryState(IVSSignatureEntry entry) {
		entries.add(entry);
		increaseState(entry.getState());
	}

	public ISignatureContainer getSignatureContainer() {
		return container;
	}

	public IVSSignatureEntry getSignatureEntryState(ISignatureEntry entry) {
		for (IVSSignatureEntry state : entries) {
			if (state.getSignatureEntry() == entry) {
				return state;
			}
		}
		return null;
	}

	@SuppressWarnings("rawtypes")
	public List getSignatureEntryStates() {
		return new ArrayList<IVSSignatureEntry>(entries);
	}

	/**
	 * Replace the state of the same signature; the container state becomes the worst of its
	 * signatures again.
	 */
	public void updateSignatureEntryState(IVSSignatureEntry state) {
		for (int i = 0; i < entries.size(); i++) {
			if (entries.get(i).getSignatureEntry() == state.getSignatureEntry()) {
				entries.set(i, state);
			}
		}
		increaseState(state.getState());
	}

	private final List<IVSSignatureContainerEntry> otherEntries = new ArrayList<IVSSignatureContainerEntry>();

	public void addEntryState(IVSSignatureContainerEntry entry) {
		if (entry instanceof IVSSignatureEntry) {
			addSignatureEntryState((IVSSignatureEntry) entry);
			return;
		}
		otherEntries.add(entry);
		increaseState(entry.getState());
	}

	@SuppressWarnings("rawtypes")
	public List getEntryStates() {
		List<IVSSignatureContainerEntry> result = new ArrayList<IVSSignatureContainerEntry>(entries);
		result.addAll(otherEntries);
		return result;
	}
}
