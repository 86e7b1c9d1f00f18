package com.rentatix.claptz.tools.ui.swt;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationEvent;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationListener;
import org.eclipse.jface.viewers.ColumnViewerEditorDeactivationEvent;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.IBaseLabelProvider;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.jface.viewers.TreeColumnViewerLabelProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Ermöglicht es auf einen TreeViewer mit EditingSupport zu arbeiten, ohne die
 * besonderheiten mit dem {@link ViewerColumn} zu kennen.
 * 
 * {@link TreeItemEditor#requestRename(Object)} Benutzt Den {@link ElementHandler}.
 */
public class TreeItemEditor {

	private TreeViewer viewer;
	private ElementHandler elementHandler;
	private TreeViewerColumn treeViewerColumn;
	private TextCellEditor textCellEditor;

	public TreeItemEditor(TreeViewer viewer, ElementHandler elementHandler) {
		super();
		this.viewer = viewer;
		this.elementHandler = elementHandler;
		init();
	}

	/**
	 * Creates the tree's single column and keeps its width equal to the tree's width on every
	 * resize.
	 */
	private void init() {
		treeViewerColumn = new TreeViewerColumn(viewer, SWT.NONE);
		viewer.getTree().addListener(SWT.Resize, new Listener() {

			@Override
			public void handleEvent(Event event) {
				treeViewerColumn.getColumn().setWidth(
						viewer.getTree().getBounds().width);
			}
		});
		// the editing support is only set for an explicit rename request and
		// removed again once the editor is deactivated
		viewer.getColumnViewerEditor().addEditorActivationListener(
				new ColumnViewerEditorActivationListener() {

					@Override
					public void beforeEditorDeactivated(
							ColumnViewerEditorDeactivationEvent event) {
					}

					@Override
					public void beforeEditorActivated(
							ColumnViewerEditorActivationEvent event) {
					}

					@Override
					public void afterEditorDeactivated(
							ColumnViewerEditorDeactivationEvent event) {
						treeViewerColumn.setEditingSupport(null);
					}

					@Override
					public void afterEditorActivated(
							ColumnViewerEditorActivationEvent event) {
					}
				});

	}

	/**
	 * Editing support is attached just before editElement on column 0, the only column. The
	 * activation listener removes it when editing ends.
	 */
	public void requestRename(Object control) {
		treeViewerColumn.setEditingSupport(new EditorEditingSupport(viewer));
		viewer.editElement(control, 0);
	}

	class EditorEditingSupport extends EditingSupport {
		public EditorEditingSupport(ColumnViewer viewer) {
			super(viewer);
		}

		@Override
		protected boolean canEdit(Object element) {
			return true;
		}

		@Override
		protected CellEditor getCellEditor(Object element) {
			// A bordered text editor is created on the tree once and reused for each edit.
			if (textCellEditor == null) {
				textCellEditor = new TextCellEditor(viewer.getTree(), SWT.BORDER);
			}
			return textCellEditor;
		}

		@Override
		protected Object getValue(Object element) {
			return getElementHandler().getElementName(element);
		}

		@Override
		protected void setValue(Object element, Object value) {
			// The value is cast to String and trimmed, so "  a b " is stored as "a b". The item is
			// then refreshed in full, since null properties means all, and only after that is the
			// handler notified.
			getElementHandler().setElementName(element,
					((String) value).trim());
			viewer.update(element, null);
			getElementHandler().onElementNameChanged(element);
		}
	}

	/**
	 * Diese Schnittstelle muss für die spezielle Tree-Umgebung implementiert
	 * werden, in der der {@link TreeItemEditor} eingesetzt werden soll.
	 */
	public static abstract class ElementHandler {
		/**
		 * The returned name is the starting text of the rename editor.
		 */
		protected abstract Object getElementName(Object control);

		protected abstract void setElementName(Object control, String name);

		/**
		 * Called after the new name is set and the item refreshed. Does nothing by default.
		 */
		protected void onElementNameChanged(Object control) {
		}
	}

	public ElementHandler getElementHandler() {
		return elementHandler;
	}

	public TreeViewer getViewer() {
		return viewer;
	}

	/**
	 * Setup the Label Provider.
	 * 
	 * @param baseLabelProvider
	 */
	public void setLabelProvider(IBaseLabelProvider baseLabelProvider) {
		// The provider is wrapped so it can serve as the column's label provider. It replaces any
		// provider set earlier.
		treeViewerColumn.setLabelProvider(new TreeColumnViewerLabelProvider(
				baseLabelProvider));
	}
}
