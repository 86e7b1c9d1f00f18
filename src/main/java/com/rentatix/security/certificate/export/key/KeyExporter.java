/*
 * Exports a private key with its certificate chain into a keystore file. It can also generate a
 * random password and write a text file listing the alias and passwords. KeyExporterFactory fills
 * alias, passwords, flags and private key. setCertificate builds the chain that writeKeyStore
 * later reads, so it or setCertificateChain must run before basicRun. basicRun optionally
 * generates a password, then writes the store. The store is loaded or created, chain certificates
 * get numeric aliases, the key is added under getAlias, and the store is saved, followed by the
 * optional password file.
 */
package com.rentatix.security.certificate.export.key;

import com.rentatix.claptz.common.processor.IProcessorFactory;
import com.rentatix.security.certificate.export.IKeyExporter;
import com.rentatix.security.certificate.export.StreamCertificateExporter;

import de.obvara.security.app.validation.ValidationTools;
import de.obvara.security.certificate.CertificateTools;
import de.obvara.security.certificate.IX509Certificate;
import de.obvara.security.certificate.IX509PublicKeyCertificate;
import de.obvara.security.certificate.provider.keystore.KeyStoreFacade;
import de.obvara.tools.locator.ILocator;
import de.obvara.tools.stream.StreamTools;
import de.obvara.tools.string.StringTools;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

