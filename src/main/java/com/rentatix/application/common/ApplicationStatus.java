/*
 * Describes the application's operating mode for presentation, with a label, a tooltip and an icon
 * name. Two shared instances cover standard and trusted mode. getDescription returns the same text
 * as the tooltip.
 */
package com.rentatix.application.common;

import de.obvara.tools.presentation.IPresentationSupport;

public class ApplicationStatus implements IPresentationSupport {

	public static final ApplicationStatus OK = new ApplicationStatus("OK", //$NON-NLS-1$
			"Standard mode", "icons/status_ok");

	public static final ApplicationStatus TRUSTED = new ApplicationStatus("trusted", //$NON-NLS-1$
			"Trusted mode", "icons/status_trusted");

	private String label;

	private String tip;

	private String iconName;

	public ApplicationStatus(String label, String tip, String iconName) {
		super();
		this.label = label;
		this.tip = tip;
		this.iconName = iconName;
	}

	public String getDescription() {
		return getTip();
	}

	@Override
	public String getIconName() {
		return iconName;
	}

	public String getLabel() {
		return label;
	}

	@Override
	public String getTip() {
		return tip;
	}

}
