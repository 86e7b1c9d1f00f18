// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.virtualkeystore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.bouncycastle.util.encoders.Base64;

/**
 * A virtual keystore kept in a file (e.g. content.vks). Relative resolver paths are relative to
 * the file's folder.
 * <p>
 * The file is a Java properties XML file ({@link Properties#storeToXML}). "count" gives the number
 * of entries; entry i (0-based) has the keys, prefixed "entry.i.":
 * <ul>
 * <li>alias, kind ("certificate" or "id"), trusted ("true"/"false")</li>
 * <li>property.NAME: the entry's properties</li>
 * <li>certificate.type, certificate.path, certificate.alias, certificate.password: the
 * certificate resolver; type is JKS, PKCS12, CER, PEM or PKCS7; the PKCS#12 password is Base64 of
 * its UTF-8 bytes</li>
 * <li>key.type, key.path, key.alias, key.password: the private key resolver of an id entry (JKS
 * or PKCS12)</li>
 * </ul>
 */
public class VirtualKeyStoreHolder implements IVirtualKeyStore {

	private static final String KIND_CERTIFICATE = "certificate"; //$NON-NLS-1$

	private static final String KIND_ID = "id"; //$NON-NLS-1$

	/**
	 * Read a virtual keystore file; a missing file gives an empty keystore bound to the file.
	 */
	public static VirtualKeyStoreHolder createFromFile(File file) throws IOException {
		VirtualKeyStoreHolder holder = new VirtualKeyStoreHolder(file);
		if (file.isFile()) {
			holder.load();
		}
		return holder;
	}

	private static char[] decodePassword(String value) {
		if (value == null) {
			return null;
		}
		return new String(Base64.decode(value), java.nio.charset.StandardCharsets.UTF_8)
				.toCharArray();
	}

	private static String encodePassword(char[] password) {
		return new String(Base64.encode(new String(password).getBytes(
				java.nio.charset.StandardCharsets.UTF_8)), java.nio.charset.StandardCharsets.US_ASCII);
	}

	private final Map<String, IVirtualKeyStoreEntry> entries = new LinkedHashMap<String, IVirtualKeyStoreEntry>();

	private final File file;

	public VirtualKeyStoreHolder(File file) {
		super();
		this.file = file;
	}

	public synchronized void addEntry(IVirtualKeyStoreEntry entry, boolean createAlias) {
		String alias = entry.getAlias();
		if (createAlias || alias == null) {
			alias = createAlias();
		}
		if (entry instanceof CommonVirtualKeyStoreEntry) {
			((CommonVirtualKeyStoreEntry) entry).setAlias(alias);
			((CommonVirtualKeyStoreEntry) entry).setKeyStore(this);
		}
		entries.put(alias, entry);
	}

	protected String createAlias() {
		int i = entries.size() + 1;
		while (entries.containsKey("vks" + i)) { //$NON-NLS-1$
			i++;
		}
		return "vks" + i; //$NON-NLS-1$
	}

	public synchronized List<IVirtualKeyStoreEntry> getEntries() {
		return new ArrayList<IVirtualKeyStoreEntry>(entries.values());
	}

	public synchronized IVirtualKeyStoreEntry getEntry(String alias) {
		return entries.get(alias);
	}

	public File getFile() {
		return file;
	}

	/**
	 * Replace the entries by the file's content.
	 */
	protected synchronized void load() throws IOException {
		Properties p = new Properties();
		InputStream in = new FileInputStream(file);
		try {
			p.loadFromXML(in);
		} finally {
			in.close();
		}
		entries.clear();
		int count = Integer.parseInt(p.getProperty("count", "0")); //$NON-NLS-1$ //$NON-NLS-2$
		for (int i = 0; i < count; i++) {
			String prefix = "entry." + i + "."; //$NON-NLS-1$ //$NON-NLS-2$
			String alias = p.getProperty(prefix + "alias"); //$NON-NLS-1$
			if (alias == null) {
				continue;
			}
			CommonVirtualKeyStoreEntry entry;
			if (KIND_ID.equals(p.getProperty(prefix + "kind"))) { //$NON-NLS-1$
				VirtualKeyStoreIDEntry idEntry = new VirtualKeyStoreIDEntry();
				ICertificateResolver keyResolver = readResolver(p, prefix + "key."); //$NON-NLS-1$
				if (keyResolver instanceof IPrivateKeyResolver) {
					idEntry.setPrivateKeyResolver((IPrivateKeyResolver) keyResolver);
				}
				entry = idEntry;
			} else {
				entry = new VirtualKeyStoreCertificateEntry();
			}
			entry.setCertificateResolver(readResolver(p, prefix + "certificate.")); //$NON-NLS-1$
			entry.setTrusted(Boolean.parseBoolean(p.getProperty(prefix + "trusted"))); //$NON-NLS-1$
			String propertyPrefix = prefix + "property."; //$NON-NLS-1$
			for (String name : p.stringPropertyNames()) {
				if (name.startsWith(propertyPrefix)) {
					entry.setProperty(name.substring(propertyPrefix.length()), p.getProperty(name));
				}
			}
			entry.setAlias(alias);
			addEntry(entry, false);
		}
	}

