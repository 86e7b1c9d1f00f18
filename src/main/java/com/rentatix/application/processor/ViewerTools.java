package com.rentatix.application.processor;

import com.rentatix.claptz.application.processor.IViewer;
import com.rentatix.claptz.common.document.IDocument;
import com.rentatix.claptz.common.processor.IProcessor;
import com.rentatix.claptz.common.processor.IProcessorFactory;
import com.rentatix.claptz.common.processor.ProcessorOutlet;
import com.rentatix.claptz.common.processor.ProcessorTools;

import de.obvara.tools.attribute.IAttributeSupport;
import de.obvara.tools.functor.Args;
import de.obvara.tools.reflect.ObjectCreationException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Utility methods for the handling of viewers known by processors.
 * 
 */
public class ViewerTools {

	/**
	 * Register the viewer to the context.
	 */
	public static void addViewer(IAttributeSupport as, IViewer viewer) {
		// The attribute holds null, a single viewer, or a List of viewers with the newest first.
		// Inserting at index 0 keeps getViewer returning the latest one.
		Object current = as.getAttribute(IViewer.class);
		if (current instanceof List) {
			((List) current).add(0, viewer);
		} else if (current instanceof IViewer) {
			// On the second registration the single value becomes a list: the new viewer first,
			// then the old one.
			List viewers = new ArrayList(2);
			viewers.add(viewer);
			viewers.add(current);
			as.setAttribute(IViewer.class, viewers);
		} else {
			as.setAttribute(IViewer.class, viewer);
		}
	}

	/**
	 * Return the most recently registered viewer for the
	 * {@link IAttributeSupport}. Return <code>null</code> if there is no
	 * viewer registered for {@link IAttributeSupport}.
	 * 
	 * @return The viewer
	 */
	public static IViewer getViewer(IAttributeSupport as) {
		Object obj = as.getAttribute(IViewer.class);
		if (obj instanceof IViewer) {
			return (IViewer) obj;
		} else if (obj instanceof List && ((List) obj).size() > 0) {
			return (IViewer) ((List) obj).get(0);
		}
		return null;
	}

	/**
	 * Collects IViewer processors from every processor factory, not only the viewers registered on
	 * one attribute support.
	 */
	private static List getViewers() {
		// get all viewers
		List result = new ArrayList();
		IProcessorFactory[] factories = ProcessorOutlet.get()
				.getProcessorFactories();
		for (int i = 0; i < factories.length; i++) {
			IProcessor[] processors = factories[i].getProcessors();
			for (int j = 0; j < processors.length; j++) {
				IProcessor processor = processors[j];
				if (processor instanceof IViewer) {
					result.add(processor);
				}
			}
		}
		return result;
	}

	public static IViewer[] getViewers(IAttributeSupport as) {
		Object obj = as.getAttribute(IViewer.class);
		if (obj instanceof IViewer) {
			return new IViewer[] { (IViewer) obj };
		} else if (obj instanceof List) {
			// The order matches the list: newest first.
			return (IViewer[]) ((List) obj).toArray(new IViewer[((List) obj)
					.size()]);
		} else {
			return new IViewer[0];
		}
	}

	/**
	 * Open the default viewer for <code>document</code>.
	 * 
	 * Returns <code>null</code> when no viewer can be found.
	 * 
	 */
	public static IViewer open(IDocument document) {
		if (document == null) {
			return null;
		}
		Args in = Args.create();
		in.put("document", document);
		try {
			// If the factory cannot create the viewer, the ObjectCreationException becomes a null
			// result.
			IViewer viewer = (IViewer) ProcessorTools
					.startProcessor(
							"com.rentatix.application.document.processor.DocumentViewerFactory",
							in);
			return viewer;
		} catch (ObjectCreationException e) {
			return null;
		}
	}

	/**
	 * Remove <code>viewer</code> from the list of viewers registered for
	 * <code>document</code>.
	 */
	public static void removeViewer(IDocument document, IViewer viewer) {
		// Removing the last list entry resets the attribute to null, so addViewer and getViewer
		// start again from empty. A single viewer is cleared only if it is the same instance.
		Object obj = document.getAttribute(IViewer.class);
		if (obj instanceof List) {
			List lst = (List) obj;
			lst.remove(viewer);
			if (lst.isEmpty()) {
				document.setAttribute(IViewer.class, null);
			}
		} else {
			if (obj == viewer) {
				document.setAttribute(IViewer.class, null);
			}
		}
	}

	/**
	 * Redraw the components of all viewers known by the processor factories.
	 */
	public static void updateViewers() {
		List viewers = getViewers();
		for (Iterator it = viewers.iterator(); it.hasNext();) {
			IViewer viewer = (IViewer) it.next();
			// Viewers that have no component yet are skipped.
			if (viewer.getComponent() != null) {
				viewer.getComponent().redraw();
			}
		}
	}

	private ViewerTools() {
		super();
	}

}
