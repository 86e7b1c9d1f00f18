/*
 * Takes a snapshot of the current place and reopens a given one.
 */
package com.rentatix.application.location;

public interface ILocationSupport {
	public ILocation createLocation();

	public void openLocation(ILocation location);
}
