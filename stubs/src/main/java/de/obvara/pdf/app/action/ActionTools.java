// Stand-in for the maker's de.obvara.pdf library, which no registry serves.
package de.obvara.pdf.app.action;

import de.obvara.pdf.cos.COSArray;
import de.obvara.pdf.cos.COSDictionary;
import de.obvara.pdf.cos.COSName;
import de.obvara.pdf.cos.COSObject;
import de.obvara.tools.bean.BeanContainer;

import java.util.logging.Logger;

/**
 * Performs PDF actions with the action handlers that the instruments declare as beans
 * <code>de.obvara.pdf.app.action.IActionHandler</code>, chosen by the action's type (/S), then the
 * actions that follow it (/Next).
 */
public class ActionTools {

	private static final Logger Log = Logger.getLogger(ActionTools.class.getName());

	private static final COSName DK_S = COSName.constant("S"); //$NON-NLS-1$

	private static final COSName DK_Next = COSName.constant("Next"); //$NON-NLS-1$

	public static void perform(TriggerEvent event, COSObject action) {
		if (action instanceof COSArray) {
			for (COSObject element : (COSArray) action) {
				perform(event, element);
			}
			return;
		}
		if (!(action instanceof COSDictionary)) {
			return;
		}
		COSObject type = ((COSDictionary) action).get(DK_S);
		IActionHandler handler = null;
		for (IActionHandler candidate : BeanContainer.get().lookupBeans(IActionHandler.class.getName(),
				IActionHandler.class)) {
			if (type.getPDFBoxObject().equals(org.apache.pdfbox.cos.COSName.getPDFName(candidate.getActionType()
					.stringValue()))) {
				handler = candidate;
			}
		}
		if (handler == null) {
			Log.fine("no handler for action " + type.getPDFBoxObject()); //$NON-NLS-1$
		} else {
			handler.process(event, action);
		}
		perform(event, ((COSDictionary) action).get(DK_Next));
	}

	private ActionTools() {
	}
}
