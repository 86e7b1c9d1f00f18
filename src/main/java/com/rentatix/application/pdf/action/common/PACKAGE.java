package com.rentatix.application.pdf.action.common;

import de.obvara.tools.yalf.api.ILogger;
import de.obvara.tools.yalf.api.LogTools;

/**
 * Shared logger for every class in this package.
 */
public class PACKAGE {
	public final static ILogger Log = LogTools.getLogger(PACKAGE.class);
}
