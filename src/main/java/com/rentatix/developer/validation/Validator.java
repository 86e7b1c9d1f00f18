/*
 * Checks the class names that extension XML refers to. For every instrument in the registry, it
 * walks each extension's element tree and tries to load each attribute value that looks like a
 * class name. Loading uses that instrument's own class loader. start() clears the shared failure
 * set and then follows registry, instrument, extension element and attribute in that order. Failed
 * names are logged as warnings and skipped for the rest of the run.
 */
package com.rentatix.developer.validation;

import com.rentatix.claptz.stage.extension.IExtension;
import com.rentatix.claptz.stage.instrument.IInstrument;
import com.rentatix.claptz.stage.instrument.IInstrumentRegistry;
import com.rentatix.claptz.stage.instrument.InstrumentRegistry;
import de.obvara.tools.logging.LogTools;
import de.obvara.tools.reflect.ClassTools;
import de.obvara.tools.reflect.ObjectCreationException;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.dom4j.Attribute;
import org.dom4j.Element;

public class Validator {

	private final static Logger Log = LogTools.getLogger(Validator.class);

	/**
	 * Holds the class names that have failed to load since the last start(). It is shared across
	 * all instruments, so a failure under one instrument also suppresses the check under any
	 * other.
	 */
	private static final Set<String> failed = new HashSet<String>();

	public static void start() {
		IInstrumentRegistry registry = InstrumentRegistry.get();
		// Clearing the set first lets each run report failures afresh.
		failed.clear();
		validate(registry);
	}
	
	protected static void validate( IInstrument instrument ) {
		IExtension[] extensions = instrument.getExtensions();
		for( IExtension extension : extensions) {
			validate( instrument, extension.getElement());
		}
	}
	
	protected static void validate( IInstrument instrument, Element element ) {
		for (Iterator iAttributes = element.attributeIterator(); iAttributes
				.hasNext();) {
			String sName = ((Attribute) iAttributes.next()).getName();
			String sValue = element.attributeValue(sName, null);
			validate(instrument, sName, sValue);
		}
		for (Iterator iElements = element.elementIterator(); iElements
				.hasNext();) {
			Element childElement = (Element) iElements.next();
			validate(instrument, childElement);
		}		
	}
	
	protected static void validate( IInstrument instrument, String key, String value) {
		// Attributes with these names are skipped by name, so their values are never tried as
		// classes.
		if( key.equals("id")) {
			return;
		}
		if( key.equals("widget")) {
			return;
		}
		if( key.equals("parent")) {
			return;
		}
		if( key.equals("point")) {
			return;
		}
		if( key.equals("category")) {
			return;
		}
		if( key.equals("action")) {
			return;
		}
		if( key.equals("register")) {
			return;
		}
		if( key.equals("ifdef")) {
			return;
		}	
		if( key.equals("path")) {
			return;
		}
		if( key.equals("key")) {
			return;
		}
		
		
		// strip a trailing method reference to get the class name
		if( value.endsWith( "()")) {
			// For example, "com.a.B.run()" becomes "com.a.B".
			value = value.substring( 0, value.lastIndexOf('.'));
		}
		
		// Only values starting with "de.", "com." or "org." are tried; any other value is ignored
		// as plain text.
		if( !value.startsWith("de.")) {
			if( !value.startsWith( "com.")) {
				if( !value.startsWith( "org.")) {
					return;
				}
			}
		}
		
		if( failed.contains( value )) {
			return;
		}
		try {
			// Only an ObjectCreationException counts as a failed load.
			ClassTools.createClass(value, Object.class, instrument.getClassLoader() );
		}
		catch( ObjectCreationException ex ) {
			Log.log(Level.WARNING, "" + instrument + " error loading " + key + " = " + value);
			// Later attributes with the same value skip both the load and the warning.
			failed.add( value );
		}
	}
	
	protected static void validate( IInstrumentRegistry registry ) {
		IInstrument[] applications = registry.getInstruments();
		for (IInstrument application : applications) {
			validate(application);
		}				
	}

}
