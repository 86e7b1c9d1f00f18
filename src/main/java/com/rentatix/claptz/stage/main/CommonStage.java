package com.rentatix.claptz.stage.main;

import com.rentatix.claptz.stage.cli.CLICommandlineParser;
import com.rentatix.claptz.stage.cli.ICLICommandline;
import com.rentatix.claptz.stage.cli.ICLIOption;
import com.rentatix.claptz.stage.extension.ExtensionInstallationException;
import com.rentatix.claptz.stage.extension.ExtensionPointInstallerAdapter;
import com.rentatix.claptz.stage.extension.ExtensionRegistry;
import com.rentatix.claptz.stage.extension.ExtensionTools;
import com.rentatix.claptz.stage.extension.IExtension;
import com.rentatix.claptz.stage.extension.IExtensionFactory;
import com.rentatix.claptz.stage.extension.IExtensionPoint;
import com.rentatix.claptz.stage.extension.IExtensionPointInstaller;
import com.rentatix.claptz.stage.extension.IExtensionRegistry;
import com.rentatix.claptz.stage.instrument.IInstrumentFactory;
import com.rentatix.claptz.stage.instrument.IInstrumentRegistry;
import com.rentatix.claptz.stage.instrument.InstrumentRegistry;
import com.rentatix.claptz.stage.instrument.InstrumentRegistryException;

import de.obvara.tools.component.IStartStop;
import de.obvara.tools.dom4j.Dom4jTools;
import de.obvara.tools.dom4j.ElementConfigurationException;
import de.obvara.tools.dom4j.ElementTools;
import de.obvara.tools.dom4j.IElementConfigurable;
import de.obvara.tools.environment.file.FileEnvironment;
import de.obvara.tools.event.Event;
import de.obvara.tools.event.EventDispatcher;
import de.obvara.tools.event.EventType;
import de.obvara.tools.event.INotificationListener;
import de.obvara.tools.event.INotificationSupport;
import de.obvara.tools.event.StartedEvent;
import de.obvara.tools.event.StoppedEvent;
import de.obvara.tools.expression.DynamicArgsResolver;
import de.obvara.tools.expression.EntityResolver;
import de.obvara.tools.expression.EnvironmentResolver;
import de.obvara.tools.expression.EvaluationException;
import de.obvara.tools.expression.ExpressionEvaluator;
import de.obvara.tools.expression.IStringEvaluator;
import de.obvara.tools.expression.MapResolver;
import de.obvara.tools.expression.PreferencesResolver;
import de.obvara.tools.expression.ProcessingDecorator;
import de.obvara.tools.expression.PropertiesResolver;
import de.obvara.tools.expression.PushScopeStringEvaluator;
import de.obvara.tools.expression.ScopedResolver;
import de.obvara.tools.expression.StaticArgEntriesResolver;
import de.obvara.tools.expression.StaticArgsResolver;
import de.obvara.tools.expression.SystemResolver;
import de.obvara.tools.expression.TaggedStringEvaluator;
import de.obvara.tools.expression.TemplateEvaluator;
import de.obvara.tools.expression.VariableNamespacesResolver;
import de.obvara.tools.file.FileTools;
import de.obvara.tools.file.Loader;
import de.obvara.tools.functor.Args;
import de.obvara.tools.preferences.PreferencesFactory;
import de.obvara.tools.reflect.ObjectCreationException;
import de.obvara.tools.reflect.ObjectTools;
import de.obvara.tools.reporter.Reporter;
import de.obvara.tools.string.Converter;
import de.obvara.tools.string.StringTools;
import de.obvara.tools.system.SystemTools;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * The central instance of the application. All resources are maintained by
 * this.<br>
 * 
 */
public abstract class CommonStage implements IStartStop, IElementConfigurable {
  private static final String CLIOPT_CF = "cf";
  private static final String CLIOPT_COMMANDFILE = "commandfile";

  /**
   * The name of the option that defines the configuration file
   */
  public static final String CLIOPT_CONFIG = "config";

  /**
   * Define additional instrument directories
   */
  public static final String CLIOPT_ITDIRS = "itdirs";

  /**
   * Define strict instrument directories
   */
  public static final String CLIOPT_ITSTRICT = "itstrict";

  /**
   * The name of the option that defines the main id
   */
  public static final String CLIOPT_LAUNCH = "launch";

  /**
   * The name of the option to define preprocessor values
   */
  public static final String CLIOPT_DEFINE = "define";

  /**
   * The name of the option to suppress stage main launch
   */
  public static final String CLIOPT_NOLAUNCH = "nolaunch";

  /**
   * The name of the option to suppress stage configuration of logging
   */
  public static final String CLIOPT_NOLOGCONFIG = "nologconfig";

  /**
   * The name of the option that defines the profile directory
   */
  public static final String CLIOPT_PROFILE = "profile";

  protected static final String CONFIG_BASEDIR = "basedir";

  protected static final String CONFIG_INSTRUMENTS = "instruments";

  protected static final String CONFIG_LOAD = "load";

  public static final String CONFIG_MAJOR = "major";

  public static final String CONFIG_MICRO = "micro";

  public static final String CONFIG_MINOR = "minor";

  public static final String CONFIG_NAME = "name";

  protected static final String CONFIG_PATH = "path";

  /**
   * The path to the profile directory.
   */
  protected static final String CONFIG_PROFILEDIR = "profiledir";

  /**
   * The configuration attribute that names the profile directory.
   */
  protected static final String CONFIG_PROFILE = "profile";

  /**
   * The path to the main configuration file.
   */
  private static final String DEFAULT_CONFIGFILE = "config/stage.config";

  /**
   * Logging applied once a configuration exists. The file handler rotates over 10 files of up to
   * 1000000 bytes each. %u keeps concurrent VMs apart and %g numbers the generations.
   */
  private static final String DEFAULT_LOGGINGPROPERTIES = ".level=INFO\n"
      + "org.apache.commons.digester.Digester.level=WARNING\n"
      + "handlers=java.util.logging.ConsoleHandler java.util.logging.FileHandler\n"
      + "java.util.logging.ConsoleHandler.level=WARNING\n"
      + "java.util.logging.ConsoleHandler.formatter=de.obvara.tools.logging.SimpleFormatter\n"
      + "java.util.logging.FileHandler.level=INFO\n"
      + "java.util.logging.FileHandler.formatter=de.obvara.tools.logging.SimpleFormatter\n"
      + "java.util.logging.FileHandler.limit=1000000\n"
      + "java.util.logging.FileHandler.count=10\n"
      + "java.util.logging.FileHandler.pattern=${stage.profiledir}/cabaret_stage.vmid_%u.index_%g.log\n";

