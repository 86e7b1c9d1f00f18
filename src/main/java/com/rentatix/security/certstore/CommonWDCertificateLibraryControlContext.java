/*
 * Supplies the user actions for a certificate library tree and decides when each one is enabled.
 * declareActions registers one NodeAction per command id. When an action is asked whether it is
 * enabled, or is run, it takes the ICertificateLibraryControlContext from the call and dispatches
 * on its id to a may* check or to the matching operation. Every operation reads the tree's current
 * structured selection, and those that change nodes call updateTree afterwards. supports limits
 * this factory to contexts whose type is ICertificateLibraryControlContext.
 */
package com.rentatix.security.certstore;

import com.rentatix.application.contribution.CommonWidgetDefinitionsFactory;
import com.rentatix.application.contribution.WidgetContributionTools;
import com.rentatix.claptz.application.model.ApplicationTools;
import com.rentatix.claptz.common.ui.Dialog;
import com.rentatix.claptz.common.ui.IComponent;
import com.rentatix.claptz.common.ui.MessageDialog;
import com.rentatix.claptz.common.wizard.WizardCancelled;
import com.rentatix.claptz.common.wizard.WizardTools;
import com.rentatix.security.certstore.export.CertificateNodeExporterWizardFactory;

import de.obvara.tools.action.Action;
import de.obvara.tools.action.IActionRegistry;
import de.obvara.tools.functor.Args;
import de.obvara.tools.functor.FunctorInvocationException;
import de.obvara.tools.functor.IFunctorCall;
import de.obvara.tools.message.Message;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.reporter.Reporter;

import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.viewers.IStructuredSelection;

public class CommonWDCertificateLibraryControlContext extends CommonWidgetDefinitionsFactory {

	/**
	 * One action class serves every command, and its id picks the behaviour. As an inner class it
	 * calls the outer factory's protected methods, so a subclass that overrides those methods
	 * changes what the actions do.
	 */
	private class NodeAction extends Action {

		public NodeAction(String id) {
			super(id, CommonWDCertificateLibraryControlContext.this);
		}

		/**
		 * Maps the id to its may* check. A null id, or any id without a branch here such as
		 * CMD_CLIPBOARD or CMD_SAVE, is reported as disabled.
		 */
		public boolean isEnabled(IFunctorCall call) {
			String id = this.getId();
			// The cast assumes the call carries an ICertificateLibraryControlContext; any other
			// context type throws ClassCastException here, before the id is looked at.
			ICertificateLibraryControlContext context = (ICertificateLibraryControlContext) WidgetContributionTools
					.getContext(call);
			if (id == null) {
				return false;
			}
			if (id.equals(CMD_RENAME)) {
				return mayRename(context);
			} else if (id.equals(CMD_ADD_GROUP)) {
				return mayAddCertificateGroup(context);
			} else if (id.equals(CMD_ADD_CERTIFICATE)) {
				return mayAddCertificate(context);
			} else if (id.equals(CMD_DELETE)) {
				return mayDelete(context);
			} else if (id.equals(CMD_EXPORT)) {
				return mayExportCertificate(context);
			} else if (id.equals(CMD_SORT_BYNAME)) {
				return maySort(context);
			} else if (id.equals(CMD_REFRESH)) {
				return mayRefresh(context);
			} else {
				return false;
			}
		}

		/**
		 * Runs the operation for the id and always returns null; a null or unknown id does
		 * nothing. Some operations rely on isEnabled having passed, for example exportCertificate
		 * casts the selection without checking it.
		 */
		public Object perform(IFunctorCall call) {
			String id = this.getId();
			ICertificateLibraryControlContext context = (ICertificateLibraryControlContext) WidgetContributionTools
					.getContext(call);
			if (id == null) {
				return null;
			}
			if (id.equals(CMD_RENAME)) {
				onRename(context);
			} else if (id.equals(CMD_ADD_GROUP)) {
				addCertificateGroup(context);
			} else if (id.equals(CMD_ADD_CERTIFICATE)) {
				addCertificate(context);
			} else if (id.equals(CMD_DELETE)) {
				deleteNode(context);
			} else if (id.equals(CMD_EXPORT)) {
				exportCertificate(context);
			} else if (id.equals(CMD_SORT_BYNAME)) {
				sortByName(context);
			} else if (id.equals(CMD_REFRESH)) {
				refresh(context);
			}
			return null;
		}

	}

	/**
	 * These command ids are what NodeAction dispatches on. Only the seven ids that have branches
	 * there are registered in declareActions.
	 */
	protected static final String CMD_ADD_CERTIFICATE = "addCertificate";

