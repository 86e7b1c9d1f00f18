/*
 * A place in the application that can be reopened through open.
 */
package com.rentatix.application.location;

public interface ILocation {
	public void open();
}
