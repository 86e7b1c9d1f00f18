/*
 * Supplies a two-level JFace tree of processor factories grouped by category. The static
 * createProcessorTree builds the map from category to list of factories that serves as viewer
 * input. inputChanged stores that map, getElements returns its keys as the sorted root level, and
 * getChildren looks up one category's list in the stored map. Both levels are ordered by label
 * when an element implements IPresentationSupport, and by id otherwise.
 */
package com.rentatix.claptz.common.wizard.swt;

import com.rentatix.claptz.common.processor.IProcessorFactory;

import de.obvara.tools.category.ICategory;
import de.obvara.tools.category.ICategorySupport;
import de.obvara.tools.category.StandardCategoryRegistry;
import de.obvara.tools.presentation.IPresentationSupport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class ProcessorTreeContentProvider implements ITreeContentProvider {

	/**
	 * Groups factories by category, keeping array order within each list; a factory that does not
	 * implement ICategorySupport, or returns a null category, goes under
	 * StandardCategoryRegistry.OTHER. For example, A(category X), B(no category), C(category X)
	 * yield {X:[A,C], OTHER:[B]}. Grouping relies on the categories' equals and hashCode.
	 */
	static public Map createProcessorTree(IProcessorFactory[] processorFactories) {
		Map result = new HashMap();
		for (int i = 0; i < processorFactories.length; i++) {
			IProcessorFactory processorFactory = processorFactories[i];
			Object category = null;
			if (processorFactory instanceof ICategorySupport) {
				category = ((ICategorySupport) processorFactory).getCategory();
			}
			if (category == null) {
				category = StandardCategoryRegistry.OTHER;
			}
			List categoryEntries = (List) result.get(category);
			// A list is created only when a category is first seen, so no category ends up with an
			// empty list.
			if (categoryEntries == null) {
				categoryEntries = new ArrayList();
				result.put(category, categoryEntries);
			}
			categoryEntries.add(processorFactory);
		}
		return result;
	}

	/**
	 * Set by inputChanged and read by getChildren, so the viewer must have received its input
	 * before children are requested.
	 */
	private Map input;

	public ProcessorTreeContentProvider() {
		super();
	}

	/**
	 * 
	 * @see org.eclipse.jface.viewers.ITreeContentProvider#dispose()
	 */
	public void dispose() {
	}

	/**
	 * 
	 * @see org.eclipse.jface.viewers.ITreeContentProvider#getChildren(java.lang.Object)
	 */
	public Object[] getChildren(Object parentElement) {
		// Factories and any other non-category elements are leaves.
		if (!(parentElement instanceof ICategory)) {
			return new Object[0];
		}
		ICategory category = (ICategory) parentElement;
		// The category must be a key of the stored map; the list is sorted in place, so the input
		// map's own lists are reordered.
		List factories = (List) input.get(category);
		Collections.sort(factories, new Comparator() {

			public int compare(Object o1, Object o2) {
				IProcessorFactory factory = (IProcessorFactory) o1;
				IProcessorFactory other = (IProcessorFactory) o2;

				// The sort key is the label when presentation support is available, else the id;
				// String.compareTo orders case-sensitively, so "Zip" sorts before "alpha".
				String key = null;
				if (factory instanceof IPresentationSupport) {
					key = ((IPresentationSupport)factory).getLabel();
				} else {
					key = factory.getId();
				}

				String otherKey = null;
				if (other instanceof IPresentationSupport) {
					otherKey = ((IPresentationSupport)other).getLabel();
				} else {
					otherKey = other.getId();
				}
				return key.compareTo(otherKey);
			}
		});
		return factories.toArray();
	}

	/**
	 * 
	 * @see org.eclipse.jface.viewers.ITreeContentProvider#getElements(java.lang.Object)
	 */
	public Object[] getElements(Object inputElement) {
		// Expects the map built by createProcessorTree; keys are copied into a new list, so
		// sorting here leaves the map untouched.
		Map map = (Map) inputElement;
		List categories = new ArrayList(map.keySet());
		Collections.sort(categories, new Comparator() {

			public int compare(Object o1, Object o2) {
				ICategory category = (ICategory) o1;
				ICategory other = (ICategory) o2;

				String key = null;
				if (category instanceof IPresentationSupport) {
					key = ((IPresentationSupport)category).getLabel();
				} else {
					key = category.getId();
				}

				String otherKey = null;
				if (other instanceof IPresentationSupport) {
					otherKey = ((IPresentationSupport)other).getLabel();
				} else {
					otherKey = other.getId();
				}
				return key.compareTo(otherKey);
			}
		});
		return categories.toArray();
	}

	/**
	 * 
	 * @see org.eclipse.jface.viewers.ITreeContentProvider#getParent(java.lang.Object)
	 */
	public Object getParent(Object element) {
		// Parents are not tracked, so no element reports one.
		return null;
	}

	/**
	 * 
	 * @see org.eclipse.jface.viewers.ITreeContentProvider#hasChildren(java.lang.Object)
	 */
	public boolean hasChildren(Object element) {
		// Matches getChildren: only categories expand, and createProcessorTree never stores a
		// category without at least one factory.
		return element instanceof ICategory;
	}

	/**
	 * 
	 * @see org.eclipse.jface.viewers.IContentProvider#inputChanged(org.eclipse.jface.viewers.Viewer,
	 *      java.lang.Object, java.lang.Object)
	 */
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		input = (Map) newInput;
	}

}
