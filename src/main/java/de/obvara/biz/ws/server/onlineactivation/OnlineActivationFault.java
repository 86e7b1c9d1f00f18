package de.obvara.biz.ws.server.onlineactivation;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;

/**
 * The detail of an {@link OnlineActivationException} as it goes over the wire: the service's return
 * code.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class OnlineActivationFault {
	private int errorCode;

	public OnlineActivationFault() {
		super();
	}

	public OnlineActivationFault(int errorCode) {
		super();
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
