/*
 * Shows the explorer's root node in an SWT tree inside its own shell. open installs the root node
 * extensions through TreeNodeInstaller, builds the composite and tree, and calls updateView, which
 * loads the root held by TreeNode as the viewer input. Tree items are ITreeNodes: the content
 * provider asks each node for its children and parent, and the label provider shows its label.
 * Opening an item invokes the node's "open" method, and F5 reloads the root.
 */
package com.rentatix.developer.explorer.viewer;

import com.rentatix.claptz.common.ui.Toolkit;
import com.rentatix.claptz.stage.extension.ExtensionInstallationException;
import com.rentatix.claptz.stage.extension.ExtensionTools;
import com.rentatix.claptz.stage.extension.IExtensionPointInstaller;
import com.rentatix.developer.explorer.model.ITreeNode;
import com.rentatix.developer.explorer.model.TreeNode;
import com.rentatix.developer.explorer.model.TreeNodeInstaller;

import de.obvara.tools.functor.FunctorInvocationException;
import de.obvara.tools.presentation.IPresentationSupport;

import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.viewers.ColumnViewerEditor;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationEvent;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationListener;
import org.eclipse.jface.viewers.ColumnViewerEditorDeactivationEvent;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.IOpenListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.OpenEvent;
import org.eclipse.jface.viewers.TreeColumnViewerLabelProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;

public class ObjectExplorer {

	private static final Logger LOG = PACKAGE.Log;

	public static final String ICON_NAME = "icons/genericbrowser";

	public static void openDialog() {
		ObjectExplorer objectExplorer = new ObjectExplorer();
		objectExplorer.open();
	}

	/**
	 * Elements come from the content provider and are cast to IPresentationSupport to get their
	 * label.
	 */
	private ILabelProvider labelProvider = new LabelProvider() {
		@Override
		public String getText(Object element) {
			if (element == null) {
				return "";
			}
			return ((IPresentationSupport) element).getLabel();
		}
	};

