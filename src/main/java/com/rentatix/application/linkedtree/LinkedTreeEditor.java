package com.rentatix.application.linkedtree;

import com.rentatix.claptz.common.processor.IProcessor;
import com.rentatix.claptz.common.ui.ISelection;

import de.obvara.tools.linkednode.ILinkedFolder;
import de.obvara.tools.linkednode.ILinkedNode;

import java.util.List;

/**
 * A processor that shows and edits a linked tree; the commands of {@link WDLinkedTreeContext} act
 * on its selection.
 */
public interface LinkedTreeEditor extends IProcessor {

	public void addDirectory(ILinkedFolder folder);

	public void addFile(ILinkedFolder folder);

	public void addSubject(ILinkedFolder folder);

	public void copy(List nodes);

	public void delete(ILinkedNode node);

	public void edit(ILinkedNode node);

	public void exportNodes(List<ILinkedNode> nodes);

	public ISelection getSelection();

	public void importNodes(ILinkedFolder folder);

	/**
	 * @return <code>true</code> when the editor changes node itself (not only the tree's links)
	 */
	public boolean isHandlePhysical(ILinkedNode node);

	public void newFolder(ILinkedFolder folder);

	public void newItem(ILinkedFolder folder);

	public void open(ILinkedNode node);

	public void paste(ILinkedFolder folder);

	public void properties(ILinkedNode node);

	public void refresh(ILinkedNode node);

	public void requestRename(ILinkedNode node);
}
