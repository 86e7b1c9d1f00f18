package de.obvara.viewer.common;

import de.obvara.document.model.IDocument;
import de.obvara.processor.document.model.IViewer;
import de.obvara.processor.model.ProcessorTools;
import de.obvara.tools.attribute.Attribute;
import de.obvara.tools.attribute.IAttributeSupport;
import de.obvara.tools.factory.FactoryTools;
import de.obvara.tools.functor.Args;
import de.obvara.tools.reflect.ObjectCreationException;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Static helpers to attach, look up and open {@link IViewer} instances for
 * documents.
 */
public class ViewerTools {
	private static final Logger Log = PACKAGE.Log;

	private static final Attribute ATTR_SUPPORTED = new Attribute(ViewerTools.class.getName()
			+ ".supported"); // Non-NLS-1

	/**
	 * Add a viewer
	 * 
	 * @param attributeSupport
	 *            The attribute host viewers are attached to
	 * 
	 * @param viewer
	 *            The viewer to add
	 */
	public static void addViewer(IAttributeSupport attributeSupport, IViewer viewer) {
		// The attribute holds nothing, a single viewer, or a list once a second viewer arrives.
		// The newest viewer always goes to the front.
		Object value = attributeSupport.getAttribute(IViewer.class);
		if (value instanceof List<?>) {
			((List<IViewer>) value).add(0, viewer);
		} else if (value instanceof IViewer) {
			// A single viewer is promoted to a list, with the new viewer at index 0 so that
			// getViewer returns it.
			List<IViewer> list = new ArrayList<IViewer>(2);
			list.add(viewer);
			list.add((IViewer) value);
			attributeSupport.setAttribute(IViewer.class, list);
		} else {
			attributeSupport.setAttribute(IViewer.class, viewer);
		}
	}

	/**
	 * Get a viewer attached to {@code attributeSupport}.
	 * 
	 * @param attributeSupport
	 * @return A {@link IViewer} or null.
	 */
	public static IViewer getViewer(IAttributeSupport attributeSupport) {
		// Returns the most recently added viewer, because addViewer inserts at the front.
		Object attribute = attributeSupport.getAttribute(IViewer.class);
		if (attribute instanceof IViewer) {
			return (IViewer) attribute;
		}
		if (attribute instanceof List<?>) {
			// An empty list is treated like no viewer.
			if (((List<?>) attribute).size() > 0) {
				return (IViewer) ((List<?>) attribute).get(0);
			}
		}
		return null;
	}

	/**
	 * Get viewers attached to {@code attributeSupport}.
	 * 
	 * @param attributeSupport
	 * @return A array {@link IViewer} or empty array.
	 */
	public static IViewer[] getViewers(IAttributeSupport attributeSupport) {
		Object attribute = attributeSupport.getAttribute(IViewer.class);
		if (attribute instanceof IViewer) {
			return new IViewer[] { (IViewer) attribute };
		}
		if (attribute instanceof List<?>) {
			// The caller gets a new array, so changing it does not alter the attached list.
			return (IViewer[]) ((List<?>) attribute).toArray(new IViewer[((List<?>) attribute)
					.size()]);
		}
		return new IViewer[0];
	}

	/**
	 * Create a new viewer of the given document.
	 * 
	 * 
	 * @param document
	 *            The document to get the viewer for.
	 * 
	 * @return The newly created {@link IViewer} or <code>null</code> if no
	 *         viewer can be created
	 */
	public static IViewer open(IDocument<?> document) {
		if (document == null) {
			return null;
		}
		// The factory receives the document under the "document" key. supports passes it the same
		// way.
		Args args = Args.create();
		args.put("document", document);
		try {
			// ObjectCreationException means no viewer exists for this document, so null is
			// returned.
			return (IViewer) ProcessorTools.startProcessor(DocumentViewerFactory.ID, args);
		} catch (ObjectCreationException e) {
			// no viewer available for this document
		}
		return null;
	}

	/**
	 * Remove viewer from document.
	 * 
	 * 
	 * @param document
	 *            The document to detach from.
	 * @param viewer
	 *            The viewer to remove. The viewer must be a properly attached
	 *            viewer of the document.
	 */

	public static void removeViewer(IDocument<?> document, IViewer viewer) {
		Object attribute = document.getAttribute(IViewer.class);
		if (attribute instanceof List<?>) {
			List<?> list = (List<?>) attribute;
			list.remove(viewer);
			// An emptied list is reset to null so the attribute returns to the "no viewer" state.
			// A list left with one viewer stays a list.
			if (list.isEmpty()) {
				document.setAttribute(IViewer.class, null);
			}
		} else if (attribute == viewer) {
			document.setAttribute(IViewer.class, null);
		}
	}

	private ViewerTools() {
		super();
	}

	/**
	 * Does this document support a viewer? The answer is cached on the
	 * document.
	 * 
	 * @param document
	 * @return true if a viewer can be created for the document
	 */
	public static boolean supports(IDocument<?> document) {
		if (document == null) {
			return false;
		}
		// Only a successful factory call stores the cached answer. A failure is not cached and is
		// retried on every call.
		Boolean supported = (Boolean) document.getAttribute(ATTR_SUPPORTED);
		if (supported != null) {
			return supported;
		}
		Args args = Args.create();
		args.put("document", document);
		try {
			// An instance is created only to test support and is then discarded.
			supported = FactoryTools.createInstance(DocumentViewerFactory.ID, args) != null;
			document.setAttribute(ATTR_SUPPORTED, supported);
		} catch (ObjectCreationException e) {
			Log.log(Level.FINE, e.getMessage(), e);
			return false;
		}
		return supported;
	}
}
