/*
 * Creates an instrument for a given id, reporting failure as ObjectCreationException.
 */
package com.rentatix.claptz.stage.instrument;

import de.obvara.tools.reflect.ObjectCreationException;

public interface IInstrumentFactory {
	public IInstrument createInstrument(String id) throws ObjectCreationException;
}
