/*
 * Registers the trusted-list updater processor under this class's name. LazyTrustedListManager
 * runs it by this ID with the manager to update in its args.
 */
package com.rentatix.security.trustedlist.update;

import com.rentatix.claptz.common.processor.CommonProcessor;
import com.rentatix.claptz.common.processor.CommonProcessorFactory;

import de.obvara.tools.functor.IArgs;

/**
 * Creates the {@link StandardTrustedListManagerUpdater}.
 */
public class StandardTrustedListManagerUpdaterFactory extends CommonProcessorFactory {

	public static final String ID = StandardTrustedListManagerUpdaterFactory.class.getName();

	@Override
	protected CommonProcessor basicCreateProcessor(IArgs args) {
		// A new updater on each call; the creation args are not read here.
		return new StandardTrustedListManagerUpdater(this);
	}
}
