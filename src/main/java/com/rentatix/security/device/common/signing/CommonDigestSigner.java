/*
 * Signs a digest taken from the processor's args, using a signer that a subclass installs and that
 * is wrapped in hook methods. basicRun starts the signer, resets the resolver and runs the
 * preprocessors. It then builds the digest from the "digest" arg, or from the "document" arg if
 * that yields none, encodes it, signs it and stores the signature bytes as the result. Each
 * signature made through getSigner passes enter, leave and finally hooks, and withdrawSign in the
 * enter hook can refuse signing. The certificate path, the signer certificate and the resolver
 * values are taken from the installed signer, and basicStop disposes it.
 */
package com.rentatix.security.device.common.signing;

import com.rentatix.claptz.common.processor.CommonProcessor;
import com.rentatix.claptz.common.processor.IPreprocessorSupport;
import com.rentatix.claptz.common.processor.IProcessorFactory;
import com.rentatix.claptz.common.processor.PreprocessorTools;
import com.rentatix.claptz.common.processor.ProcessorTools;

import de.obvara.security.app.SecurityApplicationException;
import de.obvara.security.app.signature.DelegatingSigner;
import de.obvara.security.app.signature.ISigner;
import de.obvara.security.app.signature.SignerException;
import de.obvara.security.certificate.IX509AttributeCertificate;
import de.obvara.security.certificate.IX509PublicKeyCertificate;
import de.obvara.security.certificate.filter.IX509CertificateFilter;
import de.obvara.security.certificate.filter.standard.ReferencedAttributeCertificateSelector;
import de.obvara.security.certificate.filter.standard.X509CertificateSelectorSerializer;
import de.obvara.security.certificate.info.X500SimpleName;
import de.obvara.security.certificate.provider.standard.AttributeCertificateProvider;
import de.obvara.security.environment.SecurityEnvironment;
import de.obvara.tools.authenticate.IPasswordProvider;
import de.obvara.tools.digest.DigestEnvironment;
import de.obvara.tools.digest.DigestTools;
import de.obvara.tools.digest.IDigest;
import de.obvara.tools.expression.ConstantResolver;
import de.obvara.tools.expression.MapResolver;
import de.obvara.tools.functor.ArgTools;
import de.obvara.tools.functor.FunctorInvocationException;
import de.obvara.tools.license.EnumLicenseState;
import de.obvara.tools.license.ILicenseStateSupport;
import de.obvara.tools.license.LicenseException;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.monitor.Trace;
import de.obvara.tools.reporter.Reporter;
import de.obvara.tools.string.StringTools;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Generic implemenetation for a {@link ISigner}, that uses the digest
 * information provided in the args and delegates the digest signature operation
 * to a subclasses {@link ISigner} implementation.
 * 
 */
