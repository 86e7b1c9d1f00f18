// Stand-in for the maker's de.obvara.swt library, which no registry serves.
package de.obvara.swt.control.edget;

/**
 * One layer of an {@link EdgetCanvas}; edgets on higher layers get the events first.
 */
public class EdgetLayer {

	private final EdgetCanvas canvas;

	private final int layer;

	EdgetLayer(EdgetCanvas canvas, int layer) {
		super();
		this.canvas = canvas;
		this.layer = layer;
	}

	public void addEdget(final EdgetAdapter adapter) {
		if (adapter.edget != null) {
			return;
		}
		adapter.edget = new CommonEdget(canvas, layer) {
			@Override
			protected void onKeyDown(EdgetEvent event) {
				adapter.onKeyDown(event);
			}

			@Override
			protected void onMouseDown(EdgetEvent event) {
				adapter.onMouseDown(event);
			}

			@Override
			protected void onMouseMoveDown(EdgetEvent event) {
				adapter.onMouseMoveDown(event);
			}

			@Override
			protected void onMouseUp(EdgetEvent event) {
				adapter.onMouseUp(event);
			}
		};
	}

	public void removeEdget(EdgetAdapter adapter) {
		if (adapter.edget != null) {
			canvas.removeEdget(adapter.edget);
			adapter.edget = null;
		}
	}
}
