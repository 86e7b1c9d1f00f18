/*
 * Gives tree text: elements implementing IPresentationSupport use the inherited presentation text,
 * other categories and factories show their id, and anything else gets null.
 */
package com.rentatix.claptz.common.wizard.swt;

import com.rentatix.claptz.common.processor.IProcessorFactory;

import de.obvara.tools.category.ICategory;
import de.obvara.tools.presentation.IPresentationSupport;
import de.obvara.tools.swt.PresentationLabelProvider;

import org.eclipse.swt.widgets.Display;

public class ProcessorTreeLabelProvider extends PresentationLabelProvider {

	public ProcessorTreeLabelProvider(Display display) {
		super(display);
	}

	@Override
	public String getText(Object element) {
		// Checked first, so an element that both supports presentation and has an id shows its
		// presentation text.
		if (element instanceof IPresentationSupport) {
			return super.getText(element);
		}
		if (element instanceof ICategory) {
			return ((ICategory)element).getId();
		}
		if (element instanceof IProcessorFactory) {
			return ((IProcessorFactory)element).getId();
		}
		return null;
	}
}
