/*
 * Holds the shared registry. get creates a StandardStateNodeFactoryRegistry lazily on first use,
 * and set replaces the registry, where null makes the next get create a new one.
 */
package com.rentatix.security.app.validation.details;

/**
 * The extensible state node factory registry singleton.
 * 
 */
public class StateNodeFactoryRegistry {

	private static IStateNodeFactoryRegistry Active = null;

	static public IStateNodeFactoryRegistry get() {
		if (Active == null) {
			Active = new StandardStateNodeFactoryRegistry();
		}
		return Active;
	}

	static public void set(IStateNodeFactoryRegistry value) {
		Active = value;
	}

}
