/*
 * Builds a page locator control that mirrors and drives the page position of the bound subject
 * when that subject is an IPageSupport. Each widget item gets one page listener, made with the
 * item and kept as an attribute, so arming and disarming add and remove the same instance. Page
 * changes in the subject refresh the control through updateLocator, and a selection in the control
 * calls selectPage on the subject. The control counts pages from 1, while the subject's index
 * starts at 0.
 */
package com.rentatix.application.swt.control;

import com.rentatix.claptz.application.processor.IPageListener;
import com.rentatix.claptz.application.processor.IPageSupport;
import com.rentatix.claptz.application.processor.PageEvent;
import com.rentatix.claptz.application.processor.PageListenerAdapter;
import com.rentatix.claptz.common.processor.IProcessor;
import com.rentatix.claptz.common.ui.Toolkit;
import com.rentatix.claptz.common.widget.IWidgetDefinition;
import com.rentatix.claptz.common.widget.IWidgetItem;
import com.rentatix.claptz.common.widget.WidgetItem;

import de.obvara.tools.attribute.Attribute;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Widget;

public class SWTPageSelectorFactory extends
		SWTApplicationSubjectWidgetFactory {

	/**
	 * Holds the per-item IPageListener. It must be set before armSubject runs, because arming
	 * reads it back.
	 */
	static private final Attribute ATTR_LISTENPAGE = new Attribute(
			"listenPage");

	@Override
	protected void armSubject(IWidgetItem widgetItem, IProcessor subject) {
		if (subject instanceof IPageSupport) {
			IPageListener pageListener = (IPageListener) widgetItem
					.getAttribute(ATTR_LISTENPAGE);
			((IPageSupport) subject).addPageListener(pageListener);
		}
		// Runs for every subject, including null or one without page support, so in those cases
		// the control is reset to its non-editable empty state.
		updateLocator((LocatorControl) widgetItem.getImpl(), subject);
	}

	@Override
	protected Widget basicCreateImpl(final WidgetItem widgetItem, Object parent) {
		final LocatorControl result = new LocatorControl((Composite) parent,
				1048576);
		result.addListener(SWT.Selection, new Listener() {
			@Override
			public void handleEvent(Event event) {
				IProcessor subject = getSubject(widgetItem);
				// Converts the control's 1-based page to the subject's 0-based index, so page 3
				// selects index 2.
				if (subject instanceof IPageSupport) {
					((IPageSupport) subject).selectPage(result.getPage() - 1);
				}
			}
		});
		// The new control starts in the no-subject state: not editable, maximum 0, page 0.
		updateLocator(result, null);
		return result;
	}

	@Override
	protected WidgetItem basicCreateWidgetItem(IWidgetItem parent,
			IWidgetDefinition spec) {
		final WidgetItem widgetItem = super.basicCreateWidgetItem(parent, spec);
		IPageListener listener = new PageListenerAdapter() {
			@Override
			public void pageSelected(PageEvent event) {
				LocatorControl result = (LocatorControl) widgetItem.getImpl();
				IProcessor subject = getSubject(widgetItem);
				updateLocator(result, subject);
			}
		};
		widgetItem.setAttribute(ATTR_LISTENPAGE, listener);
		return widgetItem;
	}

	@Override
	protected void disarmSubject(IWidgetItem widgetItem, IProcessor subject) {
		if (subject instanceof IPageSupport) {
			IPageListener pageListener = (IPageListener) widgetItem
					.getAttribute(ATTR_LISTENPAGE);
			((IPageSupport) subject).removePageListener(pageListener);
		}
	}

	public void updateLocator(final LocatorControl control,
			final IProcessor subject) {
		// getImpl may still be null, or the control may be disposed, when arming or a page event
		// happens; in that case nothing is updated.
		if ((control == null) || (control.isDisposed())) {
			return;
		}
		Toolkit.get().invokeNow(new Runnable() {
			public void run() {
				if (subject instanceof IPageSupport) {
					int index = ((IPageSupport) subject).getPageIndex();
					int count = ((IPageSupport) subject).getPageCount();
					control.setEditable(true);
					control.setMaxPage(count);
					// Shows index + 1, so index 0 with count 5 displays page 1 of at most 5.
					control.setPage(index + 1);
				} else {
					control.setEditable(false);
					control.setMaxPage(0);
					control.setPage(0);
				}

			}
		});
	}
}
