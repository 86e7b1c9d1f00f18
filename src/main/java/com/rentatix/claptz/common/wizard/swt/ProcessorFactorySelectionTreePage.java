/*
 * Builds the page body as a horizontal sash with a tree of processor factories on the left and a
 * description box on the right. The tree's input is a map made by
 * ProcessorTreeContentProvider.createProcessorTree from getFactories(), and its nodes are not all
 * factories, so getSelectedFactory yields null for any other node. A selection change calls
 * pageCommit and, in the full style only, refreshes the description. An open event calls
 * doNextPressed only on a factory, and a click on empty tree space clears the selection. The
 * selection methods work only after createControlBody has built the tree.
 */
package com.rentatix.claptz.common.wizard.swt;

import com.rentatix.claptz.common.processor.IProcessorFactory;

import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.presentation.IPresentationSupport;
import de.obvara.tools.swt.SWTTools;

import java.util.Map;

import org.eclipse.jface.viewers.IOpenListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.OpenEvent;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

/**
 * Select a processor factory from an available collection.
 * 
 */
public class ProcessorFactorySelectionTreePage
		extends CommonProcessorFactorySelectionPage {
	static private final MessageBundle Msg = PACKAGE.Messages;

	/**
	 * Set in createProcessorTree; null before the body is built, which both selection methods
	 * check.
	 */
	private TreeViewer factoryTree;
	/**
	 * Created in createDetailsArea, which createSashForm runs for every body, so updateDescription
	 * can rely on it once the body exists.
	 */
	private Text descriptionText;

	public ProcessorFactorySelectionTreePage(String style) {
		super(style);
	}

	public ProcessorFactorySelectionTreePage(String style, int selectionStyle) {
		super(style, selectionStyle);
	}

	@Override
	protected Control createControlBody(Composite parent) {
		final Composite compositeBody = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		SWTTools.configureLayout(layout, true);
		// One column, so the sash form is the only cell and takes the whole body.
		layout.numColumns = 1;
		compositeBody.setLayout(layout);
		createSashForm(compositeBody);
		return compositeBody;
	}

	protected void createDetailsArea(Composite parent) {
		Composite compositeValues = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout(1, false);
		SWTTools.configureLayout(layout, false);
		compositeValues.setLayout(layout);
		Group groupDescription = new Group(compositeValues, SWT.NONE);
		groupDescription.setText(Msg.getString("ProcessorFactorySelectionTreePage.LabelDescription")); //$NON-NLS-1$
		FormLayout formLayout = new FormLayout();
		SWTTools.configureLayout(formLayout, false);
		groupDescription.setLayout(formLayout);
		GridData layoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
		// Gives the description group a preferred width of 200 pixels, so long text does not widen
		// the page.
		layoutData.widthHint = 200;
		groupDescription.setLayoutData(layoutData);
		descriptionText = new Text(groupDescription, SWT.BORDER | SWT.H_SCROLL
				| SWT.V_SCROLL | SWT.WRAP);
		FormData formData = new FormData();
		// The text sits 3 pixels below the group's top edge and fills the rest of the group to its
		// right and bottom edges.
		formData.top = new FormAttachment(0, 3);
		formData.left = new FormAttachment(0, 0);
		formData.bottom = new FormAttachment(100, 0);
		formData.right = new FormAttachment(100, 0);
		descriptionText.setLayoutData(formData);
	}

	protected void createProcessorTree(Composite parent) {
		Composite compositeTree = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout(1, false);
		SWTTools.configureLayout(layout, false);
		compositeTree.setLayout(layout);
		final Tree tree = new Tree(compositeTree, SWT.SINGLE | SWT.BORDER
				| SWT.FLAT);
		GridData layoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
		tree.setLayoutData(layoutData);
		factoryTree = new TreeViewer(tree);
		factoryTree.setContentProvider(new ProcessorTreeContentProvider());
		factoryTree.setLabelProvider(new ProcessorTreeLabelProvider(parent
				.getDisplay()));
		// Built once from the factories known when the tree is created.
		Map processorTree = ProcessorTreeContentProvider
				.createProcessorTree(getFactories());
		factoryTree.setInput(processorTree);
		factoryTree.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				pageCommit();
			}
		});
		factoryTree.addOpenListener(new IOpenListener() {
			public void open(OpenEvent event) {
				// An open event on a node that is not a factory does nothing, so the wizard only
				// moves on once a factory is chosen.
				if (getSelectedFactory() != null) {
					doNextPressed();
				}
			}
		});
		tree.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				TreeItem item = tree.getItem(new Point(e.x, e.y));
				// getItem returns null when the click point lies outside every item, which is the
				// only case that clears the selection.
				if (item == null) {
					// deselect all items if the user clicks outside the tree items
					// boundings.
					factoryTree.setSelection(null);
				}
			}
		});
		if (isStyleFull()) {
			factoryTree.addSelectionChangedListener(new ISelectionChangedListener() {
				public void selectionChanged(SelectionChangedEvent event) {
					updateDescription();
				}
			});
		}
		// Expanded after the input is set, so every factory is visible without opening nodes by
		// hand.
		factoryTree.expandAll();
	}

	/**
	 * @param parent
	 */
	private void createSashForm(Composite parent) {
		SashForm sashForm = new SashForm(parent, SWT.HORIZONTAL);
		sashForm.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		createProcessorTree(sashForm);
		createDetailsArea(sashForm);
		// Two weights for the two children created just above, tree first: 60 percent for the
		// tree, 40 percent for the details.
		sashForm.setWeights(new int[] { 60, 40 });
	}

	@Override
	protected IProcessorFactory getSelectedFactory() {
		if (factoryTree == null) {
			return null;
		}
		IStructuredSelection selection = (IStructuredSelection) factoryTree
				.getSelection();
		if (selection == null || selection.isEmpty()) {
			return null;
		}
		Object selected = selection.getFirstElement();
		// The first selected element may be a tree node other than a factory; that case yields
		// null.
		if (selected instanceof IProcessorFactory) {
			return (IProcessorFactory) selected;
		}
		return null;
	}

	@Override
	protected void setSelectedProcessorFactory(IProcessorFactory factory) {
		if (factoryTree == null) {
			return;
		}
		// The true flag reveals the item by expanding and scrolling the tree to it. The viewer
		// reports this selection to its listeners, so pageCommit runs here as it does on a click.
		factoryTree.setSelection(new StructuredSelection(factory), true);
	}

	protected void updateDescription() {
		String description = null;
		IProcessorFactory factory = getSelectedFactory();
		// Only factories that implement IPresentationSupport supply a description. Every other
		// case, including an empty selection, falls back to the empty string and clears the box.
		if (factory instanceof IPresentationSupport) {
			description = ((IPresentationSupport) factory).getDescription();
		}
		if (description == null) {
			description = ""; //$NON-NLS-1$
		}
		descriptionText.setText(description);
	}

}
