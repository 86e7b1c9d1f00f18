/*
 * Wizard that lets the user pick a signature decorator factory and then creates a wizard for the
 * chosen factory. The arg names under which the chosen factory and its args are kept are set to
 * the decorator and decoratorArgs names from ISignatureDecorator. basicStart adds the selection
 * page before the superclass start and hides it when only one factory is offered. Each created
 * sub-wizard that is a CommonWizard inherits this wizard's launch-processor setting, and process
 * returns true without doing work of its own.
 */
package com.rentatix.security.method.pdf.signing;

import com.rentatix.claptz.common.processor.IProcessorFactory;
import com.rentatix.claptz.common.wizard.IWizard;
import com.rentatix.claptz.common.wizard.IWizardFactory;
import com.rentatix.claptz.common.wizard.swt.CommonWizard;
import com.rentatix.claptz.common.wizard.swt.ProcessorFactorySelectionPage;
import com.rentatix.claptz.common.wizard.swt.ProcessorFactorySelectionWizard;

import de.obvara.tools.functor.FunctorInvocationException;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.reflect.ObjectCreationException;

public class DecoratorSelectionWizard extends ProcessorFactorySelectionWizard {

	private static final String DEFAULT_IMAGE_NAME = "icons/quill";

	private static final MessageBundle Msg = PACKAGE.Messages;

	public DecoratorSelectionWizard(IWizardFactory wizardFactory, IArgs args) {
		super(wizardFactory, args);
		setDefaultImageName(DEFAULT_IMAGE_NAME);
		setSelectedProcessorFactoryArgName(ISignatureDecorator.ARG_DECORATOR);
		setSelectedProcessorArgsArgName(ISignatureDecorator.ARG_DECORATORARGS);
	}

	@Override
	protected void basicStart() {
		ProcessorFactorySelectionPage page = new ProcessorFactorySelectionPage(
				"DecoratorFactorySelectionPage");
		page.setTitle(Msg
				.getString("DecoratorFactorySelectionPage.Title"));
		page.setDescription(Msg
				.getString("DecoratorFactorySelectionPage.Description"));
		page.setFactories(getProcessorFactories());
		addPage(page);
		// no choice to make with a single factory
		if (getProcessorFactories().length == 1) {
			page.setHidden(true);
		}
		super.basicStart();
	}


	@Override
	protected IWizard createProcessorFactoryWizard(IProcessorFactory factory)
			throws ObjectCreationException {
		IWizard wizard = super.createProcessorFactoryWizard(factory);
		// Only CommonWizard instances get the launch-processor flag copied; wizards of other types
		// are returned exactly as created.
		if (wizard instanceof CommonWizard) {
			((CommonWizard) wizard).setLaunchProcessor(isLaunchProcessor());
		}
		return wizard;
	}

	public IProcessorFactory[] getStandardProcessorFactories() {
		// The standard list is the decorator factory list held by the PDF signature environment.
		return PDFSignatureEnvironment.get().getDecoratorFactories();
	}

	protected boolean process() throws FunctorInvocationException {
		return true;
	}

}
