// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.standard.validation;

import de.obvara.security.validation.IVSRevocation;
import de.obvara.security.validation.IVSRevocationRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the revocation states: the requests done for a certificate. The state is undefined
 * while there is no request.
 */
public abstract class VSRevocation extends ValidationState implements IVSRevocation {

	private final List<IVSRevocationRequest> requestStates = new ArrayList<IVSRevocationRequest>();

	protected VSRevocation() {
		this(UNDEFINED);
	}

	protected VSRevocation(int state) {
		super(null, state);
	}

	public void addRequestState(IVSRevocationRequest request) {
		requestStates.add(request);
	}

	@SuppressWarnings("rawtypes")
	public List getRequestStates() {
		return requestStates;
	}
}
