package com.rentatix.claptz.hlapi;

/**
 * Holds the stage object behind a handle until the handle is released.
 */
public class CommonHandle implements IHandle {

	private Object impl;

	public CommonHandle(Object impl) {
		super();
		this.impl = impl;
	}

	protected Object getImpl() {
		return impl;
	}

	/**
	 * After release the handle refers to nothing.
	 */
	protected void release() {
		impl = null;
	}
}
