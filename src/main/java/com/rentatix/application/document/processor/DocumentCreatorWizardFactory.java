/*
 * Creates a wizard for making a new document by invoking the "WizardCreator" method on the
 * document type named in the arguments, and reports DocumentCreatorFactory.ID as its processor
 * factory id. Failures, including a missing type, surface as an ObjectCreationException.
 */
package com.rentatix.application.document.processor;

import com.rentatix.claptz.common.document.DocumentTools;
import com.rentatix.claptz.common.document.IDocumentType;
import com.rentatix.claptz.common.wizard.CommonWizardFactory;
import com.rentatix.claptz.common.wizard.IWizard;

import de.obvara.tools.functor.IArgs;
import de.obvara.tools.reflect.MethodException;
import de.obvara.tools.reflect.ObjectCreationException;

public class DocumentCreatorWizardFactory extends CommonWizardFactory {

	public static final String METHOD_WIZARDCREATOR = "WizardCreator";

	@Override
	protected IWizard basicCreateWizard(IArgs args)
			throws ObjectCreationException {
		try {
			IDocumentType documentType = DocumentTools.getArgDocumentType(args,
					"documentType", null);

			if (documentType == null) {
				throw new ObjectCreationException("'documentType' missing");
			}
			IWizard wizard = (IWizard) documentType.invoke(
					METHOD_WIZARDCREATOR, args);
			return wizard;
		} catch (MethodException e) {
			// The type method's own exception is unwrapped, so callers see the real cause rather
			// than the reflective wrapper.
			Throwable t = (e.getCause() == null) ? e : e.getCause();
			throw new ObjectCreationException(t);
		} catch (Exception e) {
			throw new ObjectCreationException("unexpected exception", e);
		}
	}

	@Override
	protected String getProcessorFactoryId() {
		return DocumentCreatorFactory.ID;
	}
}
