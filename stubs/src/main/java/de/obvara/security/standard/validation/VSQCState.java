// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.standard.validation;

import de.obvara.security.validation.IQCInfo;
import de.obvara.security.validation.IVSQCState;
import de.obvara.security.validation.IVTCertificate;

/**
 * Whether a certificate is qualified, as decided by a certificate reviewer.
 */
public class VSQCState extends ValidationState implements IVSQCState {

	private IQCInfo qcInfo;

	private String validityPolicy;

	public VSQCState(IVTCertificate target, int state) {
		super(target, state);
	}

	public IQCInfo getQcInfo() {
		return qcInfo;
	}

	public String getValidityPolicy() {
		return validityPolicy;
	}

	public void setQcInfo(IQCInfo qcInfo) {
		this.qcInfo = qcInfo;
	}

	public void setValidityPolicy(String validityPolicy) {
		this.validityPolicy = validityPolicy;
	}
}
