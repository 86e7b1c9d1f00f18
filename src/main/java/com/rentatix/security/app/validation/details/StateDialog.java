/*
 * A resizable, application-modal dialog that shows a tree of state nodes on the left and the
 * details of the selected node on the right, split by a sash at weights 30 to 70. createDialogArea
 * builds everything through createDetails, createSashForm, createStateTree and createContentPane,
 * then selects the given root and expands the tree. Each selection change disposes the previous
 * details control, asks the newly selected node to create one inside clientComposite, puts the
 * node name into the title label and carries the previous control's view state over. The button
 * bar holds a Close button and, when the root supplies a widget id with a registered "/buttonbar"
 * definition, extra widgets built with the root's validation state. Pressing any button releases
 * the current details control before the default button handling runs.
 */
package com.rentatix.security.app.validation.details;

import com.rentatix.claptz.common.widget.IWidgetDefinition;
import com.rentatix.claptz.common.widget.IWidgetDefinitionContainer;
import com.rentatix.claptz.common.widget.IWidgetItem;
import com.rentatix.claptz.common.widget.IWidgetItemCustomizer;
import com.rentatix.claptz.common.widget.WidgetDefinitionRegistry;
import com.rentatix.claptz.common.widget.WidgetTools;
import com.rentatix.claptz.tools.ui.swt.IMenuCustomizer;
import com.rentatix.claptz.tools.ui.swt.SWTStageTools;

import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.swt.PresentationLabelProvider;
import de.obvara.tools.swt.SWTTools;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;

/*
 * a dialog capable of hosting a state tree
 */
public class StateDialog extends TrayDialog {

	static protected final String CMD_RENAME = "rename";

	static private final MessageBundle Msg = PACKAGE.Messages;

	/**
	 * The node the dialog is opened for. It drives the initial selection and the button bar widget
	 * id, and, depending on hideRoot, it is either the tree input itself or the single child of a
	 * placeholder input.
	 */
	private IStateNode root;

	private IWidgetDefinitionContainer widgetRegistry;

	/*
	 * the current state control
	 */
	private IStateControl currentControl;
	/*
	 * the SWT composite used for client area
	 */
	private Composite contentPane;
	/*
	 * the control for the tree
	 */
	private TreeViewer stateTree;
	/*
	 * a sash between the state tree and the details
	 */
	private SashForm sashForm;
	/*
	 * The title CLabel
	 */
	private CLabel clientTitle;
	/*
	 * the content holder for the details control
	 */
	private Composite clientComposite;

	private String title;

	/**
	 * Tree input, built on the first call to getTreeRoot and reused afterwards.
	 */
	private IStateNode treeRoot;

	private boolean hideRoot = false;

	/**
	 * A null value means the dialog uses the default placement computed by JFace.
	 */
	private Point initialLocation = null;

	/**
	 * The default size is 640 by 550 pixels. Setting it to null through setInitialSize falls back
	 * to the size JFace computes.
	 */
	private Point initialSize = new Point(640, 550);

	public StateDialog(Shell parent, IStateNode root) {
		this(parent, root, false);
	}

	/**
	 * Because the content provider shows only the children of the input, hideRoot true shows the
	 * root's children as the top-level items. With hideRoot false, the root itself appears as the
	 * single top-level item.
	 */
	public StateDialog(Shell parent, IStateNode root, boolean hideRoot) {
		super(parent);
		this.root = root;
		this.hideRoot = hideRoot;
		setShellStyle(SWT.DIALOG_TRIM | SWT.MAX | SWT.RESIZE
				| SWT.APPLICATION_MODAL);
	}

	/**
	 * The details control is disposed before super handles the button. Close is created with id 0,
	 * which equals IDialogConstants.OK_ID, so the default handling closes the dialog.
	 */
	protected void buttonPressed(int buttonId) {
		releaseCurrentControl();
		super.buttonPressed(buttonId);
	}

	protected void configureShell(Shell newShell) {
		// The title is read here when the shell is created, so setTitle only takes effect if it is
		// called before the dialog opens.
		newShell.setText(getTitle());
		SWTTools.configureShell(newShell);
		super.configureShell(newShell);
	}

	/*
	 * create the standard dialog buttons.
	 */
	protected void createButtonsForButtonBar(Composite parent) {
		// JFace's own button bar gains one column for the nested composite. The nested layout
		// starts at zero columns, because createButton itself adds a column for Close and the
		// widget bar adds one more here.
		GridLayout parentLayout = (GridLayout) parent.getLayout();
		parentLayout.numColumns++;
		Composite buttonBar = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout(0, false);
		SWTTools.configureLayout(layout, false);
		buttonBar.setLayout(layout);

		// StateNode returns null from getWidgetId by default, and then only the Close button is
		// shown.
		String widgetId = getRoot().getWidgetId();
		IWidgetDefinition widget;
		if (widgetId != null) {
			String widgetButtonId = widgetId + "/buttonbar";
			widget = WidgetDefinitionRegistry.get().getWidgetDefinition(
					widgetButtonId);
			if (widget != null) {
				layout.numColumns++;
				// Every item built from the widget definition receives the root's validation state
				// under the attribute "validationState".
				WidgetTools.build(null, buttonBar, widget, new IWidgetItemCustomizer() {
					public void customizeWidgetItem(IWidgetItem item) {
						item.setAttribute("validationState", getRoot().getState());
					}
				});
			}
		}
		Button closeButton = createButton(buttonBar, 0,
				IDialogConstants.CLOSE_LABEL, true);
		// Making Close the default button lets Enter close the dialog.
		getShell().setDefaultButton(closeButton);
	}

