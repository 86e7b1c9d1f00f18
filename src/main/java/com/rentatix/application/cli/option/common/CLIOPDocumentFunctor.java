package com.rentatix.application.cli.option.common;

import com.rentatix.claptz.common.cli.processor.CommonCLIOptionMainProcessor;
import com.rentatix.claptz.common.cli.processor.ICLIProcessor;
import com.rentatix.claptz.common.document.DocumentEnvironment;
import com.rentatix.claptz.common.document.IDocument;
import com.rentatix.claptz.stage.cli.CLIException;
import com.rentatix.claptz.stage.cli.CLIOptionDescriptor;
import com.rentatix.claptz.stage.cli.ICLIOption;

import de.obvara.tools.dom4j.ElementConfigurationException;
import de.obvara.tools.dom4j.ElementTools;
import de.obvara.tools.dom4j.IElementConfigurable;
import de.obvara.tools.functor.Args;
import de.obvara.tools.functor.FunctorCall;
import de.obvara.tools.functor.FunctorInvocationException;
import de.obvara.tools.functor.IFunctor;
import de.obvara.tools.reflect.ObjectCreationException;

import org.dom4j.Element;

/**
 * Perform the functor that the option's element declares ("perform" or "class") with the current
 * document as argument "document", e.g. a wizard on the document.
 */
public class CLIOPDocumentFunctor extends CommonCLIOptionMainProcessor implements IElementConfigurable {

	private Element element;

	private IFunctor functor;

	public void configure(Element element) throws ElementConfigurationException {
		this.element = element;
		try {
			functor = ElementTools.createFunctor(element, this, getClass().getClassLoader());
		} catch (ObjectCreationException e) {
			throw new ElementConfigurationException(e);
		}
	}

	public CLIOptionDescriptor getOptionDescriptor() {
		return new CLIOptionDescriptor(element.attributeValue("opt"), element.attributeValue("longopt"), false, //$NON-NLS-1$ //$NON-NLS-2$
				element.attributeValue("description", "")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public void processOption(ICLIProcessor proc, ICLIOption o) throws CLIException {
		Args args = Args.create();
		IDocument document = (IDocument) peek(proc, IDocument.class);
		args.put("document", document); //$NON-NLS-1$
		try {
			functor.perform(new FunctorCall(null, args));
		} catch (FunctorInvocationException e) {
			throw new CLIException(e);
		}
		// a document that the functor opened and made current (a report) takes the place of the
		// one it was given, so it stays current once the command line's documents are shown
		IDocument current = DocumentEnvironment.get().getCurrentDocument();
		if ((current != null) && (current != document)) {
			proc.pop();
			push(proc, current);
		}
	}
}
