/*
 * Startup functor that opens the activation wizard when startup checking is enabled and no
 * registered license still counts as valid.
 */
package com.rentatix.application.activation.ui;

import com.rentatix.application.activation.ActivationEnvironment;

import de.obvara.tools.functor.FunctorInvocationException;
import de.obvara.tools.functor.IFunctor;
import de.obvara.tools.functor.IFunctorCall;
import de.obvara.tools.license.License;
import de.obvara.tools.license.LicenseRepository;

import java.util.Date;

public class ActivationWelcome implements IFunctor {

    @Override
    public Object perform(IFunctorCall call) throws FunctorInvocationException {
        if (ActivationEnvironment.get().isCheckOnStartup()) {
            Date now = new Date();
            License[] licenses = LicenseRepository.get().getLicenses();
            // The first license with no end date, or with an end date after now, ends the check.
            // Only if none qualifies, including when the array is empty, does the wizard open. For
            // example, two licenses that both expired yesterday lead to the wizard.
            for (int i = 0; i < licenses.length; i++) {
                License license = licenses[i];
                if (license.getValidTo() == null) {
                    // a license without end does not need activation
                    return null;
                }
                if (license.getValidTo().after(now)) {
                    // a license that is still valid does not need activation
                    return null;
                }
            }
            ActivationWizard.openActivationWizard();
        }
        return null;
    }
}
