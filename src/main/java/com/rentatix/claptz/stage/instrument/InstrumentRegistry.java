package com.rentatix.claptz.stage.instrument;

import com.rentatix.claptz.stage.main.CommonStage;
import com.rentatix.claptz.stage.main.Stage;

import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.reflect.ObjectCreationException;
import de.obvara.tools.sax.SAXContextHandler;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.xml.sax.SAXException;

/**
 * The instruments of a stage: loads them from their folders, starts them with their prerequisites
 * first and stops them in reverse order.
 */
public class InstrumentRegistry {

	private static final Logger Log = PACKAGE.Log;

	final private static MessageBundle Msg = PACKAGE.Messages;

	private final IInstrumentFactory factoryFacade = new IInstrumentFactory() {
		public IInstrument createInstrument(String id) throws ObjectCreationException {
			Instrument instrument = new Instrument(InstrumentRegistry.this);
			instrument.setId(id);
			synchronized (InstrumentRegistry.this) {
				created.put(instrument.getFacade(), instrument);
			}
			return instrument.getFacade();
		}
	};

	/**
	 * Instruments made by the factory and not yet registered.
	 */
	private final Map<IInstrument, Instrument> created = new LinkedHashMap<IInstrument, Instrument>();

	private final Map<String, Instrument> instruments = new LinkedHashMap<String, Instrument>();

	private final IInstrumentRegistry registryFacade = new IInstrumentRegistry() {
		public IInstrument[] getInstruments() {
			return InstrumentRegistry.this.getInstruments();
		}

		public IInstrument lookupInstrument(String instrumentId) {
			return InstrumentRegistry.this.lookupInstrument(instrumentId);
		}

		public void registerInstrument(IInstrument instrument) throws InstrumentRegistryException {
			Instrument impl;
			synchronized (InstrumentRegistry.this) {
				impl = created.remove(instrument);
			}
			if (impl == null) {
				throw new InstrumentRegistryException(instrument + " was not created by this registry"); //$NON-NLS-1$
			}
			InstrumentRegistry.this.registerInstrument(impl);
		}

		public void unregisterInstrument(IInstrument instrument) throws InstrumentRegistryException {
			InstrumentRegistry.this.unregisterInstrument(instrument);
		}
	};

	private final CommonStage stage;

	private boolean started = false;

	public InstrumentRegistry(CommonStage stage) {
		this.stage = stage;
	}

	public ClassLoader getClassLoader() {
		return stage.getClass().getClassLoader();
	}

	public IInstrumentFactory getFactoryFacade() {
		return factoryFacade;
	}

	public synchronized IInstrument[] getInstruments() {
		List<IInstrument> result = new ArrayList<IInstrument>();
		for (Instrument instrument : instruments.values()) {
			result.add(instrument.getFacade());
		}
		return result.toArray(new IInstrument[result.size()]);
	}

	/**
	 * The instruments of the running stage.
	 */
	public static IInstrumentRegistry get() {
		return Stage.get().getInstrumentRegistry();
	}

	public IInstrumentRegistry getRegistryFacade() {
		return registryFacade;
	}

	/**
	 * Load every instrument in the subfolders of dir that hold an instrument definition, in the
	 * order of their names. A missing dir holds none.
	 */
	public void loadAllInstruments(File dir) throws InstrumentRegistryException {
		File[] subdirs = dir.listFiles(File::isDirectory);
		if (subdirs == null) {
			return;
		}
		Arrays.sort(subdirs);
		for (File subdir : subdirs) {
			File definition = new File(new File(subdir, Instrument.META_DIRECTORY), Instrument.META_DEFINITION);
			if (definition.isFile()) {
				loadInstrument(subdir, definition);
			}
		}
	}

	protected void loadInstrument(File dir, File definition) throws InstrumentRegistryException {
		Instrument instrument = new Instrument(this);
		instrument.setBaseDir(dir);
		InstrumentDocumentHandler handler = new InstrumentDocumentHandler();
		handler.setInstrument(instrument);
		try {
			SAXContextHandler.parse(definition, handler);
		} catch (IOException | SAXException e) {
			throw new InstrumentRegistryException("error reading '" + definition + "'", e); //$NON-NLS-1$ //$NON-NLS-2$
		}
		if (!ppIsDefined(instrument.getIfdef()) || !ppIsNotDefined(instrument.getIfnotdef())) {
			Log.log(Level.FINE, "exclude " + instrument); //$NON-NLS-1$
			return;
		}
		registerInstrument(instrument);
	}

