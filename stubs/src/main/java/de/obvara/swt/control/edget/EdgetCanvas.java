// Stand-in for the maker's de.obvara.swt library, which no registry serves.
package de.obvara.swt.control.edget;

import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * A canvas that shows a model and hands its key and mouse events to its edgets ({@link
 * CommonEdget}), the edgets of the highest layer first, until one consumes the event.
 */
public class EdgetCanvas extends Canvas {

	private final List<CommonEdget> edgets = new ArrayList<CommonEdget>();

	private final List<Integer> layers = new ArrayList<Integer>();

	private Object model;

	private AffineTransform transform = new AffineTransform();

	public EdgetCanvas(Composite parent, int style) {
		super(parent, style);
		Listener listener = new Listener() {
			@Override
			public void handleEvent(Event event) {
				dispatch(event);
			}
		};
		for (int type : new int[] { SWT.KeyDown, SWT.MouseDown, SWT.MouseMove, SWT.MouseUp }) {
			addListener(type, listener);
		}
	}

	/**
	 * Add an edget to a layer, after the edgets already there.
	 */
	void addEdget(CommonEdget edget, int layer) {
		int index = 0;
		while ((index < layers.size()) && (layers.get(index) >= layer)) {
			index++;
		}
		edgets.add(index, edget);
		layers.add(index, layer);
	}

	/**
	 * @return The layer of this canvas with the number layer
	 */
	public EdgetLayer getLayer(int layer) {
		return new EdgetLayer(this, layer);
	}

	void removeEdget(CommonEdget edget) {
		int index = edgets.indexOf(edget);
		if (index >= 0) {
			edgets.remove(index);
			layers.remove(index);
		}
	}

	protected void dispatch(Event event) {
		EdgetEvent edgetEvent = new EdgetEvent(this, event);
		for (CommonEdget edget : new ArrayList<CommonEdget>(edgets)) {
			edget.handleEvent(edgetEvent);
			if (edgetEvent.isConsumed()) {
				event.doit = false;
				return;
			}
		}
	}

	/**
	 * @return The model shown, or <code>null</code>
	 */
	public Object getModel() {
		return model;
	}

	/**
	 * @return From the model's coordinates to the pixels of the canvas
	 */
	public AffineTransform getTransform() {
		return new AffineTransform(transform);
	}

	public void setTransform(AffineTransform transform) {
		this.transform = new AffineTransform(transform);
	}

	public void setModel(Object model) {
		this.model = model;
		redraw();
	}
}
