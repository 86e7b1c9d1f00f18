// Stand-in for the maker's de.obvara.pdf library, which no registry serves.
package de.obvara.pdf.signature.verification;

import de.obvara.pdf.pd.PDAcroForm;
import de.obvara.pdf.pd.PDAcroFormField;
import de.obvara.pdf.pd.PDDocument;
import de.obvara.security.method.pkcs7.verification.PKCS7SignatureContainerValidator;
import de.obvara.security.signature.ISignatureContainer;
import de.obvara.security.standard.validation.CommonValidationMessages;
import de.obvara.security.standard.validation.VSSignature;
import de.obvara.security.standard.validation.VSSignatureContainer;
import de.obvara.security.standard.validation.VSSignatureEntry;
import de.obvara.security.standard.validation.ValidationMessage;
import de.obvara.security.standard.validation.ValidationState;
import de.obvara.security.validation.IVSDigest;
import de.obvara.security.validation.IVSSignatureContainer;
import de.obvara.tools.functor.IArgs;

import de.obvara.security.standard.validation.VSDigest;
import de.obvara.tools.digest.DigestEnvironment;

import java.io.IOException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSBase;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.tsp.TimeStampToken;
import org.bouncycastle.tsp.TimeStampTokenInfo;

/**
 * Checks the signatures of a PDF document: each CMS signature over the byte ranges of its
 * revision, as a PKCS#7 signature, and the changes made to the document after that revision
 * against the changes the signer permits. The permissions are those of the certification
 * signature (DocMDP) of the document; a document without one gets the default permissions. With
 * transformations considered, the field locks (FieldMDP) of the signatures count too.
 */
public class PDFSignatureContainerVerifier extends PKCS7SignatureContainerValidator {

	private boolean considerTransformations;

	private int defaultPermissions;

	public void setConsiderTransformations(boolean considerTransformations) {
		this.considerTransformations = considerTransformations;
	}

	public void setDefaultPermissions(int defaultPermissions) {
		this.defaultPermissions = defaultPermissions;
	}

	@Override
	public IVSSignatureContainer validate(ISignatureContainer container, IArgs args) {
		PDFSignatureContainer pdf = (PDFSignatureContainer) container;
		VSSignatureContainer result = new VSSignatureContainer(container);
		byte[] bytes = pdf.getDoc().getBytes();
		try {
			if (bytes == null) {
				throw new IOException("the document is changed and not saved"); //$NON-NLS-1$
			}
			COSDictionary certification = certification(pdf.getDoc());
			for (PDFSignatureEntry entry : pdf.getSignatureEntries()) {
				result.addSignatureEntryState(verify(entry, bytes, certification));
			}
		} catch (IOException e) {
			result.invalidate(CommonValidationMessages.ERROR_IO(e));
		}
		return result;
	}

	/**
	 * The signature dictionary of the certification signature, or null.
	 */
	private static COSDictionary certification(PDDocument document) {
		COSDictionary perms = document.getPDFBoxDocument().getDocumentCatalog().getCOSObject().getCOSDictionary(
				COSName.PERMS);
		return perms == null ? null : perms.getCOSDictionary(COSName.DOCMDP);
	}

	/**
	 * The transform parameters of the signature for the transform method, or null.
	 */
	private static COSDictionary transformParams(COSDictionary signature, String method) {
		COSArray references = signature == null ? null : signature.getCOSArray(COSName.getPDFName("Reference")); //$NON-NLS-1$
		if (references != null) {
			for (COSBase base : references) {
				COSBase reference = base instanceof org.apache.pdfbox.cos.COSObject ? ((org.apache.pdfbox.cos.COSObject) base)
						.getObject() : base;
				if (reference instanceof COSDictionary
						&& method.equals(((COSDictionary) reference).getNameAsString("TransformMethod"))) { //$NON-NLS-1$
					COSDictionary params = ((COSDictionary) reference).getCOSDictionary(COSName.getPDFName("TransformParams")); //$NON-NLS-1$
					return params == null ? new COSDictionary() : params;
				}
			}
		}
		return null;
	}