	protected static final String CMD_ADD_GROUP = "addGroup";

	protected static final String CMD_CLIPBOARD = "clipboard";

	protected static final String CMD_DELETE = "delete";

	protected static final String CMD_EXPORT = "export";

	protected static final String CMD_RENAME = "rename";

	protected static final String CMD_SAVE = "save";

	protected static final String CMD_SORT_BYNAME = "sort";

	protected static final String CMD_REFRESH = "refresh";

	/**
	 * Source of the action labels, the dialog texts and the default group name.
	 */
	private static final MessageBundle Msg = PACKAGE.Messages;

	/**
	 * Imports into the container picked by getSelectedContainer, updates the tree, then selects
	 * the last node returned. For example, after three certificates are imported the third is
	 * selected; a null or empty result skips the selection step.
	 */
	protected void addCertificate(ICertificateLibraryControlContext context) {
		CertificateLibraryControl tree = context.getCertificateLibraryControl();
		List newNodes = CertificateStoreUtil.importCertificate(getSelectedContainer(context));
		tree.updateTree();
		if (newNodes != null && !newNodes.isEmpty()) {
			ICertificateNode last = (ICertificateNode) newNodes.get(newNodes.size() - 1);
			tree.selectNode(last);
		}
	}

	/**
	 * Creates a group with the localized default name in the selected container, or in the parent
	 * of a selected certificate, or in the library root. It then updates the tree, selects the new
	 * group and asks the tree to start renaming it.
	 */
	protected void addCertificateGroup(ICertificateLibraryControlContext context) {
		CertificateLibraryControl tree = context.getCertificateLibraryControl();
		ICertificateContainerNode container = getSelectedContainer(context);
		CertificateGroupNode newGroup = new CertificateGroupNode();
		newGroup.setName(Msg.getString("CertificateStoreDialog.DefaultGroupName"));
		container.addChild(newGroup);
		tree.updateTree();
		tree.selectNode(newGroup);
		requestRename(context, newGroup);
	}

	/**
	 * Disposes every node in the given selection without asking, then updates the tree once. It
	 * does not check immutability, which mayDelete does; deleteNode calls it only after the user
	 * confirms.
	 */
	protected void basicDeleteNodes(IStructuredSelection selection, ICertificateLibraryControlContext context) {
		for (Iterator iter = selection.iterator(); iter.hasNext();) {
			ICertificateNode node = (ICertificateNode) iter.next();
			node.dispose();
		}
		context.getCertificateLibraryControl().updateTree();
	}

	/**
	 * Registers seven actions, one for each dispatched id. Rename gets only a label, the others
	 * also get an icon path; CMD_CLIPBOARD and CMD_SAVE get no action.
	 */
	protected void declareActions(IActionRegistry registry) {
		NodeAction actionRename = new NodeAction(CMD_RENAME);
		actionRename.setLabel(new Message(Msg, "CertificateStoreDialog.LabelRename"));
		registry.registerAction(actionRename);

		NodeAction actionAddGroup = new NodeAction(CMD_ADD_GROUP);
		actionAddGroup.setIconName("icons/folder_add");
		actionAddGroup.setLabel(new Message(Msg, "CertificateStoreDialog.LabelAddGroup"));
		registry.registerAction(actionAddGroup);

		NodeAction actionAdd = new NodeAction(CMD_ADD_CERTIFICATE);
		actionAdd.setIconName("icons/certificate_add");
		actionAdd.setLabel(new Message(Msg, "CertificateStoreDialog.LabelAddCertificate"));
		registry.registerAction(actionAdd);

		NodeAction actionDelete = new NodeAction(CMD_DELETE);
		actionDelete.setIconName("icons/delete2");
		actionDelete.setLabel(new Message(Msg, "CertificateStoreDialog.LabelDeleteNode"));
		registry.registerAction(actionDelete);

		NodeAction actionExport = new NodeAction(CMD_EXPORT);
		actionExport.setIconName("icons/export1");
		actionExport.setLabel(new Message(Msg, "CertificateStoreDialog.LabelExport"));
		registry.registerAction(actionExport);

		NodeAction actionSort = new NodeAction(CMD_SORT_BYNAME);
		actionSort.setIconName("icons/sort_byname");
		actionSort.setLabel(new Message(Msg, "CertificateStoreDialog.LabelSortByName"));
		registry.registerAction(actionSort);

		NodeAction actionRefresh = new NodeAction(CMD_REFRESH);
		actionRefresh.setIconName("icons/refresh");
		actionRefresh.setLabel(new Message(Msg, "CertificateStoreDialog.LabelRefresh"));
		registry.registerAction(actionRefresh);
	}

