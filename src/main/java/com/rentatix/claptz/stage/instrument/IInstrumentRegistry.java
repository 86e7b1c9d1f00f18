package com.rentatix.claptz.stage.instrument;

/**
 * The interface to the registry for instruments.
 */
public interface IInstrumentRegistry {

	/**
	 * Get the list of all {@link IInstrument}s currently registered in this registry.
	 */
	public IInstrument[] getInstruments();

	/**
	 * Lookup a instrument in this registry by id.
	 * 
	 * @param instrumentId
	 */
	public IInstrument lookupInstrument(String instrumentId);

	/**
	 * Register a instrument with this system.
	 * 
	 * @param instrument
	 * 
	 * @throws InstrumentRegistryException
	 */
	public void registerInstrument(IInstrument instrument) throws InstrumentRegistryException;

	/**
	 * Unregister a instrument from this system.
	 * 
	 * @param instrument
	 * 
	 * @throws InstrumentRegistryException
	 */
	public void unregisterInstrument(IInstrument instrument) throws InstrumentRegistryException;

}
