/*
 * Generates a new key pair and X.509 certificate from configured subject fields, validity dates, a
 * digest name and extensions, then stores the private key and its chain in the local key store
 * under a password as an untrusted entry. The factory fills the fields through the setters, and
 * importCertificates then drives createEntity followed by importEntry. An optional digest signer
 * can be given as an instance, a factory or a factory id; it is started lazily while the
 * certificate is built and stopped in basicStop. The signer is stopped only if this importer
 * started it, which the stopDigestSigner flag records.
 */
package com.rentatix.security.certstore.certs.generate;

import com.rentatix.claptz.common.processor.IProcessorFactory;
import com.rentatix.claptz.common.processor.ProcessorTools;
import com.rentatix.security.certstore.LocalKeyStores;
import com.rentatix.security.certstore.certs.CommonCertificateImporter;
import com.rentatix.security.device.common.signing.IDigestSigner;
import com.rentatix.security.device.common.signing.IDigestSignerFactory;
import com.rentatix.security.document.signing.DocumentSignerException;

import de.obvara.security.app.SecurityApplicationException;
import de.obvara.security.certificate.creation.X509ExtensionAuthorityKeyIdentifier;
import de.obvara.security.certificate.creation.X509ExtensionBasicConstraints;
import de.obvara.security.certificate.creation.X509ExtensionExtendedKeyUsage;
import de.obvara.security.certificate.creation.X509ExtensionKeyUsage;
import de.obvara.security.certificate.creation.X509ExtensionSubjectKeyIdentifier;
import de.obvara.security.certificate.creation.X509PublicKeyCertificateCreator;
import de.obvara.security.privatekey.KeyCertificatePair;
import de.obvara.security.virtualkeystore.IVirtualKeyStoreEntry;
import de.obvara.tools.functor.ArgTools;
import de.obvara.tools.functor.Args;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.message.CommonMessage;
import de.obvara.tools.reflect.ObjectCreationException;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Import importer.
 * 
 */
public class GeneratedCertificateImporter extends CommonCertificateImporter {

	/**
	 * Arg keys read by GeneratedCertificateImporterFactory.basicCreateProcessor; the two digest
	 * signer keys are also read by resolveDigestSigner.
	 */
	public static final String ARG_COUNTRY = "country";

	public static final String ARG_EMAIL = "email";

	public static final String ARG_IDPASSWORD = "idPassword";

	public static final String ARG_KEY_SIZE = "keySize";

	public static final String ARG_LOCATION = "location";

	public static final String ARG_NAME = "name";

	public static final String ARG_ORGANIZATION = "organization";

	public static final String ARG_ORGANIZATIONAL_UNIT = "organizationalUnit";

	public static final String ARG_STATE = "state";

	public static final String ARG_VALID_FROM = "validFrom";

	public static final String ARG_VALID_TO = "validTo";

	public static final String ARG_DIGESTER = "digester";

	public static final String ARG_KEY_USAGE = "keyUsage";

	public static final String ARG_EXTENDED_KEY_USAGE = "extendedKeyUsage";

	public static final String ARG_CA = "ca";

	public static final String ARG_DIGESTSIGNER = "digestSigner";

	public static final String ARG_DIGESTSIGNERARGS = "digestSignerArgs";

	/**
	 * Returns the nested args meant for the signer factory, or null when the key is absent;
	 * resolveDigestSigner replaces null with empty args.
	 */
	public static IArgs getDigestSignerArgs(IArgs args) {
		return ArgTools.getArgs(args, ARG_DIGESTSIGNERARGS, null);
	}

