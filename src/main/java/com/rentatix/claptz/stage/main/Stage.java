/*
 * Holds the process-wide active IStage; get returns null until set is called.
 */
package com.rentatix.claptz.stage.main;

public final class Stage {

	private static IStage ACTIVE;

	public synchronized static final IStage get() {
		return ACTIVE;
	}

	public synchronized static final void set(IStage stage) {
		ACTIVE = stage;
	}
	
}
