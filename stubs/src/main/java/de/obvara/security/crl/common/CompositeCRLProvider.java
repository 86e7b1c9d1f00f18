// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.crl.common;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import de.obvara.security.crl.ICRLProvider;
import de.obvara.security.crl.IX509CRLSelector;

/**
 * Joins the CRLs of a list of providers. A provider that fails is skipped when another one
 * answers; when all fail the first error is thrown.
 */
public class CompositeCRLProvider implements ICRLProvider {

	private final List<ICRLProvider> delegates = new CopyOnWriteArrayList<ICRLProvider>();

	public CompositeCRLProvider() {
		super();
	}

	public void addDelegateProvider(ICRLProvider provider) {
		if (provider != null) {
			delegates.add(provider);
		}
	}

	public Collection lookupCRLs(IX509CRLSelector selector, String profile) throws IOException {
		List<Object> result = new ArrayList<Object>();
		IOException error = null;
		boolean answered = false;
		for (ICRLProvider provider : delegates) {
			try {
				result.addAll(provider.lookupCRLs(selector, profile));
				answered = true;
			} catch (IOException e) {
				if (error == null) {
					error = e;
				}
			}
		}
		if (!answered && error != null) {
			throw error;
		}
		return result;
	}
}
