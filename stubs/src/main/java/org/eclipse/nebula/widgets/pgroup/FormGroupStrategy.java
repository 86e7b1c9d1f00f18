// Stand-in for the Eclipse Nebula PGroup widget, which no registry serves.
package org.eclipse.nebula.widgets.pgroup;

/**
 * The look of a {@link PGroup} drawn like a form section; the stand-in draws a plain group.
 */
public class FormGroupStrategy {

	public FormGroupStrategy() {
		super();
	}
}
