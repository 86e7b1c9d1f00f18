/*
 * Reads the certificate group XML into a CertificateGroupLibrary. The parser pushes itself onto
 * the Digester stack so that the root "groups" object is handed to setLibrary. Nested group and
 * cert nodes are attached to their parent through addChild, and "alias" text is set as a bean
 * property on the current node.
 */
package com.rentatix.security.certstore;

import de.obvara.tools.digester.DigesterBasedParser;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.digester.Digester;

public class CertificateGroupLibraryParser extends DigesterBasedParser {

	/**
	 * Static so other Digester setups can register the same rules with their own factory.
	 */
	static public void defineRules(Digester digester,
			CertificateGroupLibraryDigesterObjectFactory factory) {
		digester.addFactoryCreate("*/groups", factory); //$NON-NLS-1$
		digester.addFactoryCreate("*/group", factory); //$NON-NLS-1$
		digester.addFactoryCreate("*/cert", factory); //$NON-NLS-1$

		// When a matched element ends, the set-next rule calls the named method on the object just
		// below it on the stack, which is the parser for "groups" and the enclosing container for
		// "group" and "cert".
		digester.addSetNext("*/groups", "setLibrary"); //$NON-NLS-1$ //$NON-NLS-2$
		digester.addSetNext("*/group", "addChild"); //$NON-NLS-1$ //$NON-NLS-2$
		digester.addSetNext("*/cert", "addChild"); //$NON-NLS-1$ //$NON-NLS-2$

		// The text of an "alias" element is set as the "alias" property of the object on top of
		// the stack, the enclosing cert node.
		digester.addBeanPropertySetter("*/alias"); //$NON-NLS-1$
	}

	private CertificateGroupLibraryDigesterObjectFactory factory;

	private CertificateGroupLibrary library;

	@Override
	protected void customizeDigester(Digester digester) {
		super.customizeDigester(digester);
		factory = new CertificateGroupLibraryDigesterObjectFactory();
		defineRules(digester, factory);
	}

	public void setLibrary(CertificateGroupLibrary library) {
		this.library = library;
	}

	@Override
	public Object parse(InputStream stream) throws IOException {
		// The push must come before parsing, so the parser is the object below "groups" when
		// setLibrary is called.
		getDigester().push(this);
		super.parse(stream);
		// Returns whatever setLibrary stored, which is null when the input had no "groups" element
		// and this parser has not been used before.
		return library;
	}
}
