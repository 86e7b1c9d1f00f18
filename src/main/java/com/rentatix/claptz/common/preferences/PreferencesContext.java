/*
 * Settings context for preferences that never reports itself disabled. Child contexts copy the
 * advanced-settings flag, and the last active node id is kept in a static field shared by every
 * instance.
 */
package com.rentatix.claptz.common.preferences;

import com.rentatix.claptz.common.settings.SettingsContext;
import com.rentatix.claptz.common.settings.SettingsPageNode;

public class PreferencesContext extends SettingsContext {

	/**
	 * Static, so a node id remembered by one context is returned by any later context in the same
	 * JVM.
	 */
	static private String lastActiveNodeId;
	
	public PreferencesContext(SettingsPageNode rootNode) {
		super(rootNode);
	}

	public PreferencesContext(String label) {
		super(label);
	}

	@Override
	protected SettingsContext createChildContext(SettingsPageNode node) {
		SettingsContext context = new PreferencesContext(node);
		context.setShowAdvancedSettings(isShowAdvancedSettings());
		return context;
	}

	@Override
	protected String getLastActiveNodeId() {
		return lastActiveNodeId;
	}

	@Override
	public boolean isDisabled() {
		return false;
	}

	@Override
	protected void setLastActiveNodeId(String nodeId) {
		lastActiveNodeId = nodeId;
	}

	
	
}