	/**
	 * A null or empty selection returns at once, without showing a dialog.
	 */
	protected void deleteNode(ICertificateLibraryControlContext context) {
		CertificateLibraryControl tree = context.getCertificateLibraryControl();
		// The selection is read before the dialog opens, so the nodes deleted are the ones
		// selected when the command started.
		IStructuredSelection selection = (IStructuredSelection) tree.getSelection();
		if (selection == null || selection.isEmpty()) {
			return;
		}
		// Without an application window the dialog gets a null parent.
		IComponent parent = null;
		if (ApplicationTools.getApplicationWindow() != null) {
			parent = ApplicationTools.getApplicationWindow().getComponent();
		}
		Dialog dialog = MessageDialog.createYesNo(parent, Msg
				.getString("CertificateStoreDialog.TitleQuestionDelete"),
				Msg.getString("CertificateStoreDialog.QuestionDelete"), Dialog.RC_YES);
		dialog.open();
		// Nodes are disposed only when the result code is RC_YES; any other outcome keeps them.
		if (dialog.getResultCode() == Dialog.RC_YES) {
			basicDeleteNodes(selection, context);
		}
	}

	/**
	 * Opens the exporter wizard for the first selected node, passed under the argument name
	 * "node". A wizard failure is reported to the user under the error title, and cancelling is
	 * silent.
	 */
	protected void exportCertificate(ICertificateLibraryControlContext context) {
		CertificateLibraryControl tree = context.getCertificateLibraryControl();
		IStructuredSelection selection = (IStructuredSelection) tree.getSelection();
		IX509CertificateNode node = (IX509CertificateNode) selection.getFirstElement();
		Args args = Args.create();
		args.put("node", node);
		try {
			WizardTools.processWizardFactoryId(CertificateNodeExporterWizardFactory.ID, args);
		} catch (FunctorInvocationException e) {
			Reporter.get().reportError(Msg.getString("CertificateStoreDialog.Error.Title"), e.getLocalizedMessage(), e,
					0);
		} catch (WizardCancelled e) {
			// ignore
		}
	}

	/**
	 * Chooses where new items go: with nothing selected, the tree's library root; a selected
	 * container node itself; a selected certificate's parent. With several nodes selected only the
	 * first counts, so a certificate inside group A followed by group B yields A.
	 */
	protected ICertificateContainerNode getSelectedContainer(ICertificateLibraryControlContext context) {
		CertificateLibraryControl tree = context.getCertificateLibraryControl();
		IStructuredSelection selection = (IStructuredSelection) tree.getSelection();
		ICertificateContainerNode container = null;
		if (selection == null || selection.isEmpty()) {
			container = tree.getLibrary();
		} else {
			ICertificateNode node = (ICertificateNode) selection.getFirstElement();
			if (node instanceof ICertificateContainerNode) {
				container = (ICertificateContainerNode) node;
			} else {
				container = node.getParent();
			}
		}
		return container;
	}

	/**
	 * Enablement test for add and sort. It returns true for an empty selection and false for
	 * several nodes or for one non-container; a single container gives true only if it is mutable.
	 * This is stricter than getSelectedContainer, which would accept a certificate by using its
	 * parent.
	 */
	protected boolean isMutableContainerSelected(ICertificateLibraryControlContext context) {
		CertificateLibraryControl tree = context.getCertificateLibraryControl();
		IStructuredSelection selection = (IStructuredSelection) tree.getSelection();
		if (selection == null || selection.isEmpty()) {
			return true;
		}
		if (selection.size() != 1) {
			return false;
		}
		ICertificateNode node = (ICertificateNode) selection.getFirstElement();
		if (node instanceof ICertificateContainerNode) {
			return !node.isImmutable();
		}
		return false;
	}

	/**
	 * Disabled when there is no tree control; otherwise follows isMutableContainerSelected.
	 */
	protected boolean mayAddCertificate(ICertificateLibraryControlContext context) {
		CertificateLibraryControl tree = context.getCertificateLibraryControl();
		if (tree == null) {
			return false;
		}
		return isMutableContainerSelected(context);
	}

	/**
	 * Same rule as mayAddCertificate.
	 */
	protected boolean mayAddCertificateGroup(ICertificateLibraryControlContext context) {
		CertificateLibraryControl tree = context.getCertificateLibraryControl();
		if (tree == null) {
			return false;
		}
		return isMutableContainerSelected(context);
	}

