// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.reporter;

/**
 * One report to the user, such as a running activity: its kind, its message and its style flags
 * as passed to an {@link IReporter}. The part of the user interface that shows the report may
 * attach its own data to it (e.g. the dialog showing an activity, to close it when it ends).
 */
public class ReportEvent {

	private Object data;

	private final String message;

	private final int style;

	private final int type;

	/**
	 * @param type
	 *            The kind of report (1 for an activity)
	 * @param message
	 *            The text of the report
	 * @param style
	 *            The style flags of the report (1 shown on its own, 2 beep)
	 */
	public ReportEvent(int type, String message, int style) {
		this.type = type;
		this.message = message;
		this.style = style;
	}

	/**
	 * The data the user interface attached, or null.
	 */
	public synchronized Object getData() {
		return data;
	}

	public String getMessage() {
		return message;
	}

	public synchronized void setData(Object data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "report " + type + " (" + style + "): " + message; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
}