  protected static final int DEFAULT_MAJOR = 6;

  protected static final int DEFAULT_MICRO = 1;

  protected static final int DEFAULT_MINOR = 0;

  protected static final String DEFAULT_NAME = "CABAReT Stage";

  /**
   * The path to the profile directory.
   */
  protected static final String DEFAULT_PROFILEDIR = "stage";

  private static final Logger Log = PACKAGE.Log;

  protected static final String PROP_USER_DIR = "user.dir";

  protected static final String PROP_USER_HOME = "user.home";

  /**
   * The success exit code
   */
  public static final int RC_DEFAULT = 0;

  /**
   * The unexpected error exit code.
   */
  public static final int RC_UNEXPECTEDERROR = -1000;

  /**
   * Variable resolver key used to resolve environment vars
   */
  public static final String RESOLVER_ENVIRONMENT = "environment";

  /**
   * Variable resolver key used to resolve command line options
   */
  public static final String RESOLVER_OPTIONS = "options";

  /**
   * Variable resolver key used to resolve command line options as "name=value"
   */
  public static final String RESOLVER_OPTIONENTRIES = "optionEntries";

  /**
   * Variable resolver key used to resolve user preferences
   */
  public static final String RESOLVER_PREFERENCES = "preferences";

  /**
   * Variable resolver key used to resolve user preferences at root node
   */
  public static final String RESOLVER_PREFERENCES_ROOT = "preferencesRoot";

  /**
   * Variable resolver key used to resolve system properties.
   */
  public static final String RESOLVER_PROPERTIES = "properties";

  /**
   * Variable resolver key used to access the native platform registry.
   */
  public static final String RESOLVER_REGISTRY = "registry";

  /**
   * Variable resolver key used to access information about the Base Root paths
   * in the system
   */
  public static final String RESOLVER_ROOTPATHNAMES = "rootPathNames";

  /**
   * Variable resolver key used to access stage specific information.
   */
  public static final String RESOLVER_STAGE = "stage";

  /**
   * Variable resolver key used to resolve system entities.
   */
  public static final String RESOLVER_SYSTEM = "system";

  /**
   * Variable resolver key used to resolve entity references.
   */
  public static final String RESOLVER_ENTITY = "entity";

  /**
   * Variable resolver key used to resolve system variables.
   */
  public static final String RESOLVER_VARIABLES = "variables";

  /**
   * Separator for key - value pairs.
   */
  public static final String SEPARATOR = "=";

  /**
   * Logging applied before the configuration. It has no Digester level and logs to the user home
   * (%h) because the profile directory is not yet known.
   */
  private static final String SYSTEM_LOGGINGPROPERTIES = ".level=INFO\n"
      + "handlers=java.util.logging.ConsoleHandler java.util.logging.FileHandler\n"
      + "java.util.logging.ConsoleHandler.level=WARNING\n"
      + "java.util.logging.ConsoleHandler.formatter=de.obvara.tools.logging.SimpleFormatter\n"
      + "java.util.logging.FileHandler.level=INFO\n"
      + "java.util.logging.FileHandler.formatter=de.obvara.tools.logging.SimpleFormatter\n"
      + "java.util.logging.FileHandler.limit=1000000\n"
      + "java.util.logging.FileHandler.count=10\n"
      + "java.util.logging.FileHandler.pattern=%h/cabaret_stage.vmid_%u.index_%g.log\n";

  private static final String XE_MAIN = "main";

  private static final String XP_MAIN = "com.rentatix.claptz.main";

  /**
   * The effective command line arguments.
   */
  private String[] args = new String[0];

  private final Map attributes = new HashMap();

  private File baseDir;

  /**
   * Holds the name=value values of the command file option, exposed to expressions through the
   * options resolvers.
   */
  private final Args cliOptions = Args.create();

  private ICLICommandline commandline;

  private Element configuration;

  /**
   * Lazy initialization by {@link #getConfigurationFile()}.
   */
  private File configurationFile;

  private IStringEvaluator evaluator;

  /**
   * preprocessor defines
   */
  private final Set<String> defines = new HashSet<String>();

  /**
   * The core extension registry
   */
  private final ExtensionRegistry extensionRegistry = new ExtensionRegistry(this);

  /**
   * The extension installer for the extension point {@link #XP_MAIN}
   */
  private final IExtensionPointInstaller installerMain = new ExtensionPointInstallerAdapter() {
    /** use this in case no explicit id is given by the command line */
    private Element defaultElement;

    /** use this in case no explicit id is given by the command line */
    private IExtension defaultExtension;

    // Taken from the first value of the launch option only.
    private String launchId = null;

    private boolean noLaunch = false;

    @Override
    protected void basicInstall(IExtension extension, Element xe) {
      if (!XE_MAIN.equals(xe.getName())) {
        super.basicInstall(extension, xe);
        return;
      }
      String id = xe.attributeValue("id");
      // in case a specific id is requested by the command line we basically
      // can install it (if it should appear..)
      if (launchId != null && launchId.equals(id)) {
        // A requested main is installed as soon as its element is seen, even with nolaunch. A
        // second element with the same id reaches setMain() again, which throws
        // IllegalStateException.
        basicInstallMain(extension, xe);
        return;
      }
      // otherwise we take the default one, either the first one or the
      // explicitly declared one
      if (defaultExtension == null
          || ElementTools.getBoolean(xe, "default", false)) {
        defaultExtension = extension;
        defaultElement = xe;
      }
    }

    @Override
    protected void basicInstall(IExtensionPoint extensionPoint)
        throws ExtensionInstallationException {
      // The launch and nolaunch options are read before super.basicInstall(), because the element
      // callback compares each main element with launchId while the point is being installed.
      if (CommonStage.this.getCommandline() != null) {
        ICLIOption option = null;
        option = CommonStage.this.getCommandline().getOption(CLIOPT_LAUNCH);
        if (option != null) {
          option.setProcessed(true);
          String[] values = option.getValues();
          if (values.length > 0) {
            launchId = values[0];
          }
        }
        option = CommonStage.this.getCommandline().getOption(CLIOPT_NOLAUNCH);
        if (option != null) {
          option.setProcessed(true);
          noLaunch = true;
        }
      }
      // install (and find) all main extensions
      super.basicInstall(extensionPoint);
      // After all elements are seen, a requested id that produced no main is fatal, including when
      // its creation failed and was only logged. Without a requested id the default is installed.
      // With nolaunch neither happens.
      if (!noLaunch && CommonStage.this.getMain() == null) {
        if (launchId != null) {
          throw new ExtensionInstallationException("main '" + launchId
              + "' undefined, exiting");
        } else if (defaultExtension != null && defaultElement != null) {
          // the default app is only installed if there is no main
          basicInstallMain(defaultExtension, defaultElement);
        }
      }
    }

    protected void basicInstallMain(IExtension extension, Element xe) {
      try {
        IMain main = ExtensionTools.createObject(extension, xe, IMain.class);
        CommonStage.this.setMain(main);
      } catch (ObjectCreationException oce) {
        log(Log, Level.SEVERE, extension, xe, "error installing extension", oce);
      }
    }
  };

