package com.rentatix.claptz.common.cli.swt;

import com.rentatix.claptz.common.ui.Toolkit;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;

import org.eclipse.swt.SWTException;

/**
 * The output stream that takes System.out while the console window is open: what is written goes
 * to the former stream and, line by line, into the window's output field.
 */
public class WindowConsoleStream extends OutputStream {

	private final ByteArrayOutputStream line = new ByteArrayOutputStream();

	private final PrintStream out;

	private final WindowConsoleView view;

	public WindowConsoleStream(WindowConsoleView view, PrintStream out) {
		this.view = view;
		this.out = out;
	}

	@Override
	public synchronized void flush() {
		out.flush();
		if (line.size() == 0) {
			return;
		}
		final String text = line.toString();
		line.reset();
		Toolkit.get().invokeLater(new Runnable() {
			public void run() {
				try {
					view.appendConsoleOut(text);
				} catch (SWTException e) {
					// the window was closed meanwhile
				}
			}
		});
	}

	/**
	 * The stream that was System.out before the window took it.
	 */
	public PrintStream getOut() {
		return out;
	}

	@Override
	public synchronized void write(int b) {
		out.write(b);
		line.write(b);
		if (b == '\n') {
			flush();
		}
	}
}