	public synchronized IInstrument lookupInstrument(String id) {
		Instrument instrument = instruments.get(id);
		return instrument == null ? null : instrument.getFacade();
	}

	public boolean ppIsDefined(String symbol) {
		return stage.ppIsDefined(symbol);
	}

	public boolean ppIsNotDefined(String symbol) {
		return stage.ppIsNotDefined(symbol);
	}

	/**
	 * Register an instrument; a second one with the same id is left out. An instrument that comes
	 * after the start is started at once.
	 */
	protected void registerInstrument(Instrument instrument) throws InstrumentRegistryException {
		boolean startNow;
		synchronized (this) {
			if (instruments.containsKey(instrument.getId())) {
				Log.log(Level.WARNING, instrument + " left out, the id is already registered by " //$NON-NLS-1$
						+ instruments.get(instrument.getId()));
				return;
			}
			instruments.put(instrument.getId(), instrument);
			startNow = started;
		}
		if (startNow) {
			startInstrument(instrument, new HashSet<Instrument>());
		}
	}

	/**
	 * Start all instruments, each after the instruments it requires.
	 */
	public void start() {
		List<Instrument> list;
		synchronized (this) {
			started = true;
			list = new ArrayList<Instrument>(instruments.values());
		}
		for (Instrument instrument : list) {
			startInstrument(instrument, new HashSet<Instrument>());
		}
	}

	/**
	 * Start the prerequisites of instrument, then instrument itself. A missing prerequisite with
	 * action "fail" fails the start, one with "skip" leaves the instrument unstarted, others are
	 * ignored. Errors of one instrument are logged and do not stop the others.
	 */
	protected void startInstrument(Instrument instrument, Set<Instrument> path) {
		if (instrument.isStarted()) {
			return;
		}
		if (!path.add(instrument)) {
			throw new InstrumentException(Msg.getString("Instrument.ExCycle", instrument.getDescription())); //$NON-NLS-1$
		}
		for (IInstrumentPrerequisite prerequisite : instrument.getPrerequisites()) {
			if (!ppIsDefined(prerequisite.getIfdef()) || !ppIsNotDefined(prerequisite.getIfnotdef())) {
				continue;
			}
			Instrument required;
			synchronized (this) {
				required = instruments.get(prerequisite.getInstrumentId());
			}
			if (required == null) {
				String action = prerequisite.getAbsentAction();
				if (IInstrumentPrerequisite.ACTION_FAIL.equals(action)) {
					throw new InstrumentException(Msg.getString("InstrumentRegistry.ExAbsent", //$NON-NLS-1$
							prerequisite.getInstrumentId(), instrument.getDescription()));
				} else if (IInstrumentPrerequisite.ACTION_SKIP.equals(action)) {
					Log.log(Level.INFO, "skip " + instrument + ", it requires '" + prerequisite.getInstrumentId() + "'"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					path.remove(instrument);
					return;
				}
				continue;
			}
			startInstrument(required, path);
		}
		try {
			instrument.start();
		} catch (InstrumentException e) {
			Log.log(Level.SEVERE, "error starting " + instrument, e); //$NON-NLS-1$
		}
		path.remove(instrument);
	}

	/**
	 * Stop all instruments in reverse order of registration.
	 */
	public void stop() {
		List<Instrument> list;
		synchronized (this) {
			started = false;
			list = new ArrayList<Instrument>(instruments.values());
		}
		for (int i = list.size() - 1; i >= 0; i--) {
			try {
				list.get(i).stop();
			} catch (InstrumentException e) {
				Log.log(Level.SEVERE, "error stopping " + list.get(i), e); //$NON-NLS-1$
			}
		}
	}

	protected void unregisterInstrument(IInstrument instrument) throws InstrumentRegistryException {
		Instrument impl;
		synchronized (this) {
			impl = instruments.get(instrument.getId());
			if (impl == null || impl.getFacade() != instrument) {
				throw new InstrumentRegistryException(instrument + " is not registered"); //$NON-NLS-1$
			}
			instruments.remove(instrument.getId());
		}
		impl.stop();
	}
}
