/*
 * Contributes tree-editing commands to a LinkedTreeEditor processor: declareActions registers one
 * EditAction per command id, the popup declaration arranges those ids into menu groups with
 * visibility handlers, and the shortcut declaration binds keys to the same ids. An EditAction
 * decides its enabled state and its work purely from its id, checking the processor and selection
 * in isEnabled and dispatching to a matching onXxx hook in perform. The visibility handlers read
 * the "target" attribute as an ISelection and test its first element. Subclasses supply behaviour
 * by overriding isEditable, isOpenable and the protected hooks.
 */
package com.rentatix.application.linkedtree;

import com.rentatix.application.contribution.CommonWidgetDefinitionsFactory;
import com.rentatix.application.contribution.WidgetContributionTools;
import com.rentatix.claptz.common.ui.ISelection;
import com.rentatix.claptz.common.widget.WidgetDefinitionBuilder;

import de.obvara.tools.action.Action;
import de.obvara.tools.action.IActionRegistry;
import de.obvara.tools.attribute.IAttributeSupport;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.functor.IFunctorCall;
import de.obvara.tools.linkednode.FileLinkedItem;
import de.obvara.tools.linkednode.ILinkedFolder;
import de.obvara.tools.linkednode.ILinkedNode;
import de.obvara.tools.message.Message;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.reflect.IMethodHandler;
import de.obvara.tools.reflect.MethodInvocationException;

import java.util.Iterator;
import java.util.List;

/**
 * Contribute the linked tree edit functionality to the whole application.
 */
abstract public class WDLinkedTreeContext extends CommonWidgetDefinitionsFactory {
	static final public String CMD_OPEN = "open"; //$NON-NLS-1$

	static final public String CMD_EDIT = "edit"; //$NON-NLS-1$

	static final public String CMD_NEWFOLDER = "newfolder"; //$NON-NLS-1$

	static final public String CMD_NEWITEM = "newitem"; //$NON-NLS-1$

	static final public String CMD_ADDDIRECTORY = "adddirectory"; //$NON-NLS-1$

	static final public String CMD_ADDFILE = "addfile"; //$NON-NLS-1$

	static final public String CMD_ADDSUBJECT = "addsubject"; //$NON-NLS-1$

	static final public String CMD_COPY = "copy"; //$NON-NLS-1$

	static final public String CMD_PASTE = "paste"; //$NON-NLS-1$

	static final public String CMD_DELETE = "delete"; //$NON-NLS-1$

	static final public String CMD_REFRESH = "refresh"; //$NON-NLS-1$

	static final public String CMD_IMPORT = "import"; //$NON-NLS-1$

	static final public String CMD_EXPORT = "export"; //$NON-NLS-1$

	static final public String CMD_PROPERTIES = "properties"; //$NON-NLS-1$

	static final public String CMD_RENAME = "rename"; //$NON-NLS-1$

	static final private MessageBundle Msg = PACKAGE.Messages;

	/**
	 * Hides or shows Edit by delegating to isEditable, which returns false unless overridden; like
	 * the handlers below it expects "target" to hold a non-empty ISelection of ILinkedNode.
	 */
	private IMethodHandler isEditable = new IMethodHandler() {
		@Override
		public Object invoke(Object target, IArgs args)
				throws MethodInvocationException {
			IAttributeSupport as = (IAttributeSupport) target;
			ISelection selection = (ISelection) as.getAttribute("target"); //$NON-NLS-1$
			ILinkedNode node = (ILinkedNode) selection.getFirstElement();
			return isEditable(node);
		}
	};

	/**
	 * True when the first selected node is a folder; the other selected nodes are not examined.
	 */
	private IMethodHandler isFolder = new IMethodHandler() {
		@Override
		public Object invoke(Object target, IArgs args)
				throws MethodInvocationException {
			IAttributeSupport as = (IAttributeSupport) target;
			ISelection selection = (ISelection) as.getAttribute("target"); //$NON-NLS-1$
			ILinkedNode node = (ILinkedNode) selection.getFirstElement();
			return node.isFolder();
		}
	};

