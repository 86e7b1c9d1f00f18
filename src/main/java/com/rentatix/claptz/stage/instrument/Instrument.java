/*
 * Holds one instrument's definition and runtime state: id, base directory, extensions,
 * prerequisites, meta info, attributes and a lazily built class loader and message bundle. Other
 * code sees it through the InstrumentFacade in facade, which forwards every IInstrument call here
 * and becomes the provider of each added extension. start() treats a re-entrant start as a cycle,
 * then startLocal registers the extensions whose ifdef/ifnotdef the registry accepts; stop() runs
 * stopDependent and then stopLocal, which unregisters in reverse order. flush() and save() write
 * the definition as XML under INSTRUMENT-INF.
 */
package com.rentatix.claptz.stage.instrument;

import com.rentatix.claptz.stage.extension.ExtensionRegistry;
import com.rentatix.claptz.stage.extension.ExtensionRegistryException;
import com.rentatix.claptz.stage.extension.IExtension;
import com.rentatix.claptz.stage.extension.IExtensionProvider;
import com.rentatix.claptz.stage.extension.IExtensionRegistry;
import com.rentatix.claptz.stage.main.Stage;

import de.obvara.tools.attribute.AttributeMap;
import de.obvara.tools.attribute.IAttributeSupport;
import de.obvara.tools.collection.ReverseListIterator;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.message.MessageBundleTools;
import de.obvara.tools.serialize.xml.XMLSerializationContext;
import de.obvara.tools.stream.StreamTools;
import de.obvara.tools.string.StringTools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Basic instrument implementation.
 */
public class Instrument implements IAttributeSupport {

	private static final Logger Log = PACKAGE.Log;

	/**
	 * Definition file name written by save, inside META_DIRECTORY.
	 */
	public static final String META_DEFINITION = "instrument.xml";

	/**
	 * Subdirectory of the base directory that holds instrument.xml as well as the classes/ and
	 * lib/ folders read by the loader from createClassLoader.
	 */
	public static final String META_DIRECTORY = "INSTRUMENT-INF";

	final private static MessageBundle Msg = PACKAGE.Messages;

	private final AttributeMap attributes = new AttributeMap();

	/**
	 * The local directory where this instrument is read from
	 */
	private File baseDir;

	/**
	 * The message bundle name of this instrument.
	 */
	private String bundleName;

	/**
	 * Facade array built lazily by getPrerequisites and dropped by addPrerequisite, so the next
	 * read rebuilds it from prerequisites.
	 */
	private IInstrumentPrerequisite[] cachedPrerequisites;

	/**
	 * Built on the first getClassLoader call from the base directory of that moment; later
	 * setBaseDir or save calls do not rebuild it.
	 */
	private ClassLoader classLoader;

	/**
	 * Order matters: registerExtensions registers in list order and unregisterExtensions walks it
	 * in reverse.
	 */
	private List<IExtension> extensions = new ArrayList<IExtension>();

	/**
	 * One facade per instrument, so every extension provider and prerequisite owner set here is
	 * the same object.
	 */
	private final IInstrument facade = new InstrumentFacade();

	/**
	 * Flag to indicate a startup error.
	 */
	private boolean failed = false;

	private String id;

	private MessageBundle messageBundle;

	/**
	 * Also receives the id under key "id" from setId; values go in through setMetaInfo as strings.
	 */
	private Map metaInfo = new HashMap();

	/**
	 * The list of components that this component depends on.
	 */
	private List prerequisites = new ArrayList();

	/**
	 * Owning registry; supplies the parent class loader, the registry facade and the
	 * ifdef/ifnotdef checks applied to extensions.
	 */
	private InstrumentRegistry registry;

	/**
	 * Set to true, if the instrument is already successfully started (or failed during process of starting)
	 */
	private boolean started = false;

	/**
	 * Set to true, if the component is currently in the process of being started
	 * 
	 */
	private boolean starting = false;

	/**
	 * Stored and returned only; within this class the ifdef/ifnotdef checks run on extensions, not
	 * on the instrument itself.
	 */
	private String ifdef;

