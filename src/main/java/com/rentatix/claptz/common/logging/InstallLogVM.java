/*
 * Writes the JVM's maximum heap size and every system property to the package log, one "key=value"
 * line each. The work runs on a new minimum-priority thread started through perform, which returns
 * null without waiting for it.
 */
package com.rentatix.claptz.common.logging;

import de.obvara.tools.functor.CommonFunctor;
import de.obvara.tools.functor.FunctorInvocationException;
import de.obvara.tools.functor.IFunctorCall;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class InstallLogVM extends CommonFunctor {
	public InstallLogVM() {
		super();
	}

	protected void logVM() {
		// The properties are copied into a HashMap before the thread starts, so the thread
		// iterates a snapshot rather than the live system properties.
		final Map properties = new HashMap(System.getProperties());
		Thread thread = new Thread("Log VM information") {
			@Override
			public void run() {
				PACKAGE.Log.info("maxmemory=" + String.valueOf(Runtime.getRuntime().maxMemory()));
				for (Iterator it = properties.entrySet().iterator(); it.hasNext();) {
					Map.Entry entry = (Map.Entry) it.next();
					PACKAGE.Log.info(String.valueOf(entry.getKey()) + "="
							+ String.valueOf(entry.getValue()));
				}
			}
		};
		thread.setPriority(Thread.MIN_PRIORITY);
		thread.start();
	}

	public Object perform(IFunctorCall call) throws FunctorInvocationException {
		logVM();
		return null;
	}
}
