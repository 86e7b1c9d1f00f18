/*
 * Settings dialog that lists the pages of an ISettingsContext in a filtered tree on the left and
 * shows the selected page's control on the right. Each page control is created on first selection
 * and cached per node until update disposes all of them. Every node selected since the last
 * successful OK, Apply or Cancel is kept in touchedNodes, and those actions run pageCommit,
 * pageApply or pageCancel on just those pages, stopping at the first veto. The dialog registers
 * itself as the context's container when constructed and unregisters in close. A static offset
 * shared by all instances sets where each dialog opens relative to its parent shell.
 */
package com.rentatix.claptz.common.settings.swt;

import com.rentatix.claptz.common.settings.ISettingsContainer;
import com.rentatix.claptz.common.settings.ISettingsContext;
import com.rentatix.claptz.common.settings.SettingsPageNode;
import com.rentatix.claptz.common.ui.IComponent;
import com.rentatix.claptz.tools.ui.swt.SWTStageTools;

import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.swt.SWTTools;

import java.awt.HeadlessException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.IOpenListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.OpenEvent;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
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
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;

public class SettingsDialog extends TrayDialog implements ISettingsContainer {

    // offset between the parent shell and successively opened dialogs
    private static final int SPACING = 30;

    /**
     * Shared by every instance. open adds SPACING and close stores the closed dialog's offset from
     * its parent minus SPACING. Example: parent at (100,100) and dialog closed at (160,170) stores
     * (30,40), and the next open adds 30 to get (60,70), so the dialog reopens at (160,170).
     */
    private static Point currentPosition = new Point(0, 0);

    private static final MessageBundle Msg = PACKAGE.Messages;

    /**
     * Maps tree nodes to their page controls so switching pages hides and shows controls instead
     * of rebuilding them; update clears it and disposes the controls.
     */
    private Map<SettingsPageNode, org.eclipse.swt.widgets.Control> cachedControls = new HashMap();

    private Composite clientComposite;

    private CLabel clientTitle;

    private Composite cPagePanel;

    private Button cShowAdvanced;

    private com.rentatix.claptz.common.settings.SettingsPageNode currentNode = null;

    private Button okButton;

    private TreeViewer pageTree;

    private SashForm sashForm;

    private ISettingsContext settingsContext;

    /**
     * Pages selected since the last successful action; only these receive pageApply, pageCommit or
     * pageCancel.
     */
    private Set<SettingsPageNode> touchedNodes = new HashSet<com.rentatix.claptz.common.settings.SettingsPageNode>();

    private ITreeContentProvider treeContentProvider = new ITreeContentProvider() {
        @Override
        public void dispose() {
        }

        @Override
        public Object[] getChildren(Object inParentElement) {
            SettingsPageNode node = (SettingsPageNode) inParentElement;
            return node.getChildren().toArray();
        }

        @Override
        public Object[] getElements(Object inInputElement) {
            // The input is treated as the root node, so the root itself never shows, only its
            // children.
            return getChildren(inInputElement);
        }

        @Override
        public Object getParent(Object inElement) {
            if (inElement instanceof SettingsPageNode) {
                SettingsPageNode node = (SettingsPageNode) inElement;
                return node.getParent();
            }
            return null;
        }

        @Override
        public boolean hasChildren(Object inElement) {
            SettingsPageNode node = (SettingsPageNode) inElement;
            // Counts all children, including ones the filter hides, so a node whose children are
            // all hidden can still show an expander.
            return node.size() > 0;
        }

        @Override
        public void inputChanged(Viewer inViewer, Object inOldInput, Object inNewInput) {
        }
    };

    private ViewerFilter treeFilter = new ViewerFilter() {
        @Override
        public boolean select(Viewer inViewer, Object inParentElement, Object inElement) {
            SettingsPageNode node = (SettingsPageNode) inElement;
            // Hides nodes whose page reports itself invisible; the viewer does not descend into a
            // hidden node, so its whole subtree disappears too.
            return node.getPage().isVisible();
        }
    };