	private String ifnotdef;

	public final static boolean CHECK_VISIBILITY = false;

	/**
	 * Only the registry is fixed here; id, base directory and the rest arrive later through
	 * setters, as the XML handlers do.
	 */
	protected Instrument(InstrumentRegistry registry) {
		super();
		this.registry = registry;
	}

	/**
	 * Add an already defined extension to this instrument.
	 * 
	 * <p>
	 * The extension is registered with the registry on instrument {@link #start()}.
	 * </p>
	 * 
	 * @param extension
	 */
	public void addExtension(IExtension extension) {
		// The provider is the facade, not this object, so extension code reaches the instrument
		// only through IInstrument.
		extension.setProvider(getFacade());
		extensions.add(extension);
	}

	public void addPrerequisite(IInstrument instrument, String absentAction) {
		// The prerequisite stores the id and resolves the instrument through
		// prerequisite.getInstrument(); it is kept only when InstrumentTools.isPrerequisiteImplied
		// does not already report it for this instrument.
		InstrumentPrerequisite prerequisite = new InstrumentPrerequisite(getFacade());
		prerequisite.setAbsentAction(absentAction);
		prerequisite.setInstrumentId(instrument.getId());
		if (!InstrumentTools.isPrerequisiteImplied(getFacade(), prerequisite.getInstrument())) {
			addPrerequisite(prerequisite);
		}
	}

	/**
	 * Add a fully initialized prerequisite.
	 * 
	 * @param prerequisite
	 *            The {@link InstrumentPrerequisite} object
	 */
	public void addPrerequisite(InstrumentPrerequisite prerequisite) {
		prerequisites.add(prerequisite);
		// Invalidates the facade array so getPrerequisites includes the new entry.
		cachedPrerequisites = null;
	}

	protected String basicGetBundleName() {
		return bundleName;
	}

	protected List basicGetPrerequisites() {
		return prerequisites;
	}

	protected ClassLoader createClassLoader() {
		// The parent is the registry's class loader; the own URLs come from INSTRUMENT-INF under
		// the base directory, see InstrumentClassLoader.createURLs.
		ClassLoader parentLoader = getParentLoader();
		InstrumentClassLoader loader = InstrumentClassLoader.newInstance(new File(getBaseDir(), META_DIRECTORY),
				parentLoader);

		return loader;
	}

	public void flush() throws IOException {
		File baseDir = getBaseDir();
		// Without a base directory the definition goes to the profile's instruments folder; for id
		// "foo" that is <profile>/instruments/foo/INSTRUMENT-INF/instrument.xml, and save keeps
		// that folder as the new base directory.
		if (null == baseDir) {
			baseDir = new File(Stage.get().getProfileDir(), "instruments/" + getId());
		}
		save(baseDir);
	}

	public final Object getAttribute(Object key) {
		return attributes.getAttribute(key);
	}

	protected File getBaseDir() {
		return baseDir;
	}

	protected ClassLoader getClassLoader() {
		if (classLoader == null) {
			classLoader = createClassLoader();
		}
		return classLoader;
	}

	public String getDescription() {
		return Msg.getString("Instrument.Description", getId(), getBaseDir().getName());
	}

	/**
	 * The list of extensions for this instrument.
	 */
	public IExtension[] getExtensions() {
		// A new array each call, so callers cannot change the list through it.
		return extensions.toArray(new IExtension[extensions.size()]);
	}

	public IInstrument getFacade() {
		return facade;
	}

	protected String getId() {
		return id;
	}

	public String getIfdef() {
		return ifdef;
	}

	public String getIfnotdef() {
		return ifnotdef;
	}

	public IInstrumentRegistry getInstrumentRegistry() {
		// Hands out the registry's facade rather than the registry itself.
		return registry.getRegistryFacade();
	}

