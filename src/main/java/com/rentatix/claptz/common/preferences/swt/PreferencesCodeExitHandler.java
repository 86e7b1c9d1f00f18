/*
 * Code exit that opens preferences with the stage name. It passes no page list when the source is
 * empty, or otherwise the factories for the page ids named in the source.
 */
package com.rentatix.claptz.common.preferences.swt;

import com.rentatix.claptz.common.preferences.IPreferencesPageFactory;
import com.rentatix.claptz.common.preferences.PreferencesPageOutlet;
import com.rentatix.claptz.stage.main.Stage;

import de.obvara.tools.codeexit.CodeExit;
import de.obvara.tools.codeexit.CommonCodeExitHandler;
import de.obvara.tools.functor.FunctorInvocationException;
import de.obvara.tools.functor.IFunctorCall;
import de.obvara.tools.string.StringTools;

import java.util.ArrayList;
import java.util.List;

public class PreferencesCodeExitHandler extends CommonCodeExitHandler {

	@Override
	public Object perform(CodeExit codeExit, IFunctorCall functorCall)
			throws FunctorInvocationException {
		if (StringTools.isEmpty(codeExit.getSource())) {
			PreferencesTools.openPreferences(null, Stage.get().getName());
		} else {
			// The source is a semicolon-separated list of page ids, e.g. "a;b" gives ids a and b.
			// Ids without a registered factory are skipped, so fewer or none of the listed pages
			// may be passed.
			String[] pageIds = codeExit.getSource().split(";");
			List<IPreferencesPageFactory> pages = new ArrayList<IPreferencesPageFactory>();
			for (int i = 0; i < pageIds.length; i++) {
				String pageId = pageIds[i];
				IPreferencesPageFactory pageFactory = PreferencesPageOutlet.get()
						.lookupPreferencesPageFactory(pageId);
				if (pageFactory != null) {
					pages.add(pageFactory);
				}
			}
			PreferencesTools.openPreferences(null, Stage.get().getName(), pages
					.toArray(new IPreferencesPageFactory[pages.size()]));
		}
		// This code exit has no result value.
		return null;
	}

}