	private IMethodHandler isFolderNot = new IMethodHandler() {
		@Override
		public Object invoke(Object target, IArgs args)
				throws MethodInvocationException {
			IAttributeSupport as = (IAttributeSupport) target;
			ISelection selection = (ISelection) as.getAttribute("target"); //$NON-NLS-1$
			ILinkedNode node = (ILinkedNode) selection.getFirstElement();
			return !node.isFolder();
		}
	};

	/**
	 * True for a selection of at most one node whose first node has a parent, so the root node and
	 * multi-selections are excluded.
	 */
	private IMethodHandler isMultiNotAndRootNodeNot = new IMethodHandler() {
		@Override
		public Object invoke(Object target, IArgs args)
				throws MethodInvocationException {
			IAttributeSupport as = (IAttributeSupport) target;
			ISelection selection = (ISelection) as.getAttribute("target"); //$NON-NLS-1$
			ILinkedNode node = (ILinkedNode) selection.getFirstElement();
			return (selection.getSize() <= 1) && (node.getParent() != null);
		}
	};

	/**
	 * True for a selection of at most one node whose first node is virtual according to
	 * FileLinkedItem.
	 */
	private IMethodHandler isMultiNotAndVirtualNode = new IMethodHandler() {
		@Override
		public Object invoke(Object target, IArgs args)
				throws MethodInvocationException {
			IAttributeSupport as = (IAttributeSupport) target;
			ISelection selection = (ISelection) as.getAttribute("target"); //$NON-NLS-1$
			ILinkedNode node = (ILinkedNode) selection.getFirstElement();
			return (selection.getSize() <= 1) && FileLinkedItem.isVirtual(node);
		}
	};

	private IMethodHandler isOpenable = new IMethodHandler() {
		@Override
		public Object invoke(Object target, IArgs args)
				throws MethodInvocationException {
			IAttributeSupport as = (IAttributeSupport) target;
			ISelection selection = (ISelection) as.getAttribute("target"); //$NON-NLS-1$
			ILinkedNode node = (ILinkedNode) selection.getFirstElement();
			return isOpenable(node);
		}
	};

	/**
	 * True when the first selected node is not the root, i.e. it has a parent folder.
	 */
	private IMethodHandler isRootNodeNot = new IMethodHandler() {
		@Override
		public Object invoke(Object target, IArgs args)
				throws MethodInvocationException {
			IAttributeSupport as = (IAttributeSupport) target;
			ISelection selection = (ISelection) as.getAttribute("target"); //$NON-NLS-1$
			ILinkedNode node = (ILinkedNode) selection.getFirstElement();
			return node.getParent() != null;
		}
	};

	/**
	 * One action class serves every command; the id passed in is the command constant and drives
	 * both enabling and dispatch.
	 */
	public class EditAction extends Action {
		public EditAction(String id) {
			super(id, WDLinkedTreeContext.this);
		}

		@Override
		public boolean isEnabled(IFunctorCall call) {
			// The base check runs first, so the command rules below can only narrow it further.
			boolean isEnabled = super.isEnabled(call);
			if (!isEnabled) {
				return false;
			}
			LinkedTreeEditor processor = (LinkedTreeEditor) WidgetContributionTools
					.getProcessor(call);
			if (processor == null) {
				return false;
			}
			ISelection selection = processor.getSelection();
			if (selection == null) {
				return false;
			}
			if (selection.isEmpty()) {
				return false;
			}
			// These are computed once for all commands; selectionFolder is the node itself if it
			// is a folder, otherwise its parent.
			ILinkedNode linkedNode = (ILinkedNode) selection.getFirstElement();
			ILinkedFolder selectionFolder = detectSelectionFolder(selection);
			ILinkedFolder parentFolder = linkedNode.getParent();
			String cmd = getId();
			if (cmd == null) {
				return false;
			} else if (cmd.equals(CMD_OPEN) || cmd.equals(CMD_EDIT)) {
				return true;
			} else if (cmd.equals(CMD_NEWFOLDER)) {
				// Creating content needs a node the processor handles physically.
				return processor.isHandlePhysical(linkedNode);
			} else if (cmd.equals(CMD_NEWITEM)) {
				return processor.isHandlePhysical(linkedNode);
			} else if (cmd.equals(CMD_ADDDIRECTORY)) {
				// Adding directories, files or subjects needs the folder of the selection to be
				// virtual, e.g. a file inside a virtual folder enables them through that folder.
				return FileLinkedItem.isVirtual(selectionFolder);
			} else if (cmd.equals(CMD_ADDFILE)) {
				return FileLinkedItem.isVirtual(selectionFolder);
			} else if (cmd.equals(CMD_ADDSUBJECT)) {
				return FileLinkedItem.isVirtual(selectionFolder);
			} else if (cmd.equals(CMD_COPY)) {
				return processor.isHandlePhysical(linkedNode);
			} else if (cmd.equals(CMD_PASTE)) {
				return processor.isHandlePhysical(linkedNode);
			} else if (cmd.equals(CMD_DELETE)) {
				// Deletion is judged on the parent folder, since removing a node changes its
				// parent.
				return processor.isHandlePhysical(parentFolder);
			} else if (cmd.equals(CMD_REFRESH)) {
				return true;
			} else if (cmd.equals(CMD_RENAME)) {
				return processor.isHandlePhysical(linkedNode);
			} else if (cmd.equals(CMD_EXPORT)) {
				return true;
			} else if (cmd.equals(CMD_IMPORT)) {
				return true;
			} else if (cmd.equals(CMD_PROPERTIES)) {
				return true;
			}
			// Ids without a rule of their own are enabled by default.
			return true;
		}