  private final Loader instrumentLoader = new Loader() {
    // Loads every instrument in the directory; the recursive and optional flags are not used here.
    @Override
    protected boolean basicLoadDirectory(File dir, boolean recursive,
        boolean optional, String name) throws IOException {
      try {
        getInstrumentRegistryImpl().loadAllInstruments(dir);
        return true;
      } catch (InstrumentRegistryException e) {
        // Loader hooks may only throw IOException, so the registry error travels as the cause and
        // is unwrapped again in installInstruments().
        IOException newIOException = new IOException();
        newIOException.initCause(e);
        throw newIOException;
      }
    }

    @Override
    protected boolean basicLoadFile(File file, boolean optional, String name)
        throws IOException {
      // Only directories are loaded as instruments; single files are not handled.
      return false;
    }
  };

  private final InstrumentRegistry instrumentRegistry = new InstrumentRegistry(
      this);

  /**
   * The lazy default directory for all instruments.
   */
  private File instrumentsDir;

  private IMain main;

  /**
   * The resources of the user profile.
   */
  private File profileDir;

  private IStringEvaluator resolver;

  private final IStage stageFacade = new StageFacade();

  /**
   * The lifecycle state of the application.
   */
  private boolean started = false;

  private File tempDir;

  private File workingDir;

  private final EventDispatcher dispatcher = new EventDispatcher(this);

  /**
   * result code
   */
  private int rc;

  private final INotificationListener listenMainStarted = new INotificationListener() {
    public void handleEvent(Event event) {
      onMainStarted(event);
    }
  };

  private static final String DEFAULT_PROFILEDIR_NIX = "${properties.user.home}/.${trimname}_${stage.major}.${stage.minor}";

  private static final String DEFAULT_PROFILEDIR_MAC = "${properties.user.home}/Library/Application Support/${trimname}_${stage.major}.${stage.minor}";

  private static final String DEFAULT_PROFILEDIR_WINDOWS = "${properties.user.home}/.${trimname}_${stage.major}.${stage.minor}";

  private final INotificationListener listenMainStopped = new INotificationListener() {
    public void handleEvent(Event event) {
      onMainStopped(event);
    }
  };

  private String name;

  /**
   * Default constructor. Registers this instance in the global env facade.
   * 
   */
  protected CommonStage() {
    // Field initializers run before this body, so the facade already exists. Subclass fields are
    // not yet initialized when it is published.
    Stage.set(getFacade());
  }

  public void addNotificationListener(EventType type,
      INotificationListener listener) {
    dispatcher.addNotificationListener(type, listener);
  }

  /**
   * Start the central Stage instance.<br>
   * <p>
   * Basically start all sub components and start the main doing the real work.
   * <p>
   * Overwrite this method to add more initialization steps. Callers will have
   * to be aware of this as a client cannot be sure when and how much of the
   * inheritance hierachy will be bootstrapped correctly. Therefore make use of
   * the explicit construction steps documented below and overwrite this method
   * in the appropriate parent steps only.
   * <ul>
   * <li>{@link #initialize()} initialize the application.
   * <ul>
   * <li>{@link #installConfiguration()} install the configuration
   * <li>{@link #installLogging(String)} install the logging
   * <li>{@link #installStage()} setup the stage: install instruments.
   * </ul>
   * <li>{@link #launch(String[])} initialize command line and delegate to the
   * {@link IMain} instance
   * <ul>
   * <li>{@link #createCommandLine(String[])} installs the command line
   * parameters
   * </ul>
   * </ul>
   * <p>
   * 
   * @throws Exception
   */
  protected void basicStart() throws Exception {
    // initialize() handles defines, logging, configuration and instruments. Then the instrument
    // registry starts, and only then is the main extension point installed. So the main is created
    // after all instruments are loaded.
    initialize();
    getInstrumentRegistryImpl().start();
    ExtensionTools.installExtensions(XP_MAIN, installerMain);
    checkPlatformState();
  }

  /**
   * The default shutdown operation of the application instance.
   * 
   */
  protected void basicStop() {
    getInstrumentRegistryImpl().stop();
    // a shutdown request may have happened in the main thread.
    // Prevent all deferred processing. We can never know if there are
    // still some residual user threads around.
    StageTools.shutdown();
  }

  protected void checkPlatformState() {
    if (getMain() == null) {
      Log.log(Level.FINE, "no IMain implementation");
    }
  }

  /**
   * Installs the specified configuration element into the stage. This must be
   * called before launch.
   * 
   * @param configuration
   * @throws ElementConfigurationException
   */
  public void configure(Element configuration)
      throws ElementConfigurationException {
    // The name is reset and recomputed at once, so later resolver changes cannot alter it. Other
    // configuration values such as the version are read on each call.
    this.configuration = configuration;
    // whenever a new configuration is set, reevaluate the name
    this.name = null;
    // trigger evaluation AND setting back the name to prevent changes during
    // runtime caused by system resolvers or something else
    getName();
  }

  /**
   * getBaseDir() caches the first result. Before configure() the configuration is null and
   * user.dir is used. So the basedir attribute takes effect only if nothing asked for the base
   * directory earlier, such as a relative command file or the default configuration file lookup.
   */
  protected File createBaseDir() {
    String dirName;
    if (getConfiguration() == null) {
      dirName = System.getProperty(PROP_USER_DIR);
    } else {
      dirName = getConfiguration().attributeValue(CONFIG_BASEDIR,
          System.getProperty(PROP_USER_DIR));
    }
    // A relative basedir is resolved against user.dir, e.g. "app" with user.dir /opt gives
    // /opt/app.
    File baseDir = FileTools.resolvePath(
        new File(System.getProperty(PROP_USER_DIR)), dirName);
    if (baseDir.exists() && baseDir.isDirectory()) {
      return baseDir;
    }
    // Falls back to the relative current directory when the resolved path is missing or is a file.
    return new File(".");
  }

