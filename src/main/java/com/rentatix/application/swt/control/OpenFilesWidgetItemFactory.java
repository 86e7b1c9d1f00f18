/*
 * Builds a menu list with one entry per view part of the application window that is a document
 * processor, rebuilt on each request for the children. Each entry is an Action labeled with the
 * view part's label, checked while its processor is active, and activating that processor when
 * performed.
 */
package com.rentatix.application.swt.control;

import com.rentatix.claptz.application.model.ApplicationTools;
import com.rentatix.claptz.application.model.IApplicationWindow;
import com.rentatix.claptz.application.model.IViewPart;
import com.rentatix.claptz.common.document.processor.IDocumentProcessor;
import com.rentatix.claptz.common.widget.CommonDynamicWidgetItemFactory;
import com.rentatix.claptz.common.widget.IWidgetDefinition;
import com.rentatix.claptz.common.widget.IWidgetItem;
import com.rentatix.claptz.common.widget.WidgetDefinition;

import de.obvara.tools.action.Action;
import de.obvara.tools.functor.IFunctorCall;

import java.util.ArrayList;
import java.util.List;

public class OpenFilesWidgetItemFactory extends CommonDynamicWidgetItemFactory {

	protected IWidgetDefinition[] getDynamicChildren(IWidgetItem widgetItem) {
		IApplicationWindow applicationWindow = ApplicationTools.getApplicationWindow();
		List list = new ArrayList();
		// Counts only document processors, giving ids document.0, document.1 and so on in view
		// part order.
		int i = 0;
		for (Object element : applicationWindow.getViewParts()) {
			IViewPart viewPart = (IViewPart) element;
			if (viewPart instanceof IDocumentProcessor) {
				final IDocumentProcessor docProc = (IDocumentProcessor) viewPart;
				Action action = new Action("document." + i++, docProc, false) { //$NON-NLS-1$
					@Override
					public String getLabel() {
						// A processor that is not started shows a placeholder label, and perform
						// does nothing for it.
						if (!docProc.isStarted()) {
							return "* n.a. *"; //$NON-NLS-1$
						}
						return ((IViewPart) docProc).getLabel();
					}

					/**
					 * Is the entry selected in the menu (in radio style)?
					 * 
					 * @return <code>true</code> if the menu entry is actually active
					 */
					@Override
					public boolean isChecked(IFunctorCall call) {
						return docProc.isActive();
					}

					public Object perform() {
						if (docProc.isStarted()) {
							docProc.activate();
							touch();
						}
						return null;
					}
				};
				list.add(WidgetDefinition.create(null, action));
			}
		}
		// Yields an empty array when no view part is a document processor.
		return (IWidgetDefinition[]) list.toArray(new IWidgetDefinition[list.size()]);
	}
}