		@Override
		public Object perform(IFunctorCall call) {
			// The processor comes from the call and the command is chosen from the action id; a
			// null or unknown id does nothing, and the result is always null.
			LinkedTreeEditor processor = (LinkedTreeEditor) WidgetContributionTools
					.getProcessor(call);
			ISelection selection = processor.getSelection();
			String cmd = getId();
			if (cmd == null) {
			} else if (cmd.equals(CMD_OPEN)) {
				onOpen(processor, selection);
			} else if (cmd.equals(CMD_EDIT)) {
				onEdit(processor, selection);
			} else if (cmd.equals(CMD_NEWFOLDER)) {
				onNewFolder(processor, selection);
			} else if (cmd.equals(CMD_NEWITEM)) {
				onNewItem(processor, selection);
			} else if (cmd.equals(CMD_ADDDIRECTORY)) {
				onAddDirectory(processor, selection);
			} else if (cmd.equals(CMD_ADDFILE)) {
				onAddFile(processor, selection);
			} else if (cmd.equals(CMD_ADDSUBJECT)) {
				onAddSubject(processor, selection);
			} else if (cmd.equals(CMD_COPY)) {
				onCopy(processor, selection);
			} else if (cmd.equals(CMD_PASTE)) {
				onPaste(processor, selection);
			} else if (cmd.equals(CMD_DELETE)) {
				onDelete(processor, selection);
			} else if (cmd.equals(CMD_REFRESH)) {
				onRefresh(processor, selection);
			} else if (cmd.equals(CMD_RENAME)) {
				onRename(processor, selection);
			} else if (cmd.equals(CMD_EXPORT)) {
				onExport(processor, selection);
			} else if (cmd.equals(CMD_IMPORT)) {
				onImport(processor, selection);
			} else if (cmd.equals(CMD_PROPERTIES)) {
				onProperties(processor, selection);
			}
			return null;
		}
	};

