/*
 * Creates a GeneratedCertificateImporter from an args map and presents it in the identity
 * certificate category, with a label and description from the package message bundle.
 * basicCreateProcessor copies each ARG_ key of the importer onto the matching setter, using
 * defaults where given, and finally resolves the optional digest signer from the same args.
 */
package com.rentatix.security.certstore.certs.generate;

import com.rentatix.claptz.common.processor.CommonProcessor;
import com.rentatix.security.certstore.certs.CommonCertificateImporterFactory;
import com.rentatix.security.device.common.signing.IDigestSigner;

import de.obvara.tools.category.CategoryRegistry;
import de.obvara.tools.category.ICategory;
import de.obvara.tools.functor.ArgTools;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.reflect.ObjectCreationException;

import java.util.List;

/**
 * Import factory.
 * 
 */
public class GeneratedCertificateImporterFactory extends
		CommonCertificateImporterFactory {

	/**
	 * Factory id made from the class name; GeneratedCertificateImporterWizardFactory returns it as
	 * its processor factory id.
	 */
	public static final String ID = GeneratedCertificateImporterFactory.class
			.getName();

	public static final MessageBundle Msg = PACKAGE.Messages;

	public GeneratedCertificateImporterFactory() {
		super();
	}

	/**
	 * Copies the args into a new importer. The defaults are a key size of 2048, digester "SHA256",
	 * key usage 144 and no CA. Every other field defaults to null.
	 */
	protected CommonProcessor basicCreateProcessor(IArgs args)
			throws ObjectCreationException {
		GeneratedCertificateImporter importer = new GeneratedCertificateImporter(
				this);
		importer.setCountry(ArgTools.getString(args,
				GeneratedCertificateImporter.ARG_COUNTRY, null));
		importer.setKeySize(ArgTools.getInt(args,
				GeneratedCertificateImporter.ARG_KEY_SIZE, 2048));
		importer.setLocation(ArgTools.getString(args,
				GeneratedCertificateImporter.ARG_LOCATION, null));
		importer.setName(ArgTools.getString(args,
				GeneratedCertificateImporter.ARG_NAME, null));
		importer.setOrganization(ArgTools.getString(args,
				GeneratedCertificateImporter.ARG_ORGANIZATION, null));
		importer.setOrganizationalUnit(ArgTools.getString(args,
				GeneratedCertificateImporter.ARG_ORGANIZATIONAL_UNIT, null));
		importer.setState(ArgTools.getString(args,
				GeneratedCertificateImporter.ARG_STATE, null));
		importer.setPassword(ArgTools.getString(args,
				GeneratedCertificateImporter.ARG_IDPASSWORD, null));
		importer.setEmail(ArgTools.getString(args,
				GeneratedCertificateImporter.ARG_EMAIL, null));
		importer.setValidFrom(ArgTools.getDate(args,
				GeneratedCertificateImporter.ARG_VALID_FROM, null));
		importer.setValidTo(ArgTools.getDate(args,
				GeneratedCertificateImporter.ARG_VALID_TO, null));
		importer.setDigester(ArgTools.getString(args,
				GeneratedCertificateImporter.ARG_DIGESTER, "SHA256"));
		importer.setKeyUsage(ArgTools.getInt(args, GeneratedCertificateImporter.ARG_KEY_USAGE, 144));
		// Taken raw, with no default and no conversion; when absent it stays null so no extended
		// key usage extension is added, and the unchecked cast expects a list of strings.
		importer.setExtendedKeyUsage((List<String>)args.get(GeneratedCertificateImporter.ARG_EXTENDED_KEY_USAGE));
		importer.setCa(ArgTools.getBool(args, GeneratedCertificateImporter.ARG_CA, false));

		// Resolved last; an ObjectCreationException from the factory lookup or creation propagates
		// to the caller.
		IDigestSigner digestSigner = GeneratedCertificateImporter.resolveDigestSigner(args);
		importer.setDigestSigner(digestSigner);
		return importer;
	}

	@Override
	public ICategory getCategory() {
		// Looks the category up by a fixed id on every call.
		return CategoryRegistry
				.get()
				.lookupCategory(
						"com.rentatix.category.security.certstore.cert.identity");
	}

	public String getDescription() {
		// The label and the description both come from the package message bundle, keyed by this
		// class's name.
		return Msg.getString("GeneratedCertificateImporterFactory.Description");
	}

	@Override
	public String getLabel() {
		return Msg.getString("GeneratedCertificateImporterFactory.Label");
	}
}
