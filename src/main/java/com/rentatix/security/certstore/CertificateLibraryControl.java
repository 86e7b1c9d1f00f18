/*
 * Shows a certificate library as a JFace tree under a contributed toolbar and a collapsible filter
 * panel, and lets the user filter, select, rename and drag nodes between groups. The content
 * provider asks acceptNode about every child it returns. acceptNode combines the optional node
 * filter with the panel's check boxes and free text, and each filter change ends in updateTree,
 * which resets the tree input while keeping the expanded paths and the selection. initialize
 * builds the toolbar, then the filter widgets, then the viewer. The filter widgets must exist
 * before the first updateTree, because acceptNodeInternal reads them. Drag and drop moves node
 * objects through LocalTransfer, and selection changes only touch the toolbar through
 * updateButtons.
 */
package com.rentatix.security.certstore;

import com.rentatix.application.contribution.WidgetContributionTools;
import com.rentatix.claptz.application.ui.swt.dnd.LocalTransfer;
import com.rentatix.claptz.common.ui.CommonSelection;
import com.rentatix.claptz.common.widget.IWidgetItem;
import com.rentatix.claptz.tools.ui.swt.IMenuCustomizer;
import com.rentatix.claptz.tools.ui.swt.SWTStageTools;
import com.rentatix.claptz.tools.ui.swt.TreeItemEditor;

import de.obvara.security.certificate.CertificateTools;
import de.obvara.security.certificate.IX509Certificate;
import de.obvara.security.certificate.IX509PublicKeyCertificate;
import de.obvara.tools.file.WildcardMatch;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.string.StringTools;
import de.obvara.tools.swt.PresentationLabelProvider;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.viewers.IOpenListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerDropAdapter;
import org.eclipse.nebula.widgets.pgroup.FormGroupStrategy;
import org.eclipse.nebula.widgets.pgroup.PGroup;
import org.eclipse.nebula.widgets.pgroup.TwisteToggleRenderer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.DragSourceListener;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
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
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

/**
 * The main Certificate tree control with filter options.
 * 
 */