  /**
   * Parse the incoming command line and install the relevant options into the
   * launch context.<br>
   * If the command line does not contain an error, the available command line
   * will be returned. Otherwise, under an error situation something useful will
   * still be returned.
   * <p>
   * <b>Note</b> This method should be used to parse the command line to prevent
   * inconsistencies.
   * 
   * @param argsParams
   *          The command line arguments.
   */
  protected ICLICommandline createCommandLine(String[] argsParams) {
    CLICommandlineParser parser = new CLICommandlineParser();
    // in case we have to load the command line from somewhere, store
    // the effective command line here
    String[] args = argsParams;
    ICLICommandline commandline = parser.parse(argsParams);
    ICLIOption option = commandline.getOption(CLIOPT_CF, CLIOPT_COMMANDFILE);
    // The same Args instance is cleared, not replaced, because the "options" and "optionEntries"
    // resolvers built in createResolver() hold a reference to it. Clearing drops values left by an
    // earlier launch or relaunch.
    cliOptions.clear();
    if (option != null) {
      option.setProcessed(true);
      String fileName = option.getValue();
      File cf = new File(fileName);
      if (!cf.isAbsolute()) {
        cf = new File(getBaseDir(), fileName);
      }
      if (!cf.exists()) {
        throw new IllegalArgumentException("command file '" + fileName
            + "' does not exist");
      }
      try {
        String[] params = option.getValues();
        // The command file option's values are collected before the file is read, so the file
        // content can refer to them through the options resolvers when it is evaluated below.
        for (int i = 0; i < params.length; i++) {
          String param = params[i];
          if (StringTools.isEmpty(param)) {
            continue;
          }
          // "x=1" puts x with value 1, and "debug" is added without a value. For "a=b=c" only a
          // with value b is kept.
          String[] tokens = param.split(SEPARATOR);
          if (tokens.length < 2) {
            cliOptions.add(tokens[0]);
          } else {
            cliOptions.put(tokens[0], tokens[1]);
          }
        }
        if (Log.isLoggable(Level.FINE)) {
          Log.fine("Stage load command line from '" + fileName + "'");
        }
        String content = FileTools.toString(cf);
        content = (String) getStringEvaluator().evaluate(content, Args.create());
        args = StringTools.parseCommandline(content);
        // A null parse result returns before this.args is assigned, so the previous effective
        // arguments stay. relaunch() checks for this null.
        if (args == null) {
          return null;
        }
        // The command line parsed from the file replaces the one given directly.
        commandline = parser.parse(args);
      } catch (IOException e) {
        throw new IllegalArgumentException("command file '" + fileName
            + "' can not be read", e);
      } catch (EvaluationException e) {
        throw new IllegalArgumentException("command file '" + fileName
            + "' can not be evaluated", e);
      }
    }
    // Reached only when parsing succeeded. On an exception this.args keeps its previous value.
    this.args = args;
    return commandline;
  }

  /**
   * An explicit -config file must exist. The default config/stage.config below the base directory
   * is optional and gives null when absent. A null result is not cached, so getConfigurationFile()
   * looks again on each call.
   */
  protected File createConfigurationFile() {
    File configFile = null;
    ICLIOption option = getCommandline().getOption(CLIOPT_CONFIG);
    if (option != null) {
      option.setProcessed(true);
      String fileName = option.getValue();
      configFile = new File(fileName);
      if (!configFile.isAbsolute()) {
        configFile = new File(getBaseDir(), fileName);
      }
      if (!configFile.exists()) {
        throw new IllegalArgumentException("configuration file " + fileName
            + " not found");
      }
    } else {
      configFile = new File(getBaseDir(), DEFAULT_CONFIGFILE);
      if (!configFile.exists()) {
        configFile = null;
      }
    }
    return configFile;
  }

  protected File createInstrumentsDirectory() {
    return new File(getBaseDir(), "instruments");
  }

  /**
   * Requires a configuration. A missing name attribute gives DEFAULT_NAME.
   */
  protected String createName() {
    Element configuration = null;
    configuration = getConfiguration();
    return configuration.attributeValue(CONFIG_NAME, DEFAULT_NAME);
  }

  /**
   * Precedence is: the -profile option, then the profile attribute, then the profiledir attribute,
   * then the platform default. Without -profile a configuration must already be installed.
   */
  protected File createProfileDir() {
    // compute the profile directory from (1) configlets or (2) defaults
    String profileDirName = null;
    // try to evaluate if specified in the command line
    ICLIOption option = getCommandline().getOption(CLIOPT_PROFILE);
    if (option != null) {
      option.setProcessed(true);
      profileDirName = option.getValue();
    } else {
      // try to evaluate from configlet
      Element configuration = null;
      configuration = getConfiguration();
      profileDirName = configuration.attributeValue(CONFIG_PROFILE, null);
      if (StringTools.isEmpty(profileDirName)) {
        // does still not work, take the default directory in home
        profileDirName = configuration.attributeValue(CONFIG_PROFILEDIR,
            getDefaultProfileDir());
      }
    }
    try {
      profileDirName = (String) getStringEvaluator().evaluate(profileDirName,
          Args.create());
    } catch (EvaluationException e1) {
      // for some error reason the expression could not be evaluated.
      // In that case we choose to guess and use the name unprocessed
    }
    profileDirName = FileTools.trimPath(profileDirName);
    File profileDir = new File(profileDirName);
    // resolve relative profile paths to home
    if (!profileDir.isAbsolute()) {
      // Relative names are placed below user.home, e.g. "stage" gives <home>/stage.
      profileDir = new File(System.getProperty(PROP_USER_HOME), profileDirName);
    }
    // finally ensure, it exists
    if (profileDir.exists()) {
      if (!profileDir.isDirectory()) {
        // An existing file at that path falls back to the home directory itself.
        profileDir = new File(System.getProperty(PROP_USER_HOME));
      }
    } else {
      profileDir.mkdirs();
    }
    return profileDir;
  }

