/*
 * Public contract of an instrument: its id, ifdef/ifnotdef conditions, extensions, prerequisites,
 * owning registry and the flush that persists its definition, on top of the inherited environment,
 * class loader, message bundle, start/stop, meta info and attribute support.
 * Instrument.InstrumentFacade implements it by forwarding each call to its enclosing Instrument.
 */
package com.rentatix.claptz.stage.instrument;

import com.rentatix.claptz.stage.extension.IExtension;
import com.rentatix.claptz.stage.extension.IExtensionProvider;

import de.obvara.tools.attribute.IAttributeSupport;
import de.obvara.tools.component.IMetaInfoSupport;
import de.obvara.tools.component.IStartStop;
import de.obvara.tools.environment.file.IFileEnvironment;
import de.obvara.tools.message.IMessageBundleSupport;
import de.obvara.tools.reflect.IClassLoaderSupport;

import java.io.IOException;

public interface IInstrument extends IExtensionProvider, IFileEnvironment, IClassLoaderSupport, IMessageBundleSupport, IStartStop, IMetaInfoSupport, IAttributeSupport {

	public void addExtension(IExtension extension);

	/**
	 * In Instrument the prerequisite is recorded by the other instrument's id, and only when it is
	 * not already implied.
	 */
	public void addPrerequisite(IInstrument instrument, String absentAction);

	/**
	 * Write the instrument definition to its folder (one below the profile when it has none).
	 */
	public void flush() throws IOException;

	public IExtension[] getExtensions();

	public String getId();


	public String getIfdef();

	public String getIfnotdef();	
	
	public IInstrumentRegistry getInstrumentRegistry();

	public IInstrumentPrerequisite[] getPrerequisites();

	public void removeExtension(IExtension extension);

	public void removePrerequisite(IInstrument instrument);
}
