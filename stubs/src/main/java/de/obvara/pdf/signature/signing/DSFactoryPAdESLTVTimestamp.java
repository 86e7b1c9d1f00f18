// Stand-in for the maker's de.obvara.pdf library, which no registry serves.
package de.obvara.pdf.signature.signing;

import de.obvara.pdf.pd.PDAFSignatureField;
import de.obvara.pdf.pd.PDBuildProperties;
import de.obvara.pdf.pd.PDDocument;
import de.obvara.security.app.SecurityApplicationException;
import de.obvara.security.app.timestamp.ITimestampCreator;
import de.obvara.security.app.timestamp.PlainTimestampRequest;
import de.obvara.security.device.timestamp.device.TimestampTools;
import de.obvara.security.method.pkcs7.verification.TimestampToken;
import de.obvara.tools.digest.IDigester;
import de.obvara.tools.factory.IFactory;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.locator.ILocator;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.interactive.digitalsignature.PDSignature;
import org.apache.pdfbox.pdmodel.interactive.digitalsignature.SignatureOptions;

/**
 * Makes signers that put a document timestamp (/Type /DocTimeStamp, /SubFilter ETSI.RFC3161)
 * into a PDF document: the RFC 3161 token of the timestamp device (argument "timestampDevice")
 * over the digest (argument "digester") of the signed byte ranges, with the build properties
 * (argument "buildProperties"). PDFBox writes it as an incremental update.
 */
public class DSFactoryPAdESLTVTimestamp implements IFactory<IPDDocumentSigner> {

	private static final DSFactoryPAdESLTVTimestamp ACTIVE = new DSFactoryPAdESLTVTimestamp();

	private static final int TOKEN_SIZE = 32768;

	public static DSFactoryPAdESLTVTimestamp get() {
		return ACTIVE;
	}

	public IPDDocumentSigner createInstance(IArgs args) {
		final IDigester digester = (IDigester) args.get("digester"); //$NON-NLS-1$
		final Object device = args.get("timestampDevice"); //$NON-NLS-1$
		final PDBuildProperties buildProperties = (PDBuildProperties) args.get("buildProperties"); //$NON-NLS-1$
		return new IPDDocumentSigner() {
			public void sign(PDDocument document, ILocator temp, PDDocumentSignerParameters parameters)
					throws IOException, SecurityApplicationException {
				final ITimestampCreator creator = TimestampTools.createTimestampCreator(device);
				if (creator == null) {
					throw new SecurityApplicationException("No such timestamp device: " + device); //$NON-NLS-1$
				}
				if (document.isDirty()) {
					document.save(OutputStream.nullOutputStream());
				}
				org.apache.pdfbox.pdmodel.PDDocument pdfbox = document.getPDFBoxDocument();
				PDSignature signature = new PDSignature();
				signature.setType(COSName.DOC_TIME_STAMP);
				signature.setFilter(PDSignature.FILTER_ADOBE_PPKLITE);
				signature.setSubFilter(COSName.getPDFName("ETSI.RFC3161")); //$NON-NLS-1$
				if (buildProperties != null) {
					signature.getCOSObject().setItem("Prop_Build", buildProperties.cosGetDict()); //$NON-NLS-1$
				}
				PDAFSignatureField field = parameters.getFieldReference() == null ? null
						: (PDAFSignatureField) parameters.getFieldReference().getField();
				if (field != null) {
					field.getPDFBoxSignatureField().getCOSObject().setItem(COSName.V, signature);
				}
				SignatureOptions options = new SignatureOptions();
				options.setPreferredSignatureSize(TOKEN_SIZE);
				pdfbox.addSignature(signature, content -> {
					PlainTimestampRequest request = new PlainTimestampRequest(digester.digest(content
							.readAllBytes()));
					return ((TimestampToken) creator.createTimestamp(request).getTimestamp()).getCms()
							.derEncoded();
				}, options);
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				pdfbox.saveIncremental(out);
				options.close();
				PDDocumentSigner.writeSigned(document, out.toByteArray(), temp);
			}
		};
	}
}
