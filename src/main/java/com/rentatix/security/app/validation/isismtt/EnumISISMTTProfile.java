/*
 * Defines the NONE and SigG qualification profiles as enum items labelled from the package message
 * bundle, and resolves which one applies from call arguments.
 */
package com.rentatix.security.app.validation.isismtt;

import com.rentatix.security.app.validation.ValidationEnvironment;

import de.obvara.tools.enumeration.EnumItem;
import de.obvara.tools.enumeration.EnumMeta;
import de.obvara.tools.functor.ArgTools;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.message.Message;
import de.obvara.tools.message.MessageBundle;

public class EnumISISMTTProfile extends EnumItem {
	static public final String ARG_QUALIFICATION_PROFILE = "qualificationProfile";

	static private final MessageBundle Msg = PACKAGE.Messages;

	static public final EnumMeta META = getMeta(EnumISISMTTProfile.class);

	static public final EnumISISMTTProfile NONE = new EnumISISMTTProfile("NONE");

	static public final EnumISISMTTProfile SigG = new EnumISISMTTProfile("SIGG");

	static {
		// Marking SigG as default makes it the fallback in get when no item can be resolved.
		SigG.setDefault();
	}

	/**
	 * Reads ARG_QUALIFICATION_PROFILE from args, using the environment's qualification profile as
	 * the fallback, and returns SigG if that still resolves to null.
	 */
	static public EnumISISMTTProfile get(IArgs args) {
		EnumISISMTTProfile item = (EnumISISMTTProfile) ArgTools.getEnumItem(
				args, META, ARG_QUALIFICATION_PROFILE, ValidationEnvironment.get().getQualificationProfile());
		if (item == null) {
			item = (EnumISISMTTProfile) META.getDefault();
		}
		return item;
	}

	public EnumISISMTTProfile(String id) {
		// The label key is built from the id, e.g. "SIGG" gives "EnumISISMTTProfile.Label_SIGG".
		super(id, new Message(Msg, "EnumISISMTTProfile.Label_" + id));
	}

}
