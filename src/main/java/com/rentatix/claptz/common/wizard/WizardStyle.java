package com.rentatix.claptz.common.wizard;

import de.obvara.tools.enumeration.EnumItem;
import de.obvara.tools.enumeration.EnumMeta;
import de.obvara.tools.functor.ArgTools;
import de.obvara.tools.functor.IArgs;

/**
 * Display style of a wizard.
 * 
 */
public class WizardStyle extends EnumItem {

	static final public EnumMeta META = EnumItem.getMeta(WizardStyle.class);

	/**
	 * No wizard should be shown.
	 * 
	 */
	final static public WizardStyle NONE = new WizardStyle("none");

	/**
	 * No wizard is shown, if no required input remains.
	 * 
	 */
	final static public WizardStyle OPTIONAL = new WizardStyle("optional");

	/**
	 * No wizard is shown, if no required input remains and
	 * "ARG_SHOWCONFIRMWIZARD" is false.
	 * 
	 */
	final static public WizardStyle CONFIRM = new WizardStyle("confirm");

	/**
	 * No wizard is shown, if no required input remains and
	 * "ARG_STYLE"==CONFIRM.
	 * 
	 */
	final static public WizardStyle USER = new WizardStyle("user");

	/**
	 * The wizard is always shown.
	 * 
	 */
	final static public WizardStyle COMPLETE = new WizardStyle("complete");

	/**
	 * Arg key read by getArgWizardStyle; it has the same value as IWizard.ARG_STYLE.
	 */
	final static public String ARG_WIZARD = "style";

	static {
		// USER becomes the META default, which the one-argument getArgWizardStyle falls back to.
		USER.setDefault();
	}

	static public WizardStyle getArgWizardStyle(IArgs args) {
		return getArgWizardStyle(args, (WizardStyle) META.getDefault());
	}

	/**
	 * Returns dflt when no style is found under "style"; it can return null if dflt is null.
	 */
	static public WizardStyle getArgWizardStyle(IArgs args, WizardStyle dflt) {
		WizardStyle style = (WizardStyle) ArgTools.getEnumItem(args,
				WizardStyle.META, ARG_WIZARD);
		if (style == null) {
			style = dflt;
		}
		return style;
	}

	public WizardStyle(String id) {
		super(id);
	}

}
