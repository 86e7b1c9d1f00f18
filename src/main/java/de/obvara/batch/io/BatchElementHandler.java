/*
 * SAX handler for a batch root element that assembles a Batch. processAttributes creates the Batch
 * and copies its path, log file and log prefix. startElement then routes each child element:
 * declarations go to one shared handler bound to the batch, source and destination go to new
 * template handlers, and action goes to a handler that captures the element as DOM. Anything else
 * is ignored. When an action element ends, endChildElement turns the captured DOM into an
 * IBatchAction and adds it to the batch. Because the child handlers receive the batch,
 * processAttributes must run before any child element.
 */
package de.obvara.batch.io;

import de.obvara.batch.kernel.Batch;
import de.obvara.batch.kernel.BatchActionOutlet;
import de.obvara.batch.kernel.IBatchAction;
import de.obvara.tools.dom.ElementElementAdapter;
import de.obvara.tools.dom.SimpleDOMElementHandler;
import de.obvara.tools.infoset.IElement;
import de.obvara.tools.sax.ISAXElementHandler;
import de.obvara.tools.sax.IgnoreElementHandler;
import de.obvara.tools.sax.SAXAbstractElementHandler;

import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class BatchElementHandler extends SAXAbstractElementHandler {

	public final static String ELEMENT_ACTION = "action";

	public final static String ELEMENT_SOURCE = "source";

	public final static String ELEMENT_DESTINATION = "destination";

	public final static String ELEMENT_DECLARATIONS = "declarations";

	public final static String ATTR_LOGPREFIX = "logprefix";

	public final static String ATTR_LOGFILE = "logfile";

	public final static String ATTR_PATH = "path";

	public final static String ATTR_CLASS = "class";

	public final static String ATTR_FACTORY = "factory";

	private Batch batch;

	private SimpleDOMElementHandler actionHandler;

	private BatchDeclarationsHandler declarationsHandler;

	/**
	 * Text directly inside the batch element is discarded.
	 */
	public void characters(char[] ch, int start, int length)
			throws SAXException {
	}

	@Override
	public void endChildElement(ISAXElementHandler handler) throws SAXException {
		// Only the end of the currently open action element matters. The ends of other child
		// handlers are ignored.
		if (actionHandler == handler) {
			Element element = actionHandler.getDocument().getDocumentElement();
			// This adapter is built without an expression evaluator, unlike the adapters in the
			// loaders that configure the batch.
			IElement delegate = new ElementElementAdapter(element, null);
			// A missing factory attribute yields null, which is passed to the outlet as is.
			String factory = delegate.attributeValue(ATTR_FACTORY, null);
			try {
				IBatchAction action = BatchActionOutlet.get()
						.createBatchAction(factory, delegate);
				getBatch().addAction(action);
			} catch (Exception e) {
				// Any failure, including a runtime one, is rethrown as a SAXException naming the
				// factory, which aborts the parse.
				throw new SAXException("can't create action using factory '"
						+ factory + "'", e);
			}
			// Cleared so that the next action element gets its own handler.
			actionHandler = null;
		}
	}

	public Batch getBatch() {
		return batch;
	}

	@Override
	public void processAttributes(Attributes attributes) throws SAXException {
		String className = attributes.getValue(ATTR_CLASS);
		// Without a class attribute a plain Batch is used. Otherwise the named class is loaded
		// through this class's loader without being initialized. It must be a Batch subclass that
		// can be instantiated with no arguments. Any failure in loading, casting or instantiating
		// is wrapped in a SAXException.
		if (className == null) {
			batch = new Batch();
		} else {
			try {
				Class<? extends Batch> clazz = Class.forName(className, false,
						BatchElementHandler.class.getClassLoader()).asSubclass(
						Batch.class);
				batch = clazz.newInstance();
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}
		// An absent attribute passes null to its setter.
		batch.setPathTemplate(attributes.getValue(ATTR_PATH));
		batch.setLogFileTemplate(attributes.getValue(ATTR_LOGFILE));
		batch.setLogPrefix(attributes.getValue(ATTR_LOGPREFIX));
		// Only one handler is created per batch element, so repeated declarations elements share
		// it.
		declarationsHandler = new BatchDeclarationsHandler(batch);
	}

	public ISAXElementHandler startElement(String namespaceURI,
			String localName, String qName, Attributes atts)
			throws SAXException {
		// Children are matched on localName alone, and the namespace is not checked.
		if (localName.equals(ELEMENT_DECLARATIONS)) {
			return declarationsHandler;
		} else if (localName.equals(ELEMENT_DESTINATION)) {
			return new BatchDestinationTemplateHandler(batch);
		} else if (localName.equals(ELEMENT_SOURCE)) {
			return new BatchSourceTemplateHandler(batch);
		} else if (localName.equals(ELEMENT_ACTION)) {
			actionHandler = new SimpleDOMElementHandler();
			return actionHandler;
		}

		return new IgnoreElementHandler();
	}
}
