/*
 * Gives a CLIConsole an interactive JLine prompt on its own thread. start builds the reader with
 * completion from the console's built-ins and its saved history, then a background thread reads
 * lines and hands each to console.process. stop writes the history back into the console as text
 * and clears the reader, which ends the thread's loop once the current read returns.
 */
package com.rentatix.application.headless;

import com.rentatix.claptz.common.cli.processor.CLIConsole;

import de.obvara.tools.component.IStartStop;
import de.obvara.tools.exception.TunnelingException;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import jline.ConsoleReader;
import jline.History;
import jline.SimpleCompletor;

public class JLineConsoleView implements IStartStop {

	static private final Logger Log = PACKAGE.Log;

	private CLIConsole console;

	/**
	 * The JLine console reader
	 */
	private volatile ConsoleReader jlineConsole;

	private boolean started = false;

	public JLineConsoleView(CLIConsole console) {
		super();
		this.console = console;
	}

	protected void initConsole() throws IOException {
		System.setProperty("jline.WindowsTerminal.directConsole", "false");
		jlineConsole = new ConsoleReader();
		// completers
		{
			SimpleCompletor completor = new SimpleCompletor(
					console.getBuiltIns());
			jlineConsole.addCompletor(completor);
		}
		// history
		{
			History history = new History();
			// Without saved history text the reader keeps its own default history.
			if (console.getHistory() != null) {
				history.load(new StringReader(console.getHistory()));
				jlineConsole.setHistory(history);
			}
		}
	}

	public boolean isStarted() {
		return started;
	}

	protected void runConsole() throws IOException {
		String line = jlineConsole.readLine("CABAReT>");
		// Null means end of input; the view stops itself, which also ends the reading loop.
		if (line == null) {
			stop();
			return;
		}
		console.process(null, line);
	}

	/*
	 * @see de.obvara.tools.component.IStartStop#start()
	 */
	public void start() {
		try {
			initConsole();
		} catch (IOException e) {
			// The checked exception is rethrown unchecked; started stays false and no thread is
			// launched.
			throw new TunnelingException(e);
		}
		started = true;
		
		// run the console 
		Runnable consoleTask = new Runnable() {
            public void run() {
				Log.log(Level.INFO, "CLI console starting up");
                // The field is volatile, so a stop from another thread is seen here; an exception
                // from one line is logged and reading goes on.
                while (jlineConsole != null) {
                    try {
                        runConsole();
                    } catch (Exception e) {
                    	Log.log(Level.WARNING, e.getMessage(), e);
					}
                }
				Log.log(Level.INFO, "CLI console shutting down");
            }
        };
        Thread consoleThread = new Thread(consoleTask, "CLI console");
        consoleThread.start();
		}

	/*
	 * @see de.obvara.tools.component.IStartStop#stop()
	 */
	public void stop() {
		started = false;
		if (jlineConsole != null) {
			// save the history
			History history = jlineConsole.getHistory();
			StringWriter buffer = new StringWriter();
			history.setOutput(new PrintWriter(buffer));
			try {
				// Writes the entries into the buffer set as output above; a failure is ignored and
				// whatever was written is kept.
				history.flushBuffer();
			} catch (IOException e) {
				// ignore
			}
			console.setHistory(buffer.toString());
			jlineConsole = null;
		}
	}

	public boolean stopRequested(Set types) {
		// Every stop request is accepted.
		return true;
	}
}