    private ILabelProvider treeLabelProvider = new LabelProvider() {
        @Override
        public String getText(Object inElement) {
            SettingsPageNode node = (SettingsPageNode) inElement;
            return node.getLabel();
        }
    };

    public SettingsDialog(IComponent shell, ISettingsContext context)
            throws HeadlessException {
        this(shell, context, true);
    }

    public SettingsDialog(IComponent part, ISettingsContext context,
            boolean modal) throws HeadlessException {
        super(SWTStageTools.getShellOrDefault(part));
        this.settingsContext = context;
        // The context points back to this dialog until releaseContext clears it on close.
        context.setSettingsContainer(this);
        // A modal dialog blocks in open until closed and also blocks input to the rest of the
        // application.
        setBlockOnOpen(modal);
        int shellStyle = SWT.DIALOG_TRIM | SWT.RESIZE | SWT.MAX;
        if (modal) {
            shellStyle |= SWT.APPLICATION_MODAL;
        }
        setShellStyle(shellStyle);
    }

    public void apply() {
        applyPressed();
    }

    protected void applyPressed() {
        // The result is ignored; a vetoing page leaves touchedNodes as it was, so the next action
        // retries every touched page.
        isApplyPressedOk();
    }

    @Override
    protected void buttonPressed(int inButtonId) {
        // CLIENT_ID is the Apply button created in createButtonsForButtonBar and is handled here
        // without closing; OK and Cancel go to the superclass, which calls okPressed or
        // cancelPressed.
        if (inButtonId == IDialogConstants.CLIENT_ID) {
            applyPressed();
            return;
        }
        super.buttonPressed(inButtonId);
    }

    protected void cancelPressed() {
        if (isCancelPressedOk()) {
            close();
        }
    }

    @Override
    public boolean close() {
        // Guards a repeated close, or one before the shell exists, because releaseContext and the
        // position bookkeeping need a live shell.
        if ((getShell() == null) || getShell().isDisposed()) {
            return true;
        }
        releaseContext();
        if (getParentShell() != null) {
            Point p1 = getShell().getLocation();
            Point p2 = getParentShell().getLocation();
            int x = p1.x - p2.x;
            // SPACING is subtracted because the next open adds it again, so the stored offset puts
            // the next dialog where this one was.
            x -= SPACING;
            int y = p1.y - p2.y;
            y -= SPACING;
            currentPosition.x = x;
            currentPosition.y = y;
        }
        return super.close();
    }

    @Override
    protected void configureShell(Shell inNewShell) {
        super.configureShell(inNewShell);
        inNewShell.setText(getSettingsContext().getLabel());
        SWTTools.configureShell(inNewShell);
    }

    @Override
    public void create() {
        super.create();
        // Runs after the widgets exist; update fills the tree and selects the initial page.
        update();
    }

