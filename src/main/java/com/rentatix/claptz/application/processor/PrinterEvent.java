/*
 * Base event whose getPrinter casts the source to IPrinter, so a source of any other type throws
 * ClassCastException.
 */
package com.rentatix.claptz.application.processor;

import de.obvara.tools.event.Event;

public abstract class PrinterEvent extends Event {

	public PrinterEvent(Object source) {
		super(source);
	}

	public IPrinter getPrinter() {
		return (IPrinter) getSource();
	}

}
