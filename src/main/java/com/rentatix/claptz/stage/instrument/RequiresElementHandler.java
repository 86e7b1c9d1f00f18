package com.rentatix.claptz.stage.instrument;

import de.obvara.tools.sax.SAXAbstractElementHandler;
import de.obvara.tools.string.StringTools;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * A SAX handler for the element "requires" of an instrument: attribute "id" names the required
 * instrument, "action" what to do when it is absent (fail, skip or ignore), "ifdef" and "ifnotdef"
 * when the requirement applies.
 */
public class RequiresElementHandler extends SAXAbstractElementHandler {

	private final Instrument instrument;

	public RequiresElementHandler(Instrument instrument) {
		this.instrument = instrument;
	}

	@Override
	public void processAttributes(Attributes attributes) throws SAXException {
		String id = attributes.getValue("id"); //$NON-NLS-1$
		if (StringTools.isEmpty(id)) {
			throw new SAXException("<requires/> must define 'id' attribute"); //$NON-NLS-1$
		}
		InstrumentPrerequisite prerequisite = new InstrumentPrerequisite(instrument.getFacade());
		prerequisite.setInstrumentId(id);
		prerequisite.setAbsentAction(attributes.getValue("action")); //$NON-NLS-1$
		String ifdef = attributes.getValue("ifdef"); //$NON-NLS-1$
		if (!StringTools.isEmpty(ifdef)) {
			prerequisite.setIfdef(ifdef);
		}
		String ifnotdef = attributes.getValue("ifnotdef"); //$NON-NLS-1$
		if (!StringTools.isEmpty(ifnotdef)) {
			prerequisite.setIfnotdef(ifnotdef);
		}
		instrument.addPrerequisite(prerequisite);
	}
}
