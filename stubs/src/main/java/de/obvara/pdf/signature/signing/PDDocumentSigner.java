// Stand-in for the maker's de.obvara.pdf library, which no registry serves.
package de.obvara.pdf.signature.signing;

import de.obvara.pdf.app.appearance.IAppearanceCreator;
import de.obvara.pdf.design.widget.IFieldReference;
import de.obvara.pdf.parser.COSLoadException;
import de.obvara.pdf.pd.PDAFSignatureField;
import de.obvara.pdf.pd.PDDocument;
import de.obvara.pdf.pd.PDForm;
import de.obvara.pdf.pd.PDWidgetAnnotation;
import de.obvara.pdf.signature.common.PDFAdditionalInfoSet;
import de.obvara.security.app.SecurityApplicationException;
import de.obvara.security.method.pkcs7.signing.PKCS7Signer;
import de.obvara.security.signature.additionalinfo.IAdditionalInfoSet;
import de.obvara.tools.locator.ILocator;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Calendar;

import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationWidget;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAppearanceDictionary;
import org.apache.pdfbox.pdmodel.interactive.digitalsignature.PDSignature;
import org.apache.pdfbox.pdmodel.interactive.digitalsignature.SignatureOptions;

/**
 * Signs a PDF document with a PKCS#7 signer: the signature (adbe.pkcs7.detached) goes into the
 * field referenced, or into a new invisible field, with the appearance made by the appearance
 * creator; as certification signature (DocMDP) and with a field lock (FieldMDP) where the
 * parameters ask for it. PDFBox writes the signed revision as an incremental update; the document
 * is read again from it.
 */
public class PDDocumentSigner {

	private static final int SIGNATURE_SIZE = 65536;

	private final PKCS7Signer signer;

	private IAdditionalInfoSet additionalInfoSet;

	private IFieldReference fieldReference;

	private IAppearanceCreator appearanceCreator;

	public PDDocumentSigner(PKCS7Signer signer) {
		this.signer = signer;
	}

	private static COSDictionary reference(String method, COSDictionary transformParams) {
		COSDictionary ref = new COSDictionary();
		ref.setName(COSName.TYPE, "SigRef"); //$NON-NLS-1$
		ref.setName("TransformMethod", method); //$NON-NLS-1$
		ref.setName("DigestMethod", "SHA256"); //$NON-NLS-1$ //$NON-NLS-2$
		ref.setItem("TransformParams", transformParams); //$NON-NLS-1$
		return ref;
	}

	public void setAdditionalInfoSet(IAdditionalInfoSet additionalInfoSet) {
		this.additionalInfoSet = additionalInfoSet;
	}

	public void setAppearanceCreator(IAppearanceCreator appearanceCreator) {
		this.appearanceCreator = appearanceCreator;
	}

	public void setFieldReference(IFieldReference fieldReference) {
		this.fieldReference = fieldReference;
	}

	/**
	 * Sign document; the signed data is written to temp and becomes the document's.
	 */
	public void sign(PDDocument document, ILocator temp, PDDocumentSignerParameters parameters)
			throws IOException, SecurityApplicationException {
		if (document.isDirty()) {
			// an incremental update needs the data read: write the changes first
			document.save(OutputStream.nullOutputStream());
		}
		org.apache.pdfbox.pdmodel.PDDocument pdfbox = document.getPDFBoxDocument();
		PDSignature signature = new PDSignature();
		signature.setFilter(PDSignature.FILTER_ADOBE_PPKLITE);
		signature.setSubFilter(PDSignature.SUBFILTER_ADBE_PKCS7_DETACHED);
		signature.setSignDate(Calendar.getInstance());
		if (additionalInfoSet != null) {
			signature.setReason(string(additionalInfoSet.getValue(PDFAdditionalInfoSet.REASON)));
			signature.setLocation(string(additionalInfoSet.getValue(PDFAdditionalInfoSet.LOCATION)));
			signature.setContactInfo(string(additionalInfoSet.getValue(PDFAdditionalInfoSet.CONTACTINFO)));
		}
		COSArray references = new COSArray();
		if (parameters.isCreateCertificationSignature()) {
			COSDictionary params = new COSDictionary();
			params.setName(COSName.TYPE, "TransformParams"); //$NON-NLS-1$
			EnumPermissions permissions = parameters.getPermissions() == null ? (EnumPermissions) EnumPermissions.META
					.getDefault() : parameters.getPermissions();
			params.setInt(COSName.P, permissions.getValue());
			params.setName(COSName.V, "1.2"); //$NON-NLS-1$
			references.add(reference("DocMDP", params)); //$NON-NLS-1$
			COSDictionary perms = new COSDictionary();
			perms.setItem(COSName.DOCMDP, signature);
			pdfbox.getDocumentCatalog().getCOSObject().setItem(COSName.PERMS, perms);
		}
		PDAFSignatureField field = fieldReference == null ? null : (PDAFSignatureField) fieldReference.getField();
		if (field != null && parameters.getLock() != null) {
			field.setLock(parameters.getLock());
			COSDictionary params = parameters.getLock().toCOS("TransformParams"); //$NON-NLS-1$
			params.setName(COSName.V, "1.2"); //$NON-NLS-1$
			references.add(reference("FieldMDP", params)); //$NON-NLS-1$
		}
		if (references.size() > 0) {
			signature.getCOSObject().setItem("Reference", references); //$NON-NLS-1$
		}
		PDRectangle rect = null;
		PDAnnotationWidget widget = null;
		if (field != null) {
			field.getPDFBoxSignatureField().getCOSObject().setItem(COSName.V, signature);
			widget = field.getPDFBoxSignatureField().getWidgets().get(0);
			rect = widget.getRectangle();
		}
		SignatureOptions options = new SignatureOptions();
		options.setPreferredSignatureSize(SIGNATURE_SIZE);
		final SecurityApplicationException[] failure = new SecurityApplicationException[1];
		pdfbox.addSignature(signature, content -> {
			try {
				return signer.sign(content).getCms().derEncoded();
			} catch (SecurityApplicationException e) {
				failure[0] = e;
				throw new IOException(e.getMessage(), e);
			}
		}, options);
		if (widget != null && rect != null && rect.getWidth() > 0 && rect.getHeight() > 0) {
			// PDFBox makes the field invisible; give back its place and its appearance
			widget.setRectangle(rect);
			PDWidgetAnnotation pdWidget = field.getWidget();
			PDForm form = appearanceCreator == null ? null : appearanceCreator.createAppearance(field, pdWidget);
			if (form != null) {
				PDAppearanceDictionary appearance = new PDAppearanceDictionary();
				appearance.setNormalAppearance(form.getPDFBoxAppearance());
				widget.setAppearance(appearance);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			pdfbox.saveIncremental(out);
		} catch (IOException e) {
			if (failure[0] != null) {
				throw failure[0];
			}
			throw e;
		}
		options.close();
		writeSigned(document, out.toByteArray(), temp);
	}

	/**
	 * Write the signed data to temp and read the document again from it.
	 */
	static void writeSigned(PDDocument document, byte[] signed, ILocator temp) throws IOException {
		OutputStream os = temp.getOutputStream();
		try {
			os.write(signed);
		} finally {
			os.close();
		}
		try {
			document.restore(signed);
		} catch (COSLoadException e) {
			throw new IOException(e.getMessage(), e);
		}
	}

	private static String string(Object value) {
		return value == null || "".equals(value) ? null : value.toString(); //$NON-NLS-1$
	}
}
