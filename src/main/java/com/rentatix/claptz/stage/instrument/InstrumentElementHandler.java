/*
 * Handles the instrument element of a definition. initialize installs a template string evaluator
 * whose resolver knows "instrument"; processAttributes copies the attributes onto the Instrument
 * and adds bundle and NLS resolvers; requires children go to RequiresElementHandler, extension
 * children become Extension objects whose body a SimpleDom4JElementHandler captures, and
 * endElement removes the evaluator. processAttributes uses the resolver made in initialize, and
 * setInstrument must precede both.
 */
package com.rentatix.claptz.stage.instrument;

import com.rentatix.claptz.stage.extension.Extension;

import de.obvara.tools.dom4j.SimpleDom4JElementHandler;
import de.obvara.tools.expression.IStringEvaluator;
import de.obvara.tools.expression.MapResolver;
import de.obvara.tools.expression.MessageBundleMessageResolver;
import de.obvara.tools.expression.MessageBundleStringResolver;
import de.obvara.tools.expression.NLSMessageResolver;
import de.obvara.tools.expression.NLSStringResolver;
import de.obvara.tools.expression.PushScopeStringEvaluator;
import de.obvara.tools.expression.TemplateEvaluator;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.sax.ISAXElementHandler;
import de.obvara.tools.sax.IgnoreElementHandler;
import de.obvara.tools.sax.SAXAbstractElementHandler;
import de.obvara.tools.string.StringTools;

import org.dom4j.Document;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * A SAX handler for the instrument element.
 */
public class InstrumentElementHandler extends SAXAbstractElementHandler {

	final private static MessageBundle Msg = PACKAGE.Messages;

	/**
	 * The extension whose body is being read; set in startElement and cleared once endChildElement
	 * has attached the body.
	 */
	private Extension extension;
	private Instrument instrument;
	/**
	 * Names available to expressions while this element is parsed; rebuilt on each
	 * createStringEvaluator call.
	 */
	private MapResolver resolver;

	public void characters(char[] ch, int start, int length) throws SAXException {
		// do nothing for a text node here..
	}

	protected IStringEvaluator createStringEvaluator() {
		IStringEvaluator se = TemplateEvaluator.get();

		resolver = new MapResolver(true);
		// "instrument" resolves against the facade, the same view extensions get.
		resolver.put("instrument", new InstrumentResolver(getInstrument().getFacade()));

		// The resolver is pushed as a scope over the shared TemplateEvaluator.
		IStringEvaluator pse = new PushScopeStringEvaluator(se, resolver);
		return pse;
	}

	public void endChildElement(ISAXElementHandler handler) throws SAXException {
		// Only extension bodies use a SimpleDom4JElementHandler, so other children leave extension
		// alone; the body's root element is stored on the extension.
		if (handler instanceof SimpleDom4JElementHandler) {
			Document document = ((SimpleDom4JElementHandler) handler).getDocument();
			extension.setElement(document.getRootElement());
			extension = null;
		}
	}

	public void endElement(String uri, String localName, String name) throws SAXException {
		// we dont need the string evaluator anymore
		getContextHandler().setEvaluator(null);
	}

	/**
	 * @return Returns the instrument.
	 */
	public Instrument getInstrument() {
		return instrument;
	}

	public void initialize(String uri, String localName, String name, Attributes attributes) throws SAXException {

		// install a string evaluator here
		IStringEvaluator evaluator = createStringEvaluator();
		getContextHandler().setEvaluator(evaluator);
	}

	public void processAttributes(Attributes attributes) throws SAXException {
		Instrument instrument = getInstrument();

		String id = attributes.getValue("id");
		// id is mandatory; setId also records it as meta info.
		if (id == null) {
			throw new SAXException(Msg.getString("InstrumentElementHandler.ExMustHaveID"));
		}
		instrument.setId(id);

		String name = attributes.getValue("name");
		if (name != null) {
			instrument.setMetaInfo("name", name);
		}

		String bundleName = attributes.getValue("bundle");
		if (bundleName != null) {
			// The name must be set before getMessageBundle, which caches the bundle on first call;
			// that call also builds the class loader from whatever base directory is set at this
			// point.
			instrument.setMessageBundleName(bundleName);
			resolver.put("bundle", new MessageBundleStringResolver(getInstrument().getMessageBundle()));
			resolver.put("bundlestr", new MessageBundleStringResolver(getInstrument().getMessageBundle()));
			resolver.put("bundlemsg", new MessageBundleMessageResolver(getInstrument().getMessageBundle()));
		}

		// Registered even without a bundle attribute, and these also build the class loader now if
		// it does not exist yet.
		resolver.put("nlsstr", new NLSStringResolver(getInstrument().getClassLoader()));
		resolver.put("nlsmsg", new NLSMessageResolver(getInstrument().getClassLoader()));

		String vendor = attributes.getValue("vendor");
		if (vendor != null) {
			instrument.setMetaInfo("vendor", vendor);
		}
		String version = attributes.getValue("version");
		if (version != null) {
			instrument.setMetaInfo("version", version);
		}
		
		String ifdef = attributes.getValue("ifdef");
		// Values for which StringTools.isEmpty holds leave the earlier setting in place.
		if (!StringTools.isEmpty(ifdef)) {
			instrument.setIfdef(ifdef);
		}

		String ifnotdef = attributes.getValue("ifnotdef");
		if (!StringTools.isEmpty(ifnotdef)) {
			instrument.setIfnotdef(ifnotdef);
		}
	}

	/**
	 * @param instrument
	 *            The instrument to set.
	 */
	public void setInstrument(Instrument instrument) {
		this.instrument = instrument;
	}

	public ISAXElementHandler startElement(String uri, String localName, String name, Attributes attributes)
			throws SAXException {
		if (localName.equals("requires")) {
			// a prerequisite to another instrument required to start this.
			return new RequiresElementHandler(getInstrument());

		} else if (localName.equals("extension")) {
			// start a new extension definition
			String point = attributes.getValue("point");
			// point is required; id may be missing and is passed on as null.
			if (point == null) {
				throw new SAXException("<extension/> must define 'point' attribute");
			}
			String id = attributes.getValue("id");
			extension = new Extension(point, id);

			String ifdef = attributes.getValue("ifdef");
			if (!StringTools.isEmpty(ifdef)) {
				extension.setIfdef(ifdef);
			}

			String ifnotdef = attributes.getValue("ifnotdef");
			if (!StringTools.isEmpty(ifnotdef)) {
				extension.setIfnotdef(ifnotdef);
			}

			// The extension joins the instrument before its body is parsed; endChildElement
			// supplies the element afterwards.
			getInstrument().addExtension(extension);
			return new SimpleDom4JElementHandler();
		}

		// ... ignore all other elements
		return new IgnoreElementHandler();
	}

}