	/**
	 * Enabled only for a non-empty selection in which every node is mutable. One immutable node
	 * among many disables the whole deletion.
	 */
	protected boolean mayDelete(ICertificateLibraryControlContext context) {
		CertificateLibraryControl tree = context.getCertificateLibraryControl();
		if (tree == null) {
			return false;
		}
		IStructuredSelection selection = (IStructuredSelection) tree.getSelection();
		if (selection == null || selection.isEmpty()) {
			return false;
		}
		for (Iterator iter = selection.iterator(); iter.hasNext();) {
			ICertificateNode node = (ICertificateNode) iter.next();
			if (node.isImmutable()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Needs exactly one selected node, and it must be an IX509CertificateNode; a group or several
	 * nodes disable export.
	 */
	protected boolean mayExportCertificate(ICertificateLibraryControlContext context) {
		CertificateLibraryControl tree = context.getCertificateLibraryControl();
		if (tree == null) {
			return false;
		}
		IStructuredSelection selection = (IStructuredSelection) tree.getSelection();
		if (selection == null || selection.size() != 1) {
			return false;
		}
		ICertificateNode node = (ICertificateNode) selection.getFirstElement();
		return node instanceof IX509CertificateNode;
	}

	/**
	 * Needs only a tree control and ignores the selection.
	 */
	protected boolean mayRefresh(ICertificateLibraryControlContext context) {
		if (context.getCertificateLibraryControl() == null) {
			return false;
		}
		return true;
	}

	/**
	 * Enabled for exactly one selected node that is mutable, whether it is a group or a
	 * certificate.
	 */
	protected boolean mayRename(ICertificateLibraryControlContext context) {
		CertificateLibraryControl tree = context.getCertificateLibraryControl();
		if (tree == null) {
			return false;
		}
		IStructuredSelection selection = (IStructuredSelection) tree.getSelection();
		if (selection == null || selection.size() != 1) {
			return false;
		}
		ICertificateNode node = (ICertificateNode) selection.getFirstElement();
		return !node.isImmutable();
	}

	protected boolean maySort(ICertificateLibraryControlContext context) {
		CertificateLibraryControl tree = context.getCertificateLibraryControl();
		if (tree == null) {
			return false;
		}
		return isMutableContainerSelected(context);
	}

	/**
	 * The size check leaves one node, so the loop with break just takes that element and hands it
	 * to requestRename.
	 */
	protected void onRename(ICertificateLibraryControlContext context) {
		CertificateLibraryControl tree = context.getCertificateLibraryControl();
		IStructuredSelection selection = (IStructuredSelection) tree.getSelection();
		if (selection == null || selection.size() != 1) {
			return;
		}
		for (Iterator iter = selection.iterator(); iter.hasNext();) {
			ICertificateNode node = (ICertificateNode) iter.next();
			requestRename(context, node);
			break;
		}
	}

	/**
	 * With nothing selected, it triggers an environment-wide refresh and then refreshes the whole
	 * library. Otherwise it refreshes each selected node, and the tree is updated in both cases.
	 */
	protected void refresh(ICertificateLibraryControlContext context) {
		CertificateLibraryControl tree = context.getCertificateLibraryControl();
		IStructuredSelection selection = (IStructuredSelection) tree.getSelection();
		if (selection == null || selection.isEmpty()) {
			CertificateStoreEnvironment.get().triggerRefresh();
			tree.getLibrary().refresh();
		} else {
			for (Iterator iter = selection.iterator(); iter.hasNext();) {
				ICertificateNode node = (ICertificateNode) iter.next();
				node.refresh();
			}
		}
		tree.updateTree();
	}

	/**
	 * Silently skips immutable nodes, so callers such as addCertificateGroup need no check of
	 * their own.
	 */
	protected void requestRename(ICertificateLibraryControlContext context, ICertificateNode node) {
		if (node.isImmutable()) {
			return;
		}
		CertificateLibraryControl tree = context.getCertificateLibraryControl();
		tree.requestRename(node);
	}

	/**
	 * Sorts the children of the container from getSelectedContainer in ascending name order, then
	 * updates the tree.
	 */
	protected void sortByName(ICertificateLibraryControlContext context) {
		CertificateLibraryControl tree = context.getCertificateLibraryControl();
		ICertificateContainerNode container = getSelectedContainer(context);
		container.sort(CertificateNodeComparatorByName.ASCENDING);
		tree.updateTree();
	}

	/**
	 * Only the context type is checked; the context object itself is ignored.
	 */
	public boolean supports(Object contextType, Object context) {
		return contextType instanceof ICertificateLibraryControlContext;
	}

}