	/**
	 * Accepts the ARG_DIGESTSIGNER value in three forms: an IDigestSigner is returned as is, an
	 * IDigestSignerFactory is used directly, and a String is looked up as a processor factory id.
	 * Any other value, including absence, yields null, and null means createEntity sets no signer
	 * on the certificate creator.
	 */
	public static IDigestSigner resolveDigestSigner(IArgs args)
			throws ObjectCreationException {
		Object digestSignerUnresolved = args.get(ARG_DIGESTSIGNER);
		if (digestSignerUnresolved instanceof IDigestSigner) {
			return (IDigestSigner) digestSignerUnresolved;
		}
		IProcessorFactory digestSignerFactory = null;
		if (digestSignerUnresolved instanceof IDigestSignerFactory) {
			digestSignerFactory = (IDigestSignerFactory) digestSignerUnresolved;
		} else if (digestSignerUnresolved instanceof String) {
			digestSignerFactory = ProcessorTools
					.lookupProcessorFactory((String) digestSignerUnresolved);
		}
		// Null here means the value had none of the accepted types or the id lookup found no
		// factory.
		if (digestSignerFactory == null) {
			return null;
		}
		IArgs digestSignerArgs = getDigestSignerArgs(args);
		// The factory always receives non-null args, even when no nested args were supplied.
		if (digestSignerArgs == null) {
			digestSignerArgs = Args.create();
		}
		// The cast requires the factory, including one found by id, to create an IDigestSigner.
		IDigestSigner digestSigner = (IDigestSigner) digestSignerFactory
				.createProcessor(digestSignerArgs);
		return digestSigner;
	}

	/**
	 * Digest algorithm name for the certificate creator; the factory defaults it to SHA256.
	 */
	private String digester;

	/**
	 * Value for X509ExtensionKeyUsage; zero leaves the key usage extension out.
	 */
	private int keyUsage;

	/**
	 * Null leaves the extended key usage extension out.
	 */
	private List<String> extendedKeyUsage;

	/**
	 * True adds basic constraints with the CA flag set; false adds no basic constraints extension.
	 */
	private boolean ca;

	private String country;

	private String email;

	private int keySize;

	private String location;

	private String name;

	private String organization;

	private String organizationalUnit;

	/**
	 * Protects the private key in the local key store; importEntry calls toCharArray on it, so it
	 * must be set before import.
	 */
	private String password;

	private String state;

	private Date validFrom;

	private Date validTo;

	/**
	 * Optional external signer; when null, createEntity sets no signer on the creator.
	 */
	private IDigestSigner digestSigner;

	/**
	 * Set only when this importer started the signer, so that a signer started elsewhere is not
	 * stopped here.
	 */
	private boolean stopDigestSigner;

	public GeneratedCertificateImporter(IProcessorFactory processorFactory) {
		super(processorFactory);
	}

	/**
	 * The parent stops first, and only then is the signer stopped.
	 */
	@Override
	protected void basicStop() throws Exception {
		super.basicStop();
		stopDigestSigner();
	}

	/**
	 * Builds a fresh creator on each call and copies the subject fields and dates onto it. Some
	 * extensions depend on the settings: key usage is added when non-zero, extended key usage when
	 * non-null, and basic constraints only for a CA. The subject and authority key identifiers are
	 * added every time. With the factory defaults (key usage 144, no extended list, ca false), the
	 * certificate gets key usage plus the two identifiers.
	 */
	protected KeyCertificatePair createEntity() throws Exception {
		X509PublicKeyCertificateCreator creator = new X509PublicKeyCertificateCreator();
		creator.setCountry(getCountry());
		creator.setEmail(getEmail());
		creator.setKeySize(getKeySize());
		creator.setLocation(getLocation());
		creator.setName(getName());
		creator.setOrganization(getOrganization());
		creator.setOrganizationalUnit(getOrganizationalUnit());
		creator.setState(getState());
		creator.setValidFrom(getValidFrom());
		creator.setValidTo(getValidTo());
		creator.setDigestAlgorithmName(getDigester());
		if (getKeyUsage() != 0) {
			creator.addExtension(new X509ExtensionKeyUsage(getKeyUsage()));	
		}
		if (getExtendedKeyUsage() != null) {
			creator.addExtension(new X509ExtensionExtendedKeyUsage(getExtendedKeyUsage()));
		}
		if (isCa()) {
			creator.addExtension(new X509ExtensionBasicConstraints(true));
		}
		creator.addExtension(new X509ExtensionSubjectKeyIdentifier());
		creator.addExtension(new X509ExtensionAuthorityKeyIdentifier());
		// The signer is started before getSigner is read, so a signer that fails to start throws
		// DocumentSignerException before any certificate is created.
		if (getDigestSigner() != null) {
			startDigestSigner();
			creator.setSigner(getDigestSigner().getSigner());
		}

		return creator.createEntity();
	}

