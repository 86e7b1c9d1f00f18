package com.rentatix.claptz.stage.main;

import com.rentatix.claptz.stage.cli.ICLICommandline;
import com.rentatix.claptz.stage.extension.IExtensionFactory;
import com.rentatix.claptz.stage.extension.IExtensionRegistry;
import com.rentatix.claptz.stage.instrument.IInstrumentFactory;
import com.rentatix.claptz.stage.instrument.IInstrumentRegistry;

import de.obvara.tools.attribute.IAttributeSupport;
import de.obvara.tools.environment.file.IFileEnvironment;
import de.obvara.tools.event.INotificationSupport;

/**
 * The stage is the basic execution environment of the application.
 * 
 */
public interface IStage extends INotificationSupport, IAttributeSupport,
		IFileEnvironment {

	/**
	 * Returns the command line of this stage. StageResolver joins getMajor, getMinor and getMicro
	 * as major.minor.micro, so 3, 1 and 0 give "3.1.0". Directory values come from
	 * IFileEnvironment, and any other name falls back to the stage attributes.
	 */
	public abstract ICLICommandline getCommandline();

	/**
	 * Get the {@link IExtensionFactory} object
	 * 
	 * @return IExtensionFactory
	 * 
	 */
	public abstract IExtensionFactory getExtensionFactory();

	/**
	 * Get the {@link IExtensionRegistry} object.
	 * 
	 * @return IExtensionRegistry
	 * 
	 */
	public abstract IExtensionRegistry getExtensionRegistry();

	/**
	 * Get the {@link IInstrumentFactory} object.
	 * 
	 * @return IInstrumentFactory
	 * 
	 */
	public abstract IInstrumentFactory getInstrumentFactory();

	/**
	 * Get the {@link IInstrumentRegistry} object.
	 * 
	 * @return IInstrumentRegistry
	 * 
	 * @see IInstrumentRegistry
	 */
	public abstract IInstrumentRegistry getInstrumentRegistry();

	/**
	 * Returns the {@link IMain} controller
	 * 
	 * @return The main controller
	 */
	public abstract IMain getMain();

	/**
	 * Returns the major version of the application.
	 */
	public abstract int getMajor();

	/**
	 * Returns the micro version of the application.
	 */
	public abstract int getMicro();

	/**
	 * Returns the minor version of the application.
	 */
	public abstract int getMinor();

	/**
	 * Returns the application human readable name.
	 */
	public abstract String getName();
}
