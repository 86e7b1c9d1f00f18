package com.rentatix.application.interactive;

import static com.rentatix.application.common.ApplicationStage.BASE;

import com.rentatix.claptz.stage.main.StandardStage;

import de.obvara.swt.context.DisplayProvider;
import de.obvara.tools.reporter.IReporter;
import de.obvara.tools.reporter.Reporter;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Starts the window on stage/ as ./security does, on its own display thread, and reaches its
 * widgets; it ends with -e handed over as a later start would.
 */
public class WindowStage {

	/**
	 * The controls of a type below parent, in order.
	 */
	public static <T extends Control> List<T> find(Composite parent, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Control control : parent.getChildren()) {
			if (type.isInstance(control)) {
				found.add(type.cast(control));
			}
			if (control instanceof Composite) {
				found.addAll(find((Composite) control, type));
			}
		}
		return found;
	}

	public final StandardStage stage = new StandardStage();

	/**
	 * The reporter before the window took over; it is put back when the window ends.
	 */
	private final IReporter reporter = Reporter.get();

	private final Thread ui;

	/**
	 * Start the window with its profile in profile; unless the profile has preferences already, the
	 * activation wizard does not open at start.
	 */
	public WindowStage(File profile) throws Exception {
		this(profile, "interactive", "Security");
	}

	/**
	 * Start the main of that id, as the window, with the stage options, until a shell whose title
	 * ends with title shows.
	 */
	public WindowStage(File profile, String main, String title, String... options) throws Exception {
		File preferences = new File(profile, "preferences.properties");
		if (!preferences.exists()) {
			profile.mkdirs();
			Files.writeString(preferences.toPath(), "/main/activation/\\:CheckOnStartup=false\n");
		}
		DisplayProvider.set(null);
		stage.setBaseDir(BASE);
		List<String> args = new ArrayList<String>(List.of(options));
		args.addAll(List.of("-launch", main, "-profile", profile.getPath()));
		ui = new Thread(() -> stage.launch(args.toArray(new String[args.size()])));
		ui.start();
		for (int i = 0; i < 200 && shell(title) == null; i++) {
			Thread.sleep(100);
		}
	}

	public <T> T onDisplay(Callable<T> callable) {
		AtomicReference<T> result = new AtomicReference<T>();
		Display.findDisplay(ui).syncExec(() -> {
			try {
				result.set(callable.call());
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		return result.get();
	}

	/**
	 * The visible shell whose title ends with title, once the display thread shows one.
	 */
	public Shell shell(String title) throws InterruptedException {
		Display display = Display.findDisplay(ui);
		if (display == null || display.getThread() != ui || display.isDisposed()) {
			return null;
		}
		Thread.sleep(100);
		return onDisplay(() -> {
			for (Shell shell : Display.getCurrent().getShells()) {
				if (shell.isVisible() && shell.getText().endsWith(title)) {
					return shell;
				}
			}
			return null;
		});
	}

	/**
	 * Wait until a shell with that title shows.
	 */
	public Shell waitShell(String title) throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			Shell shell = shell(title);
			if (shell != null) {
				return shell;
			}
		}
		return null;
	}

	public void stop() throws InterruptedException {
		stage.relaunch(new String[] { "-e" });
		ui.join(30000);
		stage.stop();
		Reporter.set(reporter);
	}
}