  /**
   * Create a variable resolver (mapping from a variable to a variable value)<br>
   * The return value may throw
   * {@link de.obvara.tools.expression.VariableException} on evaluation which
   * has to be catched and processed by clients!
   * <p>
   * Note: Sub-Resolvers are allowed to throw
   * {@link de.obvara.tools.expression.VariableException} as well and there is
   * no need that a resolver evaluates ALL variables but only those that it
   * takes responsibility for..
   * 
   * @return A variable resolver.
   */
  protected IStringEvaluator createResolver() {
    MapResolver resolver = new MapResolver(true);
    resolver.put(RESOLVER_SYSTEM, new SystemResolver());
    resolver.put(RESOLVER_ENTITY, new EntityResolver());
    resolver.put(RESOLVER_PROPERTIES, new PropertiesResolver());
    resolver.put(RESOLVER_STAGE, new StageResolver(getFacade()));
    resolver.put(RESOLVER_ENVIRONMENT, new EnvironmentResolver(getFacade()));
    resolver.put(RESOLVER_OPTIONS, new StaticArgsResolver(cliOptions));
    resolver.put(RESOLVER_OPTIONENTRIES, new StaticArgEntriesResolver(
        cliOptions));
    resolver.put(RESOLVER_PREFERENCES, new PreferencesResolver(PreferencesFactory
        .get().getMain()));
    resolver.put(RESOLVER_PREFERENCES_ROOT, new PreferencesResolver(
        PreferencesFactory.get().getRoot()));
    resolver.put(RESOLVER_VARIABLES, new VariableNamespacesResolver());
    // the registry or other root path names resolver may not exist on all
    // platforms. Ensure we do not complain about a rejected class load.
    try {
      IStringEvaluator registryResolver = (IStringEvaluator) ObjectTools
          .createObject(
              "de.obvara.registry.RegistryResolver", IStringEvaluator.class,
              getClass().getClassLoader());
      resolver.put(RESOLVER_REGISTRY, registryResolver);
    } catch (ObjectCreationException e) {
      Log.log(Level.FINE, "registry resolver not active");
    }
    try {
      IStringEvaluator registryResolver = (IStringEvaluator) ObjectTools
          .createObject(
              "de.obvara.os.win.platformsdk.RootPathNamesResolver",
              IStringEvaluator.class, getClass().getClassLoader());
      resolver.put(RESOLVER_ROOTPATHNAMES, registryResolver);
    } catch (ObjectCreationException e) {
      Log.log(Level.FINE, "root path names resolver not active");
    }

    // The map of named sub-resolvers, the push-scope resolver and the dynamic-args resolver are
    // stacked in one scoped resolver.
    ScopedResolver result = new ScopedResolver();
    result.pushResolver(resolver);
    result.pushResolver(new PushScopeStringEvaluator.Resolver());
    result.pushResolver(new DynamicArgsResolver());
    return result;
  }

  protected IStringEvaluator createStringEvaluator() {
    IStringEvaluator cpEval = getResolver();
    ProcessingDecorator processingDecorator = new ProcessingDecorator(cpEval);
    TaggedStringEvaluator taggedStringEvaluator = new TaggedStringEvaluator(
        processingDecorator, false);
    // The decorator and the tagged evaluator refer to each other, so the recursion evaluator is
    // set once both exist.
    processingDecorator.setRecursionEvaluator(taggedStringEvaluator);
    return taggedStringEvaluator;

  }

  protected File createTempDir() {
    String tempDir = System.getProperty("java.io.tmpdir");
    return new File(tempDir);
  }

  protected String[] getArgs() {
    // Returns a copy so callers cannot change the effective arguments.
    String[] copy = new String[args.length];
    System.arraycopy(args, 0, copy, 0, args.length);
    return copy;
  }

  /**
   * Return the user defined attribute for <code>key</code>.
   * 
   * @param key
   *          The attribute key.
   * 
   * @return The value of the user defined attribute for <code>key</code>.
   */
  public Object getAttribute(Object key) {
    return attributes.get(key);
  }

  /**
   * The base directory for the application.
   * 
   * @return The base directory for the application.
   */
  public File getBaseDir() {
    if (baseDir == null) {
      baseDir = createBaseDir();
    }
    return baseDir;
  }

  public ICLICommandline getCommandline() {
    return commandline;
  }

  /**
   * Return application confifuration.<br>
   * 
   * @return Return application confifuration.
   */
  public Element getConfiguration() {
    return configuration;
  }

  /**
   * Return the configuration file for the application. This may be null if
   * application does not depend on a configuration file.
   * 
   * @return Return the configuration file for the application.
   */
  public File getConfigurationFile() {
    if (configurationFile == null) {
      configurationFile = createConfigurationFile();
    }
    return configurationFile;
  }

  /**
   * Windows and other non-Mac systems use a dotted folder in the home directory; Mac uses
   * Library/Application Support. trimname is the stage name after StringTools.trimAlphaNumeric, so
   * a configuration is required. For a home of /home/u the non-Mac pattern gives
   * /home/u/.<trimname>_<major>.<minor>.
   */
  protected String getDefaultProfileDir() {
    String profilePattern;
    if (SystemTools.isWindows()) {
      profilePattern = DEFAULT_PROFILEDIR_WINDOWS;
    } else if (SystemTools.isMac()) {
      profilePattern = DEFAULT_PROFILEDIR_MAC;
    } else {
      profilePattern = DEFAULT_PROFILEDIR_NIX;
    }
    try {
      return (String) getStringEvaluator().evaluate(profilePattern,
          Args.createNamed("trimname", StringTools.trimAlphaNumeric(getName())));
    } catch (EvaluationException e) {
      // unexpected, just fall back to current directory as it works on all
      // platforms
      return System.getProperty(PROP_USER_DIR);
    }
  }

  protected IExtensionFactory getExtensionFactory() {
    return extensionRegistry;
  }

  protected IExtensionRegistry getExtensionRegistry() {
    return extensionRegistry;
  }

  protected ExtensionRegistry getExtensionRegistryImpl() {
    return extensionRegistry;
  }

  public IStage getFacade() {
    return stageFacade;
  }

  protected IInstrumentFactory getInstrumentFactory() {
    return instrumentRegistry.getFactoryFacade();
  }

  protected IInstrumentRegistry getInstrumentRegistry() {
    return instrumentRegistry.getRegistryFacade();
  }

  protected InstrumentRegistry getInstrumentRegistryImpl() {
    return instrumentRegistry;
  }

  /**
   * Return the location where all instruments are placed
   * 
   * @return Return the location where all instruments are placed
   */
  public File getInstrumentsDir() {
    if (instrumentsDir == null) {
      instrumentsDir = createInstrumentsDirectory();
    }
    return instrumentsDir;
  }

  /**
   * Return the main instance for this stage instance.
   * 
   * @return The main instance. if this is null, the stage itself takes action
   */
  protected IMain getMain() {
    return main;
  }

  /**
   * A missing attribute gives the default, so an empty configuration reports 6.0.1. Requires a
   * configuration.
   */
  protected int getMajor() {
    return Converter.asInteger(
        getConfiguration().attributeValue(CONFIG_MAJOR, null), DEFAULT_MAJOR);
  }

  protected int getMicro() {
    return Converter.asInteger(
        getConfiguration().attributeValue(CONFIG_MICRO, null), DEFAULT_MICRO);
  }

  protected int getMinor() {
    return Converter.asInteger(
        getConfiguration().attributeValue(CONFIG_MINOR, null), DEFAULT_MINOR);
  }

  public String getName() {
    if (name == null) {
      name = createName();
    }
    return name;
  }

