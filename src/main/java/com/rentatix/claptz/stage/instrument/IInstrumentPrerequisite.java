/*
 * Describes one instrument's dependency on another: the target's id and resolved instrument,
 * ifdef/ifnotdef conditions, and an action for a missing target named by the ACTION_ constants,
 * whose default is null.
 */
package com.rentatix.claptz.stage.instrument;

public interface IInstrumentPrerequisite {

	public static final String ACTION_DEFAULT = null;

	public static final String ACTION_FAIL = "fail";

	public static final String ACTION_IGNORE = "ignore";

	public static final String ACTION_SKIP = "skip";

	public String getAbsentAction();

	public String getIfdef();

	public String getIfnotdef();

	public IInstrument getInstrument();

	public String getInstrumentId();
}