	protected ICertificateResolver readResolver(Properties p, String prefix) {
		String type = p.getProperty(prefix + "type"); //$NON-NLS-1$
		String path = p.getProperty(prefix + "path"); //$NON-NLS-1$
		String alias = p.getProperty(prefix + "alias"); //$NON-NLS-1$
		if (type == null || path == null) {
			return null;
		}
		if ("JKS".equals(type)) { //$NON-NLS-1$
			return new JKSResolver(path, alias);
		}
		if ("PKCS12".equals(type)) { //$NON-NLS-1$
			PKCS12Resolver resolver = new PKCS12Resolver(path);
			resolver.setAlias(alias);
			resolver.setPassword(decodePassword(p.getProperty(prefix + "password"))); //$NON-NLS-1$
			return resolver;
		}
		if ("CER".equals(type)) { //$NON-NLS-1$
			return new CERResolver(path);
		}
		if ("PEM".equals(type)) { //$NON-NLS-1$
			return new PEMResolver(path);
		}
		if ("PKCS7".equals(type)) { //$NON-NLS-1$
			return new PKCS7Resolver(path, alias);
		}
		return null;
	}

	public synchronized void removeEntry(String alias) {
		IVirtualKeyStoreEntry entry = entries.remove(alias);
		if (entry instanceof CommonVirtualKeyStoreEntry) {
			((CommonVirtualKeyStoreEntry) entry).setKeyStore(null);
		}
	}

	public File resolveFile(String path) {
		File f = new File(path);
		if (f.isAbsolute()) {
			return f;
		}
		File base = file.getAbsoluteFile().getParentFile();
		return new File(base, path);
	}

	/**
	 * Write the entries to the file, creating its folder if needed.
	 */
	public synchronized void save() throws IOException {
		Properties p = new Properties();
		int i = 0;
		for (IVirtualKeyStoreEntry entry : entries.values()) {
			String prefix = "entry." + i + "."; //$NON-NLS-1$ //$NON-NLS-2$
			p.setProperty(prefix + "alias", entry.getAlias()); //$NON-NLS-1$
			p.setProperty(prefix + "kind", entry instanceof IVirtualKeyStoreIDEntry ? KIND_ID //$NON-NLS-1$
					: KIND_CERTIFICATE);
			p.setProperty(prefix + "trusted", String.valueOf(entry.isTrusted())); //$NON-NLS-1$
			for (Map.Entry<String, String> e : entry.getProperties().entrySet()) {
				p.setProperty(prefix + "property." + e.getKey(), e.getValue()); //$NON-NLS-1$
			}
			if (entry instanceof CommonVirtualKeyStoreEntry) {
				writeResolver(p, prefix + "certificate.", //$NON-NLS-1$
						((CommonVirtualKeyStoreEntry) entry).getCertificateResolver());
			}
			if (entry instanceof VirtualKeyStoreIDEntry) {
				writeResolver(p, prefix + "key.", //$NON-NLS-1$
						((VirtualKeyStoreIDEntry) entry).getPrivateKeyResolver());
			}
			i++;
		}
		p.setProperty("count", String.valueOf(i)); //$NON-NLS-1$
		File parent = file.getAbsoluteFile().getParentFile();
		if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
			throw new IOException("cannot create directory " + parent); //$NON-NLS-1$
		}
		OutputStream out = new FileOutputStream(file);
		try {
			p.storeToXML(out, "virtual keystore"); //$NON-NLS-1$
		} finally {
			out.close();
		}
	}

	protected void writeResolver(Properties p, String prefix, ICertificateResolver resolver) {
		if (resolver == null) {
			return;
		}
		String type;
		String alias = null;
		if (resolver instanceof JKSResolver) {
			type = "JKS"; //$NON-NLS-1$
			alias = ((JKSResolver) resolver).getAlias();
		} else if (resolver instanceof PKCS12Resolver) {
			type = "PKCS12"; //$NON-NLS-1$
			alias = ((PKCS12Resolver) resolver).getAlias();
			char[] password = ((PKCS12Resolver) resolver).getPassword();
			if (password != null) {
				p.setProperty(prefix + "password", encodePassword(password)); //$NON-NLS-1$
			}
		} else if (resolver instanceof CERResolver) {
			type = "CER"; //$NON-NLS-1$
		} else if (resolver instanceof PEMResolver) {
			type = "PEM"; //$NON-NLS-1$
		} else if (resolver instanceof PKCS7Resolver) {
			type = "PKCS7"; //$NON-NLS-1$
			alias = ((PKCS7Resolver) resolver).getAlias();
		} else {
			return;
		}
		p.setProperty(prefix + "type", type); //$NON-NLS-1$
		p.setProperty(prefix + "path", resolver.getPath()); //$NON-NLS-1$
		if (alias != null) {
			p.setProperty(prefix + "alias", alias); //$NON-NLS-1$
		}
	}
}
