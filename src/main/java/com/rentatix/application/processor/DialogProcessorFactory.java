/*
 * An abstract factory for dialog processors. Subclasses build the dialog, and the final
 * basicCreateProcessor sets its label prefix from the optional "labelPrefix" argument before
 * returning it.
 */
package com.rentatix.application.processor;

import com.rentatix.claptz.common.processor.CommonProcessor;
import com.rentatix.claptz.common.processor.CommonProcessorFactory;

import de.obvara.tools.functor.ArgTools;
import de.obvara.tools.functor.IArgs;

/**
 * The <code>ProcessorFactory</code> creating <code>DialogProcessor</code> objects.
 * 
 */
abstract public class DialogProcessorFactory extends CommonProcessorFactory {

	abstract protected DialogProcessor basicCreateDialogProcessor(IArgs args);

	protected final CommonProcessor basicCreateProcessor(IArgs args) {
		DialogProcessor dialog = basicCreateDialogProcessor(args);
		// A null from the subclass is passed on as is, with no prefix applied.
		if (dialog == null) {
			return null;
		}
		dialog.setLabelPrefix(ArgTools.getString(args,
				DialogProcessor.ARG_LABELPREFIX, null));
		return dialog;
	}

}
