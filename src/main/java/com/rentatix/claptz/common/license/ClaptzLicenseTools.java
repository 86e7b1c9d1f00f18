package com.rentatix.claptz.common.license;

import com.rentatix.claptz.common.ui.Dialog;
import com.rentatix.claptz.common.ui.MessageDialog;
import com.rentatix.claptz.stage.instrument.IInstrument;
import com.rentatix.claptz.stage.instrument.InstrumentTools;

import de.obvara.tools.license.License;
import de.obvara.tools.license.LicenseEnvironment;
import de.obvara.tools.message.MessageBundle;

import java.util.HashSet;
import java.util.Set;
import java.util.logging.Logger;

public final class ClaptzLicenseTools {
	public static final String PROP_AUTOMATION = "account_automation";

	private static final Set accessOK = new HashSet();

	private static MessageBundle Msg = PACKAGE.Messages;

	@SuppressWarnings("unused")
	private static final Logger Log = PACKAGE.Log;

	public static MessageBundle getBundle() {
		return Msg;
	}

	public static String getProductName(License license) {
		String productName = ""; //$NON-NLS-1$
		IInstrument instument = InstrumentTools.lookupInstrument(license
				.getProductId());
		if (instument == null) {
			productName = license.getProductId();
		} else {
			productName = instument.getMetaInfo("name"); //$NON-NLS-1$
		}
		if (productName == null) {
			productName = ""; //$NON-NLS-1$
		}
		return productName;
	}

	/**
	 * Check for an valid automation license and ask the user only if he
	 * hasnt accepted the restriction before,
	 * 
	 * @param source
	 *            key remembering that the user accepted the restriction
	 */
	public static final boolean markIfUnauthorizedAutomation(Object source) {
		if (accessOK.contains(source)) {
			return true;
		} else {
			if (!LicenseEnvironment.isAuthorizedAutomation()) {
				Dialog box = MessageDialog.createYesNo(null,
						Msg.getString("ClaptzLicenseTools.LicenseRestrictionTitleAutomation"), Msg //$NON-NLS-1$
								.getString("ClaptzLicenseTools.LicenseRestrictionMessageWatermarkAutomation"), Dialog.RC_YES); //$NON-NLS-1$
				box.open();
				if (box.getResultCode() == Dialog.RC_YES) {
					accessOK.add(source);
					return true;
				}
				return false;
			} else {
				return true;
			}
		}
	}

	/**
	 * Check for an valid basic license and ask the user only if he hasnt
	 * accepted the restriction before,
	 * 
	 * @param source
	 *            key remembering that the user accepted the restriction
	 */
	public static final boolean markIfUnauthorizedBasic(Object source) {
		if (accessOK.contains(source)) {
			return true;
		} else {
			if (!LicenseEnvironment.isAuthorizedBasic()) {
				Dialog box = MessageDialog.createYesNo(null,
						Msg.getString("ClaptzLicenseTools.LicenseRestrictionTitleBasic"), Msg //$NON-NLS-1$
								.getString("ClaptzLicenseTools.LicenseRestrictionMessageWatermarkBasic"), Dialog.RC_YES); //$NON-NLS-1$
				box.open();
				if (box.getResultCode() == Dialog.RC_YES) {
					accessOK.add(source);
					return true;
				}
				return false;
			} else {
				return true;
			}
		}
	}

	/**
	 * Check for an valid professional license and ask the user only if he
	 * hasnt accepted the restriction before,
	 * 
	 * @param source
	 *            key remembering that the user accepted the restriction
	 */
	public static final boolean markIfUnauthorizedProfessional(Object source) {
		if (accessOK.contains(source)) {
			return true;
		} else {
			if (!LicenseEnvironment.isAuthorizedProfessional()) {
				Dialog box = MessageDialog.createYesNo(null,
						Msg.getString("ClaptzLicenseTools.LicenseRestrictionTitleProfessional"), Msg //$NON-NLS-1$
								.getString("ClaptzLicenseTools.LicenseRestrictionMessageWatermarkProfessional"), Dialog.RC_YES); //$NON-NLS-1$
				box.open();
				if (box.getResultCode() == Dialog.RC_YES) {
					accessOK.add(source);
					return true;
				}
				return false;
			} else {
				return true;
			}
		}
	}

	@Deprecated
	public static boolean markQuery(Object source) {
		if (accessOK.contains(source)) {
			return true;
		} else {
			Dialog box = MessageDialog.createYesNo(null,
					Msg.getString("ClaptzLicenseTools.LicenseRestrictionTitle"), //$NON-NLS-1$
					Msg.getString("ClaptzLicenseTools.LicenseRestrictionMessageWatermark"), Dialog.RC_YES); //$NON-NLS-1$
			box.open();
			if (box.getResultCode() == Dialog.RC_YES) {
				accessOK.add(source);
				return true;
			}
			return false;
		}
	}

	public static final void reportIfUnauthorizedAutomation() {
		if (!LicenseEnvironment.isAuthorizedAutomation()) {
			Dialog box = MessageDialog.createProceed(null,
					Msg.getString("ClaptzLicenseTools.LicenseRestrictionTitleAutomation"), Msg //$NON-NLS-1$
							.getString("ClaptzLicenseTools.LicenseRestrictionMessageRestrictionAutomation")); //$NON-NLS-1$
			box.open();
		}
	}

	public static final void reportIfUnauthorizedBasic() {
		if (!LicenseEnvironment.isAuthorizedBasic()) {
			Dialog box = MessageDialog.createProceed(null,
					Msg.getString("ClaptzLicenseTools.LicenseRestrictionTitleBasic"), Msg //$NON-NLS-1$
							.getString("ClaptzLicenseTools.LicenseRestrictionMessageRestrictionBasic")); //$NON-NLS-1$
			box.open();
		}
	}

	public static final void reportIfUnauthorizedProfessional() {
		if (!LicenseEnvironment.isAuthorizedProfessional()) {
			Dialog box = MessageDialog.createProceed(null,
					Msg.getString("ClaptzLicenseTools.LicenseRestrictionTitleProfessional"), Msg //$NON-NLS-1$
							.getString("ClaptzLicenseTools.LicenseRestrictionMessageRestrictionProfessional")); //$NON-NLS-1$
			box.open();
		}
	}

	public static void setBundle(MessageBundle bundle) {
		ClaptzLicenseTools.Msg = bundle;
	}
}
