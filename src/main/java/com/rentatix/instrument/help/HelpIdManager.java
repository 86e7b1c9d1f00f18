package com.rentatix.instrument.help;

import java.awt.AWTEvent;

import javax.help.CSH;
import javax.help.HelpSet;

/**
 * Context help of the application: every request is answered from the master help set, at its
 * home topic.
 */
public class HelpIdManager implements CSH.Manager {

	private final HelpSet master;

	public HelpIdManager(HelpSet master) {
		this.master = master;
	}

	public String getHelpIDString(Object component, AWTEvent event) {
		return master.getHomeID() == null ? null : master.getHomeID().id;
	}

	public HelpSet getHelpSet(Object component, AWTEvent event) {
		return master;
	}
}
