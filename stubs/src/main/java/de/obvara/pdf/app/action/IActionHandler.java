// Stand-in for the maker's de.obvara.pdf library, which no registry serves.
package de.obvara.pdf.app.action;

import de.obvara.pdf.cos.COSName;
import de.obvara.pdf.cos.COSObject;

/**
 * Performs the PDF actions of one type (/S), such as /Hide.
 */
public interface IActionHandler {

	public COSName getActionType();

	public void process(TriggerEvent event, COSObject action);
}
