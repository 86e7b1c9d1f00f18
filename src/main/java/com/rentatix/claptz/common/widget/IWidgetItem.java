package com.rentatix.claptz.common.widget;

import de.obvara.tools.attribute.IAttributeSupport;
import de.obvara.tools.event.INotificationSupport;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.reflect.FieldException;
import de.obvara.tools.reflect.MethodInvocationException;

/**
 * One built instance of a {@link IWidgetDefinition}: holds the toolkit impl (e.g. an SWT menu
 * item), its children, attributes set by customizers, and runs the definition's callbacks with
 * itself as receiver.
 */
public interface IWidgetItem extends IAttributeSupport, INotificationSupport {

	/**
	 * Add a child item.
	 * 
	 * @param item
	 *            The new child
	 */
	public void addWidgetItem(IWidgetItem item);

	/**
	 * Stop passing changes to the impl, for this item and its children, until
	 * {@link #enableUpdatePropagation()} is called as often.
	 */
	public void disableUpdatePropagation();

	/**
	 * Dispose the impl, this item and all its children.
	 */
	public void dispose();

	/**
	 * Undo one {@link #disableUpdatePropagation()}.
	 */
	public void enableUpdatePropagation();

	/**
	 * @return The factory that built this item
	 */
	public IWidgetItemFactory getFactory();

	/**
	 * @return The toolkit object of this item or <code>null</code>
	 */
	public Object getImpl();

	/**
	 * @return The parent item or <code>null</code> at the root
	 */
	public IWidgetItem getParent();

	/**
	 * The value of a property of the definition; field and method handlers are evaluated with
	 * this item as receiver.
	 * 
	 * @param path
	 *            The property name
	 * @return The value or <code>null</code>
	 * @throws FieldException
	 */
	public Object getValue(String path) throws FieldException;

	/**
	 * @return The definition this item was built from
	 */
	public IWidgetDefinition getWidgetDefinition();

	/**
	 * @param path
	 *            A path of ids such as "file/open"; a leading "/" starts at the root
	 * @return The item at <code>path</code> or <code>null</code>
	 */
	public IWidgetItem getWidgetItem(String path);

	/**
	 * @return A copy of the children, never <code>null</code>
	 */
	public IWidgetItem[] getWidgetItems();

	/**
	 * @param name
	 *            The event name, e.g. "select"
	 * @param args
	 *            The call arguments
	 * @return <code>false</code> if the callback <code>name</code> is currently disabled
	 * @throws MethodInvocationException
	 */
	public boolean isInvokeEnabled(String name, IArgs args) throws MethodInvocationException;

	/**
	 * Remove a child item; an item that is no child is ignored.
	 * 
	 * @param item
	 *            The child to remove
	 */
	public void removeWidgetItem(IWidgetItem item);

	/**
	 * Update the impl of every item (leaf) below and including this one.
	 */
	public void touchAll();
}
