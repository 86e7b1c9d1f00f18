/*
 * Tree node that holds child nodes. It supports lookup by id or by name, insertion at the end or
 * at an index, removal, and reordering its children with a comparator.
 */
package com.rentatix.security.certstore;

import java.util.Comparator;
import java.util.List;

public interface ICertificateContainerNode extends ICertificateNode {

	public void addChild(ICertificateNode child);

	public void addChild(ICertificateNode child, int index);

	public ICertificateNode get(String id);

	public ICertificateNode getChild(String name);

	public List<ICertificateNode> getChildren();

	public int getIndex(ICertificateNode child);

	public void removeChild(ICertificateNode child);

	public int size();

	public void sort(Comparator<ICertificateNode> comparator);
}
