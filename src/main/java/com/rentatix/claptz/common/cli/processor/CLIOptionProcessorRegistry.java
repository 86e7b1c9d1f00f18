/*
 * Collects the option processors declared under the extension point, plus any registered directly,
 * and serves them as one array of named processors. Each entry wraps a processor with optional
 * short and long names. This lets a declaration's opt and longopt attributes take precedence over
 * the names the processor itself reports. get returns a shared instance that set can replace.
 */
package com.rentatix.claptz.common.cli.processor;

import com.rentatix.claptz.stage.cli.CLIException;
import com.rentatix.claptz.stage.cli.ICLIOption;
import com.rentatix.claptz.stage.extension.ExtensionInstallationException;
import com.rentatix.claptz.stage.extension.ExtensionPointInstallerAdapter;
import com.rentatix.claptz.stage.extension.ExtensionTools;
import com.rentatix.claptz.stage.extension.IExtension;
import com.rentatix.claptz.stage.extension.IExtensionPointInstaller;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.dom4j.Element;

public class CLIOptionProcessorRegistry {
	static private CLIOptionProcessorRegistry ACTIVE = new CLIOptionProcessorRegistry();

	private static final Logger Log = PACKAGE.Log;

	/**
	 * option processor <code>optionprocessor</code>.
	 */
	static public final String XE_OPTIONPROCESSOR = "optionprocessor"; //$NON-NLS-1$

	static public final String XP_OPTIONPROCESSORS = "com.rentatix.claptz.cli.optionprocessors"; //$NON-NLS-1$

	/**
	 * @return the active registry
	 */
	static public final CLIOptionProcessorRegistry get() {
		return ACTIVE;
	}

	/**
	 * @param registry
	 *            the active registry to set
	 */
	static public final void set(CLIOptionProcessorRegistry registry) {
		CLIOptionProcessorRegistry.ACTIVE = registry;
	}

	/**
	 * Elements named "optionprocessor" become DeferredCLIOptionProcessor entries using their opt
	 * and longopt attributes; either may be absent and then stays null. Other elements go to the
	 * default handling.
	 */
	private IExtensionPointInstaller installer = new ExtensionPointInstallerAdapter() {
		@Override
		protected void basicInstall(IExtension extension, Element element) {
			if (XE_OPTIONPROCESSOR.equals(element.getName())) {
				DeferredCLIOptionProcessor processor = new DeferredCLIOptionProcessor(
						ICLIOptionProcessor.class, extension, element);
				String opt = element.attributeValue("opt", null); //$NON-NLS-1$
				String longOpt = element.attributeValue("longopt", null); //$NON-NLS-1$
				registerProcessor(opt, longOpt, processor);
				return;
			}
			super.basicInstall(extension, element);
		};
	};

	private List<CLIRegisteredOptionProcessor> entries = new ArrayList<CLIRegisteredOptionProcessor>();

	/**
	 * Installs the extension point's contributions before copying, so the result reflects
	 * extensions as of this call. The array is a fresh copy in registration order, which is the
	 * order in which CLIProcessor searches it.
	 */
	public ICLINamedOptionProcessor[] getOptionProcessors() {
		registerExtensions();
		return (ICLINamedOptionProcessor[]) entries
				.toArray(new ICLINamedOptionProcessor[entries.size()]);
	}

	protected void registerExtensions() {
		try {
			// An installation failure is logged as a warning without its exception, and the
			// entries gathered so far are still returned.
			ExtensionTools.installExtensions(XP_OPTIONPROCESSORS, installer);
		} catch (ExtensionInstallationException e) {
			Log.log(Level.WARNING,
					"error registering extension point '" + XP_OPTIONPROCESSORS + "'"); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	/**
	 * Entries are appended without checking for an existing one with the same names; lookup in
	 * CLIProcessor takes the first match.
	 */
	public void registerProcessor(String shortName, String longName,
			ICLIOptionProcessor processor) {
		CLIRegisteredOptionProcessor opp = new CLIRegisteredOptionProcessor();
		opp.shortName = shortName;
		opp.longName = longName;
		opp.processor = processor;
		entries.add(opp);
	}

	class CLIRegisteredOptionProcessor implements ICLINamedOptionProcessor,
			ICLIArgProcessor {
		public String shortName;

		public String longName;

		public ICLIOptionProcessor processor;

		/**
		 * Every entry presents itself as an argument processor, but it only accepts an argument
		 * when the wrapped processor is one and accepts it.
		 */
		public boolean canProcessArgument(String argument) {
			if (processor instanceof ICLIArgProcessor) {
				return ((ICLIArgProcessor) processor)
						.canProcessArgument(argument);
			}
			return false;
		}

		/**
		 * A registered name wins. Otherwise the wrapped processor's own name is used if it has
		 * one, else null, which CLIProcessor skips when matching.
		 */
		public String getLongOpt() {
			if (longName != null) {
				return longName;
			}
			if (processor instanceof ICLINamedOptionProcessor) {
				return ((ICLINamedOptionProcessor) processor).getLongOpt();
			}
			return null;
		}

		public String getOpt() {
			if (shortName != null) {
				return shortName;
			}
			if (processor instanceof ICLINamedOptionProcessor) {
				return ((ICLINamedOptionProcessor) processor).getOpt();
			}
			return null;
		}

		public void initOption(ICLIProcessor reader, ICLIOption option)
				throws CLIException {
			processor.initOption(reader, option);
		}

		public boolean isMainOption() {
			return processor.isMainOption();
		}

		public void processOption(ICLIProcessor reader, ICLIOption option)
				throws CLIException {
			processor.processOption(reader, option);
		}
	}

}
