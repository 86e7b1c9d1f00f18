// Stand-in for the maker's de.obvara.jnicallin library (the native COM host's Java side), which no registry serves.
package de.obvara.jnicallin.com;

/**
 * Makes the COM objects of one CLSID.
 */
public interface ICOMObjectFactory {

	public COMObject createObject(int objectId, String clsid) throws COMObjectException;

	public void destroy() throws COMObjectException;

	public String getCLSID();

	public void init(COMApplicationContext context) throws COMObjectException;
}
