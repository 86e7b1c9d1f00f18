package com.rentatix.claptz.stage.instrument;

import com.rentatix.claptz.stage.main.Stage;

import de.obvara.tools.reflect.ObjectCreationException;

import java.util.HashSet;
import java.util.Set;

/**
 * Helpers around instruments.
 */
public final class InstrumentTools {

	/**
	 * true when target is owner itself or is reached through the prerequisites of owner.
	 */
	public static boolean isPrerequisiteImplied(IInstrument owner, IInstrument target) {
		return isPrerequisiteImplied(owner, target, new HashSet<IInstrument>());
	}

	private static boolean isPrerequisiteImplied(IInstrument owner, IInstrument target, Set<IInstrument> seen) {
		if (owner == null || target == null) {
			return false;
		}
		if (owner == target) {
			return true;
		}
		if (!seen.add(owner)) {
			return false;
		}
		IInstrumentPrerequisite[] prerequisites = owner.getPrerequisites();
		for (int i = 0; i < prerequisites.length; i++) {
			if (isPrerequisiteImplied(prerequisites[i].getInstrument(), target, seen)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The instrument of that id in the stage's registry; when there is none, a new empty one is
	 * made and registered.
	 */
	public static IInstrument lookupOrCreateInstrument(String id) throws ObjectCreationException,
			InstrumentRegistryException {
		IInstrument instrument = lookupInstrument(id);
		if (instrument == null) {
			instrument = Stage.get().getInstrumentFactory().createInstrument(id);
			Stage.get().getInstrumentRegistry().registerInstrument(instrument);
		}
		return instrument;
	}

	/**
	 * The instrument of that id in the stage's registry, or null.
	 */
	public static IInstrument lookupInstrument(String id) {
		return Stage.get().getInstrumentRegistry().lookupInstrument(id);
	}

	private InstrumentTools() {
	}
}
