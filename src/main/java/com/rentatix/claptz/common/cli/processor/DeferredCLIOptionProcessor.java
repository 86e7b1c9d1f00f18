/*
 * Stands in for an option processor declared by an extension XML element and forwards every call
 * to the object from getRealized(). While basicGetRealized() is null, getOpt and getLongOpt answer
 * from the element's "opt" and "longopt" attributes, so names can be listed without going through
 * getRealized(). If the realized object lacks the matching interface, the name and argument
 * queries return null or false. initOption, isMainOption and processOption call it with no type
 * check.
 */
package com.rentatix.claptz.common.cli.processor;

import com.rentatix.claptz.stage.cli.CLIException;
import com.rentatix.claptz.stage.cli.ICLIOption;
import com.rentatix.claptz.stage.extension.ExtensionObjectProxy;
import com.rentatix.claptz.stage.extension.IExtension;

import org.dom4j.Element;

public class DeferredCLIOptionProcessor extends ExtensionObjectProxy implements
		ICLINamedOptionProcessor, ICLIArgProcessor {
	private static final String UNDEFINED = "undefined";

	public DeferredCLIOptionProcessor() {
		super();
	}

	public DeferredCLIOptionProcessor(Class clazz, IExtension extension,
			Element element) {
		super(clazz, extension, element);
	}

	public DeferredCLIOptionProcessor(Class clazz, IExtension extension,
			Element element, String attributeName) {
		super(clazz, extension, element, attributeName);
	}

	public boolean canProcessArgument(String argument) {
		if (getRealized() instanceof ICLIArgProcessor) {
			return ((ICLIArgProcessor) getRealized())
					.canProcessArgument(argument);
		}
		return false;
	}

	public String getLongOpt() {
		if (basicGetRealized() == null) {
			String optString = getElement().attributeValue("longopt",
					UNDEFINED);
			// dom4j returns the given default object when the attribute is absent. This reference
			// comparison therefore detects absence, and in that case the name comes from the
			// realized processor.
			if (optString != UNDEFINED) {
				return optString;
			}
		}
		if (getRealized() instanceof ICLINamedOptionProcessor) {
			return ((ICLINamedOptionProcessor) getRealized()).getLongOpt();
		}
		return null;
	}

	public String getOpt() {
		if (basicGetRealized() == null) {
			String optString = getElement().attributeValue("opt", UNDEFINED);
			if (optString != UNDEFINED) {
				return optString;
			}
		}
		if (getRealized() instanceof ICLINamedOptionProcessor) {
			return ((ICLINamedOptionProcessor) getRealized()).getOpt();
		}
		return null;
	}

	@Override
	public ICLIOptionProcessor getRealized() {
		// Narrows the inherited result. A realized object that is not an ICLIOptionProcessor fails
		// here with ClassCastException.
		return (ICLIOptionProcessor) super.getRealized();
	}

	public void initOption(ICLIProcessor commandLineProcessor, ICLIOption opt)
			throws CLIException {
		// These delegations need getRealized() to return a non-null processor.
		getRealized().initOption(commandLineProcessor, opt);
	}

	public boolean isMainOption() {
		return getRealized().isMainOption();
	}

	public void processOption(ICLIProcessor commandLineProcessor,
			ICLIOption opt) throws CLIException {
		getRealized().processOption(commandLineProcessor, opt);
	}
}