	public MessageBundle getMessageBundle() {
		if (messageBundle == null) {
			// Loaded through the instrument's own class loader, which this first call also
			// creates, so bundles in its classes/ folder or lib jars are found before the
			// parent's; once cached, a later setMessageBundleName has no effect.
			messageBundle = MessageBundleTools.getMessageBundle(getMessageBundleName(), getClassLoader());
		}
		return messageBundle;
	}

	public String getMessageBundleName() {
		// A null name is replaced by, and stored as, the empty string.
		if (bundleName == null) {
			bundleName = "";
		}
		return bundleName;
	}

	public String getMetaInfo(String key) {
		return (String) metaInfo.get(key);
	}

	protected ClassLoader getParentLoader() {
		return getRegistry().getClassLoader();
	}

	public IInstrumentPrerequisite[] getPrerequisites() {
		// The cached array itself is returned, so callers share one array until the next
		// addPrerequisite.
		if (cachedPrerequisites == null) {
			cachedPrerequisites = new IInstrumentPrerequisite[prerequisites.size()];
			int index = 0;
			for (Iterator it = prerequisites.iterator(); it.hasNext();) {
				InstrumentPrerequisite pre = (InstrumentPrerequisite) it.next();
				cachedPrerequisites[index] = pre.getInstrumentPrerequisiteFacade();
				index++;
			}
		}
		return cachedPrerequisites;
	}

	public File getProfileDir() {
		return Stage.get().getProfileDir();
	}

	protected InstrumentRegistry getRegistry() {
		return registry;
	}

	public File getTempDir() {
		return Stage.get().getTempDir();
	}

	public File getWorkingDir() {
		return Stage.get().getWorkingDir();
	}

	/**
	 * Return <code>true</code>, if this instrument is allowed to see the provider of the extension point of
	 * <code>extension</code>.
	 * 
	 * @param extension
	 * 
	 * @return <code>true</code>, if the provider is the extension registry or an implied prerequisite.
	 */
	protected boolean isCheckVisibility(IExtension extension) {
		// Points provided by the extension registry are visible to all; any other provider is
		// taken as an instrument and is visible only when it is an implied prerequisite of this
		// one.
		IExtensionProvider provider = extension.getExtensionPoint().getProvider();
		if (provider instanceof ExtensionRegistry) {
			return true;
		}
		return InstrumentTools.isPrerequisiteImplied(getFacade(), (IInstrument) provider);
	}

	public boolean isFailed() {
		return failed;
	}

	/**
	 * Return <code>true</code> if the start of this instrument was called.
	 */
	public boolean isStarted() {
		return started;
	}

	/**
	 * Register all extensions.
	 * 
	 */
	protected void registerExtensions() {
		IExtensionRegistry er = Stage.get().getExtensionRegistry();
		List<IExtension> registered = new ArrayList<IExtension>();
		for (IExtension extension : extensions) {

			// An extension is left out when the registry reports its ifdef as not defined or its
			// ifnotdef as defined; left-out extensions are not tracked in registered.
			if (!registry.ppIsDefined(extension.getIfdef()) || !registry.ppIsNotDefined(extension.getIfnotdef())) {
				Log.log(Level.FINE, "exclude extension '" + StringTools.safeString(extension));
				continue;
			}

			try {
				er.registerExtension(extension);
				registered.add(extension);
			} catch (ExtensionRegistryException e) {
				// The first failure stops the loop. Extensions registered before it are
				// unregistered again, in reverse order.
				for (final Iterator i = new ReverseListIterator(registered); i.hasNext();) {
					IExtension done = (IExtension) i.next();
					try {
						er.unregisterExtension(done);
					} catch (ExtensionRegistryException ue) {
						Log.log(Level.FINE, StringTools.safeString(done) + " error when unregistering", ue);
					}
				}
				// Escapes start() as a runtime exception with failed still true, so a later stop()
				// returns before unregistering anything.
				throw new InstrumentException(StringTools.safeString(extension) + " error when registering", e);
			}
		}
	}

	public final Object removeAttribute(Object key) {
		return attributes.removeAttribute(key);
	}

	public void removeExtension(IExtension extension) {
		// The provider is cleared only when the extension was in the list; this does not
		// unregister it from the extension registry.
		if (extensions.remove(extension)) {
			extension.setProvider(null);
		}
	}

