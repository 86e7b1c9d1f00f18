/*
 * Runs command lines typed into a console against the registered option processors, and keeps the
 * console history in preferences. A string command line is first split into arguments. The
 * built-in commands are answered at once on standard output. Anything else is parsed and handed to
 * processSynch through Toolkit.invokeNow, which records the outcome as a result code and message
 * on the returned CLIProcessor. start loads the option processors and the history, and stop writes
 * the history back.
 */
package com.rentatix.claptz.common.cli.processor;

import com.rentatix.claptz.common.ui.Toolkit;
import com.rentatix.claptz.stage.cli.CLICommandlineParser;
import com.rentatix.claptz.stage.cli.CLIException;
import com.rentatix.claptz.stage.cli.ICLICommandline;
import com.rentatix.claptz.stage.instrument.IInstrument;
import com.rentatix.claptz.stage.main.Stage;

import de.obvara.tools.component.IStartStop;
import de.obvara.tools.preferences.IPreferences;
import de.obvara.tools.preferences.PreferencesFactory;
import de.obvara.tools.string.StringTools;

import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public class CLIConsole implements IStartStop {
	/**
	 * Each constructed console replaces the instance that get returns, so the latest one created
	 * takes over from the one made here at class load.
	 */
	static private CLIConsole ACTIVE = new CLIConsole();

	/**
	 * Console-only commands, which isBuiltIn matches exactly and case-sensitively against the
	 * first argument.
	 */
	private static String[] builtIns = { "instruments", "operands" }; //$NON-NLS-1$ //$NON-NLS-2$

	private static final Logger Log = PACKAGE.Log;

	static public CLIConsole get() {
		return ACTIVE;
	}

	private String history;

	private ICLIOptionProcessor[] optionProcessors;

	private IPreferences preferences;

	private boolean started = false;

	public CLIConsole() {
		ACTIVE = this;
	}

	/**
	 * preferencesInit only sees the "DEFAULT" restricted view, while the unrestricted main
	 * preferences are what is returned and cached.
	 */
	protected IPreferences createPreferences() {
		IPreferences preferences = PreferencesFactory.get().getMain();
		preferencesInit(preferences.restrict("DEFAULT")); //$NON-NLS-1$
		return preferences;
	}

	public String[] getBuiltIns() {
		return builtIns;
	}

	public String getHistory() {
		return history;
	}

	public ICLIOptionProcessor[] getOptionProcessors() {
		return optionProcessors;
	}

	/**
	 * Created lazily on first use, so start and stop share one preferences object.
	 */
	public IPreferences getPreferences() {
		if (preferences == null) {
			preferences = createPreferences();
		}
		return preferences;
	}

	protected boolean isBuiltIn(final String command) {
		for (int i = 0; i < builtIns.length; i++) {
			String builtIn = builtIns[i];
			if (builtIn.equals(command)) {
				return true;
			}
		}
		return false;
	}

	public boolean isStarted() {
		return started;
	}

	protected void preferencesInit(IPreferences preferences) {
	}

	protected void preferencesRestore(IPreferences preferences) {
		// Reads the history from the "console" node, falling back to the default given here when
		// none is stored.
		history = preferences.node("console").get("history", ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	protected void preferencesStore(IPreferences preferences) {
		preferences.node("console").put("history", history); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * This overload has no built-in check, so the command line goes straight to processSynch. A
	 * null processor is replaced by a new one, and the processor used is returned so callers can
	 * read its result code and message.
	 */
	public CLIProcessor process(CLIProcessor processor,
			final ICLICommandline commandline) {
		final CLIProcessor localProcessor;
		if (processor == null) {
			localProcessor = new CLIProcessor();
		} else {
			localProcessor = processor;
		}
		Toolkit.get().invokeNow(new Runnable() {
			@Override
			public void run() {
				processSynch(localProcessor, commandline);
			}
		});
		return localProcessor;
	}

	public CLIProcessor process(CLIProcessor processor, final String commandline) {
		final CLIProcessor localProcessor;
		if (processor == null) {
			localProcessor = new CLIProcessor();
		} else {
			localProcessor = processor;
		}

		// A null, unparsable or empty command line returns the processor untouched, with its
		// result code and message as they were.
		if (commandline == null) {
			return localProcessor;
		}
		//
		String[] args = StringTools.parseCommandline(commandline);
		if (args == null) {
			return localProcessor;
		}
		if (args.length == 0) {
			return localProcessor;
		}
		// Built-ins run on the calling thread and do not reach the option processors.
		if (isBuiltIn(args[0])) {
			runConsoleBuiltIn(localProcessor, args);
			return localProcessor;
		}
		final ICLICommandline commandLine = new CLICommandlineParser()
				.parse(args);
		Toolkit.get().invokeNow(new Runnable() {
			@Override
			public void run() {
				processSynch(localProcessor, commandLine);
			}
		});
		return localProcessor;
	}

	/**
	 * Catches CLIException and RuntimeException and turns them into result codes on the processor.
	 * A CLIException keeps any code already set, such as -1 or -4 from CLIProcessor, and only
	 * falls back to -2. A RuntimeException becomes -3. In both cases an empty message is replaced
	 * by the exception's message. Option processors are fetched from the registry on each call,
	 * not from the array stored by start.
	 */
	protected void processSynch(final CLIProcessor processor,
			final ICLICommandline commandLine) {
		int resultCode;
		String resultMessage;
		//
		try {
			//
			processor.processCommandLine(commandLine, CLIOptionProcessorRegistry.get().getOptionProcessors());
			//
			resultCode = processor.getResultCode();
			resultMessage = processor.getResultMessage();
			Log.log(Level.INFO, "CLI OK " + resultCode + ": '" + resultMessage //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
					+ "' (" + commandLine + ")"); //$NON-NLS-1$ //$NON-NLS-2$
		} catch (CLIException e) {
			//
			resultCode = processor.getResultCode();
			if (processor.getResultCode() == 0) {
				processor.setResultCode(-2);
			}
			//
			resultMessage = processor.getResultMessage();
			if ((resultMessage == null) || (resultMessage.length() == 0)) {
				resultMessage = e.getMessage();
				processor.setResultMessage(resultMessage);
			}
			Log.log(Level.SEVERE, "CLI ERROR " + resultCode + ": '" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					+ resultMessage + "' (" + commandLine + ")", e); //$NON-NLS-1$ //$NON-NLS-2$
		} catch (RuntimeException e) {
			processor.setResultCode(-3);
			resultCode = processor.getResultCode();
			resultMessage = processor.getResultMessage();
			if ((resultMessage == null) || (resultMessage.length() == 0)) {
				resultMessage = e.getMessage();
				processor.setResultMessage(resultMessage);
			}
			Log.log(Level.SEVERE, "CLI UNEXPECTEDERROR " + resultCode + ": '" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					+ resultMessage + "' (" + commandLine + ")", e); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	protected void runConsoleBuiltIn(CLIProcessor processor, String[] args) {
		String command = args[0];
		System.out.println("[" + command + "]:"); //$NON-NLS-1$ //$NON-NLS-2$
		if (command.equals("instruments")) {
			IInstrument[] instruments = Stage.get().getInstrumentRegistry()
					.getInstruments();
			for (int i = 0; i < instruments.length; i++) {
				IInstrument instrument = instruments[i];
				System.out.println(instrument.getId());
			}
		} else if (command.equals("operands")) {
			// Lists the operands still on the processor's stack; for a processor created in
			// process, this stack starts empty.
			Object[] operands = processor.getOperands();
			for (int i = 0; i < operands.length; i++) {
				Object operand = operands[i];
				System.out.println(operand);
			}
		}
	}

	public void setHistory(String history) {
		this.history = history;
	}

	public void setOptionProcessors(ICLIOptionProcessor[] optionProcessors) {
		this.optionProcessors = optionProcessors;
	}

	@Override
	public void start() {
		// Option processors are taken from the registry before the history is restored.
		started = true;
		setOptionProcessors(CLIOptionProcessorRegistry.get()
				.getOptionProcessors());
		preferencesRestore(getPreferences());
	}

	@Override
	public void stop() {
		started = false;
		preferencesStore(getPreferences());
	}

	@Override
	public boolean stopRequested(Set blocking) {
		return true;
	}
}
