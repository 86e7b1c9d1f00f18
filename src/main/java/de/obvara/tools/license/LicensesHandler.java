package de.obvara.tools.license;

import de.obvara.tools.sax.ISAXElementHandler;
import de.obvara.tools.sax.SAXContextBasedHandler;

/**
 * A SAX handler for license documents.
 * 
 * 
 */
public class LicensesHandler extends SAXContextBasedHandler {

	/**
	 * Must be set before parsing starts. Every element handler receives this value when the
	 * document handler is created.
	 */
	private LicenseRepository repository;

	/**
	 * Attribute and element names of the license XML format. Changing a value here changes the
	 * format that is read.
	 */
	static public final String ATTR_KEY = "key";

	static public final String ATTR_QUANTITY = "quantity";

	static public final String ATTR_OWNER = "owner";

	static public final String ATTR_PRODUCTVERSION = "productversion";

	static public final String ATTR_PRODUCTID = "productid";

	static public final String ATTR_VALIDTO = "validto";

	static public final String ATTR_VALIDFROM = "validfrom";

	static public final String ATTR_TYPE = "type";

	static public final String ELEM_LICENSE = "license";

	static public final String ELEM_PROPERTY = "property";

	static public final String ENCODING = "UTF-8";

	static public final String ELEM_LICENSES = "licenses";

	public LicensesHandler() {
		super();
	}

	/**
	 * The repository
	 * 
	 * @return
	 */
	public LicenseRepository getRepository() {
		return repository;
	}

	public void setRepository(LicenseRepository repository) {
		this.repository = repository;
	}

	/**
	 * Each call creates a new document handler bound to the repository current at that moment.
	 */
	public ISAXElementHandler getDefaultDocumentElement() {
		return new LicensesDocumentHandler(getRepository());
	}

	/**
	 * Mark start location for embedded element. Locations are not tracked.
	 * 
	 * @param handler
	 *            element handler of the start element
	 */
	protected void markStartLocation(ISAXElementHandler handler) {
	}

	/**
	 * Mark end location for embedded element. Locations are not tracked.
	 * 
	 * @param handler
	 *            element handler of the current element
	 */
	protected void markEndLocation(ISAXElementHandler handler) {
	}
}
