package com.rentatix.developer.explorer.model;

import de.obvara.tools.logging.LogTools;

import java.util.logging.Logger;

/**
 * Shared logger for every class in this package.
 */
public class PACKAGE {
	public final static Logger Log = LogTools.getLogger(PACKAGE.class);
}
