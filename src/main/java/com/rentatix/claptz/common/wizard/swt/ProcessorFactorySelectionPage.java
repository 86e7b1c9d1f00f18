/*
 * Shows the available processor factories as a scrollable single-select list, each labelled by its
 * id and sorted by that label without regard to case. Selecting an entry calls pageCommit, and an
 * open event on an entry calls doNextPressed. getSelectedFactory and setSelectedProcessorFactory
 * read and write the list built in createPageContentControl, so both return null or do nothing
 * until the body has been created.
 */
package com.rentatix.claptz.common.wizard.swt;

import com.rentatix.claptz.common.processor.IProcessorFactory;

import de.obvara.swt.control.VerticallyScrolledComposite;
import de.obvara.swt.control.list.IListElementFactory;
import de.obvara.swt.control.list.SimpleListElement;
import de.obvara.swt.control.list.SingleSelectListComposite;
import de.obvara.tools.event.Event;
import de.obvara.tools.event.INotificationListener;
import de.obvara.tools.presentation.common.PresentationHandler;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * A wizard page to select a processor factory by a list.
 * 
 */
public class ProcessorFactorySelectionPage
		extends CommonProcessorFactorySelectionPage {

	/**
	 * Assigned only in createPageContentControl, so it stays null until the page body exists; both
	 * selection methods check for that.
	 */
	private SingleSelectListComposite factoryListComposite;

	public ProcessorFactorySelectionPage(String style) {
		super(style);
	}

	public ProcessorFactorySelectionPage(String style, int selectionStyle) {
		super(style, selectionStyle);
	}

	@Override
	protected Control createControlBody(Composite parent) {
		ScrolledComposite composite = new VerticallyScrolledComposite(parent,
				SWT.BORDER);
		// The list is built as a child of the scrolled composite and then set as its content; the
		// scrolled wrapper is returned so the caller's layout data goes on it, not on the list.
		Control control = createPageContentControl(composite);
		composite.setContent(control);
		return composite;
	}

	protected Composite createPageContentControl(Composite parent) {
		// One handler serves element labels, descriptions and sort order, so the text shown and
		// the ordering always agree.
		final PresentationHandler presentationHandler = new PresentationHandler() {
			@Override
			protected String basicGetLabel(Object object) {
				return ((IProcessorFactory) object).getId();
			}
		};

		factoryListComposite = new SingleSelectListComposite(parent, SWT.NONE);
		factoryListComposite.setListElementFactory(new IListElementFactory() {
			public Control createControl(Composite parent, Object object) {
				IProcessorFactory factory = (IProcessorFactory) object;
				SimpleListElement element = new SimpleListElement(parent, SWT.NONE);
				String label = presentationHandler.getLabel(factory);
				String description = null;
				// Only the full style shows a description line; otherwise the element gets a null
				// description.
				if (isStyleFull()) {
					description = presentationHandler.getDescription(factory);
				}
				element.setPresentation(label, description);
				return element;
			}
		});
		// Orders by label ignoring case, so ids "beta", "Alpha" and "Gamma" appear as "Alpha",
		// "beta", "Gamma".
		factoryListComposite.setComparator(new Comparator<IProcessorFactory>() {
			public int compare(IProcessorFactory o1, IProcessorFactory o2) {
				return presentationHandler.getLabel(o1).compareToIgnoreCase(
						presentationHandler.getLabel(o2));
			}
		});
		factoryListComposite.setListData(Arrays.asList(getFactories()));
		factoryListComposite.addSelectionListener(new INotificationListener() {
			public void handleEvent(Event event) {
				pageCommit();
			}
		});
		factoryListComposite.addOpenListener(new INotificationListener() {
			public void handleEvent(Event event) {
				doNextPressed();
			}
		});

		return factoryListComposite;

	}

	@Override
	protected IProcessorFactory getSelectedFactory() {
		if (factoryListComposite == null) {
			return null;
		}
		return (IProcessorFactory) factoryListComposite.getSelection();
	}

	/**
	 * Copies the list into an array of the same size and hands it to the array overload; a null
	 * list fails on size().
	 */
	public void setFactories(List<IProcessorFactory> factories) {
		setFactories(factories.toArray(new IProcessorFactory[factories.size()]));
	}

	@Override
	protected void setSelectedProcessorFactory(IProcessorFactory factory) {
		if (factoryListComposite == null) {
			return;
		}
		factoryListComposite.selectObject(factory);
		// the list sends no event for a selection made here: commit it as a click does
		pageCommit();
	}

}
