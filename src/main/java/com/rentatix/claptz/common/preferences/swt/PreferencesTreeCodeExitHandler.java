/*
 * Handles a code exit by opening the preferences dialog with only the page whose id matches the
 * exit's source, plus every registered page that descends from it. perform scans all registered
 * factories and uses isFactoryOrChild to test each one by walking parent ids upward. It passes the
 * collected factories to PreferencesTools.openPreferences, which focuses the first one.
 */
package com.rentatix.claptz.common.preferences.swt;

import com.rentatix.claptz.common.preferences.IPreferencesPageFactory;
import com.rentatix.claptz.common.preferences.PreferencesPageOutlet;
import com.rentatix.claptz.common.settings.CommonSettingsPageFactory;
import com.rentatix.claptz.stage.main.Stage;

import de.obvara.tools.codeexit.CodeExit;
import de.obvara.tools.codeexit.CommonCodeExitHandler;
import de.obvara.tools.functor.FunctorInvocationException;
import de.obvara.tools.functor.IFunctorCall;

import java.util.ArrayList;
import java.util.List;

public class PreferencesTreeCodeExitHandler extends CommonCodeExitHandler {

	protected boolean isFactoryOrChild(IPreferencesPageFactory factory, String source) {
		if (factory == null) {
			return false;
		}
		// A factory matches on its own id first; source must be non-null because equals is called
		// on it.
		if (source.equals(factory.getId())) {
			return true;
		}
		// Only a CommonSettingsPageFactory exposes a parent id here, so other factory types end
		// the walk at themselves. For example, a page whose parent's id equals source is accepted
		// one step up.
		if (factory instanceof CommonSettingsPageFactory) {
			CommonSettingsPageFactory childFactory = (CommonSettingsPageFactory) factory;
			String parent = childFactory.getParentId();
			if (parent != null) {
				factory = PreferencesPageOutlet.get().lookupPreferencesPageFactory(parent);
				return isFactoryOrChild(factory, source);
			}
		}
		return false;
	}

	/**
	 * @see de.obvara.tools.codeexit.CommonCodeExitHandler#perform(de.obvara.tools.codeexit.CodeExit,
	 *      de.obvara.tools.functor.IFunctorCall)
	 */
	public Object perform(CodeExit codeExit, IFunctorCall call) throws FunctorInvocationException {
		String source = codeExit.getSource();

		List<IPreferencesPageFactory> factories = new ArrayList<IPreferencesPageFactory>();
		for (IPreferencesPageFactory factory : PreferencesPageOutlet.get()
				.getPreferencesPageFactories()) {
			if (isFactoryOrChild(factory, source)) {
				factories.add(factory);
			}
		}

		PreferencesTools.openPreferences(null, Stage.get().getName(),
				factories.toArray(new IPreferencesPageFactory[factories.size()]));
		return null;
	}

}
