/*
 * Wraps one CRL as a node of a CRL store tree, with its name, issuers, remote URLs, expiry state
 * and updating. The name is read from and written to the wrapped ICRL. Disposal removes the CRL
 * from the container reached through the parent CRLContainerNode. Expiry comes from the X.509
 * CRL's next-update date, or one day after its this-update date when there is none; isOutdated and
 * getIconName build on it. update keeps the last result so that a failed update is not retried too
 * soon.
 */
package com.rentatix.security.crlstore;

import de.obvara.security.crl.ICRL;
import de.obvara.security.crl.ICRLContainer;
import de.obvara.security.crl.IRemoteAccessInfo;
import de.obvara.security.crl.IUpdateResult;
import de.obvara.security.crl.IX509CRL;
import de.obvara.security.crl.remote.RemoteAccessTools;

import java.io.IOException;
import java.security.cert.CRLException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import javax.security.auth.x500.X500Principal;

import org.eclipse.swt.widgets.Composite;

import sun.security.x509.X500Name;

public class X509CRLNode extends CRLNodeBase implements IX509CRLNode {

	/**
	 * The wrapped CRL; name, issuers, access infos and updates all go through it.
	 */
	private ICRL crl;
	/**
	 * Null until the first update; holds the latest result, successful or not.
	 */
	private IUpdateResult lastUpdateResult;

	public X509CRLNode(ICRL crl) {
		super();
		this.crl = crl;
	}

	@Override
	public void addURL(String url) {
		// A URL that RemoteAccessTools cannot turn into access info is dropped without notice.
		IRemoteAccessInfo accessInfo = RemoteAccessTools.createAccessInfo(url);
		if (accessInfo == null) {
			return;
		}
		getCrl().getAccessInfos().add(accessInfo);
	}

	@Override
	public void adjustName() {
		// we try to get a meaningful name
		IX509CRL x509CRL = null;
		// Read or parse failures are swallowed, and the name then stays as it was.
		try {
			x509CRL = getX509CRL();
		} catch (CRLException e) {
		} catch (IOException e) {
		}
		if (x509CRL == null) {
			return;
		}
		X500Principal issuer = x509CRL.getIssuerX500Principal();
		if (issuer == null) {
			return;
		}
		String name = null;
		// The common name of the issuer DN is preferred; if it can't be parsed or there is none,
		// the full DN string from getName is used.
		try {
			X500Name x500name = X500Name.asX500Name(issuer);
			name = x500name.getCommonName();
		} catch (IOException e) {
		}
		if (name == null) {
			name = issuer.getName();
		}
		if (name == null) {
			return;
		}
		// The parent's createUniqueName keeps this name distinct among sibling nodes.
		setName(getParent().createUniqueName(name));
	}

	@Override
	public boolean canUpdate() {
		if (getCrl() == null) {
			return false;
		}
		List<IRemoteAccessInfo> remoteInfos = getCrl().getAccessInfos();
		if (remoteInfos == null || remoteInfos.size() == 0) {
			return false;
		}
		return true;
	}

	@Override
	public boolean containsURL(String url) {
		// check for existing entry
		List<IRemoteAccessInfo> remoteInfos = getCrl().getAccessInfos();
		for (IRemoteAccessInfo info : remoteInfos) {
			// Matching is by exact string equality with the URL derived from each access info.
			if (RemoteAccessTools.getUrl(info).equals(url)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public ICRLControl createControl(Composite parent, CRLStoreDialog wizard) {
		return new ManagedCRLControl(parent, this, wizard);
	}

	public void dispose() {
		getContainer().removeCRL(getCrl());
		super.dispose();
	}

	protected ICRLContainer getContainer() {
		// Requires the parent to be a CRLContainerNode; any other parent makes this cast throw
		// ClassCastException.
		return ((CRLContainerNode) getParent()).getContainer();
	}

	public ICRL getCrl() {
		return crl;
	}

	public Date getExpiryDate() {
		try {
			if (getX509CRL() == null) {
				return null;
			}
			Date nextUpdate = getX509CRL().getNextUpdate();
			// Example: a CRL issued at noon on the 5th with no next-update date expires at noon on
			// the 6th.
			if (nextUpdate == null) {
				Date thisUpdate = getX509CRL().getThisUpdate();
				if (thisUpdate != null) {
					GregorianCalendar cal = new GregorianCalendar();
					cal.setTime(thisUpdate);
					cal.add(Calendar.DAY_OF_MONTH, 1);
					nextUpdate = cal.getTime();
				}
			}
			return nextUpdate;
		} catch (CRLException e) {
			return null;
		} catch (IOException e) {
			return null;
		}
	}

	public String getIconName() {
		try {
			// Unreadable CRLs get the error icon, missing or outdated ones the warning icon, and
			// all others the showall icon.
			if (!testCrl()) {
				return "icons/warning";
			}
		} catch (CRLException e) {
			return "icons/error";
		} catch (IOException e) {
			return "icons/error";
		}

		if (isOutdated()) {
			return "icons/warning";
		}
		return "icons/showall";
	}

	@Override
	public X500Principal[] getIssuers() {
		return getCrl().getIssuers();
	}

	@Override
	public String getName() {
		return getCrl().getName();
	}

	public IX509CRL getX509CRL() throws IOException, CRLException {
		return getCrl().getX509CRL();
	}

	@Override
	public boolean isImmutable() {
		return getParent().isImmutable();
	}

	public boolean isOutdated() {
		Date expiryDate = getExpiryDate();
		if (expiryDate == null) {
			// A null expiry counts as outdated; that covers a missing or unreadable CRL and a CRL
			// with neither date.
			return true;
		}
		if (expiryDate.before(new Date())) {
			return true;
		}
		return false;
	}

	@Override
	public boolean mayUpdate() {
		return getParent().mayUpdate();
	}

	@Override
	public void setName(String name) {
		getCrl().setName(name);
	}

	protected boolean testCrl() throws IOException, CRLException {
		if (getCrl() == null) {
			return false;
		}
		if (getX509CRL() == null) {
			return false;
		}
		return true;
	}

	public String toString() {
		return getName();
	}

	@Override
	public IUpdateResult update(boolean force) {
		// unless forced, a failed update is retried only after one hour
		if (!force && (lastUpdateResult != null) && !lastUpdateResult.isSuccessful()) {
			// The window is 60*60*1000 = 3,600,000 ms. Example: after a failure at 10:00, a call
			// at 10:30 returns the cached failure, and a call at 11:00 runs a new update.
			// Successful results never block a call.
			if ((System.currentTimeMillis() - lastUpdateResult.getTime().getTime()) < 60 * 60 * 1000) {
				return lastUpdateResult;
			}
		}
		lastUpdateResult = getCrl().update();
		return lastUpdateResult;
	}

}
