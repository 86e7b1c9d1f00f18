/*
 * Builds the update wizard. It resolves the nodes from the arguments or the library, sorts them by
 * name ignoring case and stores the sorted list back under ARG_CRLS, where SelectCRLsPage reads
 * it.
 */
package com.rentatix.security.crlstore;

import com.rentatix.claptz.common.wizard.CommonWizardFactory;
import com.rentatix.claptz.common.wizard.IWizard;

import de.obvara.tools.functor.IArgs;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class UpdateCRLsWizardFactory extends CommonWizardFactory {

	static public final String ID = UpdateCRLsWizardFactory.class.getName();

	protected IWizard basicCreateWizard(IArgs args) {
		List crls = UpdateCRLsProcessorFactory.getCRLs(args, null);
		if (crls == null) {
			CRLGroupLibrary library = CRLStoreEnvironment.get().getCRLLibrary();
			if (library != null) {
				crls = UpdateCRLsProcessorFactory.collectCRLNodes(library);
			}
		}
		// Reached only when the arguments name no nodes and there is no library.
		if (crls == null) {
			throw new IllegalArgumentException("argument 'crls' missing");
		}

		// Sorts in place, so a list taken from the arguments is reordered. Null names count as
		// empty and sort first; "Alpha" comes before "beta" because both are lowercased.
		Collections.sort(crls, new Comparator() {
			public int compare(Object o1, Object o2) {
				ICRLNode n1 = (ICRLNode) o1;
				ICRLNode n2 = (ICRLNode) o2;
				String name1 = n1.getName();
				String name2 = n2.getName();
				if (name1 == null) {
					name1 = ""; //$NON-NLS-1$
				}
				if (name2 == null) {
					name2 = ""; //$NON-NLS-1$
				}
				return name1.toLowerCase().compareTo(name2.toLowerCase());
			}
		});

		args.put(UpdateCRLsProcessor.ARG_CRLS, crls);

		return new UpdateCRLsWizard(this, args);
	}

	protected String getProcessorFactoryId() {
		return UpdateCRLsProcessorFactory.ID;
	}
}
