package de.obvara.biz.ws.server.onlineactivation;

import de.obvara.web.service.common.Args;

import jakarta.jws.WebParam;
import jakarta.jws.WebService;

/**
 * Client service for transferring online activation requests to an online
 * activation service.
 * 
 */
@WebService
public interface OnlineActivation {

	/**
	 * Codes form bands by their high byte: 0x00 is system errors, 0x01 is service errors, and 0x02
	 * is notices. RC_OK shares the value 0 with BASE_SYSTEM_ERROR.
	 */
	static final int RC_OK = 0x00000000;

	static final int BASE_SYSTEM_ERROR = 0x00000000;

	static final int RC_UNDEFINED = BASE_SYSTEM_ERROR + 0x00000001;

	static final int RC_INTERNAL_ERROR = BASE_SYSTEM_ERROR + 0x00000002;

	static final int BASE_SERVICE_ERROR = 0x01000000;

	static final int RC_KEY_INVALID = BASE_SERVICE_ERROR + 0x00000001;

	static final int RC_REACTIVATION_DENIED = BASE_SERVICE_ERROR + 0x00000002;

	static final int BASE_SERVICE_NOTICE = 0x02000000;

	/**
	 * RC_EMAIL_SENT is 0x02000001: a notice, not an error.
	 */
	static final int RC_EMAIL_SENT = BASE_SERVICE_NOTICE + 0x00000001;

	static final String ARG_EMAIL = "email";

	static final int MAX_ANONYMOUS_ACTIVATION = 1;

	/**
	 * Transfer an activation request to an online activation service and get
	 * the result.
	 * 
	 * @param productKey
	 *            the product key to activate
	 * @param properties
	 *            additional activation properties
	 * @return the activation result data
	 * @throws OnlineActivationException
	 */
	byte[] activate(@WebParam(name = "productKey") String productKey,
			@WebParam(name = "properties") Args properties)
			throws OnlineActivationException;
}
