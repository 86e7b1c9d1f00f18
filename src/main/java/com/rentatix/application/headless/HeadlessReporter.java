package com.rentatix.application.headless;

import com.rentatix.claptz.common.ui.Toolkit;

import de.obvara.tools.reporter.DefaultReporter;
import de.obvara.tools.reporter.IReporter;

/**
 * Reporter that beeps when the style asks for it and delegates to a
 * {@link DefaultReporter}.
 */
public class HeadlessReporter implements IReporter {

	/**
	 * Every report goes to this single DefaultReporter.
	 */
	final private IReporter defaultReporter = new DefaultReporter();

	private void beepIfRequired(int style) {
		// Only the bit with value 2 triggers a beep. The style is always passed on unchanged.
		if ((style & 2) != 0) {
			Toolkit.get().beep();
		}
	}

	/*
	 * @see de.obvara.tools.reporter.IReporter#reportActivityEnd()
	 */
	@Override
	public void reportActivityEnd() {
		// Takes no style, so ending an activity never beeps.
		defaultReporter.reportActivityEnd();
	}

	/*
	 * @see de.obvara.tools.reporter.IReporter#reportActivityStart(java.lang .String, int)
	 */
	@Override
	public void reportActivityStart(String message, int style) {
		// The beep comes before delegation, in this and every other styled report.
		beepIfRequired(style);
		defaultReporter.reportActivityStart(message, style);
	}

	/*
	 * @see de.obvara.tools.reporter.IReporter#reportError(java.lang.String, java.lang.String, java.lang.Throwable,
	 * int)
	 */
	@Override
	public void reportError(String message, String messageGroup, Throwable t,
			int style) {
		beepIfRequired(style);
		defaultReporter.reportError(message, messageGroup, t, style);
	}

	/*
	 * @see de.obvara.tools.reporter.IReporter#reportMessage(java.lang.String , java.lang.String, int)
	 */
	@Override
	public void reportMessage(String message, String messageGroup, int style) {
		beepIfRequired(style);
		defaultReporter.reportMessage(message, messageGroup, style);
	}

	/*
	 * @see de.obvara.tools.reporter.IReporter#reportProgress(java.lang.String , int, int)
	 */
	@Override
	public void reportProgress(String message, int progressDone, int style) {
		beepIfRequired(style);
		defaultReporter.reportProgress(message, progressDone, style);
	}

	/*
	 * @see de.obvara.tools.reporter.IReporter#reportStatus(java.lang.String, int)
	 */
	@Override
	public void reportStatus(String message, int style) {
		beepIfRequired(style);
		defaultReporter.reportStatus(message, style);
	}

}
