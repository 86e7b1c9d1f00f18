// Stand-in for the maker's de.obvara.pdf library, which no registry serves.
package de.obvara.pdf.signature.appearance;

import de.obvara.pdf.app.appearance.AppearanceCreatorTools;
import de.obvara.pdf.app.appearance.IAppearanceCreator;
import de.obvara.pdf.pd.PDAFSignatureField;
import de.obvara.pdf.pd.PDForm;
import de.obvara.pdf.pd.PDWidgetAnnotation;
import de.obvara.security.certificate.info.X509PublicKeyInfo;

import java.io.IOException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Shows the signer's name, the signer, the issuer and the date of signing in the signed field.
 */
public class CertificateAppearanceCreator implements IAppearanceCreator {

	private final X509PublicKeyInfo info;

	private boolean embedFonts;

	private boolean renderDate = true;

	private boolean renderIssuer = true;

	private boolean renderSigner = true;

	private boolean renderSignerName = true;

	public CertificateAppearanceCreator(X509PublicKeyInfo info) {
		this.info = info;
	}

	public PDForm createAppearance(PDAFSignatureField field, PDWidgetAnnotation widget) throws IOException {
		List<String> lines = new ArrayList<String>();
		if (renderSignerName) {
			lines.add("Digitally signed by " + info.getSubjectInfo().getCommonName()); //$NON-NLS-1$
		}
		if (renderSigner) {
			lines.add("Signer: " + info.getSubjectInfo().getName()); //$NON-NLS-1$
		}
		if (renderIssuer) {
			lines.add("Issuer: " + info.getIssuerInfo().getName()); //$NON-NLS-1$
		}
		if (renderDate) {
			lines.add("Date: " + DateFormat.getDateTimeInstance().format(new Date())); //$NON-NLS-1$
		}
		return AppearanceCreatorTools.createTextForm(field, widget, lines);
	}

	public void setEmbedFonts(boolean embedFonts) {
		this.embedFonts = embedFonts;
	}

	public boolean isEmbedFonts() {
		return embedFonts;
	}

	public void setRenderDate(boolean renderDate) {
		this.renderDate = renderDate;
	}

	public void setRenderIssuer(boolean renderIssuer) {
		this.renderIssuer = renderIssuer;
	}

	public void setRenderSigner(boolean renderSigner) {
		this.renderSigner = renderSigner;
	}

	public void setRenderSignerName(boolean renderSignerName) {
		this.renderSignerName = renderSignerName;
	}
}
