/*
 * Builds a folder holding one file item with keywords and writes both nodes to the clipboard in
 * the LinkedTreeTransfer format, then reads them back. All of this runs on the window's display
 * thread, since a Clipboard is created on a Display. The checks compare the copy with the
 * original: the folder name, the child's type, file and parent, the keywords, and the second
 * node's name.
 */
package com.rentatix.application.linkedtree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.rentatix.application.interactive.WindowStage;

import de.obvara.tools.linkednode.FileLinkedItem;
import de.obvara.tools.linkednode.ILinkedFolder;
import de.obvara.tools.linkednode.ILinkedItem;
import de.obvara.tools.linkednode.ILinkedNode;
import de.obvara.tools.linkednode.Keyword;
import de.obvara.tools.linkednode.LinkedFolder;

import java.io.File;

import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Linked nodes copied to the clipboard in the linked-tree transfer format come back as
 * they were, a folder with its items and their keywords. Runs under Xvfb.
 */
class LinkedTreeTransferTest {

	@TempDir
	File root;

	@Test
	void nodesCopiedToTheClipboardComeBack() throws Exception {
		LinkedFolder folder = new LinkedFolder("contracts");
		FileLinkedItem item = new FileLinkedItem(new File(root, "a.pdf"));
		// The keyword text mixes comma and newline separators; the copy must yield one
		// comma-separated string.
		item.setKeywords(Keyword.parseKeywords("signed, 2026\nrent"));
		folder.addChild(item);
		WindowStage stage = new WindowStage(root);
		try {
			Object[] pasted = stage.onDisplay(() -> {
				Clipboard clipboard = new Clipboard(Display.getCurrent());
				try {
					// The item is passed both as the folder's child and as a node of its own, so
					// two entries must come back.
					clipboard.setContents(new Object[] { new ILinkedNode[] { folder, item } },
							new Transfer[] { LinkedTreeTransfer.getInstance() });
					return (Object[]) clipboard.getContents(LinkedTreeTransfer.getInstance());
				} finally {
					// The clipboard is disposed even if the transfer throws.
					clipboard.dispose();
				}
			});
			assertEquals(2, pasted.length);
			ILinkedFolder copiedFolder = (ILinkedFolder) pasted[0];
			assertEquals("contracts", copiedFolder.getName());
			ILinkedItem copiedItem = (ILinkedItem) copiedFolder.getChildren().get(0);
			assertTrue(copiedItem instanceof FileLinkedItem);
			assertEquals(item.getFile(), ((FileLinkedItem) copiedItem).getFile());
			// The copied child must point back to the copied folder, so the parent link is rebuilt
			// along with the nodes.
			assertEquals(copiedFolder, copiedItem.getParent());
			assertEquals("signed, 2026, rent", de.obvara.tools.linkednode.KeywordTools
					.createKeywordString(copiedItem.getKeywords()));
			assertEquals("a.pdf", ((ILinkedNode) pasted[1]).getName());
		} finally {
			stage.stop();
		}
	}
}
