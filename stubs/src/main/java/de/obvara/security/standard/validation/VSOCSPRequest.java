// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.standard.validation;

import de.obvara.security.ocsp.IOCSPResponse;
import de.obvara.security.validation.IVSOCSPRequest;

/**
 * The state of one OCSP query: the response, where it came from and its outcome.
 */
public class VSOCSPRequest extends VSRevocationRequest implements IVSOCSPRequest {

	private final IOCSPResponse response;

	private String result;

	private String url;

	public VSOCSPRequest(IOCSPResponse response, int state) {
		super(state);
		this.response = response;
	}

	public IOCSPResponse getResponse() {
		return response;
	}

	public String getResult() {
		return result;
	}

	/**
	 * @return the responder address, or a text saying where the response came from
	 */
	public String getUrl() {
		return url;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
