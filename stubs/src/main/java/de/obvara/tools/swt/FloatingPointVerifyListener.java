// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.swt;

import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;

/**
 * Lets only digits and a decimal point be typed into a text.
 */
public class FloatingPointVerifyListener implements VerifyListener {

	public void verifyText(VerifyEvent e) {
		for (char c : e.text.toCharArray()) {
			if (!Character.isDigit(c) && c != '.' && c != ',') {
				e.doit = false;
			}
		}
	}
}