public class CertificateLibraryControl extends Composite implements
		ISelectionProvider, ICertificateLibraryControlContext {

	/**
	 * A {@link ICertificateNodeFilter} that accepts all nodes.
	 */
	final static public ICertificateNodeFilter FILTER_ALL = null;

	/**
	 * Accepts only CertificateGroupNode instances, so certificate leaves and any other container
	 * type are hidden, along with everything beneath them.
	 */
	final static public ICertificateNodeFilter FILTER_GROUPS = new ICertificateNodeFilter() {
		public boolean accept(ICertificateNode node) {
			return node instanceof CertificateGroupNode;
		}
	};

	/**
	 * Same test as FILTER_GROUPS, but a group is also rejected when isImmutable returns true.
	 */
	final static public ICertificateNodeFilter FILTER_MUTABLEGROUPS = new ICertificateNodeFilter() {
		public boolean accept(ICertificateNode node) {
			return (node instanceof CertificateGroupNode && !(node.isImmutable()));
		}
	};

	final static private Logger Log = PACKAGE.Log;

	final static private MessageBundle Msg = PACKAGE.Messages;

	/**
	 * Null until initialize creates it, which is why updateTree checks for null before using it.
	 */
	private TreeViewer certificateTree;

	private CertificateGroupLibrary library;

	/**
	 * Set by createToolbar. updateButtons touches it only when it is non-null.
	 */
	private IWidgetItem toolbarWidgetImpl;

	/**
	 * Null means no node filter, so acceptNode goes straight to the panel filters. FILTER_ALL is
	 * exactly this null.
	 */
	private ICertificateNodeFilter nodeFilter;

	/**
	 * The filter widgets below are created in basicCreateFilterPanel and read on every acceptNode
	 * call, so no node can be filtered before the panel exists.
	 */
	private Text filterText;

	private Button filterEncryptionCert;

	private Button filterKeys;

	private Button filterEmpty;

	/**
	 * Value holder applied by setFilterConfiguration. Its defaults, with all flags false and empty
	 * free text, let every node pass the panel filters.
	 */
	static public class FilterConfiguration {
		private boolean hideEmpty = false;

		private boolean encryptionCertificatesOnly = false;

		private boolean keysOnly = false;

		private String freetext = "";

		public FilterConfiguration() {
			super();
		}

		public String getFreetext() {
			return freetext;
		}

		public boolean isEncryptionCertificatesOnly() {
			return encryptionCertificatesOnly;
		}

		public boolean isHideEmpty() {
			return hideEmpty;
		}

		public boolean isKeysOnly() {
			return keysOnly;
		}

		public void setEncryptionCertificatesOnly(
				boolean encryptionCertificatesOnly) {
			this.encryptionCertificatesOnly = encryptionCertificatesOnly;
		}

		public void setFreetext(String freetext) {
			this.freetext = freetext;
		}

		public void setHideEmpty(boolean hideEmpty) {
			this.hideEmpty = hideEmpty;
		}

		public void setKeysOnly(boolean keysOnly) {
			this.keysOnly = keysOnly;
		}
	}

	/**
	 * Shared by all instances; used only by acceptCertificateInternal for the free-text match.
	 */
	private static final WildcardMatch WILDCARD = new WildcardMatch();

	/**
	 * ElementHandler
	 */
	class ElementHandler extends TreeItemEditor.ElementHandler {
		/**
		 * 
		 * @see com.rentatix.claptz.tools.ui.swt.TreeItemEditor.ElementHandler#getElementName(java
		 *      .lang.Object)
		 */
		protected Object getElementName(Object element) {
			// The cast holds because the tree only ever contains ICertificateNode elements from
			// the content provider.
			return ((ICertificateNode) element).getName();
		}

		/**
		 * @see com.rentatix.claptz.tools.ui.swt.TreeItemEditor.ElementHandler#onElementNameChanged(java.lang.Object)
		 */
		protected void onElementNameChanged(Object element) {
			// A rename only refreshes toolbar state through onSelectionChanged; the tree itself is
			// not refiltered here.
			onSelectionChanged();
		}

		/**
		 * @see com.rentatix.claptz.tools.ui.swt.TreeItemEditor.ElementHandler#setElementName(java.lang.Object,
		 *      java.lang.String)
		 */
		protected void setElementName(Object element, String name) {
			((ICertificateNode) element).setName(name);
		}
	}

	/**
	 * Filters children live on every query and keeps no cache, so getChildren and hasChildren
	 * always reflect the current filter widgets. Expanding a container with hide-empty on can
	 * recurse through its whole subtree through hasCertificateContent.
	 */
	private ITreeContentProvider treeContentProvider = new ITreeContentProvider() {

		public void dispose() {
			// empty
		}

		public Object[] getChildren(Object parentElement) {
			List filteredChildren = getFilteredChildren((ICertificateNode) parentElement);
			return filteredChildren.toArray();
		}

		public Object[] getElements(Object inputElement) {
			// The input is the library, so its filtered children become the top-level items and
			// the library itself is never shown as a node.
			return getChildren(inputElement);
		}

		protected List getFilteredChildren(ICertificateNode parentElement) {
			// Certificate leaves and other non-container nodes report no children.
			if (!(parentElement instanceof ICertificateContainerNode)) {
				return Collections.emptyList();
			}
			List nodeList = ((ICertificateContainerNode) parentElement)
					.getChildren();
			List result = new ArrayList();
			for (Iterator i = nodeList.iterator(); i.hasNext();) {
				ICertificateNode node = (ICertificateNode) i.next();
				// Keeps the container's own child order; only rejected nodes are dropped.
				if (acceptNode(node)) {
					result.add(node);
				}
			}
			return result;
		}

		public Object getParent(Object element) {
			// The parent link is unfiltered, which lets JFace walk up to reveal or expand a node.
			return ((ICertificateNode) element).getParent();
		}

		public boolean hasChildren(Object element) {
			// Builds the full filtered list just to test for emptiness, so it costs as much as
			// getChildren.
			List filteredChildren = getFilteredChildren((ICertificateNode) element);
			return filteredChildren.size() > 0;
		}

		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
			// empty
		}
	};

	private TreeItemEditor treeItemEditor;

	private ICertificateLibraryControlContext context;

	/**
	 * Create a new control for the display of a {@link CertificateGroupLibrary}
	 * 
	 * @param parent
	 * @param style
	 * @param library
	 */
	public CertificateLibraryControl(Composite parent, int style,
			CertificateGroupLibrary library) {
		// FILTER_ALL is null, so this control starts without a node filter.
		this(parent, style, library, FILTER_ALL, null);
	}

	/**
	 * Create a new control for the display of a {@link CertificateGroupLibrary}
	 * 
	 * @param parent
	 * @param style
	 * @param library
	 * @param context
	 */
	public CertificateLibraryControl(Composite parent, int style,
			CertificateGroupLibrary library,
			ICertificateLibraryControlContext context) {
		this(parent, style, library, FILTER_ALL, context);
	}

	/**
	 * create a new control for the display of a {@link CertificateGroupLibrary}
	 * 
	 * @param parent
	 * @param style
	 * @param library
	 * @param nodeFilter
	 */
	public CertificateLibraryControl(Composite parent, int style,
			CertificateGroupLibrary library, ICertificateNodeFilter nodeFilter) {
		this(parent, style, library, nodeFilter, null);
	}

	/**
	 * create a new control for the display of a {@link CertificateGroupLibrary}
	 * 
	 * @param parent
	 * @param style
	 * @param library
	 * @param nodeFilter
	 * @param context
	 */
	public CertificateLibraryControl(Composite parent, int style,
			CertificateGroupLibrary library, ICertificateNodeFilter nodeFilter,
			ICertificateLibraryControlContext context) {
		super(parent, style);
		this.library = library;
		this.nodeFilter = nodeFilter;
		// Without an external context the control serves as its own context, and getContext hands
		// that object to the toolbar, menu and shortcut contributions.
		this.context = context == null ? this : context;
		// Must run last, since it calls getContext and updateTree, which read context, nodeFilter
		// and library.
		initialize();
	}

	/**
	 * Applies the encryption check box, then the free text. The text passes if it matches the
	 * certificate's subject label or the string form of its serial number. If either field throws
	 * IOException, the certificate is logged and hidden.
	 */
	protected boolean acceptCertificateInternal(IX509Certificate certificate) {
		try {
			// Only public-key certificates are tested against the encryption purpose; other
			// certificate types pass this check.
			if (filterEncryptionCert.getSelection()
					&& certificate instanceof IX509PublicKeyCertificate) {
				if (!CertificateTools
						.isKeyPurposeEncryption((IX509PublicKeyCertificate) certificate)) {
					return false;
				}
			}
			// An empty filter text accepts every certificate that got past the encryption check.
			if (StringTools.isEmpty(filterText.getText())) {
				// no filter for freetext
				return true;
			}
			// Wrapping the text in stars lets it match anywhere. For example, typing Doe becomes
			// *Doe*, which matches a subject label such as CN=Jane Doe.
			String filterString = "*" + filterText.getText() + "*";
			boolean accepted = false;
			if (!accepted) {
				accepted = WILDCARD.match(filterString, CertificateTools
						.getSubjectLabel(certificate));
			}
			if (!accepted) {
				accepted = WILDCARD.match(filterString, certificate
						.getSerialNumber().toString());
			}
			if (accepted) {
				return true;
			}
			return false;
		} catch (IOException ex) {
			Log.log(Level.WARNING, ex.getMessage(), ex);
			return false;
		}
	}

	/**
	 * The node filter runs first and the panel filters second; a node is shown only when both
	 * accept it.
	 */
	protected boolean acceptNode(ICertificateNode node) {
		if (getNodeFilter() != null) {
			if (!getNodeFilter().accept(node)) {
				return false;
			}
		}
		if (!acceptNodeInternal(node)) {
			return false;
		}
		return true;
	}

	protected boolean acceptNodeInternal(ICertificateNode node) {
		// Hide-empty keeps a container only if some certificate somewhere beneath it passes
		// acceptNode.
		if (filterEmpty.getSelection()) {
			if (node instanceof ICertificateContainerNode) {
				if (!hasCertificateContent((ICertificateContainerNode) node)) {
					return false;
				}
			}
		}
		if (node instanceof IX509CertificateNode) {
			IX509CertificateNode certificateNode = (IX509CertificateNode) node;
			if (filterKeys.getSelection()) {
				// type bit 2 marks nodes holding a key
				if ((certificateNode.getType() & 2) == 0) {
					return false;
				}
			}
			// If getting the certificate throws, the node is logged and stays visible. A failure
			// inside acceptCertificateInternal hides it instead.
			try {
				return acceptCertificateInternal(certificateNode
						.getX509Certificate());
			} catch (Exception ex) {
				Log.log(Level.WARNING, ex.getMessage(), ex);
				return true;
			}
		}
		return true;
	}

	public void addOpenListener(IOpenListener listener) {
		certificateTree.addOpenListener(listener);
	}

	public void addSelectionChangedListener(ISelectionChangedListener listener) {
		certificateTree.addSelectionChangedListener(listener);
	}

	/**
	 * Lays out a two-column grid with the label and text field in the first row and three check
	 * boxes below, each spanning both columns. Every keystroke and every toggle calls updateTree
	 * at once.
	 */
	protected Control basicCreateFilterPanel(Composite parent) {
		GridLayout layout = new GridLayout(1, false);
		Composite panel = new Composite(parent, 0);
		panel.setLayout(new GridLayout(2, false));
		panel.setLayoutData(new GridData(SWT.FILL, 0, true, false));
		Label textLabel = new Label(panel, 0);
		textLabel.setText(Msg.getString("CertificateLibraryControl.LabelFilterText")); //$NON-NLS-1$
		filterText = new Text(panel, SWT.BORDER);
		GridData layoutData = new GridData(SWT.FILL, 0, true, true);
		filterText.setLayoutData(layoutData);
		filterText.addModifyListener(new ModifyListener() {

			public void modifyText(ModifyEvent e) {
				updateTree();
			}

		});
		filterKeys = new Button(panel, SWT.CHECK);
		filterKeys.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {
				updateTree();
			}

		});
		filterKeys.setText(Msg.getString("CertificateLibraryControl.LabelFilterKeys")); //$NON-NLS-1$
		layoutData = new GridData(SWT.FILL, 0, true, false);
		layoutData.horizontalSpan = 2;
		filterKeys.setLayoutData(layoutData);
		filterEncryptionCert = new Button(panel, SWT.CHECK);
		filterEncryptionCert.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {
				updateTree();
			}

		});
		filterEncryptionCert.setText(Msg.getString("CertificateLibraryControl.LabelFilterEnryptionCertificates")); //$NON-NLS-1$
		layoutData = new GridData(SWT.FILL, 0, true, false);
		layoutData.horizontalSpan = 2;
		filterEncryptionCert.setLayoutData(layoutData);
		filterEmpty = new Button(panel, SWT.CHECK);
		filterEmpty.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {
				updateTree();
			}

		});
		filterEmpty.setText(Msg.getString("CertificateLibraryControl.LabelFilterEmpty")); //$NON-NLS-1$
		layoutData = new GridData(SWT.FILL, 0, true, false);
		layoutData.horizontalSpan = 2;
		filterEmpty.setLayoutData(layoutData);
		return panel;
	}

	/**
	 * Wraps the basic filter panel in a PGroup with a left-side twistie, which starts collapsed.
	 */
	protected Control createFilterPanel(Composite parent) {
		PGroup toggleGroup = new PGroup(parent, SWT.SMOOTH);
		GridLayout layout = new GridLayout();
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		layout.horizontalSpacing = 0;
		layout.verticalSpacing = 0;
		toggleGroup.setLayout(layout);
		toggleGroup.setStrategy(new FormGroupStrategy());
		toggleGroup
				.setText(Msg.getString("CertificateLibraryControl.LabelFilter")); //$NON-NLS-1$
		toggleGroup.setTogglePosition(SWT.LEFT);
		toggleGroup.setToggleRenderer(new TwisteToggleRenderer());
		Control control = basicCreateFilterPanel(toggleGroup);
		control.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		toggleGroup.setExpanded(false);
		return toggleGroup;
	}

	/**
	 * Contributions are customized with this control's context and no selection, and the returned
	 * widget is kept so updateButtons can touch it later.
	 */
	private Control createToolbar(Composite parent) {
		Composite composite = new Composite(parent, 0);
		FillLayout layout = new FillLayout(SWT.HORIZONTAL);
		composite.setLayout(layout);
		toolbarWidgetImpl = WidgetContributionTools.customizeToolbar(composite,
				getContext(), null);
		return composite;
	}

	/*
	 * get the menu from the contribution.
	 */
	protected void customizeMenu(Menu menu) {
		// The tree is single-select, so the first element is the whole selection. It is null when
		// nothing is selected, for example after a click on empty space.
		ICertificateNode treeNode = (ICertificateNode) ((IStructuredSelection) certificateTree
				.getSelection()).getFirstElement();
		WidgetContributionTools.customizeMenu(menu, getContext(),
				CommonSelection.createFromTarget(treeNode));
	}

	/**
	 * Searches depth first and checks a node before its children, so it returns the first match in
	 * that pre-order. A certificate that cannot be read counts as no match.
	 */
	protected IX509CertificateNode findNode(ICertificateNode startNode,
			IX509Certificate certificate) {
		if (startNode instanceof IX509CertificateNode) {
			try {
				if (certificate.equals(((IX509CertificateNode) startNode)
						.getX509Certificate())) {
					return (IX509CertificateNode) startNode;
				}
			} catch (Exception ex) {
				// hide any dependent exceptions
			}
		}
		if (startNode instanceof ICertificateContainerNode) {
			List children = ((ICertificateContainerNode) startNode)
					.getChildren();
			for (Iterator i = children.iterator(); i.hasNext();) {
				ICertificateNode child = (ICertificateNode) i.next();
				IX509CertificateNode node = findNode(child, certificate);
				if (node != null) {
					return node;
				}
			}
		}
		return null;
	}

	/**
	 * Search nodes for a certain certificate.
	 * 
	 * Returns all {@link IX509CertificateNode} containing that certificate.
	 * 
	 * @param startNode
	 * @param certificate
	 * 
	 * @return A list of all nodes containing the certificate.
	 */
	protected List<IX509CertificateNode> findNodes(ICertificateNode startNode,
			IX509Certificate certificate) {
		// Collects every match in pre-order, with the parent before its children and the children
		// in list order. One certificate may sit in several groups, so the list can hold more than
		// one node.
		List result = new ArrayList();
		if (startNode instanceof IX509CertificateNode) {
			IX509CertificateNode certificateNode = (IX509CertificateNode) startNode;
			try {
				if (certificate.equals(certificateNode.getX509Certificate())) {
					result.add(certificateNode);
				}
			} catch (Exception ex) {
				// hide any dependent exceptions
			}
		}
		if (startNode instanceof ICertificateContainerNode) {
			List children = ((ICertificateContainerNode) startNode)
					.getChildren();
			for (Iterator i = children.iterator(); i.hasNext();) {
				ICertificateNode child = (ICertificateNode) i.next();
				List nodes = findNodes(child, certificate);
				if (result != null) {
					result.addAll(nodes);
				}
			}
		}
		return result;
	}

	/**
	 * @return
	 * @see ICertificateLibraryControlContext#getCertificateLibraryControl()
	 */
	public CertificateLibraryControl getCertificateLibraryControl() {
		return this;
	}

	public TreeViewer getCertificateTree() {
		return certificateTree;
	}

	public Object getContext() {
		return context;
	}

	public CertificateGroupLibrary getLibrary() {
		return library;
	}

	public ICertificateNodeFilter getNodeFilter() {
		return nodeFilter;
	}

	protected ICertificateNode getSelectedNode() {
		// Returns null both for an empty selection and for a selection of more than one element.
		IStructuredSelection structuredSelection = (IStructuredSelection) certificateTree
				.getSelection();
		if (structuredSelection == null) {
			return null;
		}
		if (structuredSelection.size() != 1) {
			return null;
		}
		return (ICertificateNode) structuredSelection.getFirstElement();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.jface.viewers.ISelectionProvider#getSelection
	 * ()
	 */
	public ISelection getSelection() {
		return certificateTree.getSelection();
	}

	/**
	 * Recurses through nested containers and counts only certificate leaves that pass acceptNode,
	 * which runs the node filter and panel filters but does not recurse again. For example, a
	 * group holding only an empty subgroup yields false, so with hide-empty on both are hidden.
	 */
	protected boolean hasCertificateContent(
			ICertificateContainerNode certificateContainerNode) {
		List children = certificateContainerNode.getChildren();
		for (Iterator i = children.iterator(); i.hasNext();) {
			ICertificateNode node = (ICertificateNode) i.next();
			if (node instanceof ICertificateContainerNode) {
				if (hasCertificateContent((ICertificateContainerNode) node)) {
					return true;
				}
			} else if (node instanceof IX509CertificateNode) {
				if (acceptNode(node)) {
					return true;
				}
			}
		}
		return false;
	}

	protected void initialize() {
		Composite parent = this;
		// The form layout puts the toolbar at the top left, the filter panel 10 pixels below it
		// across the full width, and the tree in the remaining space.
		FormLayout layout = new FormLayout();
		parent.setLayout(layout);
		Control toolbar = createToolbar(parent);
		FormData layoutData = new FormData();
		layoutData.top = new FormAttachment(0, 0);
		layoutData.left = new FormAttachment(0, 0);
		toolbar.setLayoutData(layoutData);
		Control filterPanel = createFilterPanel(parent);
		layoutData = new FormData();
		layoutData.top = new FormAttachment(toolbar, 10);
		layoutData.left = new FormAttachment(0, 0);
		layoutData.right = new FormAttachment(100, 0);
		filterPanel.setLayoutData(layoutData);
		// SWT.SINGLE keeps the selection to at most one node, which getSelectedNode and dragStart
		// rely on.
		final Tree certificateTreeControl = new Tree(parent, SWT.BORDER
				| SWT.V_SCROLL | SWT.H_SCROLL | SWT.SINGLE);
		layoutData = new FormData();
		layoutData.top = new FormAttachment(filterPanel, 0);
		layoutData.left = new FormAttachment(0, 0);
		layoutData.right = new FormAttachment(100, 0);
		layoutData.bottom = new FormAttachment(100, 0);
		certificateTreeControl.setLayoutData(layoutData);
		certificateTreeControl.addMouseListener(new MouseAdapter() {
			public void mouseDown(MouseEvent event) {
				TreeItem itemAt = certificateTreeControl.getItem(new Point(
						event.x, event.y));
				// A click on empty space clears the selection, so the menu and toolbar then see no
				// target node.
				if (itemAt == null) {
					certificateTree.setSelection(null);
				}
			}
		});
		// Shortcuts are bound to the raw Tree before the viewer wraps it.
		WidgetContributionTools.customizeShortcuts(certificateTreeControl,
				getContext(), null);
		certificateTree = new TreeViewer(certificateTreeControl);
		certificateTree.setContentProvider(treeContentProvider);
		certificateTree.setLabelProvider(new PresentationLabelProvider(
				getShell().getDisplay()));
		certificateTree.addSelectionChangedListener(new ISelectionChangedListener() {

			public void selectionChanged(SelectionChangedEvent event) {
				onSelectionChanged();
			}
		});
		// The inline editor gets its own label provider, separate from the viewer's.
		treeItemEditor = new TreeItemEditor(certificateTree, new ElementHandler());
		treeItemEditor.setLabelProvider(new PresentationLabelProvider(
				getDisplay()));
		// The popup menu's contents come from customizeMenu, which reads the tree selection each
		// time it is called.
		SWTStageTools.createDynamicPopupMenu(certificateTree.getTree(),
				new IMenuCustomizer() {
					public void customizeMenu(Menu menu) {
						CertificateLibraryControl.this.customizeMenu(menu);
					}
				});
		// Only move operations are offered, and the only transfer is LocalTransfer, which carries
		// the node object itself.
		int operations = DND.DROP_MOVE;
		Transfer[] transferTypes = { LocalTransfer.getInstance() };
		DragSourceListener dragListener = new DragSourceAdapter() {
			private Object currentTransferObject;

			// The registration is removed whether or not the drop took place.
			public void dragFinished(DragSourceEvent event) {
				LocalTransfer.getInstance().removeObject(currentTransferObject);
			}

			public void dragSetData(DragSourceEvent event) {
				// The node registered in dragStart is handed over as the event data and registered
				// again.
				event.data = currentTransferObject;
				LocalTransfer.getInstance().registerObject(
						currentTransferObject);
			}

			public void dragStart(DragSourceEvent event) {
				ICertificateNode treeNode = getSelectedNode();
				// A root node, or a child of an immutable container, cannot be dragged, because a
				// move first removes the node from its parent.
				if (treeNode == null || treeNode.getParent() == null
						|| treeNode.getParent().isImmutable()) {
					currentTransferObject = null;
					event.doit = false;
				} else {
					currentTransferObject = treeNode;
					LocalTransfer.getInstance().registerObject(currentTransferObject);
					event.doit = true;
				}
			}
		};
		certificateTree.addDragSupport(operations, transferTypes, dragListener);
		ViewerDropAdapter dropListener = new ViewerDropAdapter(
				certificateTree) {
			public void dragEnter(DropTargetEvent event) {
				// Picks the first offered data type that LocalTransfer supports. If none is
				// supported, the drop is refused with DROP_NONE.
				for (int i = 0; i < event.dataTypes.length; i++) {
					if (LocalTransfer.getInstance().isSupportedType(
							event.dataTypes[i])) {
						event.currentDataType = event.dataTypes[i];
						super.dragEnter(event);
						return;
					}
				}
				event.detail = DND.DROP_NONE;
			}

			// For a before or after drop, the target's parent receives the node next to the
			// target. For a drop onto the target, the target itself receives it at index -1.
			// validateDrop has already ensured that this receiver is a mutable container.
			public boolean performDrop(Object data) {
				if (getCurrentTarget() == null) {
					return false;
				}
				ICertificateContainerNode drop = null;
				ICertificateNode targetNode = (ICertificateNode) getCurrentTarget();
				int location = getCurrentLocation();
				if (location == LOCATION_BEFORE || location == LOCATION_AFTER) {
					drop = (ICertificateContainerNode) targetNode.getParent();
				} else {
					drop = (ICertificateContainerNode) getCurrentTarget();
				}
				ICertificateNode dataNode = (ICertificateNode) data;
				// Dropping a node onto itself succeeds without changing anything.
				if (dataNode == targetNode) {
					return true;
				}
				if (dataNode.getParent() != null) {
					// The node is removed before the index is computed, so moves within one parent
					// stay correct. For example, moving index 0 after the node at index 2: once
					// the node is removed the target sits at 1, so it is inserted at 2, right
					// after the target.
					dataNode.getParent().removeChild(dataNode);
				}
				int index = -1;
				int dropIndex = drop.getIndex(targetNode);
				if (location == LOCATION_BEFORE) {
					index = dropIndex;
				} else if (location == LOCATION_AFTER) {
					index = dropIndex + 1;
				} else {
					index = -1;
				}
				// An index of -1 is passed only for drops onto the container itself.
				drop.addChild(dataNode, index);
				// Refilters the tree and then selects the moved node so that it is revealed.
				updateTree();
				selectNode(dataNode);
				return true;
			}

			public boolean validateDrop(Object targetTarget, int operation,
					TransferData data) {
				// Resolves the receiving container the same way performDrop does. It rejects a
				// missing or immutable container, a leaf used as an on-target, data that is not a
				// registered node, and any container that is the dragged node or lies beneath it.
				if (targetTarget == null) {
					return false;
				}
				int location = getCurrentLocation();
				ICertificateContainerNode targetNode = null;
				if (location == LOCATION_BEFORE || location == LOCATION_AFTER) {
					targetNode = (ICertificateContainerNode) ((ICertificateNode) targetTarget)
							.getParent();
				} else if (targetTarget instanceof ICertificateContainerNode) {
					targetNode = (ICertificateContainerNode) targetTarget;
				} else {
					return false;
				}
				if (targetNode == null || targetNode.isImmutable()) {
					return false;
				}
				if (LocalTransfer.getInstance().isSupportedType(data)) {
					Object dragNode = LocalTransfer.getInstance().lookupObject(
							data);
					if (dragNode instanceof ICertificateNode) {
						// A node cannot be dropped into itself or into one of its descendants.
						Object node = targetNode;
						// Walks from the receiving container up to the root; meeting the dragged
						// node on the way means the drop would go into its own subtree.
						while (node instanceof ICertificateNode) {
							if (node == dragNode) {
								return false;
							}
							node = ((ICertificateNode) node).getParent();
						}
						return true;
					}
				}
				return false;
			}
		};
		// Feedback shows the insert-before, insert-after and drop-on marks, and scroll-expand
		// opens collapsed items while hovering.
		dropListener.setFeedbackEnabled(true);
		dropListener.setScrollExpandEnabled(true);
		certificateTree.addDropSupport(operations, transferTypes, dropListener);
		updateTree();
		updateButtons();
		// Applies the default filter settings, which calls updateTree again now that every widget
		// exists.
		setFilterConfiguration(new FilterConfiguration());
	}

	protected void onSelectionChanged() {
		updateButtons();
	}

	public void refresh() {
		// Passing true also updates the labels of existing items, not only their structure.
		certificateTree.refresh(true);
	}

	public void refresh(ICertificateNode certificateNode) {
		certificateTree.refresh(certificateNode, true);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.jface.viewers.ISelectionProvider#removeSelectionChangedListener
	 * (org.eclipse.jface.viewers.ISelectionChangedListener)
	 */
	public void removeSelectionChangedListener(
			ISelectionChangedListener listener) {
		certificateTree.removeSelectionChangedListener(listener);
	}

	public void requestRename(ICertificateNode node) {
		treeItemEditor.requestRename(node);
	}

	/**
	 * Finds every node holding the certificate. It prefers the currently selected one if it is
	 * among them, otherwise the first one found, and calls expandToLevel with level 1 on every
	 * other match. For example, with matches in groups A and B and B selected, B stays selected
	 * and A is expanded.
	 */
	public void selectCertificate(IX509Certificate certificate) {
		if (certificate == null) {
			return;
		}
		List<IX509CertificateNode> nodes = findNodes(getLibrary(), certificate);
		IX509CertificateNode preferredSelection = null;
		for (Iterator i = nodes.iterator(); i.hasNext();) {
			IX509CertificateNode certificateNode = (IX509CertificateNode) i
					.next();
			if (certificateNode == null) {
				continue;
			}
			boolean equals = certificateNode.equals(getSelectedNode());
			if (preferredSelection == null || equals) {
				preferredSelection = certificateNode;
			}
			if (!equals) {
				getCertificateTree().expandToLevel(certificateNode, 1);
			}
		}
		// The selection is only replaced, and revealed, when the preferred node is not already
		// selected.
		if (preferredSelection != null
				&& !preferredSelection.equals(getSelectedNode())) {
			getCertificateTree().setSelection(
					new StructuredSelection(preferredSelection), true);
		}
	}

	public void selectNode(ICertificateNode node) {
		if (node == null) {
			return;
		}
		// The true flag reveals the node by expanding its ancestors as needed.
		certificateTree.setSelection(new StructuredSelection(node), true);
	}

	public void setFilterConfiguration(FilterConfiguration configuration) {
		// setText fires the modify listener, which refilters. Programmatic button selections fire
		// no selection events, so the final updateTree is what applies the check box values.
		filterText.setText(configuration.getFreetext());
		filterKeys.setSelection(configuration.isKeysOnly());
		filterEncryptionCert
				.setSelection(configuration.isEncryptionCertificatesOnly());
		filterEmpty.setSelection(configuration.isHideEmpty());
		updateTree();
	}

	public void setNodeFilter(ICertificateNodeFilter nodeFilter) {
		this.nodeFilter = nodeFilter;
		// The tree is rebuilt at once, so the new filter takes effect without a separate refresh.
		updateTree();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.viewers.ISelectionProvider#setSelection
	 * (org.eclipse.jface.viewers.ISelection)
	 */
	public void setSelection(ISelection selection) {
		certificateTree.setSelection(selection);
	}

	protected void updateButtons() {
		if (toolbarWidgetImpl != null) {
			// Lets the toolbar contributions re-evaluate their state after a selection or rename.
			toolbarWidgetImpl.touchAll();
		}
	}

	public void updateTree() {
		// Guards calls made before initialize has created the viewer or after the widget has been
		// disposed.
		if (certificateTree == null || certificateTree.getControl().isDisposed()) {
			return;
		}
		TreePath[] treePaths = certificateTree.getExpandedTreePaths();
		ISelection selection = certificateTree.getSelection();
		// Resetting the input rebuilds every item with the current filters. The expanded paths and
		// the selection are captured first and restored afterwards so refiltering does not
		// collapse the tree.
		certificateTree.setInput(getLibrary());
		certificateTree.setExpandedTreePaths(treePaths);
		certificateTree.setSelection(selection);
	}
}
