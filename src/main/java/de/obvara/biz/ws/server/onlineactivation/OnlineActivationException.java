package de.obvara.biz.ws.server.onlineactivation;

import jakarta.xml.ws.WebFault;

/**
 * The activation service refused a request. The reason is the return code (one of the
 * <code>RC_</code> codes of {@link OnlineActivation}) in the fault info.
 */
@WebFault(name = "OnlineActivationFault")
public class OnlineActivationException extends Exception {
	static final long serialVersionUID = 1L;

	private final OnlineActivationFault faultInfo;

	public OnlineActivationException(String message, OnlineActivationFault faultInfo) {
		super(message);
		this.faultInfo = faultInfo;
	}

	public OnlineActivationFault getFaultInfo() {
		return faultInfo;
	}
}
