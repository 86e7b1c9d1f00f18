/*
 * Creates the key import wizard with the given arguments and names SimpleKeyImporterFactory, by
 * its ID, as the processor factory; this factory's own class name serves as its ID.
 */
package com.rentatix.security.certstore.certs.entity;

import com.rentatix.claptz.common.wizard.CommonWizardFactory;
import com.rentatix.claptz.common.wizard.IWizard;

import de.obvara.tools.functor.IArgs;
import de.obvara.tools.reflect.ObjectCreationException;

public class SimpleKeyImporterWizardFactory extends CommonWizardFactory {

	static public final String ID = SimpleKeyImporterWizardFactory.class.getName();

	protected IWizard basicCreateWizard(IArgs args) throws ObjectCreationException {
		return new SimpleKeyImporterWizard(this, args);
	}

	protected String getProcessorFactoryId() {
		return SimpleKeyImporterFactory.ID;
	}

}
