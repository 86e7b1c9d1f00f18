package com.rentatix.security.app.decryption.ui;

import com.rentatix.claptz.common.wizard.IWizard;

/**
 * A wizard that selects the device decrypting the content encryption key.
 */
public interface IDeviceSelectionWizard extends IWizard {
}
