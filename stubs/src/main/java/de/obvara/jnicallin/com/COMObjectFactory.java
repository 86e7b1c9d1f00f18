// Stand-in for the maker's de.obvara.jnicallin library (the native COM host's Java side), which no registry serves.
package de.obvara.jnicallin.com;

import de.obvara.tools.infoset.IElement;
import de.obvara.tools.infoset.IElementConfigurable;
import de.obvara.tools.reflect.ObjectCreationException;
import de.obvara.tools.reflect.ObjectTools;

/**
 * The factory of a &lt;comobjectfactory clsid="..." object="class name"/&gt;: each object of the
 * CLSID is a new instance of the class.
 */
public class COMObjectFactory implements ICOMObjectFactory, IElementConfigurable {

	private String clsid;

	private String objectClass;

	private COMApplicationContext context;

	public void configure(IElement element) {
		clsid = element.attributeValue("clsid");
		objectClass = element.attributeValue("object");
	}

	public COMObject createObject(int objectId, String clsid) throws COMObjectException {
		try {
			return new COMObject(objectId, ObjectTools.createObject(objectClass, Object.class,
					context.getClass().getClassLoader()));
		} catch (ObjectCreationException e) {
			throw new COMObjectException("error creating " + objectClass, e);
		}
	}

	public void destroy() {
		context = null;
	}

	public String getCLSID() {
		return clsid;
	}

	public void init(COMApplicationContext context) {
		this.context = context;
	}
}
