/*
 * Menu action that reopens a recently used document location. The constructor stores the location,
 * its recent context and the opener factory id, and builds a label from the index and a shortened
 * location. When performed, it hands the window, a locator for the location and the context to the
 * processor named by the opener factory id; file-not-found and other I/O failures are reported as
 * error messages, and any other failure is rethrown.
 */
package com.rentatix.application.swt.control;

import com.rentatix.claptz.application.model.ApplicationTools;
import com.rentatix.claptz.application.model.IApplicationWindow;
import com.rentatix.claptz.common.document.DocumentLocatorFactory;
import com.rentatix.claptz.common.processor.ProcessorTools;

import de.obvara.tools.action.Action;
import de.obvara.tools.functor.Args;
import de.obvara.tools.functor.FunctorInvocationException;
import de.obvara.tools.functor.IFunctorCall;
import de.obvara.tools.locator.ILocator;
import de.obvara.tools.message.CommonMessage;
import de.obvara.tools.reporter.Reporter;
import de.obvara.tools.string.StringTools;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * An action to perform opening a file represented by it's recent locator.
 */
public class RecentLocationAction extends Action {
	/**
	 * Marker placed where trim cuts out the middle of a string.
	 */
	private static final String CONTINUE_STR = "..."; //$NON-NLS-1$

	public static final int MAX_LABEL_LENGTH = 80;

	/**
	 * Platform separator used to split a location into directory part and file name.
	 */
	private static final String SEPARATOR = System.getProperty("file.separator"); //$NON-NLS-1$

	private String context;

	private String location;

	private int index;

	/**
	 * The constructor always overwrites this value, so getOpenerFactoryID supplies the same
	 * default when an empty id was passed in.
	 */
	private String openerFactoryID = "com.rentatix.application.document.processor.DocumentOpenerFactory"; //$NON-NLS-1$

	/**
	 * Creates a new instance of RecentLocationAction.
	 */
	public RecentLocationAction(Object context, String location, String docContext, int index,
			String openerFactoryID) {
		super(context);
		this.location = location;
		this.context = docContext;
		this.index = index;
		this.openerFactoryID = openerFactoryID;
		// Ids differ by index; index 2 gives the class name followed by 2.
		setId(this.getClass().getName() + index);
		createLabel();
	}

	private void createLabel() {
		// For example, index 3 and location /docs/a.txt give "&3 /docs/a.txt".
		setLabel('&' + String.valueOf(index) + ' ' + getTrimmedFileName());
	}

	public String getContext() {
		return context;
	}

	public String getLocation() {
		return location;
	}

	/**
	 * The source locator representing the selected location.
	 * 
	 * @return
	 */
	protected ILocator getLocator() {
		try {
			return DocumentLocatorFactory.get().createLocator(getLocation());
		} catch (IOException e) {
			// An unresolvable location yields a null locator, which perform passes on to the
			// opener unchanged.
			return null;
		}
	}

	/**
	 * The id of the factory used to create actions.
	 * 
	 * @return
	 */
	public String getOpenerFactoryID() {
		if (StringTools.isEmpty(openerFactoryID)) {
			return "com.rentatix.application.document.processor.DocumentOpenerFactory"; //$NON-NLS-1$
		}
		return openerFactoryID;
	}

	protected String getTrimmedFileName() {
		String fileName = getLocation();
		// Locations of up to 80 characters are shown unchanged.
		if (fileName.length() <= MAX_LABEL_LENGTH) {
			return fileName;
		}
		int lastSep = fileName.lastIndexOf(SEPARATOR);
		if (lastSep == -1) {
			// Without a separator the middle of the whole location is replaced by the marker.
			return trim(fileName, MAX_LABEL_LENGTH);
		} else {
			String path = fileName.substring(0, lastSep + 1);
			String file = fileName.substring(lastSep + 1);
			int mlp = MAX_LABEL_LENGTH / 2;
			int mlf = MAX_LABEL_LENGTH / 2;
			// if last portion is smaller than mlf, give space to path
			if (file.length() < mlf) {
				mlp = MAX_LABEL_LENGTH - file.length();
				mlf = file.length();
			} else if (path.length() < mlp) {
				mlf = MAX_LABEL_LENGTH - path.length();
				mlp = path.length();
			}

			path = trim(path, mlp);
			file = trim(file, mlf);
			return path + file;
		}
	}

	@Override
	public Object perform(IFunctorCall functorCall) throws FunctorInvocationException {
		IApplicationWindow window = ApplicationTools.getApplicationWindow(functorCall.getArgs());
		Args args = Args.create();
		args.put("com.rentatix.application.window", window); //$NON-NLS-1$
		args.put("locator", getLocator()); //$NON-NLS-1$
		args.put("locatorRecentContext", getContext()); //$NON-NLS-1$
		try {
			ProcessorTools.process(getOpenerFactoryID(), args);
		} catch (FunctorInvocationException e) {
			// Examines the wrapped cause, or the exception itself when it has none.
			Throwable cause = e.getCause() != null ? e.getCause() : e;
			// FileNotFoundException / IOException are reported
			if (cause instanceof FileNotFoundException) {
				Reporter.get().reportError(CommonMessage.ErrorTitle.get(), cause.getLocalizedMessage(), null, 0);
			} else if (cause instanceof IOException) {
				Reporter.get().reportError(CommonMessage.ErrorTitle.get(), cause.getLocalizedMessage(), null, 0);
			} else {
				throw e;
			}
		}
		return null;
	}

	protected String trim(String text, int maxLabelLength) {
		if (text.length() <= maxLabelLength) {
			return text;
		}
		// Example for a limit of 40: (40-3)/2 = 18 leading characters and 19 trailing ones, so
		// 18+3+19 = 40; an odd remainder goes to the tail.
		int len = (maxLabelLength - CONTINUE_STR.length()) / 2;
		int rest = (maxLabelLength - CONTINUE_STR.length()) % 2;
		int pre = len;
		int post = len + rest;
		int start = text.length() - post;

		String trimmed = text.substring(0, pre);
		trimmed += CONTINUE_STR;
		trimmed += text.substring(start);
		return trimmed;
	}
}