public class KeyExporter extends StreamCertificateExporter implements
		IKeyExporter {

	/**
	 * Argument names read by KeyExporterFactory to configure an exporter.
	 */
	public static final String ARG_ALIAS = "alias";

	public static final String ARG_GENERATEPASSWORD = "generatePassword";

	public static final String ARG_STOREPASSWORD = "storePassword";

	/**
	 * The key password comes from "idPassword", not from "privateKeyPassword", which unlocks the
	 * source key.
	 */
	public static final String ARG_IDPASSWORD = "idPassword";

	public static final String ARG_WRITEPASSWORDFILE = "writePasswordFile";

	/**
	 * Generated passwords are 10 characters drawn from the 62-symbol alphabet below.
	 */
	private final static int PASSWORD_LENGTH = 10;

	/**
	 * Filled once by the static block: 10 digits, 26 uppercase, 26 lowercase letters, in that
	 * order.
	 */
	private final static Character[] PASSWORD_CHARACTERS;

	/**
	 * One shared SecureRandom serves every exporter instance.
	 */
	private final static SecureRandom RANDOM = new SecureRandom();

	/**
	 * init PASSWORD CHARACTERS
	 * 
	 */
	static {
		List<Character> characters = new ArrayList<Character>();
		// the characters between 0..9
		for (int i = 48; i <= 57; i++) {
			characters.add(Character.valueOf((char) i));
		}
		// the characters between A..Z
		for (int i = 65; i <= 90; i++) {
			characters.add(Character.valueOf((char) i));
		}
		// the characters between a..z
		for (int i = 97; i <= 122; i++) {
			characters.add(Character.valueOf((char) i));
		}

		// The array size is 62, which bounds the random index in generateCharacter.
		PASSWORD_CHARACTERS = characters.toArray(new Character[characters.size()]);
	}

	private boolean generatePassword;

	private boolean writePasswordFile;

	private String storePassword;

	/**
	 * Also serves as the store password when the facade needs one and none was given.
	 */
	private String keyPassword;

	private String alias;
	
	/**
	 * Set only through setCertificateChain, normally from setCertificate.
	 */
	private IX509PublicKeyCertificate[] certificateChain;

	public KeyExporter(IProcessorFactory factory) {
		super(factory);
	}

	@Override
	protected void basicRun() {
		try {
			if (isGeneratePassword()) {
				// Runs before writing, so a generated password replaces any key and store password
				// passed in.
				generatePassword();
			}
			writeKeyStore();
			ok();
		} catch (IOException e) {
			fail(e);
		} catch (GeneralSecurityException e) {
			fail(e);
		}
	}

	protected IX509PublicKeyCertificate[] buildCertificateChain(IX509Certificate certificate) throws IOException {
		IX509Certificate[] chain = ValidationTools.getCertificatePath(certificate);
		if (chain == null || chain.length == 0) {
			// With no validation path, the chain is the certificate alone; it must be an
			// IX509PublicKeyCertificate or the cast throws.
			return new IX509PublicKeyCertificate[] { (IX509PublicKeyCertificate) certificate };
		}
		
		IX509PublicKeyCertificate[] firstAsArray = new IX509PublicKeyCertificate[chain.length];
		// Every path element must be an IX509PublicKeyCertificate, otherwise System.arraycopy
		// throws ArrayStoreException.
		System.arraycopy(chain, 0, firstAsArray, 0, chain.length);
		
		return firstAsArray;
	}
	
	protected char generateCharacter() {
		// Uniform index from 0 to 61, so each symbol is equally likely.
		int index = RANDOM.nextInt(PASSWORD_CHARACTERS.length);
		return PASSWORD_CHARACTERS[index];
	}

	protected void generatePassword() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < PASSWORD_LENGTH; i++) {
			sb.append(generateCharacter());
		}
		setKeyPassword(sb.toString());
		// The same generated string becomes both the key and the store password.
		setStorePassword(sb.toString());
	}

	public String getAlias() {
		return alias;
	}

	public IX509PublicKeyCertificate[] getCertificateChain() throws IOException {
		// Returns the stored array itself, not a copy.
		return certificateChain;
	}
	
	public String getKeyPassword() {
		return keyPassword;
	}

	public String getStorePassword() {
		return storePassword;
	}

	public boolean isGeneratePassword() {
		return generatePassword;
	}

	public boolean isWritePasswordFile() {
		return writePasswordFile;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}
	
	@Override
	public void setCertificate(IX509Certificate certificate) {
		super.setCertificate(certificate);
		
		try {
			// The chain is rebuilt on every certificate change; if path building fails, the
			// certificate alone is used.
			setCertificateChain(buildCertificateChain(certificate));
		} catch (IOException e) {
			setCertificateChain(new IX509PublicKeyCertificate[] { (IX509PublicKeyCertificate) certificate });
		}		
	}
	
	public void setCertificateChain(IX509PublicKeyCertificate[] certificateChain) {
		this.certificateChain = certificateChain;
	}

	public void setGeneratePassword(boolean generatePassword) {
		this.generatePassword = generatePassword;
	}

	public void setKeyPassword(String keyPassword) {
		this.keyPassword = keyPassword;
	}

	public void setStorePassword(String storePassword) {
		this.storePassword = storePassword;
	}

	public void setWritePasswordFile(boolean writePasswordFile) {
		this.writePasswordFile = writePasswordFile;
	}

	protected void writeKeyStore() throws GeneralSecurityException, IOException {
		// handle append/overwrite feature
		ILocator locator = getLocator();
		boolean append = false;
		// Append applies only to JKS targets; getLocator() here is the same value as the local
		// locator at this point.
		if (KeyStoreFacade.isJKS(getLocator())) {
			append = isAppend();
		}
		if (!append) {
			// overwrite
			if (!isOverwrite()) {
				locator = makeUnique(locator);
			}
		}
		KeyStoreFacade keyStoreFacade = KeyStoreFacade.create(locator);
		// check init passwords
		if (keyStoreFacade.needsKeyStorePassword()) {
			// A store password that is null or empty is replaced by the key password when the
			// store type needs one.
			if (StringTools.isEmpty(getStorePassword())) {
				// the keyPassword is also the store password
				setStorePassword(getKeyPassword());
			}
		}
		// Append to a missing target falls back to creating a new store.
		if (append && locator.exists()) {
			// load existing keystores
			keyStoreFacade.load();
		} else {
			keyStoreFacade.create();
		}
		KeyStore keyStore = keyStoreFacade.getKeyStore();

		// handle chains from validation path
		X509Certificate[] chain = CertificateTools.toJDKCerts(getCertificateChain());
		// certificate entries get numbered aliases
		int order = 1;
		// Chain certificates get the aliases "1", "2", … in path order, skipping numbers already
		// in use in the store. The key entry then uses getAlias().
		for (X509Certificate cert : chain) {
			// Example: if the store already holds "1" and "2", a two-certificate chain is stored
			// under "3" and "4".
			while (keyStore.containsAlias(String.valueOf(order))) {
				order++;
			}
			// Post-increment makes the next certificate start its search one number higher.
			String certAlias = String.valueOf(order++);
			keyStore.setCertificateEntry(certAlias, cert);
		}
		if (keyStoreFacade.needsKeyPassword()) {
			// The key password must be non-null here; an existing entry under the same alias is
			// overridden by setKeyEntry.
			keyStore.setKeyEntry(getAlias(), getPrivateKey(), getKeyPassword().toCharArray(), chain);
		} else {
			keyStore.setKeyEntry(getAlias(), getPrivateKey(), null, chain);
		}
		// Saves to the possibly made-unique locator, and the password file is named after that
		// same locator.
		writeKeyStore(keyStore, locator);
		if (isWritePasswordFile()) {
			writePasswordFile(locator);
		}
	}
	
	protected void writeKeyStore(KeyStore keyStore, ILocator locator) throws GeneralSecurityException, IOException {
		OutputStream os = null;
		try {
			os = locator.getOutputStream();
			// A null store password is saved as an empty password.
			keyStore.store(os, getStorePassword() == null ? new char[] {} : getStorePassword().toCharArray());
		} finally {
			StreamTools.close(os);
		}		
	}

	protected void writePasswordFile(ILocator locator) throws IOException {
		// The password file is a sibling of the keystore, named by the keystore's getTypedName()
		// with ".txt" appended.
		ILocator passwordLocator = locator.getParent().getChild(locator.getTypedName() + ".txt");
		Writer writer = passwordLocator.getWriter();
		try {
			// The alias line is always written; password lines only for non-null values, each
			// ending with the platform line separator.
			writer.write("Alias: " + getAlias() + System.getProperty("line.separator"));
			if (getKeyPassword() != null) {
				writer.write("Key password: " + getKeyPassword() + System.getProperty("line.separator"));
			}
			if (getStorePassword() != null) {
				writer.write("Store password: " + getStorePassword() + System.getProperty("line.separator"));
			}
		} finally {
			StreamTools.close(writer);
		}
	}
}
