// Stand-in for the maker's de.obvara.jnicallin library (the native COM host's Java side), which no registry serves.
package de.obvara.jnicallin.com;

/**
 * A Java object that the host hands out as the COM object of an id.
 */
public class COMObject {

	private final int objectId;

	private final Object object;

	public COMObject(int objectId, Object object) {
		this.objectId = objectId;
		this.object = object;
	}

	public Object getObject() {
		return object;
	}

	public int getObjectId() {
		return objectId;
	}

	@Override
	public String toString() {
		return "COMObject " + objectId + " " + object;
	}
}