	public void removePrerequisite(IInstrument instrument) {
		// TODO implement
	}

	protected void save(File baseDir) throws IOException {
		// The given directory becomes the base directory before writing, so later flushes and
		// toString use it.
		this.baseDir = baseDir;
		File iDir = new File(baseDir, META_DIRECTORY);
		File definition = new File(iDir, META_DEFINITION);
		// Parent folders are created as needed; if that fails, opening the stream below throws an
		// IOException.
		if (!iDir.exists()) {
			iDir.mkdirs();
		}
		FileOutputStream fis = null;
		try {
			fis = new FileOutputStream(definition);
			XMLSerializationContext context = new XMLSerializationContext(fis, true);
			new InstrumentSerializer(context).serialize(this);
		} finally {
			// The stream is closed even when serialization throws.
			StreamTools.close(fis);
		}
	}

	public final Object setAttribute(Object key, Object value) {
		return attributes.setAttribute(key, value);
	}

	public void setBaseDir(File baseDir) {
		this.baseDir = baseDir;
	}

	protected void setFailed(boolean failed) {
		this.failed = failed;
	}

	public void setId(String id) {
		this.id = id;
		// Mirrors the id into the meta info, so getMetaInfo("id") matches getId().
		setMetaInfo("id", id);
	}

	public void setIfdef(String ifdef) {
		this.ifdef = ifdef;
	}

	public void setIfnotdef(String ifnotdef) {
		this.ifnotdef = ifnotdef;
	}

	public void setMessageBundle(MessageBundle bundle) {
		// Replaces the lazily loaded bundle; getMessageBundle returns this one unless it is null.
		messageBundle = bundle;
	}

	public void setMessageBundleName(String name) {
		bundleName = name;
	}

	public void setMetaInfo(String key, String value) {
		metaInfo.put(key, value);
	}

	/**
	 * Mark the instrument as being started.
	 * 
	 * @param started
	 */
	protected void setStarted(boolean started) {
		this.started = started;
	}

	/**
	 * Start this instrument.
	 */
	protected void start() {
		// starting is true only while this instrument's own start runs, so a call in that window
		// means a loop: A's start leads to B's start, which calls A's start again and throws here.
		if (this.starting) {
			// a loop
			this.started = true;
			throw new InstrumentException(Msg.getString("Instrument.ExCycle", getDescription()));
		}
		// A started instrument, failed or not, is not started again, so a failed start is never
		// retried.
		if (this.started) {
			return;
		}
		try {
			this.starting = true;
			// Both flags are set before startLocal runs, so if it throws or returns false the
			// instrument stays marked started and failed.
			this.started = true;
			this.failed = true;
			if (startLocal()) {
				this.failed = false;
			}
		} finally {
			// Cleared even on failure, so a later start() returns at the started check instead of
			// reporting a cycle.
			this.starting = false;
		}
	}

	/**
	 * Do the local start up activities of this instrument.
	 * 
	 * <p>
	 * Returning <code>true</code> indicates that the instrument was started without an error.
	 * </p>
	 * 
	 * @return <code>true</code> if the instrument was successfully started.
	 * 
	 * @throws InstrumentException
	 */
	protected boolean startLocal() throws InstrumentException {

		// The guard avoids building the log string when FINE is off.
		if (Log.isLoggable(Level.FINE)) {
			Log.fine("register extensions for " + StringTools.safeString(this));
		}
		registerExtensions();

		if (Log.isLoggable(Level.FINE)) {
			Log.fine("loading ready for " + StringTools.safeString(this));
		}

		return true;
	}

	protected void stop() {

		if (!started) {
			// already stopped
			return;
		}

		if (failed) {
			// if there was a loading error. unregister should not be called.
			return;
		}
		try {
			// Dependent shutdown runs while the extensions are still registered; started is reset
			// even if either step throws, so stop() does not run twice.
			stopDependent();
			stopLocal();
		} finally {
			started = false;
		}
	}

