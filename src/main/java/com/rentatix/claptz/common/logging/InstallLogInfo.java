/*
 * Logs version details of the components found in the relative "lib" directory. perform hands
 * logVersion to the low-priority executor from StageTools and returns null at once. logVersion
 * gets the info table through getComponentInfos and writes one short line per component.
 */
package com.rentatix.claptz.common.logging;

import com.rentatix.claptz.stage.main.StageTools;

import de.obvara.tools.componentinfo.ComponentInfo;
import de.obvara.tools.componentinfo.ComponentInfoCollector;
import de.obvara.tools.functor.CommonFunctor;
import de.obvara.tools.functor.FunctorInvocationException;
import de.obvara.tools.functor.IFunctorCall;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;

public class InstallLogInfo extends CommonFunctor {
	public InstallLogInfo() {
		super();
	}

	/**
	 * Scans "lib", which resolves against the current working directory. An IOException is logged
	 * as a warning and becomes null, which logVersion then reports as no version info being
	 * available.
	 */
	public Map getComponentInfos() {
		ComponentInfoCollector icollector = new ComponentInfoCollector();
		icollector.addPath(new File("lib"));
		try {
			return icollector.getInfoTable();
		} catch (IOException e) {
			PACKAGE.Log.log(Level.WARNING, e.getMessage(), e);
			return null;
		}
	}

	protected void logVersion() {
		Map versions = getComponentInfos();
		if ((versions == null) || versions.isEmpty()) {
			PACKAGE.Log.info("no version info available");
			return;
		}
		for (Iterator iterator = versions.values().iterator(); iterator.hasNext();) {
			ComponentInfo info = (ComponentInfo) iterator.next();
			String version = info.getVersion();
			// Components without a version are skipped without any log line.
			if (version == null) {
				continue;
			}
			PACKAGE.Log.info(info.toStringShort());
		}
	}

	public Object perform(IFunctorCall call) throws FunctorInvocationException {
		StageTools.getExecutorServiceLow().submit(new Runnable() {
			@Override
			public void run() {
				logVersion();
			}
		});
		return null;
	}
}