public abstract class CommonDigestSigner extends CommonProcessor<byte[]>
		implements IDigestSigner, ILicenseStateSupport,
		IPreprocessorSupport<byte[]> {

	/**
	 * A signer wrapper providing some hooks.
	 * 
	 */
	class WrappedSigner extends DelegatingSigner {

		public WrappedSigner(ISigner impl) {
			super(impl);
		}

		/**
		 * The enter hook runs before delegating, so a LicenseException from withdrawSign aborts
		 * before the wrapped signer sees any data. The leave hook may replace the returned bytes,
		 * and the finally hook runs whether signing succeeded, failed or was refused.
		 */
		@Override
		public byte[] sign(byte[] data) throws SignerException {
			try {
				fromSignerSignEnter(this);
				byte[] value = getWrapped().sign(data);
				return fromSignerSignLeave(this, value);
			} finally {
				fromSignerSignFinally(this);
			}
		}

	}

	/**
	 * Finds the factories registered for IDigestSignerPreprocessor; the preference page offers
	 * this list as selectable preprocessors.
	 */
	public static IProcessorFactory[] lookupPreprocessorFactories() {
		return ProcessorTools.lookupProcessorFactories(IDigestSignerPreprocessor.class);
	}

	/**
	 * Hands out the unwrapped signer, so calls on it skip the hooks that getSigner adds.
	 */
	protected static ISigner basicGetSigner(CommonDigestSigner signer) {
		return signer.basicGetSigner();
	}

	private static MessageBundle Msg = PACKAGE.Messages;

	/**
	 * Installed by subclasses through basicSetSigner. The methods that null-check it return 0 or
	 * null; the others need it set.
	 */
	private ISigner signer;

	/**
	 * When null, getAuthenticationPrompt falls back to the "authenticationPrompt" arg.
	 */
	private String authenticationPrompt;

	/**
	 * When null, getPasswordProvider falls back to the provider of the SecurityEnvironment.
	 */
	private IPasswordProvider passwordProvider;

	private static Logger Log = PACKAGE.Log;

	/**
	 * Filled only by initializeAttributeCertificates, so getAttributeCertificates returns null
	 * until that has run.
	 */
	private Set<IX509AttributeCertificate> attributeCertificates;

	public CommonDigestSigner(IProcessorFactory procFactory) {
		super(procFactory);
	}

	public ISigner basicGetSigner() {
		return signer;
	}

	@Override
	protected final void basicRun() throws Exception {
		// startSigner runs first so that a subclass can install its signer before anything later
		// in the run queries it.
		startSigner();
		resetResolver();
		preprocess();
		IDigest digest = getDigest();
		// When neither "digest" nor "document" yields a digest, the run ends with no result, calls
		// neither ok() nor fail(), and reports no activity.
		if (digest == null) {
			return;
		}
		Reporter.get().reportActivityStart(
				Msg.getString("CommonDigestSigner.activity.signing"), //$NON-NLS-1$
				0);
		try {
			// The signer signs the encoded digest, not the raw document. It is reached through
			// getSigner so that the license and logging hooks run.
			byte[] buffer = DigestEnvironment.get().encode(digest);
			setResult(getSigner().sign(buffer));
			String message = Msg.getString("CommonDigestSigner.activity.signing.done"); //$NON-NLS-1$
			Reporter.get().reportStatus(message, 0);
			ok();
		} catch (SecurityApplicationException e) {
			fail(e, Msg.getString("CommonDigestSigner.DigestSignerException", //$NON-NLS-1$
					e.getMessage()));
		} finally {
			Reporter.get().reportActivityEnd();
		}
	}

	protected void basicSetSigner(ISigner signer) {
		this.signer = signer;
	}

	@Override
	protected void basicStop() {
		stopSigner();
	}

	@Override
	protected void createUnprefixedResolver(MapResolver resolver) {
		super.createUnprefixedResolver(resolver);
		IX509PublicKeyCertificate certificate = getSignerCertificate();
		resolver.put("signatureLabel", getSignatureLabel());
		if (certificate != null) {
			resolver.put("issuer", new X500SimpleName(//$NON-NLS-1$
					certificate.getIssuerX500Principal().getName()));
			resolver.put("subject", new X500SimpleName(//$NON-NLS-1$
					certificate.getSubjectX500Principal().getName()));
		} else {
			resolver.put("issuer", new ConstantResolver("")); //$NON-NLS-1$
			resolver.put("subject", new ConstantResolver("")); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	/**
	 * A LicenseException from withdrawSign is rethrown as a SignerException, which stops the
	 * wrapped signer from being called.
	 */
	protected void fromSignerSignEnter(WrappedSigner wrapper)
			throws SignerException {
		Trace.get().sample(Level.INFO, "enter digest signer "); //$NON-NLS-1$
		try {
			withdrawSign();
		} catch (LicenseException e) {
			String message = Msg.getString("CommonDigestSigner.ExLicense"); //$NON-NLS-1$
			throw new SignerException(message, e);
		}
		Log.log(Level.FINE, "enter '" + StringTools.safeString(wrapper) + "'"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	}

	protected void fromSignerSignFinally(WrappedSigner wrapper) {
		Log.log(Level.FINE, "finally '" + StringTools.safeString(wrapper) + "'"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	}

	/**
	 * Returns the signature unchanged here; an override can substitute different bytes.
	 */
	protected byte[] fromSignerSignLeave(WrappedSigner wrapper, byte[] value) {
		Log.log(Level.INFO, "finished '" + StringTools.safeString(wrapper) + "'"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		Trace.get().sample(Level.INFO, "leave digest signer "); //$NON-NLS-1$
		return value;
	}

	/**
	 * This method returns all available attribute certificates for signer,
	 * regardless of their usage.
	 * 
	 */
	protected Collection<IX509AttributeCertificate> getAllAttributeCertificatesForSigner() {
		// Selects the attribute certificates that reference the signer certificate and copies the
		// provider's iterator into a list.
		ReferencedAttributeCertificateSelector filter = ReferencedAttributeCertificateSelector
				.createFrom(getSignerCertificate());
		List<IX509AttributeCertificate> certificates = new ArrayList<IX509AttributeCertificate>();
		Iterator<?> allCertificates = AttributeCertificateProvider
				.get().lookupCertificates(filter);
		while (allCertificates.hasNext()) {
			certificates.add((IX509AttributeCertificate) allCertificates.next());
		}
		return certificates;
	}

	/**
	 * Asks the installed signer, or returns 0 when none is installed.
	 */
	public int getApproximatedContainerSize() {
		ISigner wrapped = basicGetSigner();
		if (wrapped != null) {
			return wrapped.getApproximatedContainerSize();
		}
		return 0;
	}

	@Override
	public Collection<IX509AttributeCertificate> getAttributeCertificates() {
		return attributeCertificates;
	}

	/**
	 * The "attributeCertificates" arg may be a ready list of selectors or a string for
	 * X509CertificateSelectorSerializer. Any other type, or no arg, yields an empty list. A string
	 * that fails to parse becomes a SignerException naming the arg.
	 */
	private List<?> getAttributeCertificateSelectors() throws SignerException {
		List<?> filters = Collections.emptyList();
		Object certs = getArgs().get("attributeCertificates");
		if (certs instanceof List<?>) {
			filters = (List<?>) certs;
		} else if (certs instanceof String) {
			X509CertificateSelectorSerializer serializer = new X509CertificateSelectorSerializer();
			try {
				filters = serializer.deserializeList((String) certs);
			} catch (IOException e) {
				String message = Msg.getString("CommonDigestSigner.ExArgInvalid", //$NON-NLS-1$
						"attributeCertificates");
				throw new SignerException(message, e);
			}
		}
		return filters;
	}

	/**
	 * A prompt set through setAuthenticationPrompt wins; otherwise the "authenticationPrompt" arg
	 * is used, or null when that is absent.
	 */
	public String getAuthenticationPrompt() {
		if (authenticationPrompt == null) {
			return ArgTools.getString(getArgs(),
					"authenticationPrompt", null);
		} else {
			return authenticationPrompt;
		}
	}

	/**
	 * Null when no signer is installed; otherwise the path the signer reports.
	 */
	public IX509PublicKeyCertificate[] getCertificatePath() {
		ISigner wrapped = basicGetSigner();
		if (wrapped != null) {
			return wrapped.getCertificatePath();
		}
		return null;
	}

	/**
	 * The "digest" arg takes precedence. Only when it yields null is the "document" arg used, and
	 * null is returned when neither yields a digest.
	 */
	public IDigest getDigest() throws IOException {
		IDigest digest = DigestTools.createDigest(getArgs().get(
				"digest"));
		if (digest != null) {
			return digest;
		}
		return DigestTools.createDigest(getArgs().get(
				"document"));
	}

	@Override
	public EnumLicenseState getLicenseState() {
		return EnumLicenseState.VALID;
	}

	public IPasswordProvider getPasswordProvider() {
		if (passwordProvider == null) {
			return SecurityEnvironment.get().getPasswordProvider();
		} else {
			return passwordProvider;
		}
	}

	@Override
	public String getPreferredHashAlgorithmName() {
		String digestName = ArgTools.getString(getArgs(),
				"digester", null);
		if (digestName != null) {
			return digestName;
		}
		return basicGetSigner().getPreferredHashAlgorithmName();
	}

	@Override
	public String getSignatureLabel() {
		// Empty string when the "signatureLabel" arg is absent.
		return ArgTools.getString(getArgs(),
				"signatureLabel", ""); //$NON-NLS-1$
	}

	@Override
	public final ISigner getSigner() {
		return new WrappedSigner(basicGetSigner());
	}

	@Override
	public IX509PublicKeyCertificate getSignerCertificate() {
		IX509PublicKeyCertificate[] certPath = getCertificatePath();
		if (certPath == null || certPath.length == 0) {
			return null;
		} else {
			// First certificate is from signer
			return certPath[0];
		}
	}

	@Override
	public Collection<String> getSupportedHashAlgorithmNames() {
		return basicGetSigner().getSupportedHashAlgorithmNames();
	}

	/**
	 * Keeps every certificate that any selector accepts, and the set stores a certificate matched
	 * by several selectors only once. A count mismatch only logs a warning. For example, two
	 * selectors that both match a single certificate give 2 vs 1, and one selector that matches
	 * two certificates gives 1 vs 2; both warn but keep what was found.
	 */
	protected void initializeAttributeCertificates() throws SignerException {
		final List<?> selectors = getAttributeCertificateSelectors();
		if (selectors.isEmpty()) {
			attributeCertificates = Collections.emptySet();
		} else {
			// search for attribute certificates satisfying the selectors
			attributeCertificates = new HashSet<IX509AttributeCertificate>(
					selectors.size());
			for (IX509AttributeCertificate cert : getAllAttributeCertificatesForSigner()) {
				// The elements are taken as IX509CertificateFilter, so a list arg holding other
				// types fails here with a ClassCastException.
				for (IX509CertificateFilter selector : (List<IX509CertificateFilter>) selectors) {
					if (selector.accept(cert)) {
						attributeCertificates.add(cert);
					}
				}
			}
			if (selectors.size() != attributeCertificates.size()) {
				Log.warning("No or not all attribute certificates found matching the specified selectors: "
						+ "Please check your ARG 'attributeCertificates'.");
			}
		}
	}

	/**
	 * False unless the "batchSignature" arg is set.
	 */
	public boolean isBatchSignature() {
		return ArgTools.getBool(getArgs(),
				"batchSignature", false);
	}

	public boolean isIncludeCertificatePath() {
		// The older "includeCertificateChain" arg supplies the default for
		// "includeCertificatePath", and with neither set the path is included. For example,
		// includeCertificateChain=false alone gives false, but adding includeCertificatePath=true
		// gives true.
		boolean deprecatedMode = ArgTools.getBool(getArgs(),
				"includeCertificateChain", true);
		return ArgTools.getBool(getArgs(),
				"includeCertificatePath", deprecatedMode);
	}

	protected void preprocess() throws Exception {
		// Rethrows the preprocessor's own exception in place of the FunctorInvocationException
		// that wraps it. A cause that is not an Exception leaves the wrapper thrown.
		try {
			PreprocessorTools.preprocess(this);
		} catch (FunctorInvocationException e) {
			if (e.getCause() instanceof Exception) {
				throw (Exception) e.getCause();
			} else {
				throw e;
			}
		}
	}

	public void setAuthenticationPrompt(String authenticationPrompt) {
		this.authenticationPrompt = authenticationPrompt;
	}

	public void setPasswordProvider(IPasswordProvider passwordProvider) {
		this.passwordProvider = passwordProvider;
	}

	/**
	 * Called at the start of each run, before the signer is used; an override can install a signer
	 * here with basicSetSigner.
	 */
	protected void startSigner() throws Exception {
		// nothing to do in default implementation
	}

	/**
	 * The field is not cleared after dispose, so basicGetSigner still returns the disposed
	 * instance.
	 */
	protected void stopSigner() {
		if (basicGetSigner() != null) {
			basicGetSigner().dispose();
		}
	}

	/**
	 * Called before every signature through the enter hook; an override throws LicenseException to
	 * refuse signing.
	 */
	protected void withdrawSign() throws LicenseException {
		// nothing to do in default implementation
	}

}