  /**
   * The path to the root of the users profile.
   * 
   * @return The path to the root of the users profile.
   */
  public File getProfileDir() {
    if (profileDir == null) {
      profileDir = createProfileDir();
    }
    return profileDir;
  }

  /**
   * Return the variable resolver used by the context. The resolver is lazily
   * created.
   * 
   * @return The variable resolver used by the context.
   */
  protected IStringEvaluator getResolver() {
    if (resolver == null) {
      resolver = createResolver();
      // The global expression evaluator is registered only when the resolver is first created.
      ExpressionEvaluator.set(resolver);
    }
    return resolver;
  }

  public IStringEvaluator getStringEvaluator() {
    if (evaluator == null) {
      evaluator = createStringEvaluator();
      TemplateEvaluator.set(evaluator);
    }
    return evaluator;
  }

  public File getTempDir() {
    if (tempDir == null) {
      tempDir = createTempDir();
    }
    return tempDir;
  }

  public File getWorkingDir() {
    // Defaults to the base directory at first call and is cached, so a later setBaseDir() does not
    // move it.
    if (workingDir == null) {
      workingDir = getBaseDir();
    }
    return workingDir;
  }

  /**
   * Initialize common default values of the context and the platform.<br>
   * 
   * @throws Exception
   */
  protected void initialize() throws Exception {
    // Defines are applied first, before the configuration is read.
    ICLIOption option = getCommandline().getOption(CLIOPT_DEFINE);
    if (option != null) {
      option.setProcessed(true);
      String[] values = option.getValues();
      for (int i = 0; i < values.length; i++) {
        String symbol = values[i];
        ppDefine(symbol);
      }
    }
    FileEnvironment.setShared(getFacade());
    // basic default start
    getStringEvaluator();
    // The first logging setup writes log files to the user home (%h), since the profile directory
    // cannot be computed until a configuration exists.
    installLogging(SYSTEM_LOGGINGPROPERTIES);
    installConfiguration();
    // have a better configuration now, reinstall the logging
    installLogging(DEFAULT_LOGGINGPROPERTIES);
    installStage();
  }

  /**
   * Install the readings from the configuration (both internal configuration
   * and user configuration)
   */
  protected void installConfiguration() throws Exception {
    File configuration = getConfigurationFile();
    Element parsedConfiguration = null;
    if (configuration == null) {
      // Without a file the stage runs on an empty "stage" element, so the configuration is
      // non-null after this step.
      parsedConfiguration = DocumentHelper.createElement("stage");
    } else {
      // stage configured
      parsedConfiguration = Dom4jTools.parseElement(configuration);
    }
    try {
      // Parse errors above propagate; errors from configure() are only logged.
      configure(parsedConfiguration);
    } catch (Exception e) {
      Log.log(Level.SEVERE, "error in configuration", e);
    }
  }

  protected void installInstruments() throws InstrumentRegistryException {
    // Load order is: configuration load paths, then -itdirs, then the default instruments
    // directory, then the profile's instruments directory. The default directory is used only with
    // no -itstrict and no load element carrying a path. The profile directory is skipped only
    // under -itstrict.
    boolean useDefaultInstruments = true;
    boolean strict = false;
    // it tells we should use ONLY the declared instruments
    // i.e. even the normal instruments directory is prohibited to
    // guarantee always a well known state (regardless of tampering with
    // anything)
    ICLIOption option = getCommandline().getOption(CLIOPT_ITSTRICT);
    if (option != null) {
      option.setProcessed(true);
      strict = true;
      useDefaultInstruments = false;
    }

    // the default behaviour: define the paths like zip archives or instrument
    // files only
    Element instruments = getConfiguration().element(CONFIG_INSTRUMENTS);
    if (instruments != null) {
      for (Iterator it = instruments.elementIterator(CONFIG_LOAD); it.hasNext();) {
        Element xeLoad = (Element) it.next();
        String id = xeLoad.attributeValue(CONFIG_PATH, null);
        if (id == null) {
          // A load element without a path is ignored and does not turn off the default directory.
          continue;
        }
        useDefaultInstruments = false;
        try {
          instrumentLoader.load(getBaseDir(), id, false, false);
        } catch (IOException e) {
          // Restores the registry error carried as the cause by instrumentLoader.
          if (e.getCause() instanceof InstrumentRegistryException) {
            throw (InstrumentRegistryException) e.getCause();
          } else {
            throw new InstrumentRegistryException("error loading instruments in '" + id + "'", e);
          }
        }
      }
    }
    // we can overwrite the instruments path on the command line
    option = getCommandline().getOption(CLIOPT_ITDIRS);
    if (option != null) {
      option.setProcessed(true);
      String instrumentPathNames = option.getValue();
      // Paths are split on ";", trimmed and resolved against the base directory, e.g. "ext;
      // /opt/it" loads <basedir>/ext and /opt/it. Missing ones are logged and skipped. -itdirs
      // does not turn off the default directory.
      StringTokenizer st = new StringTokenizer(instrumentPathNames, ";");
      while (st.hasMoreTokens()) {
        String pathName = st.nextToken().trim();
        File currentInstrumentsDir = FileTools.resolvePath(getBaseDir(),
            pathName);
        if (currentInstrumentsDir.exists()) {
          getInstrumentRegistryImpl().loadAllInstruments(
              currentInstrumentsDir);
        } else {
          Log.log(Level.INFO, "instrument path '" + currentInstrumentsDir
              + "' does not exist");
        }
      }
    }
    if (useDefaultInstruments) {
      getInstrumentRegistryImpl().loadAllInstruments(getInstrumentsDir());
    }
    if (!strict) {
      // always load from profile
      File profileInstrumentDir = new File(getProfileDir(), "instruments");
      getInstrumentRegistryImpl().loadAllInstruments(profileInstrumentDir);
    }
  }

  /**
   * Install and configure the logging module. This should be the very first
   * thing the stage does.
   */
  protected void installLogging(String defaultLogging) {
    // ensure there is some decent logging from now on always
    // make a property stream from the default logging..
    ICLIOption option = getCommandline().getOption(CLIOPT_NOLOGCONFIG);
    // With -nologconfig both logging setups are skipped and the JVM's current logging is left as
    // is.
    if (option != null) {
      // logging installed and configured by someone else
      option.setProcessed(true);
      return;
    }
    // If evaluation fails, the raw text with its ${...} markers is used.
    try {
      defaultLogging = (String) getStringEvaluator().evaluate(defaultLogging,
          Args.create());
    } catch (EvaluationException e1) {
      // for some error reason the expression could not be evaluated.
      // In that case we choose to guess and use the name unprocessed
    }

    // on windows, due to the unix file separator, the
    // preferences can hold invalid paths.
    defaultLogging = defaultLogging.replace('\\', '/');
    ByteArrayInputStream bais = new ByteArrayInputStream(
        escapeNonAscii(defaultLogging).getBytes(Charset.forName("US-ASCII")));
    try {
      LogManager.getLogManager().readConfiguration(bais);
    } catch (Exception e) {
      Log.log(Level.SEVERE, "error installing default logging", e);
    }
  }