	private ITreeContentProvider treeContentProvider = new ITreeContentProvider() {

		private ITreeNode rootNode;

		public void dispose() {
			rootNode = null;
		}

		public Object[] getChildren(Object parentElement) {
			return ((ITreeNode) parentElement).getChildren();
		}

		// The input is the root node itself, so the top level of the tree is its children and the
		// root never shows as an item.
		public Object[] getElements(Object inputElement) {
			return ((ITreeNode) inputElement).getChildren();
		}

		public Object getParent(Object element) {
			if (element != null) {
				return ((ITreeNode) element).getParent();
			}
			return null;
		}

		// Answered by building the full child array, so for a bean node every getter runs just to
		// decide whether an expand arrow is shown.
		public boolean hasChildren(Object element) {
			return ((ITreeNode) element).getChildren().length != 0;
		}

		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
			rootNode = (ITreeNode) newInput;
		}

	};

	protected Tree treeControl;

	protected TreeViewer treeViewer;

	protected TreeViewerColumn treeViewerColumn;

	private IExtensionPointInstaller installer = new TreeNodeInstaller(this);

	private Composite control;

	public ObjectExplorer() {
		super();
	}

	/**
	 * createTreeControl must run before updateView, which returns early while treeControl is null.
	 */
	public void createControl(Composite parent) {
		this.control = new Composite(parent, SWT.NONE);
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 1;
		gridLayout.makeColumnsEqualWidth = false;
		gridLayout.horizontalSpacing = 0;
		gridLayout.marginHeight = 0;
		gridLayout.marginWidth = 0;
		gridLayout.verticalSpacing = 0;
		control.setLayout(gridLayout);
		GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
		gridData.horizontalIndent = 0;
		gridData.verticalIndent = 0;
		control.setLayoutData(gridData);
		createTreeControl(control);
		updateView();
		control.pack();
	}

	private void createTreeControl(Composite control) {
		// The parameter is ignored and the tree always goes into the control field, so
		// createControl must set that field first.
		treeControl = new Tree(this.control, SWT.H_SCROLL | SWT.V_SCROLL);
		treeControl.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				// A click on empty space outside any item clears the selection.
				if (treeControl.getItem(new Point(e.x, e.y)) == null) {
					treeViewer.setSelection(null);
				}
			}
		});
		treeControl.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		treeViewer = new TreeViewer(treeControl);
		treeViewerColumn = new TreeViewerColumn(treeViewer, SWT.NONE);
		// Keeps the single column as wide as the tree; without this the column keeps its own
		// width, regardless of the tree's size.
		treeControl.addListener(SWT.Resize, new Listener() {
			public void handleEvent(Event event) {
				treeViewerColumn.getColumn().setWidth(treeControl.getBounds().width);
			}
		});
		treeViewerColumn.setLabelProvider(new TreeColumnViewerLabelProvider(labelProvider));
		treeViewer.setContentProvider(treeContentProvider);

		treeViewer.addOpenListener(new IOpenListener() {

			// Fires on a double click or Enter; every selected node is opened in turn.
			public void open(OpenEvent event) {
				IStructuredSelection selection = (IStructuredSelection) event.getSelection();
				doOpen(selection.toList());
			}
		});

		ColumnViewerEditor editor = treeViewer.getColumnViewerEditor();
		editor.addEditorActivationListener(new ColumnViewerEditorActivationListener() {
			public void afterEditorActivated(ColumnViewerEditorActivationEvent event) {
				// do nothing
			}

			// Editing support is removed from the column each time an editor closes, so the column
			// is not left editable.
			public void afterEditorDeactivated(ColumnViewerEditorDeactivationEvent event) {
				treeViewerColumn.setEditingSupport(null);
			}

			public void beforeEditorActivated(ColumnViewerEditorActivationEvent event) {
				// do nothing
			}

			public void beforeEditorDeactivated(ColumnViewerEditorDeactivationEvent event) {
				// do nothing
			}

		});

		treeViewer.setColumnProperties(new String[] { "label" });

		treeControl.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
				onKeyReleased(e);
			}
		});
	}

	protected void doOpen(List selection) {
		for (Iterator it = selection.iterator(); it.hasNext();) {
			ITreeNode focus = (ITreeNode) it.next();
			open(focus);
		}
	}

	public Control getControl() {
		return control;
	}

	protected void onKeyReleased(KeyEvent e) {
		if (e.keyCode == SWT.F5) {
			updateView();
		}
	}

	/**
	 * The extensions are installed before the control is built, since the root that updateView
	 * shows is the one TreeNode holds after installation.
	 */
	public void open() {
		registerTreeNodes();
		Shell shell = new Shell(SWT.SHELL_TRIM);
		shell.setSize(600, 800);
		shell.setLayout(new GridLayout(1, false));
		createControl(shell);
		shell.open();
	}

	/**
	 * A failing "open" method is passed to the toolkit's exception handler instead of propagating
	 * into the SWT event loop.
	 */
	public void open(ITreeNode object) {
		try {
			object.invoke("open");
		} catch (FunctorInvocationException e) {
			Toolkit.get().handleException(e);
		}
	}

	protected void registerTreeNodes() {
		try {
			// A failure here is only logged at WARNING; the explorer still opens and shows
			// whatever root TreeNode holds, possibly none.
			ExtensionTools.installExtensions("com.rentatix.developer.explorer.rootnodes", installer);
		} catch (ExtensionInstallationException e) {
			LOG.log(Level.WARNING, "error registering tree nodes", e);
		}
	}

	protected void updateView() {
		// Does nothing before createControl has built the tree or after the tree is disposed.
		if (treeControl == null || treeControl.isDisposed()) {
			return;
		}
		// The root is read again from TreeNode on each call, so F5 picks up a root that was set
		// anew since the last load.
		ITreeNode input = TreeNode.get();
		if (input == null) {
			treeViewer.setInput(null);
		} else {
			try {
				// Redraw is turned off while the viewer rebuilds its items and is always turned
				// back on by the finally block, even when setInput throws.
				treeViewer.getControl().setRedraw(false);
				treeViewer.setInput(input);
			} finally {
				treeViewer.getControl().setRedraw(true);
			}
		}
	}

}
