package com.rentatix.security.document.validation;

import com.rentatix.claptz.common.document.IDocument;
import de.obvara.tools.functor.IArgs;

import java.util.List;

/**
 * Implementations must return a non-null list. Results from all resolvers are merged with addAll,
 * which fails on null.
 */
public interface ISignatureContainerResolver {

	/**
	 * Retrieve (potential) signature containers for <code>document</code>
	 * 
	 * @param document
	 * @param outerArgs
	 * 
	 * @return A list of candidates for signature containers that signed the given <code>document</code>.
	 */
	List<Object> collectSignatureContainers(IDocument document, IArgs outerArgs);
	

}
