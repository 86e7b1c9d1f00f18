package com.rentatix.security.document.validation;

import com.rentatix.application.common.ApplicationLocatorFactory;

import com.rentatix.claptz.common.document.DocumentTools;
import com.rentatix.claptz.common.document.IDocument;
import de.obvara.security.signature.ISignatureContainer;
import de.obvara.security.signature.UnknownSignatureContainer;
import de.obvara.tools.functor.ArgTools;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.locator.ILocator;
import de.obvara.tools.locator.LocatorTools;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SignatureContainerTools {

	/**
	 * The parameter holding a provided list of {@link ISignatureContainer}
	 * instances that should be taken into account.
	 */
	public static final String ARG_SIGNATURECONTAINERS = "signatureContainers";

	/**
	 * The log channel of this package.
	 */
	private static final Logger Log = PACKAGE.Log;

	/**
	 * Collect "external" signatures related to <code>document</code>.
	 * <p>
	 * The resulting list will contain one or more signature containers that
	 * relate to <code>document</code>. Thus the containers are expected to "extend"
	 * the <code>document</code> in a way.
	 * 
	 * @param document
	 * @param args
	 * 
	 * @return A list of signature containers that signed <code>document</code>.
	 */
	public static List<Object> collectExternalSignatures(IDocument document,
			IArgs args) {
		// Results keep resolver registration order. Duplicates found by several resolvers are not
		// removed.
		List<Object> signatures = new ArrayList<Object>();
		List<ISignatureContainerResolver> resolvers = SignatureContainerResolverRegistry
				.get().getResolvers();
		for (ISignatureContainerResolver resolver : resolvers) {
			List<Object> collectedContainers = resolver
					.collectSignatureContainers(document, args);
			
			// A resolver returning null makes addAll throw NullPointerException here.
			signatures.addAll(collectedContainers);
		}
		return signatures;
	}

	/**
	 * Each candidate yields exactly one container, so the result has as many entries as
	 * candidateList. Failures become UnknownSignatureContainer.
	 */
	protected static List<ISignatureContainer> createExternalContainers(
			IDocument document, List<Object> candidateList, IArgs args) {
		List<ISignatureContainer> containers = new ArrayList<ISignatureContainer>();
		for (Object candidate : candidateList) {
			ISignatureContainer container = null;
			if (candidate instanceof ISignatureContainer) {
				// doesn't matter where it comes from.
				// use it as is
				container = (ISignatureContainer) candidate;
			} else if (candidate instanceof IDocument) {
				IDocument signatureDocument = (IDocument) candidate;
				try {
					container = SignatureContainerTools
							.createSignatureContainer(signatureDocument,
									document, args);
				} catch (IOException e1) {
					Log.log(Level.WARNING, e1.getLocalizedMessage(), e1);
					// The candidate is kept as an UnknownSignatureContainer carrying the error,
					// rather than being dropped, so the failure stays visible in the result.
					container = new UnknownSignatureContainer(e1, true);
				}
			} else {
				// Any other candidate, such as the locators from
				// FileBasedSignatureContainerResolver, is turned into a locator and loaded as a
				// document.
				try {
					ILocator locator = LocatorTools.createLocator(
							candidate, ApplicationLocatorFactory.get(), null);
					container = SignatureContainerTools
							.createSignatureContainer(locator, document,
									args);
				} catch (IOException e) {
					Log.log(Level.WARNING, e.getLocalizedMessage(),
							e);
					container = new UnknownSignatureContainer(e, true);
				}
			}
			// A factory returning null also becomes a placeholder, so no candidate disappears
			// silently.
			if (container == null) {
				container = new UnknownSignatureContainer(
						new IllegalArgumentException("no signature"), true); //$NON-NLS-1$
			}
			containers.add(container);
		}
		return containers;
	}

	/**
	 * Create (one possible) instance of a {@link ISignatureContainer} that can
	 * be associated with the <code>document</code>.
	 * <p>
	 * If more than one candidate for a {@link ISignatureContainer} may be
	 * found, the first one should be used.
	 * 
	 * @param document
	 * @param outerArgs
	 * 
	 * @return A {@link ISignatureContainer} that relates to
	 *         <code>document</code>.
	 */
	public static ISignatureContainer createSignatureContainer(
			IDocument document, IArgs outerArgs) throws IOException {
		// No signed document is passed here, so the factory sees only outerArgs.
		ISignatureContainerFactory factory = SignatureContainerFactory.get();
		return factory.createSignatureContainer(document, outerArgs);
	}

	/**
	 * Create (one possible) instance of a {@link ISignatureContainer} that can
	 * be associated with the <code>outerDocument</code>.
	 * <p>
	 * If more than one candidate for a {@link ISignatureContainer} may be
	 * found, the first one should be used.
	 * 
	 * @param document
	 * @param outerArgs
	 * 
	 * @return A {@link ISignatureContainer} that relates to
	 *         <code>document</code>.
	 */
	public static ISignatureContainer createSignatureContainer(
			IDocument document, IDocument outerDocument, IArgs outerArgs)
			throws IOException {
		// The signed document reaches the factory under "signedDocument" on args.copy(), not on
		// outerArgs itself. outerArgs must not be null.
		IArgs args = outerArgs.copy();
		args.put("signedDocument", outerDocument);
		ISignatureContainerFactory factory = SignatureContainerFactory.get();
		return factory.createSignatureContainer(document, args);
	}

	/**
	 * Create (one possible) instance of a {@link ISignatureContainer} from the
	 * document at <code>candidate</code> that can be associated with
	 * <code>document</code>.
	 * <p>
	 * If more than one candidate for a {@link ISignatureContainer} may be
	 * found, the first one should be used.
	 * 
	 * @param candidate
	 * @param document
	 * 
	 * @return A {@link ISignatureContainer} that relates to
	 *         <code>document</code>.
	 */
	protected static ISignatureContainer createSignatureContainer(
			ILocator candidate, IDocument document, IArgs outerArgs)
			throws IOException {
		// The loaded document is released on every path, including when container creation throws.
		IDocument candidateDocument = DocumentTools.load(candidate);
		try {
			// Goes through the overload that puts "signedDocument" into the arguments.
			ISignatureContainer container = (ISignatureContainer) SignatureContainerTools
					.createSignatureContainer(candidateDocument,
							document, outerArgs);
			return container;
		} finally {
			candidateDocument.release(null);
		}
	}

	/**
	 * The document's own container comes first, followed by one container per external candidate.
	 */
	public static List<ISignatureContainer> createSignatureContainers(
			IDocument document, IArgs outerArgs) {
		List<ISignatureContainer> containers = new ArrayList<ISignatureContainer>();

		ISignatureContainer container = null;
		try {
			container = createSignatureContainer(document, outerArgs);
		} catch (IOException e) {
			Log.log(Level.WARNING, e.getLocalizedMessage(), e);
			container = new UnknownSignatureContainer(e, true);
		}
		// A null result means the document has no container of its own, and nothing is added.
		if (container != null) {
			containers.add(container);
		}

		List<Object> candidates = ArgTools.getList(outerArgs,
				ARG_SIGNATURECONTAINERS, null);
		// Only a missing list triggers the resolver search. A supplied list, even an empty one,
		// replaces the search.
		if (candidates == null) {
			candidates = collectExternalSignatures(document, outerArgs);
		}
		containers.addAll(createExternalContainers(document, candidates,
				outerArgs));
		return containers;
	}

	private SignatureContainerTools() {
		super();
	}

}