	/**
	 * Override this method to issue additional actions needed to stop this component.
	 * 
	 * <p>
	 * <code>stopDependent</code> is called before the extensions are un-registered.
	 * </p>
	 */
	protected void stopDependent() {
		// override if needed
	}

	protected void stopLocal() {

		if (Log.isLoggable(Level.FINE)) {
			Log.fine("unregister extensions for " + StringTools.safeString(this));
		}
		unregisterExtensions();
	}

	/**
	 * Always agrees to stop; the argument is ignored.
	 */
	protected boolean stopRequested(Set arg0) {
		return true;
	}

	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("IInstrument '");
		sb.append(getId());
		sb.append("' defined in '");
		sb.append(getBaseDir());
		sb.append("'");
		return sb.toString();
	}

	protected void unregisterExtensions() {
		IExtensionRegistry er = Stage.get().getExtensionRegistry();
		// Walks every entry of extensions from last to first, not only those registerExtensions
		// registered; the first ExtensionRegistryException ends the walk as an
		// InstrumentException, leaving the rest registered.
		for (final Iterator i = new ReverseListIterator(extensions); i.hasNext();) {
			IExtension extension = (IExtension) i.next();

			try {
				er.unregisterExtension(extension);
			} catch (ExtensionRegistryException e) {
				throw new InstrumentException(StringTools.safeString(extension) + " error when unregistering", e);
			}
		}
	}

	/**
	 * Public IInstrument view of the enclosing instrument; each method forwards to it, which also
	 * makes protected members such as getId, getBaseDir, getClassLoader, start and stop callable
	 * through the interface.
	 */
	public class InstrumentFacade implements IInstrument {

		public void addExtension(IExtension extension) {
			Instrument.this.addExtension(extension);
		}

		public void addPrerequisite(IInstrument instrument, String absentAction) {
			Instrument.this.addPrerequisite(instrument, absentAction);
		}

		public void flush() throws IOException {
			Instrument.this.flush();
		}

		public final Object getAttribute(Object key) {
			return Instrument.this.getAttribute(key);
		}

		public File getBaseDir() {
			return Instrument.this.getBaseDir();
		}

		public ClassLoader getClassLoader() {
			return Instrument.this.getClassLoader();
		}

		public IExtension[] getExtensions() {
			return Instrument.this.getExtensions();
		}

		public String getId() {
			return Instrument.this.getId();
		}

		public String getIfdef() {
			return Instrument.this.getIfdef();
		}

		public String getIfnotdef() {
			return Instrument.this.getIfnotdef();
		}

		public IInstrumentRegistry getInstrumentRegistry() {
			return Instrument.this.getInstrumentRegistry();
		}

		public MessageBundle getMessageBundle() {
			return Instrument.this.getMessageBundle();
		}

		public String getMetaInfo(String key) {
			return Instrument.this.getMetaInfo(key);
		}

		public IInstrumentPrerequisite[] getPrerequisites() {
			return Instrument.this.getPrerequisites();
		}

		public File getProfileDir() {
			return Instrument.this.getProfileDir();
		}

		public File getTempDir() {
			return Instrument.this.getTempDir();
		}

		public File getWorkingDir() {
			return Instrument.this.getWorkingDir();
		}

		public boolean isStarted() {
			return Instrument.this.isStarted();
		}

		public final Object removeAttribute(Object key) {
			return Instrument.this.removeAttribute(key);
		}

		public void removeExtension(IExtension extension) {
			Instrument.this.removeExtension(extension);
		}

		public void removePrerequisite(IInstrument instrument) {
			Instrument.this.removePrerequisite(instrument);
		}

		public final Object setAttribute(Object key, Object value) {
			return Instrument.this.setAttribute(key, value);
		}

		public void start() {
			Instrument.this.start();
		}

		public void stop() {
			Instrument.this.stop();
		}

		public boolean stopRequested(Set arg0) {
			return Instrument.this.stopRequested(arg0);
		}

		public String toString() {
			return Instrument.this.toString();
		}
	}

}
