// Stand-in for the Eclipse Nebula PGroup widget, which no registry serves.
package org.eclipse.nebula.widgets.pgroup;

/**
 * The twistie look of the toggle of a {@link PGroup}; the stand-in shows an arrow button.
 */
public class TwisteToggleRenderer {

	public TwisteToggleRenderer() {
		super();
	}
}