	/**
	 * The fields the FieldMDP transform of the signature locks, or null.
	 */
	private static List<String> lockedFields(PDFSignatureEntry entry) {
		COSDictionary params = transformParams(entry.getPDSignature().getPDFBoxSignature().getCOSObject(), "FieldMDP"); //$NON-NLS-1$
		if (params == null) {
			return null;
		}
		List<String> listed = new ArrayList<String>();
		COSArray fields = params.getCOSArray(COSName.FIELDS);
		if (fields != null) {
			for (int i = 0; i < fields.size(); i++) {
				listed.add(fields.getString(i));
			}
		}
		String action = params.getNameAsString(COSName.getPDFName("Action")); //$NON-NLS-1$
		if ("Include".equals(action)) { //$NON-NLS-1$
			return listed;
		}
		List<String> locked = new ArrayList<String>();
		PDAcroForm form = entry.getDoc().getAcroForm();
		for (PDAcroFormField field : form == null ? new ArrayList<PDAcroFormField>() : form.getFields()) {
			if (!"Exclude".equals(action) || !listed.contains(field.getQualifiedName())) { //$NON-NLS-1$
				locked.add(field.getQualifiedName());
			}
		}
		return locked;
	}

	/**
	 * The message imprint of a document timestamp against the digest of the signed byte ranges.
	 */
	private static IVSDigest imprint(PDFSignatureEntry entry) throws IOException {
		try {
			TimeStampTokenInfo info = new TimeStampToken(new CMSSignedData(entry.getPDSignature().getContents()))
					.getTimeStampInfo();
			String name = DigestEnvironment.get().getAlgorithmName(info.getMessageImprintAlgOID());
			return new VSDigest(name, info.getMessageImprintDigest(), MessageDigest.getInstance(name).digest(
					entry.getSignedContent()));
		} catch (Exception e) {
			throw new IOException(e.getMessage(), e);
		}
	}

	protected VSPDFSignatureEntry verify(PDFSignatureEntry entry, byte[] bytes, COSDictionary certification)
			throws IOException {
		VSSignatureEntry base = verify(entry, entry.getSignedData());
		boolean certifying = certification != null
				&& certification == entry.getPDSignature().getPDFBoxSignature().getCOSObject();
		COSDictionary docMDP = transformParams(certification, "DocMDP"); //$NON-NLS-1$
		boolean defaultPermission = docMDP == null;
		int permission = defaultPermission ? defaultPermissions : docMDP.getInt(COSName.P, 2);
		List<PDFDocumentChange> changes = PDFDocumentChange.analyze(bytes, entry.getRevisionLength());
		IVSDigest digest = PDFSignatureEntry.isTimestamp(entry.getPDSignature()) ? imprint(entry) : base
				.getSignatureState().getDigestStates().length == 0 ? null : base.getSignatureState().getDigestStates()[0];
		byte[] calculated = digest == null ? new byte[0] : digest.getCalculatedDigest();
		VSPDFDigest pdfDigest = new VSPDFDigest(digest == null ? null : digest.getAlgorithmName(),
				digest == null ? new byte[0] : digest.getReferenceDigest(), calculated, changes, permission,
				considerTransformations ? lockedFields(entry) : null);
		VSSignature signature = new VSSignature(base.getSignatureState().getSignatureState(),
				new de.obvara.security.validation.IVSDigest[] { pdfDigest });
		signature.getMessages().addAll(base.getSignatureState().getMessages());
		signature.increaseState(pdfDigest.getState());
		VSPDFSignatureEntry result = new VSPDFSignatureEntry(entry, signature, certifying, permission,
				defaultPermission);
		result.getMessages().addAll(base.getMessages());
		if (pdfDigest.isValid() && pdfDigest.getChangeLevel() == 1) {
			result.addMessage(ValidationMessage
					.createInfo("The document was changed after it was signed, as the signer permits.")); //$NON-NLS-1$
		} else if (pdfDigest.isValid() && pdfDigest.getChangeLevel() == 2) {
			String message = "The document was changed after it was signed."; //$NON-NLS-1$
			if (defaultPermission) {
				result.addMessage(ValidationMessage.createWarning(message));
				result.increaseState(ValidationState.UNKNOWN);
			} else {
				result.invalidate(message + " The signer does not permit the changes."); //$NON-NLS-1$
			}
		}
		return result;
	}
}