	@Override
	protected void declareActions(IActionRegistry actionRegistry) {
		// Each action is registered under its command id and labelled from the package bundle with
		// a key of the form WDLinkedTreeContext.ActionLabel plus the command.
		Action action = new EditAction(CMD_OPEN);
		action.setLabel(new Message(Msg,
				"WDLinkedTreeContext.ActionLabelOpen")); //$NON-NLS-1$
		actionRegistry.registerAction(action);

		action = new EditAction(CMD_EDIT);
		action.setLabel(new Message(Msg,
				"WDLinkedTreeContext.ActionLabelEdit")); //$NON-NLS-1$
		actionRegistry.registerAction(action);

		action = new EditAction(CMD_NEWFOLDER);
		action.setLabel(new Message(Msg,
				"WDLinkedTreeContext.ActionLabelNewFolder")); //$NON-NLS-1$
		actionRegistry.registerAction(action);

		action = new EditAction(CMD_NEWITEM);
		action.setLabel(new Message(Msg,
				"WDLinkedTreeContext.ActionLabelNewItem")); //$NON-NLS-1$
		actionRegistry.registerAction(action);

		action = new EditAction(CMD_ADDDIRECTORY);
		action.setLabel(new Message(Msg,
				"WDLinkedTreeContext.ActionLabelAddDirectory")); //$NON-NLS-1$
		actionRegistry.registerAction(action);

		action = new EditAction(CMD_ADDFILE);
		action.setLabel(new Message(Msg,
				"WDLinkedTreeContext.ActionLabelAddFile")); //$NON-NLS-1$
		actionRegistry.registerAction(action);

		action = new EditAction(CMD_ADDSUBJECT);
		action.setLabel(new Message(Msg,
				"WDLinkedTreeContext.ActionLabelAddSubject")); //$NON-NLS-1$
		actionRegistry.registerAction(action);

		action = new EditAction(CMD_COPY);
		action.setLabel(new Message(Msg,
				"WDLinkedTreeContext.ActionLabelCopy")); //$NON-NLS-1$
		actionRegistry.registerAction(action);

		action = new EditAction(CMD_PASTE);
		action.setLabel(new Message(Msg,
				"WDLinkedTreeContext.ActionLabelPaste")); //$NON-NLS-1$
		actionRegistry.registerAction(action);

		action = new EditAction(CMD_DELETE);
		action.setLabel(new Message(Msg,
				"WDLinkedTreeContext.ActionLabelDelete")); //$NON-NLS-1$
		actionRegistry.registerAction(action);
		actionRegistry.registerAction(action);

		action = new EditAction(CMD_IMPORT);
		action.setLabel(new Message(Msg,
				"WDLinkedTreeContext.ActionLabelImport")); //$NON-NLS-1$
		actionRegistry.registerAction(action);

		action = new EditAction(CMD_EXPORT);
		action.setLabel(new Message(Msg,
				"WDLinkedTreeContext.ActionLabelExport")); //$NON-NLS-1$
		actionRegistry.registerAction(action);

		action = new EditAction(CMD_REFRESH);
		action.setLabel(new Message(Msg,
				"WDLinkedTreeContext.ActionLabelRefresh")); //$NON-NLS-1$
		actionRegistry.registerAction(action);

		action = new EditAction(CMD_RENAME);
		action.setLabel(new Message(Msg,
				"WDLinkedTreeContext.ActionLabelRename")); //$NON-NLS-1$
		actionRegistry.registerAction(action);

		action = new EditAction(CMD_PROPERTIES);
		action.setLabel(new Message(Msg,
				"WDLinkedTreeContext.ActionLabelProperties")); //$NON-NLS-1$
		actionRegistry.registerAction(action);
	}

