// Stand-in for the maker's de.obvara.swt library, which no registry serves.
package de.obvara.swt.viewer.common;

import de.obvara.tools.reflect.IRelationHandler;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * A table of objects, one per row, whose columns show properties of the objects (read through
 * their getters, "id" through <code>getId()</code>). The rows are the objects a relation handler
 * finds in the value; without one, the elements of a collection value or the value itself.
 */
public class ObjectListViewer {

	private static Object readProperty(Object object, String property) {
		if ((object == null) || (property == null) || property.isEmpty()) {
			return object;
		}
		String name = Character.toUpperCase(property.charAt(0)) + property.substring(1);
		for (String prefix : new String[] { "get", "is" }) { //$NON-NLS-1$ //$NON-NLS-2$
			try {
				Method method = object.getClass().getMethod(prefix + name);
				if (!method.canAccess(object)) {
					// a public getter of a class that is not public
					method.setAccessible(true);
				}
				return method.invoke(object);
			} catch (NoSuchMethodException e) {
				continue;
			} catch (ReflectiveOperationException | RuntimeException e) {
				return null;
			}
		}
		try {
			return object.getClass().getField(property).get(object);
		} catch (ReflectiveOperationException | RuntimeException e) {
			return null;
		}
	}

	private final Composite composite;

	private IRelationHandler relationProvider;

	private final TableViewer viewer;

	/**
	 * @param style
	 *            The style of the surrounding composite
	 * @param tableStyle
	 *            More styles of the table, such as SWT.MULTI (single selection otherwise)
	 */
	public ObjectListViewer(Composite parent, int style, int tableStyle) {
		super();
		composite = new Composite(parent, style);
		composite.setLayout(new FillLayout());
		int selection = ((tableStyle & SWT.MULTI) != 0) ? 0 : SWT.SINGLE;
		viewer = new TableViewer(composite, tableStyle | selection | SWT.FULL_SELECTION | SWT.BORDER | SWT.H_SCROLL
				| SWT.V_SCROLL);
		viewer.getTable().setHeaderVisible(true);
		viewer.getTable().setLinesVisible(true);
		viewer.setContentProvider(ArrayContentProvider.getInstance());
	}

	/**
	 * Add a column of text.
	 * 
	 * @param label
	 *            The heading
	 * @param property
	 *            The property shown, such as "id"
	 * @param width
	 *            The width in pixels
	 * @param style
	 *            The alignment, such as SWT.RIGHT (SWT.NONE for left)
	 */
	public void addColumnText(String label, final String property, int width, int style) {
		TableViewerColumn column = new TableViewerColumn(viewer, style);
		column.getColumn().setText(label);
		column.getColumn().setWidth(width);
		column.setLabelProvider(new ColumnLabelProvider() {
			@Override
			public String getText(Object element) {
				Object value = readProperty(element, property);
				return (value == null) ? "" : String.valueOf(value); //$NON-NLS-1$
			}
		});
		viewer.refresh();
	}

	public Control getControl() {
		return composite;
	}

	public void setRelationProvider(IRelationHandler relationProvider) {
		this.relationProvider = relationProvider;
	}

	/**
	 * Show the objects of value.
	 */
	public void setValue(Object value) {
		List<Object> rows;
		if (relationProvider != null) {
			rows = relationProvider.getRelated(value);
		} else if (value instanceof Collection) {
			rows = new ArrayList<Object>((Collection<?>) value);
		} else {
			rows = (value == null) ? Collections.emptyList() : Collections.singletonList(value);
		}
		viewer.setInput(rows);
	}
}
