package com.rentatix.claptz.common.wizard.swt;

import com.rentatix.claptz.common.processor.IProcessorFactory;

/**
 * Supplies the factories a selection wizard offers, in place of its standard list.
 */
public interface IProcessorFactorySelector {
	/**
	 * Return the collection of all available {@link IProcessorFactory} that
	 * should be displayed by a {@link ProcessorFactorySelectionWizard}.
	 * 
	 * @return
	 */
	public abstract IProcessorFactory[] getProcessorFactories();
}
