/*
 * An SWT window for an interactive command console. The upper text area holds editable command
 * text, and its selection is sent to a CLIConsole. The lower read-only area shows output. One
 * static instance is created on demand by showConsole and cleared again by dispose. While a shell
 * is open, System.out is replaced by a PrintStream over a WindowConsoleStream built on the
 * previous System.out. dispose sets System.out back to out.getOut() and keeps the editor text both
 * as console history and in the "console" preferences node.
 */
package com.rentatix.claptz.common.cli.swt;

import com.rentatix.claptz.common.cli.processor.CLIConsole;
import com.rentatix.claptz.common.ui.UITools;
import com.rentatix.claptz.common.widget.IWidgetItem;
import com.rentatix.claptz.common.widget.WidgetDefinition;
import com.rentatix.claptz.common.widget.WidgetTools;

import de.obvara.tools.action.Action;
import de.obvara.tools.file.FileTools;
import de.obvara.tools.functor.FunctorInvocationException;
import de.obvara.tools.functor.IFunctorCall;
import de.obvara.tools.preferences.PreferencesFactory;
import de.obvara.tools.reporter.Reporter;
import de.obvara.tools.swt.SWTTools;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class WindowConsoleView {

	/**
	 * The shared view. It stays null until showConsole runs and is reset to null by dispose.
	 */
	static private WindowConsoleView windowConsoleView;

	static public void disposeConsole() {
		if (windowConsoleView == null) {
			return;
		}
		windowConsoleView.dispose();
	}

	/**
	 * Reuses CLIConsole.get() when it is non-null and otherwise creates and starts a new console.
	 * Every call ends in show(), so repeated calls reopen the same view.
	 */
	static public void showConsole() {
		if (windowConsoleView == null) {
			CLIConsole console = CLIConsole.get();
			if (console == null) {
				console = new CLIConsole();
				console.start();
			}
			windowConsoleView = new WindowConsoleView(console);
		}
		windowConsoleView.show();
	}

	private CLIConsole console;

	/**
	 * Null while no window is open. show and dispose both test it.
	 */
	private Shell consoleShell;

	private Text consoleText;

	private Text consoleOut;

	/**
	 * Created with each shell and shared by both text areas. It is disposed explicitly in dispose
	 * because SWT fonts hold native resources.
	 */
	private Font font;

	private WindowConsoleStream out;

	public WindowConsoleView(CLIConsole console) {
		this.console = console;
	}

	/**
	 * consoleOut is created by createShell, so this only works while the shell exists.
	 */
	public void appendConsoleOut(String text) {
		consoleOut.append(text);
	}

	/**
	 * Only clears the editor. The output area and the stored history stay unchanged until dispose.
	 */
	protected void create() {
		consoleText.setText("");
	}

	protected Shell createShell() {
		Shell shell = new Shell(Display.getCurrent(), SWT.RESIZE | SWT.TITLE
				| SWT.MIN | SWT.MAX | SWT.CLOSE);
		SWTTools.configureShell(shell);
		shell.setLayout(new GridLayout(1, false));
		shell.setText("CABAReT Console");
		// Closing from the title bar goes through dispose, just like the Exit action, so
		// System.out and the history are restored.
		shell.addShellListener(new ShellAdapter() {
			@Override
			public void shellClosed(ShellEvent e) {
				dispose();
			}
		});
		createToolbar(shell);

		SashForm form = new SashForm(shell, SWT.VERTICAL);
		form.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		consoleText = new Text(form, SWT.WRAP | SWT.V_SCROLL | SWT.H_SCROLL
				| SWT.BORDER);
		FontData fontData = new FontData("courier", 10, SWT.NORMAL);
		font = new Font(shell.getDisplay(), fontData);
		consoleText.setFont(font);
		// The editor starts from the console's stored history, so text survives closing and
		// reopening.
		String history = getConsole().getHistory();
		if (history != null) {
			consoleText.setText(history);
		}
		consoleText.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent event) {
				onKeyPressed(event);
			}
		});
		consoleOut = new Text(form, SWT.WRAP | SWT.V_SCROLL | SWT.H_SCROLL
				| SWT.BORDER);
		consoleOut.setEditable(false);
		consoleOut.setFont(font);
		shell.setSize(500, 400);
		return shell;
	}

	/**
	 * The toolbar's control fills the width but does not grab vertical space. The sash below takes
	 * the rest of the height.
	 */
	protected void createToolbar(Shell shell) {
		IWidgetItem root = WidgetTools.build(null, shell,
				createToolbarWidget(), null);
		// this is the toolbar item
		((Control) root.getImpl()).setLayoutData(new GridData(SWT.FILL,
				SWT.FILL, true, false));
		root.touchAll();
	}

	/**
	 * Builds a composite "toolitem" root with one group: open, save, create, separator, execute,
	 * separator, exit.
	 */
	protected WidgetDefinition createToolbarWidget() {
		WidgetDefinition all = new WidgetDefinition(null);
		all.setComposite(true);
		all.setType("toolitem");

		WidgetDefinition fileGroup = new WidgetDefinition(all);
		fileGroup.setComposite(true);

		Action actionOpen = new Action() {
			public Object perform(IFunctorCall call)
					throws FunctorInvocationException {
				open();
				return null;
			}
		};
		actionOpen.setIconName("icons/open");
		actionOpen.setLabel("Open console file");
		WidgetDefinition.create(fileGroup, actionOpen);

		Action actionSave = new Action() {
			public Object perform(IFunctorCall call)
					throws FunctorInvocationException {
				save();
				return null;
			}
		};
		actionSave.setIconName("icons/save");
		actionSave.setLabel("Save console content");
		WidgetDefinition.create(fileGroup, actionSave);

		Action actionCreate = new Action() {
			public Object perform(IFunctorCall call)
					throws FunctorInvocationException {
				create();
				return null;
			}
		};
		actionCreate.setIconName("icons/create");
		actionCreate.setLabel("Create empty console");
		WidgetDefinition.create(fileGroup, actionCreate);

		WidgetDefinition separator = new WidgetDefinition(fileGroup);
		separator.addStyle("separator");

		Action actionExecute = new Action() {
			public Object perform(IFunctorCall call)
					throws FunctorInvocationException {
				execute();
				return null;
			}
		};
		actionExecute.setIconName("icons/execute");
		actionExecute.setLabel("Execute console selection");
		WidgetDefinition.create(fileGroup, actionExecute);

		separator = new WidgetDefinition(fileGroup);
		separator.addStyle("separator");

		Action actionExit = new Action() {
			public Object perform(IFunctorCall call)
					throws FunctorInvocationException {
				dispose();
				return null;
			}
		};
		actionExit.setIconName("icons/exit");
		actionExit.setLabel("Exit console");
		WidgetDefinition.create(fileGroup, actionExit);

		return all;
	}

	/**
	 * The null check makes a second call return at once. The editor text is read before the shell
	 * is disposed, because its widgets are disposed together with it. Clearing windowConsoleView
	 * makes the next showConsole build a fresh view.
	 */
	public void dispose() {
		if (consoleShell == null) {
			return;
		}
		System.setOut((PrintStream) out.getOut());
		getConsole().setHistory(consoleText.getText());
		consoleShell.dispose();
		font.dispose();
		consoleShell = null;
		font = null;
		PreferencesFactory.get().getMain().node("console")
				.put("history", getConsole().getHistory());
		windowConsoleView = null;
	}

	/**
	 * Sends only the selected text. With no selection SWT returns an empty string, and that is
	 * what is sent.
	 */
	protected void execute() {
		String s = consoleText.getSelectionText();
		getConsole().process(null, s);
	}

	public CLIConsole getConsole() {
		return console;
	}

	/**
	 * For character 0x18, setting doit to false stops the key from editing the text, and the
	 * selection is executed instead.
	 */
	protected void onKeyPressed(KeyEvent event) {
		if (event.character == 0x18) {
			event.doit = false;
			execute();
		}
	}

	/**
	 * A cancelled dialog returns null and nothing happens. On a read error the error is reported
	 * and the editor keeps its text.
	 */
	protected void open() {
		String filename = UITools
				.queryFilenameLoad("Load Console File",
						new String[] { "*.txt" }, new String[] { "Text File" },
						null);
		if (filename == null) {
			return;
		}
		try {
			String content = FileTools.toString(new File(filename));
			consoleText.setText(content);
		} catch (IOException e) {
			Reporter.get().reportError("Console error",
					"Error reading file '" + filename + "'", e, 0);
		}
	}

	/**
	 * Writes the whole editor content, not just the selection.
	 */
	protected void save() {
		String filename = UITools
				.queryFilenameSave("Save Console File",
						new String[] { "*.txt" }, new String[] { "Text File" },
						null, null, true);
		if (filename == null) {
			return;
		}
		try {
			String content = consoleText.getText();
			FileTools.write(new File(filename), content);
		} catch (IOException e) {
			Reporter.get().reportError("Console error",
					"Error writing file '" + filename + "'", e, 0);
		}
	}

	public void setConsoleOut(String text) {
		consoleOut.setText(text);
	}

	/**
	 * A new shell is also built when the old one was disposed elsewhere. System.out is wrapped
	 * only when a shell is created, so calling show repeatedly on an open window does not stack
	 * wrappers.
	 */
	public void show() {
		if ((consoleShell == null) || (consoleShell.isDisposed())) {
			consoleShell = createShell();
			out = new WindowConsoleStream(this, System.out);
			System.setOut(new PrintStream(out));
		}
		consoleShell.open();
	}
}
