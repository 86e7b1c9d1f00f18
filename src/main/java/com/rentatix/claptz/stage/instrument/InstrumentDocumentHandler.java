/*
 * Root handler for parsing an instrument definition: it accepts only an instrument root element
 * and hands it, with the Instrument given to setInstrument beforehand, to one reused
 * InstrumentElementHandler.
 */
package com.rentatix.claptz.stage.instrument;

import de.obvara.tools.sax.ISAXElementHandler;
import de.obvara.tools.sax.SAXAbstractElementHandler;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * A SAX handler for the top level element of instrument elements.
 */
public class InstrumentDocumentHandler extends SAXAbstractElementHandler {
	private Instrument instrument;
	private InstrumentElementHandler instrumentElementHandler = new InstrumentElementHandler();

	public Instrument getInstrument() {
		return instrument;
	}

	public void characters(char[] ch, int start, int length) throws SAXException {
		// do nothing for a text node here...
	}

	public void setInstrument(Instrument instrument) {
		this.instrument = instrument;
	}

	public ISAXElementHandler startElement(String namespaceURI, String localName, String qName, Attributes attributes)
			throws SAXException {
		// Compares the SAX localName, which parsers fill in only when namespace-aware; any other
		// root aborts the parse.
		if (localName.equals("instrument")) {
			instrumentElementHandler.setInstrument(getInstrument());
			return instrumentElementHandler;
		}
		throw new SAXException("unexpected root element");
	}

	@Override
	public void processAttributes(Attributes attributes) throws SAXException {

	}

}
