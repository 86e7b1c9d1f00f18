package com.rentatix.claptz.stage.main;

/**
 * A stage for use from within libraries.
 */
public class EmbeddedStage extends CommonStage {
	/**
	 * Adds nothing to CommonStage; unlike StandardStage it creates no launcher and registers no
	 * relaunch listener.
	 */
	public EmbeddedStage() {
		super();
	}
}