	/**
	 * The pane is a title label on top, with clientComposite filling the rest. clientComposite
	 * uses FormLayout so that details controls can attach to its edges.
	 */
	private void createContentPane(Composite parent) {
		contentPane = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		SWTTools.configureLayout(layout, false);
		layout.marginLeft = convertHorizontalDLUsToPixels(4);
		contentPane.setLayout(layout);

		clientTitle = new CLabel(contentPane, SWT.SHADOW_IN);
		// The first 50 percent stays white, and from 50 to 100 percent the background fades from
		// white to the application color.
		clientTitle.setBackground(
				new Color[] {
						parent.getDisplay().getSystemColor(SWT.COLOR_WHITE),
						parent.getDisplay().getSystemColor(SWT.COLOR_WHITE),
						SWTTools.getColor(SWTTools.APPLICATION_COLOR) },
				new int[] { 50, 100 });

		clientTitle.setVisible(true);
		clientTitle.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true,
				false));
		clientComposite = new Composite(contentPane, SWT.NONE);
		clientComposite.setLayout(new FormLayout());
		clientComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true,
				true));
	}

	protected void createDetails(Composite parent) {
		Composite details = new Composite(parent, SWT.SHADOW_IN);
		GridLayout layout = new GridLayout(1, false);
		SWTTools.configureLayout(layout, true);
		details.setLayout(layout);
		details.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		createSashForm(details);
	}

	/*
	 * The standard dialog area is extended by the state tree and the details
	 * pane.
	 */
	protected Control createDialogArea(Composite parent) {
		// The layout inherited from the dialog area is reset to a single column with no margins or
		// spacing, so the details fill the whole area above the separator.
		Composite composite = (Composite) super.createDialogArea(parent);
		GridLayout layout = (GridLayout) composite.getLayout();
		layout.numColumns = 1;
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		layout.horizontalSpacing = 0;
		layout.verticalSpacing = 0;

		composite.setBackground(composite.getDisplay().getSystemColor(
				SWT.COLOR_CYAN));

		Composite details = new Composite(composite, SWT.NONE);
		GridLayout detailsLayout = new GridLayout();
		SWTTools.configureLayout(detailsLayout, true);
		detailsLayout.numColumns = 1;
		details.setLayout(detailsLayout);
		details.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		// createDetails has to run before the selection below, because it is the step that creates
		// stateTree.
		createDetails(details);

		Label separatorLayout = new Label(composite, SWT.HORIZONTAL
				| SWT.SEPARATOR);
		separatorLayout.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true,
				false));

		// Setting the selection fires onSelectionChanged, which builds the details control for the
		// root when the root is shown as a tree item. The expansion opens two levels below the
		// tree input.
		stateTree.setSelection(new StructuredSelection(getRoot()));
		stateTree.expandToLevel(getTreeRoot(), 2);

		return composite;
	}

	private void createSashForm(Composite parent) {
		sashForm = new SashForm(parent, SWT.HORIZONTAL);
		sashForm.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		createStateTree(sashForm);
		createContentPane(sashForm);
		// The tree gets 30 percent of the width and the details pane gets 70 percent.
		sashForm.setWeights(new int[] { 30, 70 });
	}

	/**
	 * Create the tree of the validation states.
	 * 
	 * @param parent
	 *            the parent composite
	 */
	private void createStateTree(Composite parent) {
		Composite container;
		container = new Composite(parent, SWT.NONE);
		container.setLayout(new FormLayout());

		// Single selection matches getSelectedNode, which only yields a node when exactly one
		// element is selected.
		Tree controlCertificateTree = new Tree(container, SWT.SINGLE
				| SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
		FormData data = new FormData();
		data.top = new FormAttachment(0, 0);
		data.left = new FormAttachment(0, 0);
		data.right = new FormAttachment(100, 0);
		data.bottom = new FormAttachment(100, 0);
		controlCertificateTree.setLayoutData(data);

		stateTree = new TreeViewer(controlCertificateTree);
		// The content provider must be in place before updateTree sets the input.
		stateTree.setContentProvider(treeContentProvider);
		stateTree
				.setLabelProvider(new PresentationLabelProvider(parent.getDisplay()));

		stateTree.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				onSelectionChanged();
			}
		});
		// The popup menu is built when it is requested and delegates to customizeMenu, so its
		// entries depend on the node selected at that moment.
		SWTStageTools.createDynamicPopupMenu(controlCertificateTree,
				new IMenuCustomizer() {
					public void customizeMenu(Menu menu) {
						StateDialog.this.customizeMenu(menu);
					}
				});
		// On this first call, there are no expanded paths or selection to restore.
		updateTree();
	}

	protected void customizeMenu(Menu menu) {
		// Only a selected node that implements IMenuCustomizer adds entries. With no selection or
		// several selected nodes, getSelectedNode returns null and nothing is added.
		StateNode selectedNode = getSelectedNode();
		if (selectedNode instanceof IMenuCustomizer) {
			((IMenuCustomizer) selectedNode).customizeMenu(menu);
		}
	}

	public Point getInitialLocation(Point initialSize) {
		if (initialLocation == null) {
			return super.getInitialLocation(initialSize);
		}
		return initialLocation;
	}

	public Point getInitialSize() {
		if (initialSize == null) {
			return super.getInitialSize();
		}
		return initialSize;
	}

	/*
	 * the tree content provider is extremely simple.
	 */
	private ITreeContentProvider treeContentProvider = new ITreeContentProvider() {

		public void dispose() {
			// nothing to do
		}

		// Every element, including the input, is cast to StateNode, so only StateNode instances
		// can appear in this tree. getElements returns the input's children, so the input itself
		// is never displayed.
		public Object[] getChildren(Object parentElement) {
			StateNode node = (StateNode) parentElement;
			return node.getChildren().toArray();
		}

		public Object[] getElements(Object inputElement) {
			return getChildren(inputElement);
		}

		public Object getParent(Object element) {
			return null;
		}

		// StateNode builds a new child list on every getChildren call, so this check can create
		// whole subtrees of nodes.
		public boolean hasChildren(Object element) {
			StateNode node = (StateNode) element;
			return node.getChildren().size() > 0;
		}

		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
			// no action
		}
	};

	public IStateNode getRoot() {
		return root;
	}

	/**
	 * Returns null for an empty selection or a multiple one, and the cast assumes every tree
	 * element is a StateNode.
	 */
	protected StateNode getSelectedNode() {
		IStructuredSelection selection = (IStructuredSelection) stateTree
				.getSelection();
		if ((selection == null) || (selection.size() != 1)) {
			return null;
		}
		return (StateNode) selection.getFirstElement();
	}

	public String getTitle() {
		// When no title was set, the default title from the message bundle is cached on first use.
		if (title == null) {
			title = Msg.getString("StateDialog.Title");
		}
		return title;
	}

	/*
	 * get the tree root from the state node. If the hideRoot flag is set, the
	 * state node is the root of the tree, else the root node in the tree is a
	 * dummy with the given node set as single child.
	 */
	protected IStateNode getTreeRoot() {
		// The placeholder is a DefaultStateNode with a null state, and each call to its
		// getChildren returns a new list holding only the dialog root.
		if (treeRoot == null) {
			if (hideRoot) {
				treeRoot = getRoot();
			} else {
				treeRoot = new DefaultStateNode(null) {
					public List getChildren() {
						List result = new ArrayList();
						result.add(StateDialog.this.getRoot());
						return result;
					}
				};
			}
		}
		return treeRoot;
	}

	protected boolean mayAddCertificateGroup() {
		return true;
	}

	protected void onSelectionChanged() {
		// The view state is read before the old control is disposed, then applied to the new
		// control, so that state survives a change of the selected node.
		IViewState viewState = null;
		if (currentControl != null) {
			viewState = currentControl.getViewState();
		}
		releaseCurrentControl();
		setCurrentControl(getSelectedNode());
		if ((currentControl != null) && (viewState != null)) {
			currentControl.setViewState(viewState);
		}
	}

	protected void releaseCurrentControl() {
		if (currentControl == null) {
			return;
		}
		// Setting the field to null after disposing makes repeated calls harmless, for example
		// from onSelectionChanged followed by buttonPressed.
		currentControl.dispose();
		currentControl = null;
	}

	protected void setCurrentControl(StateNode stateNode) {
		// A null node leaves the details pane empty and keeps the previous title text. The layout
		// call sizes the new control inside the FormLayout.
		if (stateNode != null) {
			currentControl = stateNode.createControl(clientComposite);
			clientTitle.setText(stateNode.getName());
			clientComposite.layout();
		}
	}

	public void setInitialLocation(Point initialLocation) {
		this.initialLocation = initialLocation;
	}

	public void setInitialSize(Point initialSize) {
		this.initialSize = initialSize;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	protected void updateTree() {
		// Expanded paths and the selection are captured before setInput resets the viewer, then
		// restored. Restoring the selection can fire onSelectionChanged.
		TreePath[] expandedTreePaths = stateTree.getExpandedTreePaths();
		ISelection selection = stateTree.getSelection();
		stateTree.setInput(getTreeRoot());
		stateTree.setExpandedTreePaths(expandedTreePaths);
		stateTree.setSelection(selection);
	}

}
