/*
 * Handler whose behaviour is declared in an extension's XML element: an optional label functor,
 * either one children functor or a list of child functors, and named method functors. The
 * constructor parses all of these once; each later call runs a stored functor on the node's object
 * with no arguments and passes results to the node's model to become tree nodes.
 */
package com.rentatix.developer.explorer.model;

import com.rentatix.claptz.stage.extension.ExtensionTools;
import com.rentatix.claptz.stage.extension.IExtension;

import de.obvara.tools.functor.FunctorCall;
import de.obvara.tools.functor.FunctorInvocationException;
import de.obvara.tools.functor.IFunctor;
import de.obvara.tools.reflect.ObjectCreationException;
import de.obvara.tools.string.StringTools;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.dom4j.Element;

public class DeclaredTreeNodeHandler implements ITreeNodeHandler {

	private final IExtension extension;
	private final Element element;
	/**
	 * Null when no label is declared; getLabel then uses the object's string form.
	 */
	private IFunctor labelFunctor;
	/**
	 * When this is set, the child elements under "children" are not read, so the named and indexed
	 * collections stay empty.
	 */
	private IFunctor childrenFunctor;
	// the declared children functors
	private Map<String, IFunctor> childrenNamed = new LinkedHashMap<String, IFunctor>();
	// the list of indexed functors.
	private List<IFunctor> childrenIndexed = new ArrayList<IFunctor>();

	/**
	 * Keyed by each method element's name attribute; a repeated name keeps the later functor in
	 * the earlier position.
	 */
	private Map<String, IFunctor> methods = new LinkedHashMap<String, IFunctor>();

	public DeclaredTreeNodeHandler(IExtension extension, Element element)
			throws ObjectCreationException {
		super();

		this.extension = extension;
		this.element = element;

		this.labelFunctor = ExtensionTools.createNestedFunctor(extension,
				element, "label");
		this.childrenFunctor = ExtensionTools.createNestedFunctor(extension,
				element, "children");
		if (childrenFunctor == null) {
			// there is no children.functor def
			Element e = element.element("children");
			if (e != null) {
				for (Iterator i = e.elements("child").iterator(); i.hasNext();) {
					Element ce = (Element) i.next();
					String name = ce.attributeValue("name");
					IFunctor functor = ExtensionTools.createFunctor(extension,
							ce);
					// Children whose name StringTools.isEmpty accepts become indexed; named ones
					// go into the map, where a repeated name replaces the earlier functor.
					if (StringTools.isEmpty(name)) {
						childrenIndexed.add(functor);
					} else {
						childrenNamed.put(name, functor);
					}
				}
			}
		}

		Element methodElements = element.element("methods");
		if (methodElements != null) {
			for (Iterator i = methodElements.elements("method").iterator(); i
					.hasNext();) {
				Element methodElement = (Element) i.next();
				final String methodName = methodElement.attributeValue("name");
				IFunctor methodFunctor = ExtensionTools.createFunctor(
						extension, methodElement);
				methods.put(methodName, methodFunctor);
			}
		}
	}

	public ITreeNode[] getChildren(ITreeNode parent) {
		final List<ITreeNode> result = new ArrayList<ITreeNode>();
		try {
			if (childrenFunctor != null) {
				final Object childrenObject = childrenFunctor
						.perform(FunctorCall.noargs(parent.getObject()));
				// The node built for the functor's result is not itself shown; only its children
				// are returned.
				return parent.getModel().createTreeNode(childrenObject)
						.getChildren();
			} else {
				// All named results go into one map, so the model's node for that map supplies one
				// child per name, in declaration order.
				final Map map = new LinkedHashMap();
				for (Iterator i = childrenNamed.entrySet().iterator(); i
						.hasNext();) {
					Entry entry = (Entry) i.next();
					map.put(entry.getKey(), ((IFunctor) entry.getValue())
							.perform(FunctorCall.noargs(parent.getObject())));
				}
				// Named children always come before indexed ones; for example, declared names "a"
				// and "b" give a two-entry map whose node's children lead the result.
				result.addAll(Arrays.asList(parent.getModel()
						.createTreeNode(map).getChildren()));

				// Indexed results are flattened when their node is a container, so such a result
				// contributes its children, while a non-container result is added as one node.
				for (Iterator i = childrenIndexed.iterator(); i.hasNext();) {
					final IFunctor functor = (IFunctor) i.next();
					final Object childrenObject = functor
							.perform(FunctorCall.noargs(parent.getObject()));
					final ITreeNode node = parent.getModel().createTreeNode(
							childrenObject);
					if (node.isContainer()) {
						result.addAll(Arrays.asList(node.getChildren()));
					} else {
						result.add(node);
					}
				}

				return (ITreeNode[]) result.toArray(new ITreeNode[result.size()]);
			}
		} catch (FunctorInvocationException e) {
			// Any functor failure discards the partial list, so one failing functor leaves the
			// node with no children.
			return new ITreeNode[0];
		}
	}

	public String getDescription(ITreeNode treeNode) {
		return getTip(treeNode);
	}

	public String getIconName(ITreeNode treeNode) {
		return null;
	}

	public String getLabel(ITreeNode treeNode) {
		if (labelFunctor != null) {
			try {
				return StringTools.safeString(labelFunctor.perform(FunctorCall
						.noargs(treeNode.getObject())));
			} catch (FunctorInvocationException e) {
				// A failing label functor shows this fixed text instead of throwing.
				return "invocation exception";
			}
		} else {
			return StringTools.safeString(treeNode.getObject());
		}
	}

	public ITreeNode getParent(ITreeNode treeNode) {
		return null;
	}

	public String getTip(ITreeNode treeNode) {
		return getLabel(treeNode);
	}

	public Object invoke(ITreeNode treeNode, String methodName)
			throws FunctorInvocationException {
		IFunctor methodFunctor = methods.get(methodName);
		if (methodFunctor != null) {
			return methodFunctor
					.perform(FunctorCall.noargs(treeNode.getObject()));
		}
		// Undeclared method names give null rather than an error.
		return null;
	}

	public boolean isContainer(ITreeNode treeNode) {
		// True whenever children are declared in any form, even if evaluating them later yields
		// none.
		return childrenFunctor != null || !childrenIndexed.isEmpty()
				|| !childrenNamed.isEmpty();
	}
}