	public String getCountry() {
		return country;
	}

	public String getDigester() {
		return digester;
	}

	public IDigestSigner getDigestSigner() {
		return digestSigner;
	}

	public String getEmail() {
		return email;
	}

	public List<String> getExtendedKeyUsage() {
		return extendedKeyUsage;
	}

	public int getKeySize() {
		return keySize;
	}

	public int getKeyUsage() {
		return keyUsage;
	}

	public String getLocation() {
		return location;
	}

	public String getName() {
		return name;
	}

	public String getOrganization() {
		return organization;
	}

	public String getOrganizationalUnit() {
		return organizationalUnit;
	}

	public String getPassword() {
		return password;
	}

	public String getState() {
		return state;
	}

	public Date getValidFrom() {
		return validFrom;
	}

	public Date getValidTo() {
		return validTo;
	}

	/**
	 * Each call generates one key pair and returns a list holding its single stored entry.
	 */
	@Override
	protected List<IVirtualKeyStoreEntry> importCertificates() throws Exception {
		KeyCertificatePair keyCertificatePair = createEntity();
		IVirtualKeyStoreEntry entry = importEntry(keyCertificatePair);
		List<IVirtualKeyStoreEntry> result = new ArrayList<IVirtualKeyStoreEntry>();
		result.add(entry);
		return result;
	}

	/**
	 * Stores the private key with its full certificate chain, then marks the resulting entry as
	 * not trusted.
	 */
	protected IVirtualKeyStoreEntry importEntry(
			KeyCertificatePair keyCertificatePair) throws Exception {
		IVirtualKeyStoreEntry entry = LocalKeyStores.get().setKey(
				keyCertificatePair.getPrivateKey(),
				getPassword().toCharArray(),
				keyCertificatePair.getCertificateChain());
		entry.setTrusted(false);
		return entry;
	}

	public boolean isCa() {
		return ca;
	}

	public void setCa(boolean ca) {
		this.ca = ca;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public void setDigester(String digester) {
		this.digester = digester;
	}

	public void setDigestSigner(IDigestSigner signer) {
		this.digestSigner = signer;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setExtendedKeyUsage(List<String> extendedKeyUsage) {
		this.extendedKeyUsage = extendedKeyUsage;
	}

	public void setKeySize(int keySize) {
		this.keySize = keySize;
	}

	public void setKeyUsage(int keyUsage) {
		this.keyUsage = keyUsage;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOrganization(String organization) {
		this.organization = organization;
	}

	public void setOrganizationalUnit(String organizationalUnit) {
		this.organizationalUnit = organizationalUnit;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setState(String state) {
		this.state = state;
	}

	public void setValidFrom(Date validFrom) {
		this.validFrom = validFrom;
	}

	public void setValidTo(Date validTo) {
		this.validTo = validTo;
	}

	/**
	 * Returns at once for an already started signer and does not set the flag for it. Otherwise it
	 * starts the signer and sets the flag before checking for failure, so basicStop still stops a
	 * signer whose start failed. A failure is wrapped in DocumentSignerException: a
	 * SecurityApplicationException keeps its localized message, and any other exception gets the
	 * generic internal error message.
	 */
	private void startDigestSigner() throws Exception {
		if (digestSigner.isStarted()) {
			return;
		}
		digestSigner.start();
		stopDigestSigner = true;
		if (digestSigner.isFailed()) {
			Exception fault = digestSigner.getException();
			if (fault instanceof SecurityApplicationException) {
				throw new DocumentSignerException(
						fault.getLocalizedMessage(), fault);
			}
			throw new DocumentSignerException(CommonMessage.InternalError.get(), fault);
		}
	}

	/**
	 * Does nothing unless startDigestSigner started the signer.
	 */
	private void stopDigestSigner() {
		if (stopDigestSigner) {
			digestSigner.stop();
		}
	}
}
