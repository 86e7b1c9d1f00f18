/*
 * Declares a JAX-WS web service contract that activates a product key and returns bytes, throwing
 * OnlineActivationException on failure. Integer result codes are split into ranges: system codes
 * from 0, service errors from 0x1000000, service notices from 0x2000000.
 */
package de.obvara.biz.ws.server.onlineactivation;

import de.obvara.web.service.common.Args;

import jakarta.jws.WebParam;
import jakarta.jws.WebService;

@WebService
public interface OnlineActivation {

	public final static int RC_OK = 0;

	public final static int BASE_SYSTEM_ERROR = 0x0000;

	public final static int RC_UNDEFINED = BASE_SYSTEM_ERROR + 1;

	public final static int RC_INTERNAL_ERROR = BASE_SYSTEM_ERROR + 2;

	/**
	 * Service errors sit above all system codes, so RC_KEY_INVALID is 0x1000001.
	 */
	public final static int BASE_SERVICE_ERROR = 0x1000000;

	public final static int RC_KEY_INVALID = BASE_SERVICE_ERROR + 1;

	public final static int RC_REACTIVATION_DENIED = BASE_SERVICE_ERROR + 2;

	/**
	 * Notices sit above errors, so RC_EMAIL_SENT is 0x2000001.
	 */
	public final static int BASE_SERVICE_NOTICE = 0x2000000;

	public final static int RC_EMAIL_SENT = BASE_SERVICE_NOTICE + 1;

	public final static int RC_EMAIL_FAILED = BASE_SERVICE_NOTICE + 2;

	public final static String ARG_EMAIL = "email";

	public final static String ARG_PRODUCT_KEY = "productKey";

	public final static int MAX_ANONYMOUS_ACTIVATION = 1;

	/**
	 * The key binds to the productKey parameter, and any further inputs travel in the properties
	 * Args.
	 */
	public byte[] activate(@WebParam(name = ARG_PRODUCT_KEY) String productKey,
			@WebParam(name = "properties") Args arguments) throws OnlineActivationException;

}