  private static String escapeNonAscii(String text) {
    StringBuilder sb = new StringBuilder(text.length());
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      if (c > 0x7e) {
        sb.append(String.format("\\u%04x", (int) c));
      } else {
        sb.append(c);
      }
    }
    return sb.toString();
  }

  /**
   * Install and configure the stage. The logging has already been set up.
   */
  protected void installStage() throws InstrumentRegistryException {
    // install all instruments
    installInstruments();
  }

  public synchronized boolean isStarted() {
    return started;
  }

  /**
   * Parse the command line, prepare everything and pass control to the main
   * part of the stage.<br>
   * Run in the current thread
   * 
   * @param argsParam
   *          The command line passed to the application
   * @return The exit code the VM should return on app exit.
   */
  public int launch(String[] argsParam) {
    if (Log.isLoggable(Level.FINE)) {
      String argsStr = Arrays.toString(argsParam);
      Log.fine("CommonStage.start " + argsStr);
    }
    RuntimeException ex = null;
    // in case of a command line error still continue. We might need a
    // command line
    try {
      synchronized (this) {
        this.commandline = createCommandLine(argsParam);
      }
    } catch (RuntimeException e) {
      // The parse failure is held back and rethrown only after start(), so the stage still comes
      // up. An empty command line is installed because initialize() and the create methods call
      // getCommandline() without a null check.
      this.commandline = new CLICommandlineParser().parse(null);
      ex = e;
    }
    start();
    if (ex != null) {
      throw ex;
    }
    // The result is RC_DEFAULT, RC_UNEXPECTEDERROR, or the value returned by the main's launch().
    return rc;
  }

  protected void markOneShotOptionsProcessed(ICLICommandline commandline) {
    ICLIOption option;
    // mark all initial relevant options processed to prevent an error report
    option = commandline.getOption(CLIOPT_DEFINE);
    if (option != null) {
      option.setProcessed(true);
    }
    option = commandline.getOption(CLIOPT_LAUNCH);
    if (option != null) {
      option.setProcessed(true);
    }
    option = commandline.getOption(CLIOPT_NOLAUNCH);
    if (option != null) {
      option.setProcessed(true);
    }
    option = commandline.getOption(CLIOPT_PROFILE);
    if (option != null) {
      option.setProcessed(true);
    }
    option = commandline.getOption(CLIOPT_CONFIG);
    if (option != null) {
      option.setProcessed(true);
    }
    option = commandline.getOption(CLIOPT_NOLOGCONFIG);
    if (option != null) {
      option.setProcessed(true);
    }
    option = commandline.getOption(CLIOPT_ITDIRS);
    if (option != null) {
      option.setProcessed(true);
    }
    option = commandline.getOption(CLIOPT_ITSTRICT);
    if (option != null) {
      option.setProcessed(true);
    }
  }

  protected void onMainStarted(Event event) {
    triggerEvent(new StartedEvent(this));
  }

  protected void onMainStopped(Event event) {
    // A main that fires StoppedEvent stops the whole stage.
    stop();
  }

  public void ppDefine(String symbol) {
    if (symbol == null) {
      return;
    }
    // "A; B;;" defines A and B; blank parts are skipped.
    String[] tokens = symbol.split(";");
    for (int j = 0; j < tokens.length; j++) {
      String part = tokens[j].trim();
      if (part.length() > 0) {
        defines.add(part);
      }
    }
  }

  public Set<String> ppGetDefines() {
    // Returns a copy; changing it does not affect the defines.
    return new HashSet<String>(defines);
  }

  /**
   * True when every listed symbol is defined; null or only blanks count as defined. With {A}, "A"
   * gives true and "A;B" gives false.
   */
  public boolean ppIsDefined(String symbol) {
    if (symbol == null) {
      return true;
    }
    String[] tokens = symbol.split(";");
    for (int j = 0; j < tokens.length; j++) {
      String part = tokens[j].trim();
      if (part.length() > 0) {
        if (!defines.contains(part)) {
          return false;
        }
      }
    }
    return true;
  }

  /**
   * True when none of the listed symbols is defined, and for null. With {A}, "B;C" gives true and
   * "A;B" gives false.
   */
  public boolean ppIsNotDefined(String symbol) {
    if (symbol == null) {
      return true;
    }
    String[] tokens = symbol.split(";");
    for (int j = 0; j < tokens.length; j++) {
      String part = tokens[j].trim();
      if (part.length() > 0) {
        if (defines.contains(part)) {
          return false;
        }
      }
    }
    return true;
  }

  public void ppUndefine(String symbol) {
    if (symbol == null) {
      return;
    }
    String[] tokens = symbol.split(";");
    for (int j = 0; j < tokens.length; j++) {
      String part = tokens[j].trim();
      defines.remove(part);
    }
  }

  /**
   * Does not restart the stage. It replaces args and cliOptions and hands the new command line to
   * the running main. Any error, including a failed parse, is reported and gives
   * RC_UNEXPECTEDERROR.
   */
  public int relaunch(String[] argsParam) {
    if (Log.isLoggable(Level.FINE)) {
      String argsStr = Arrays.toString(argsParam);
      Log.fine("CommonStage.relaunch " + argsStr);
    }
    int resultRC = RC_DEFAULT;
    try {
      ICLICommandline relaunchCommand;
      synchronized (this) {
        relaunchCommand = createCommandLine(argsParam);
        if (relaunchCommand != null) {
          // These startup options were consumed by the first launch. Marking them processed keeps
          // them from being reported as unhandled.
          markOneShotOptionsProcessed(relaunchCommand);
        }
      }
      // A null command line from an unparsable command file is still passed on to the main.
      if (getMain() != null) {
        // if we did not yet install a main, we cannot relaunch something
        resultRC = getMain().relaunch(relaunchCommand);
      }
    } catch (Throwable e) {
      Reporter.get().reportError("Fatal Error", "IMain relaunch error", e, 0);
      resultRC = RC_UNEXPECTEDERROR;
    }
    return resultRC;
  }

  /**
   * Remove a user defined attribute.
   * 
   * @param key
   *          The attribute key
   * 
   * @return The old value of the attribute.
   */
  public Object removeAttribute(Object key) {
    return attributes.remove(key);
  }

  public void removeNotificationListener(EventType type,
      INotificationListener listener) {
    dispatcher.removeNotificationListener(type, listener);
  }

  /**
   * Set a user defined attribute.
   * 
   * @param key
   *          The attribute key.
   * @param value
   *          The attribute value.
   * 
   * @return The old value of the attribute.
   */
  public Object setAttribute(Object key, Object value) {
    return attributes.put(key, value);
  }

  /**
   * The base dir for the application
   * 
   * @param baseDir
   *          The base dir for the application.
   */
  public void setBaseDir(File baseDir) {
    this.baseDir = baseDir;
  }

  /**
   * Set the application configuration file.
   * 
   * @param configuration
   *          The application configuration file.
   */
  public void setConfigurationFile(File configuration) {
    this.configurationFile = configuration;
  }

  public void setInstrumentsDir(File instrumentsDirectory) {
    this.instrumentsDir = instrumentsDirectory;
  }

  /**
   * Set the main instance for this stage instance. If set, the main delegates
   * everything to this instance. The main always runs in the current thread.
   * 
   * @param main
   *          The main instance. if this is null, the stage itself takes action
   */
  protected void setMain(IMain main) {
    if (this.main != null) {
      throw new IllegalStateException("main can only be set once");
    }
    this.main = main;
  }

  /**
   * The root of the users profile to use.
   * 
   * @param profileDir
   *          The root of the users profile to use.
   */
  public void setProfileDir(File profileDir) {
    this.profileDir = profileDir;
  }

  public void setTempDir(File tempDir) {
    this.tempDir = tempDir;
  }

  public void setWorkingDir(File workingDir) {
    this.workingDir = workingDir;
  }

  /**
   * Start the central Stage instance and all required subelements, then
   * delegate control to the main instance if there is one.
   */
  public final void start() {
    // Set on every call, even when already started, so the calling thread loads classes through
    // the stage's class loader.
    Thread.currentThread().setContextClassLoader(getClass().getClassLoader());
    synchronized (this) {
      if (isStarted()) {
        return;
      }
      if (Log.isLoggable(Level.FINE)) {
        Log.fine("Stage.start()");
      }
      // this the default exit code unless some different value is passed from
      // anywhere
      rc = RC_DEFAULT;
      // start all basic components of the stage
      try {
        // Runs under the lock, so a concurrent start() waits and then returns early. started is
        // set only after success, so a failed start leaves the stage stopped with rc set to
        // RC_UNEXPECTEDERROR.
        basicStart();
      } catch (Exception e) {
        Reporter.get().reportError("Fatal Error", "IStage start error", e, 0);
        rc = RC_UNEXPECTEDERROR;
        return;
      }
      started = true;
    }
    // The main runs outside the lock. Its launch() may last for the life of the application, and
    // stop() or isStarted() from other threads must still get the lock.
    if (getMain() != null) {
      try {
        // set a listener to detect main termination
        if (getMain() instanceof INotificationSupport) {
          ((INotificationSupport) getMain()).addNotificationListener(
              StartedEvent.ID, listenMainStarted);
          ((INotificationSupport) getMain()).addNotificationListener(
              StoppedEvent.ID, listenMainStopped);
        }
        // delegate control to the main instance, maybe change the RC
        rc = getMain().launch(getCommandline());
        // ensure the started event is valid
        if (!(getMain() instanceof INotificationSupport)) {
          // A main without notification support gets the StartedEvent only after launch() returns.
          // Others forward their own through onMainStarted().
          triggerEvent(new StartedEvent(this));
        }
      } catch (Throwable e) {
        // A failing main leaves the stage started; only rc changes.
        Reporter.get().reportError("Fatal Error", "IMain launch error", e, 0);
        rc = RC_UNEXPECTEDERROR;
        return;
      }
    } else {
      triggerEvent(new StartedEvent(this));
    }
  }

  /**
   * Shutdown the stage and all its subcomponents.
   * 
   * This method may be called from various threads so it has to be written in
   * a thread safe way.
   */
  public final void stop() {
    if (Log.isLoggable(Level.INFO)) {
      Log.info("Stage.stop()");
    }
    synchronized (this) {
      // Stopping twice, or before a successful start, does nothing.
      if (!isStarted()) {
        return;
      }
      basicStop();
      started = false;
    }
  }

  /**
   * The stage can be stopped wherever necessary
   * 
   * @param veto
   *          A set of listeners who choose to ignore your stage shutting down
   * @return
   * @see de.obvara.tools.component.IStartStop#stopRequested(java.util.Set)
   */
  public final boolean stopRequested(Set veto) {
    // The veto set is ignored; the stage always agrees to stop.
    return true;
  }

  protected void triggerEvent(Event event) {
    dispatcher.triggerEvent(event);
  }

  /**
   * Facade to the {@link CommonStage} object
   * 
   */
  public class StageFacade implements IStage {

    public void addNotificationListener(EventType type,
        INotificationListener listener) {
      CommonStage.this.addNotificationListener(type, listener);
    }

    public final Object getAttribute(Object key) {
      return CommonStage.this.getAttribute(key);
    }

    public File getBaseDir() {
      return CommonStage.this.getBaseDir();
    }

    public ICLICommandline getCommandline() {
      return CommonStage.this.getCommandline();
    }

    public IExtensionFactory getExtensionFactory() {
      return CommonStage.this.getExtensionFactory();
    }

    public IExtensionRegistry getExtensionRegistry() {
      return CommonStage.this.getExtensionRegistry();
    }

    public IInstrumentFactory getInstrumentFactory() {
      return CommonStage.this.getInstrumentFactory();
    }

    public IInstrumentRegistry getInstrumentRegistry() {
      return CommonStage.this.getInstrumentRegistry();
    }

    public IMain getMain() {
      return CommonStage.this.getMain();
    }

    public int getMajor() {
      return CommonStage.this.getMajor();
    }

    public int getMicro() {
      return CommonStage.this.getMicro();
    }

    public int getMinor() {
      return CommonStage.this.getMinor();
    }

    public String getName() {
      return CommonStage.this.getName();
    }

    public File getProfileDir() {
      return CommonStage.this.getProfileDir();
    }

    public File getTempDir() {
      return CommonStage.this.getTempDir();
    }

    public File getWorkingDir() {
      return CommonStage.this.getWorkingDir();
    }

    public final Object removeAttribute(Object key) {
      return CommonStage.this.removeAttribute(key);
    }

    public void removeNotificationListener(EventType type,
        INotificationListener listener) {
      CommonStage.this.removeNotificationListener(type, listener);
    }

    public final Object setAttribute(Object key, Object value) {
      return CommonStage.this.setAttribute(key, value);
    }
  }
}
