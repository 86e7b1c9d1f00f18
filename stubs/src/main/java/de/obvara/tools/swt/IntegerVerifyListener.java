// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.swt;

import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;

/**
 * Lets only digits into a text field, so that it holds a whole number or nothing.
 */
public class IntegerVerifyListener implements VerifyListener {

	public IntegerVerifyListener() {
		super();
	}

	@Override
	public void verifyText(VerifyEvent e) {
		for (int i = 0; i < e.text.length(); i++) {
			if (!Character.isDigit(e.text.charAt(i))) {
				e.doit = false;
				return;
			}
		}
	}
}