    @Override
    protected Control createButtonBar(Composite inParent) {
        Composite composite = new Composite(inParent, SWT.NONE);
        composite.setLayout(new GridLayout(2, false));
        composite
                .setLayoutData(new GridData(SWT.FILL,
                        SWT.CENTER, true, false));

        composite.setFont(inParent.getFont());

        cShowAdvanced = new Button(composite, SWT.CHECK);
        cShowAdvanced.setText(Msg
                .getString("SettingsDialog.showAdvancedSettings.label")); //$NON-NLS-1$
        cShowAdvanced.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                onShowAdvanced(cShowAdvanced.getSelection());
            }
        });

        // The standard button row is built inside the new composite beside the checkbox. The cast
        // relies on the superclass giving that row GridData, and grabbing the spare width gives
        // the row the room the checkbox leaves.
        Control panel = super.createButtonBar(composite);
        GridData data = (GridData) panel.getLayoutData();
        data.grabExcessHorizontalSpace = true;
        return composite;
    }

    @Override
    protected void createButtonsForButtonBar(Composite inParent) {
        okButton = createButton(inParent, IDialogConstants.OK_ID,
                IDialogConstants.OK_LABEL, true);
        // Pressing Enter triggers OK.
        getShell().setDefaultButton(okButton);

        createButton(inParent, IDialogConstants.CLIENT_ID,
                Msg.getString("PropertiesDialog.ButtonApply"), false); //$NON-NLS-1$

        createButton(inParent, IDialogConstants.CANCEL_ID,
                IDialogConstants.CANCEL_LABEL, false);

    }

    @Override
    protected Control createDialogArea(Composite inParent) {

        Composite parent = (Composite) super.createDialogArea(inParent);

        GridLayout layout = (GridLayout) parent.getLayout();
        layout.numColumns = 1;
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        layout.horizontalSpacing = 0;
        layout.verticalSpacing = 0;
        parent.setBackground(parent.getDisplay().getSystemColor(
                SWT.COLOR_CYAN));

        Composite sashHolder = new Composite(parent, SWT.NONE);
        layout = new GridLayout();
        SWTTools.configureLayout(layout, true);
        layout.numColumns = 1;
        sashHolder.setLayout(layout);
        sashHolder.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        createSashForm(sashHolder);

        Label bar = new Label(parent, SWT.SEPARATOR | SWT.HORIZONTAL);
        bar.setLayoutData(new GridData(SWT.FILL, 0, true, false));

        return parent;
    }

    protected void createPagePanel(Composite inParent) {
        cPagePanel = new Composite(inParent, SWT.NONE);
        GridLayout layout = new GridLayout();
        SWTTools.configureLayout(layout, false);
        // Indents the page area by four dialog units from the sash.
        layout.marginLeft = convertHorizontalDLUsToPixels(4);
        cPagePanel.setLayout(layout);
        createPagePanelContent(cPagePanel);
    }

    protected void createPagePanelContent(Composite parent) {

        clientTitle = new CLabel(parent, SWT.SHADOW_IN);
        // The title background runs white to white over the first half, then fades to the
        // application color.
        clientTitle.setBackground(new Color[] {
                clientTitle.getDisplay().getSystemColor(SWT.COLOR_WHITE),
                clientTitle.getDisplay().getSystemColor(SWT.COLOR_WHITE),
                SWTTools.getColor(SWTTools.APPLICATION_COLOR) }, new int[] {
                50, 100 });
        // Hidden until a page is selected.
        clientTitle.setVisible(false);
        clientTitle
                .setLayoutData(new GridData(SWT.FILL, 0, true, false));

        clientComposite = new Composite(parent, SWT.NONE);
        // FormLayout lets doSelectPage attach each page control to all four edges, so the controls
        // overlap and only the visible one is seen.
        FormLayout clientLayout = new FormLayout();
        clientComposite.setLayout(clientLayout);
        clientComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    }

    protected void createPageTree(Composite inParent) {
        Tree tree = new Tree(inParent, SWT.SINGLE | SWT.BORDER | SWT.H_SCROLL
                | SWT.V_SCROLL);
        pageTree = new TreeViewer(tree);
        pageTree.setContentProvider(treeContentProvider);
        pageTree.setLabelProvider(treeLabelProvider);
        pageTree.addSelectionChangedListener(new ISelectionChangedListener() {
            @Override
            public void selectionChanged(SelectionChangedEvent inEvent) {
                doSelectPage();
            }
        });
        pageTree.addOpenListener(new IOpenListener() {
            @Override
            public void open(OpenEvent inEvent) {
                doExpandNode();
            }
        });
    }

    protected void createSashForm(Composite parent) {
        sashForm = new SashForm(parent, SWT.HORIZONTAL);
        sashForm.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        createPageTree(sashForm);
        createPagePanel(sashForm);
        // The tree takes 30% of the width and the page area 70%.
        sashForm.setWeights(new int[] { 30, 70 });
    }

    public void disable() {
        pageTree.getControl().setEnabled(false);
        disableComposite(cPagePanel);
    }

    /**
     * Recurses into nested composites so every descendant control is disabled, not just the
     * containers.
     */
    protected void disableComposite(Composite inComposite) {
        inComposite.setEnabled(false);
        Control[] children = inComposite.getChildren();
        for (int i = 0; i < children.length; i++) {
            Control control = children[i];
            if (control instanceof Composite) {
                disableComposite((Composite) control);
            } else {
                control.setEnabled(false);
            }
        }
    }

    protected void doExpandNode() {
        // Opening a node, for example by double-click, expands the current node one level; nothing
        // happens with no selection.
        if (currentNode == null) {
            return;
        }
        pageTree.expandToLevel(currentNode, 1);
    }

    protected void doSelectPage() {
        // hide the current control
        Control control = cachedControls.get(currentNode);
        // The old control is only hidden, so its state survives until update disposes it. The old
        // page's setVisible is not called, so its pageInvisible hook does not run here.
        if (!((control == null) || control.isDisposed())) {
            control.setVisible(false);
        }

        // get the new node and activate it
        currentNode = (SettingsPageNode) ((IStructuredSelection) pageTree
                .getSelection()).getFirstElement();
        if (currentNode != null) {
            control = cachedControls.get(currentNode);
            CommonSettingsPage page = (CommonSettingsPage) currentNode.getPage();
            if ((control == null) || control.isDisposed()) {
                try {
                    // The page builds its control under clientComposite; an exception is printed
                    // and the code carries on with whatever getControl then returns.
                    page.createControl(clientComposite);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                control = page.getControl();
                // Attaching all four sides at 0% and 100% makes the page fill the client area.
                FormData controlData = new FormData();
                controlData.top = new FormAttachment(0);
                controlData.bottom = new FormAttachment(100);
                controlData.left = new FormAttachment(0);
                controlData.right = new FormAttachment(100);
                control.setLayoutData(controlData);
                cachedControls.put(currentNode, control);
            }
            // This runs pageVisible on every selection, and pageVisibleFirstTime only on the
            // first.
            page.setVisible(true);
            clientComposite.layout();

            // remember that we have accessed this page
            touchedNodes.add(currentNode);

            clientTitle.setText(currentNode.getLabel());
            clientTitle.setVisible(true);
        } else {
            clientTitle.setVisible(false);
        }
    }

    public void enable() {
        pageTree.getControl().setEnabled(true);
        cPagePanel.setEnabled(true);
        clientComposite.setEnabled(true);
    }

    @Override
    protected Point getInitialLocation(Point inInitialSize) {
        if (getParentShell() == null) {
            return super.getInitialLocation(inInitialSize);
        }
        Point position = getParentShell().getLocation();
        position = new Point(position.x + currentPosition.x, position.y
                + currentPosition.y);
        return position;
    }

    @Override
    protected Point getInitialSize() {
        return new Point(640, 480);
    }

    @Override
    public ISettingsContext getSettingsContext() {
        return settingsContext;
    }

    @Override
    protected void handleShellCloseEvent() {
        if (isCancelPressedOk()) {
            close();
        }
    }

    protected boolean isApplyPressedOk() {
        // Iteration follows HashSet order, so the order in which pages are applied is not defined.
        // The first false return leaves touchedNodes intact.
        for (Iterator i = touchedNodes.iterator(); i.hasNext();) {
            SettingsPageNode node = (SettingsPageNode) i.next();
            CommonSettingsPage page = (CommonSettingsPage) node.getPage();
            if (!page.pageApply()) {
                return false;
            }
        }
        touchedNodes.clear();
        // Reselecting calls setVisible on the current page again and adds it back to touchedNodes,
        // since it is still shown.
        doSelectPage();
        return true;
    }

    protected boolean isCancelPressedOk() {
        for (Iterator i = touchedNodes.iterator(); i.hasNext();) {
            SettingsPageNode node = (SettingsPageNode) i.next();
            CommonSettingsPage page = (CommonSettingsPage) node.getPage();
            if (!page.pageCancel()) {
                return false;
            }
        }
        touchedNodes.clear();
        // Marks the dialog as cancelled for the caller of open.
        setReturnCode(IDialogConstants.CANCEL_ID);
        return true;
    }

    protected boolean isOkPressedOk() {
        // OK uses pageCommit, not pageApply, and closes only if every touched page agrees.
        for (Iterator i = touchedNodes.iterator(); i.hasNext();) {
            SettingsPageNode node = (SettingsPageNode) i.next();
            CommonSettingsPage page = (CommonSettingsPage) node.getPage();
            if (!page.pageCommit()) {
                return false;
            }
        }
        touchedNodes.clear();
        return true;
    }

    @Override
    protected void okPressed() {
        if (isOkPressedOk()) {
            close();
        }
    }

    protected void onShowAdvanced(boolean inShow) {
        // Pending changes are applied first because update disposes every page control; a vetoing
        // page does not stop the switch.
        isApplyPressedOk();
        getSettingsContext().setShowAdvancedSettings(inShow);
        update();
    }

    @Override
    public int open() {
        // create a small offset for the dialog
        currentPosition.x += SPACING;
        currentPosition.y += SPACING;
        return super.open();
    }

    protected void releaseContext() {
        // Saved so that selectPage reselects this node when the context is shown again.
        getSettingsContext().setLastActiveNode(currentNode);
        getSettingsContext().setSettingsContainer(null);
    }

    protected void selectPage() {
        ISettingsContext context = getSettingsContext();

        // Node choice order: the last active node, then the default node, then the root's first
        // child; an empty root leaves nothing selected. Setting the selection fires doSelectPage
        // through the tree listener.
        SettingsPageNode node = context.getLastActiveNode();
        if (node == null) {
            node = context.getDefaultNode();
            if (node == null) {
                SettingsPageNode root = context.getRootNode();
                List children = root.getChildren();
                if (children.size() == 0) {
                    return;
                }
                node = (SettingsPageNode) children.get(0);
            }
        }

        IStructuredSelection selection = new StructuredSelection(node);
        pageTree.setSelection(selection, true);
    }

    @Override
    public void setSettingsContext(ISettingsContext context) {
        this.settingsContext = context;
        // Pages touched under the old context are forgotten without being applied or cancelled.
        touchedNodes.clear();
        update();
    }

    @Override
    public void update() {
        // Every cached page control is disposed, so each page builds a new control on its next
        // selection.
        cachedControls.clear();
        for (Control element : clientComposite.getChildren()) {
            element.dispose();
        }
        Object tree = getSettingsContext().getRootNode();
        pageTree.setInput(tree);
        // The filter is set after the input so visibility is judged against the current context,
        // whose show-advanced flag can change between updates.
        pageTree.setFilters(new ViewerFilter[] { treeFilter });
        // A disabled context keeps the tree visible but disabled and selects no page.
        if (getSettingsContext().isDisabled()) {
            disable();
            clientTitle.setVisible(false);
            getShell().setText(getSettingsContext().getLabel());
            return;
        }
        if (getSettingsContext().hasAdvancedSettings()) {
            cShowAdvanced.setVisible(true);
            cShowAdvanced.setSelection(getSettingsContext()
                    .isShowAdvancedSettings());
        } else {
            cShowAdvanced.setVisible(false);
        }
        // Controls are re-enabled before selectPage, so the newly selected page is created inside
        // enabled containers.
        enable();
        selectPage();
        cPagePanel.layout();
        getShell().setText(getSettingsContext().getLabel());
    }
}