	@Override
	protected void declareWidgetDefinitionsPopup(WidgetDefinitionBuilder builder) {
		super.declareWidgetDefinitionsPopup(builder);
		// Groups nest and each startGroup is closed by a matching endGroup; the "top" group opened
		// here is closed at the end of the single-selection, edit, import and refresh groups
		// below.
		builder.startGroup("top", "flat; separator"); //$NON-NLS-1$ //$NON-NLS-2$

		// This group is shown through isSelectionMultiNot and holds the open, edit and
		// folder-creation groups until its endGroup further down.
		builder.startGroup(null, "flat, separator").setValue("visible", isSelectionMultiNot); //$NON-NLS-1$ //$NON-NLS-2$
		// Open and Edit appear only for non-folder nodes, each further filtered by isOpenable and
		// isEditable.
		builder.startGroup(null, "flat, separator").setValue("visible", isFolderNot); //$NON-NLS-1$ //$NON-NLS-2$
		builder.createTrigger(CMD_OPEN).setValue("visible", isOpenable); //$NON-NLS-1$
		builder.createTrigger(CMD_EDIT).setValue("visible", isEditable); //$NON-NLS-1$
		builder.endGroup();

		// Creation and add triggers appear only when the first selected node is a folder; their
		// enabled state is decided separately by EditAction.isEnabled.
		builder.startGroup(null, "flat, separator").setValue("visible", isFolder); //$NON-NLS-1$ //$NON-NLS-2$
		builder.createTrigger(CMD_NEWFOLDER);
		builder.createTrigger(CMD_NEWITEM);
		builder.createTrigger(CMD_ADDDIRECTORY);
		builder.createTrigger(CMD_ADDFILE);
		builder.endGroup();

		builder.endGroup();

		builder.startGroup(null, "flat, separator"); //$NON-NLS-1$
		// Trigger names must match ids registered in declareActions, otherwise the menu entry has
		// no action behind it.
		builder.createTrigger(CMD_RENAME).setValue("visible", isMultiNotAndRootNodeNot); //$NON-NLS-1$
		builder.createTrigger(CMD_COPY).setValue("visible", isRootNodeNot); //$NON-NLS-1$
		// Paste is offered only on folders, which are the targets of onPaste.
		builder.createTrigger(CMD_PASTE).setValue("visible", isFolder); //$NON-NLS-1$
		builder.createTrigger(CMD_DELETE).setValue("visible", isRootNodeNot); //$NON-NLS-1$
		builder.endGroup();

		builder.startGroup(null, "flat, separator"); //$NON-NLS-1$
		builder.createTrigger(CMD_IMPORT).setValue("visible", isMultiNotAndVirtualNode); //$NON-NLS-1$
		builder.createTrigger(CMD_EXPORT);
		builder.endGroup();

		builder.startGroup(null, "flat, separator"); //$NON-NLS-1$
		builder.createTrigger(CMD_REFRESH).setValue("visible", isSelectionMultiNot); //$NON-NLS-1$
		builder.endGroup();

		builder.endGroup();

		// A separate "bottom" group keeps Properties apart from the editing commands.
		builder.startGroup("bottom", "flat; separator"); //$NON-NLS-1$ //$NON-NLS-2$
		builder.startGroup(null, "flat, separator"); //$NON-NLS-1$
		builder.createTrigger(CMD_PROPERTIES).setValue("visible", isMultiNotAndRootNodeNot); //$NON-NLS-1$
		builder.endGroup();
		builder.endGroup();
	}

	@Override
	protected void declareWidgetDefinitionsShortcuts(WidgetDefinitionBuilder builder) {
		super.declareWidgetDefinitionsShortcuts(builder);
		// Shortcuts are bound to the same command ids, so they run through the same isEnabled and
		// perform logic as the menu.
		builder.createShortcut(CMD_OPEN, "Return"); //$NON-NLS-1$
		builder.createShortcut(CMD_COPY, "Ctrl+C"); //$NON-NLS-1$
		builder.createShortcut(CMD_PASTE, "Ctrl+V"); //$NON-NLS-1$
		builder.createShortcut(CMD_DELETE, "Delete"); //$NON-NLS-1$
		builder.createShortcut(CMD_REFRESH, "F5"); //$NON-NLS-1$
		builder.createShortcut(CMD_RENAME, "F2"); //$NON-NLS-1$
		builder.createShortcut(CMD_PROPERTIES, "Alt+Enter"); //$NON-NLS-1$
	}

	/**
	 * @param selection
	 * @return The active Folder
	 */
	protected ILinkedFolder detectSelectionFolder(ISelection selection) {
		// Null and empty selections give null, which makes every folder-based hook return without
		// acting.
		if (selection == null) {
			return null;
		}
		if (selection.isEmpty()) {
			return null;
		}
		// Only the first element counts, e.g. a file inside folder "docs" yields "docs" and a
		// selected folder yields itself.
		ILinkedNode node = (ILinkedNode) selection.getFirstElement();
		if (!node.isFolder()) {
			node = node.getParent();
		}
		return (ILinkedFolder) node;
	}

	/**
	 * Returns false, so the Edit entry stays hidden unless a subclass overrides this.
	 */
	protected boolean isEditable(Object node) {
		return false;
	}

	/**
	 * Returns true, so Open is shown for every non-folder unless a subclass restricts it.
	 */
	protected boolean isOpenable(Object node) {
		return true;
	}

	protected void onAddDirectory(LinkedTreeEditor processor,
			ISelection selection) {
		ILinkedFolder selectionFolder = detectSelectionFolder(selection);
		if (selectionFolder == null) {
			return;
		}
		// The new directory goes into the selected folder or, for a selected item, into its
		// parent.
		processor.addDirectory(selectionFolder);
	}

