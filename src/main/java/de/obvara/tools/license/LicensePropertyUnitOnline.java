package de.obvara.tools.license;

import de.obvara.tools.functor.Args;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.string.StringTools;

import java.io.IOException;
import java.net.URI;
import java.util.logging.Level;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URIUtils;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * A limiter that accounts the spent tokens with an online service.
 */
public class LicensePropertyUnitOnline extends LicensePropertyUnit {

	private static final MessageBundle Msg = PACKAGE.Messages;

	/**
	 * The default value for the access path for withdraw.
	 */
	private static final String DefaultPathWithdraw = "http://www.licensing.example/webservice/accounting/withdraw"; //$NON-NLS-1$

	/**
	 * The default value for the query string for withdraw.
	 */
	private static final String DefaultQueryWithdraw = "property=${property.name}?amount=${propertyUse.spent}?owner=${license.owner}?product=${license.productId}?key=${license.key}"; //$NON-NLS-1$

	public LicensePropertyUnitOnline() {
		super();
	}

	@Override
	public String getId() {
		return "online"; //$NON-NLS-1$
	}

	@Override
	public String getLabel() {
		return Msg.getString("LicensePropertyUnitOnline.Label"); //$NON-NLS-1$
	}

	/**
	 * Send a request for withdrawing the tokens for property to the specified
	 * path and query.
	 * 
	 * @param path
	 *            access path
	 * @param query
	 *            query string
	 * @param property
	 *            property
	 */
	protected void requestWithdraw(String path, String query,
			LicenseUseProperty property) {
		try {
			URI url = URIUtils
					.createURI(
							null,
							(String) property.getStringEvaluator().evaluate(
									path, Args.create()), 0, null,
							(String) property.getStringEvaluator().evaluate(
									query, Args.create()),
							null);
			HttpGet request = new HttpGet(url);
			HttpClient httpclient = new DefaultHttpClient();

			HttpResponse response = httpclient.execute(request);
			if (response.getStatusLine().getStatusCode() == 200) {
				setSpentTokens(property, 0);
			}
			response.getEntity().consumeContent();
		} catch (IOException e) {
			// on socket exceptions just continue and keep the tokens
			PACKAGE.Log
					.log(Level.WARNING,
							"Socket exception, can not withdraw " + getSpentTokens(property) + " for " + property); //$NON-NLS-1$//$NON-NLS-2$
		} catch (Exception e) {
			PACKAGE.Log
					.log(Level.WARNING,
							"can not withdraw " + getSpentTokens(property) + " for " + property, e); //$NON-NLS-1$//$NON-NLS-2$
		}
	}

	@Override
	protected void save(LicenseUseProperty property) {
		LicenseProperty info = property.getProperty();
		if (info != null) {
			String path = info.getOption("path"); //$NON-NLS-1$
			if (StringTools.isEmpty(path)) {
				path = DefaultPathWithdraw;
			}
			String query = info.getOption("query"); //$NON-NLS-1$
			if (StringTools.isEmpty(query)) {
				query = DefaultQueryWithdraw;
			}
			requestWithdraw(path, query, property);
		}
		super.save(property);
	}

	@Override
	public void withdraw(LicenseUseProperty property, int count, int limit,
			LicensePropertyUnit unit) throws LicenseException {
		checkLoad(property);
		int old = getLimit(property, limit, unit);
		if ((old >= 0) && (getSpentTokens(property) >= old)) {
			//
			// try to account the spent tokens online before failing
			//
			save(property);
			if (getSpentTokens(property) >= old) {
				handleRestrictionExceeded(property, old, getSpentTokens(property));
			}
		}
		setSpentTokens(property, getSpentTokens(property) + count);
		super.withdraw(property, count, limit, unit);
		save(property);
	}
}