	protected void onAddFile(LinkedTreeEditor processor, ISelection selection) {
		ILinkedFolder selectionFolder = detectSelectionFolder(selection);
		if (selectionFolder == null) {
			return;
		}
		processor.addFile(selectionFolder);
	}

	protected void onAddSubject(LinkedTreeEditor processor,
			ISelection selection) {
		ILinkedFolder selectionFolder = detectSelectionFolder(selection);
		if (selectionFolder == null) {
			return;
		}
		processor.addSubject(selectionFolder);
	}

	protected void onCopy(LinkedTreeEditor processor, ISelection selection) {
		if (selection == null) {
			return;
		}
		// The whole selection is handed over at once, so the processor sees every selected node in
		// one copy.
		processor.copy(selection.getElements());
	}

	protected void onDelete(LinkedTreeEditor processor, ISelection selection) {
		if (selection == null) {
			return;
		}
		// Each selected node is deleted by its own processor call, in selection order.
		for (ILinkedNode node : (List<ILinkedNode>) (List) selection.getElements()) {
			processor.delete(node);
		}
	}

	protected void onEdit(LinkedTreeEditor processor, ISelection selection) {
		if (selection == null) {
			return;
		}
		// Every selected node is edited, not just the first one.
		for (ILinkedNode node : (List<ILinkedNode>) (List) selection.getElements()) {
			processor.edit(node);
		}
	}

	protected void onExport(LinkedTreeEditor processor, ISelection selection) {
		if (selection == null) {
			return;
		}
		// All selected nodes go to the processor together as one list.
		List<ILinkedNode> nodes = (List<ILinkedNode>) (List) selection.getElements();
		processor.exportNodes(nodes);
	}

	protected void onImport(LinkedTreeEditor processor, ISelection selection) {
		ILinkedFolder selectionFolder = detectSelectionFolder(selection);
		if (selectionFolder == null) {
			return;
		}
		// Import always targets a folder, resolved from the selection just as for paste and add.
		processor.importNodes(selectionFolder);
	}

	protected void onNewFolder(LinkedTreeEditor processor, ISelection selection) {
		ILinkedFolder selectionFolder = detectSelectionFolder(selection);
		if (selectionFolder == null) {
			return;
		}
		processor.newFolder(selectionFolder);
	}

	protected void onNewItem(LinkedTreeEditor processor, ISelection selection) {
		ILinkedFolder selectionFolder = detectSelectionFolder(selection);
		if (selectionFolder == null) {
			return;
		}
		processor.newItem(selectionFolder);
	}

	protected void onOpen(LinkedTreeEditor processor, ISelection selection) {
		if (selection == null) {
			return;
		}
		// Opens each selected node in turn.
		for (ILinkedNode node : (List<ILinkedNode>) (List) selection.getElements()) {
			processor.open(node);
		}
	}

	protected void onPaste(LinkedTreeEditor processor, ISelection selection) {
		ILinkedFolder selectionFolder = detectSelectionFolder(selection);
		if (selectionFolder == null) {
			return;
		}
		// Pasted content lands in the selected folder or in the parent of a selected item.
		processor.paste(selectionFolder);
	}

	protected void onProperties(LinkedTreeEditor processor, ISelection selection) {
		if (selection == null) {
			return;
		}
		// An empty selection is checked here because getFirstElement needs at least one element.
		if (selection.isEmpty()) {
			return;
		}
		processor.properties((ILinkedNode) selection.getFirstElement());
	}

	protected void onRefresh(LinkedTreeEditor processor, ISelection selection) {
		if (selection == null) {
			return;
		}
		// Each selected node is refreshed by a separate call.
		for (ILinkedNode node : (List<ILinkedNode>) (List) selection.getElements()) {
			processor.refresh(node);
		}
	}

	protected void onRename(LinkedTreeEditor processor, ISelection selection) {
		if (selection == null) {
			return;
		}
		// only the first selected node is renamed
		for (Iterator iterator = selection.getElements().iterator(); iterator
				.hasNext();) {
			processor.requestRename((ILinkedNode) iterator.next());
			break;
		}
	}

	@Override
	protected boolean supports(Object processor, Object context) {
		// Only LinkedTreeEditor processors are accepted, which keeps the casts to LinkedTreeEditor
		// in EditAction valid.
		return processor instanceof LinkedTreeEditor;
	}
}
