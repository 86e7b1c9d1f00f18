package com.rentatix.security.method.pdf.signing;

import com.rentatix.claptz.common.processor.IProcessorFactory;
import com.rentatix.security.document.signing.DocumentSignerException;

import de.obvara.pdf.app.appearance.IAppearanceCreator;
import de.obvara.pdf.signature.appearance.CertificateAppearanceCreator;
import de.obvara.pdf.signature.appearance.SimpleAppearanceCreator;
import de.obvara.security.certificate.IX509PublicKeyCertificate;
import de.obvara.security.certificate.info.X509PublicKeyInfo;
import de.obvara.tools.string.StringTools;

/**
 * This decorator will delegate the signature appearance creation to the
 * {@link CertificateAppearanceCreator} or
 * {@link SimpleAppearanceCreator} machinery provided by the PDF library.
 * <p>
 * The strategy depends on whether a decorator text is configured in the signing
 * profile or not. If text is configured, the simple appearance creator is used,
 * the certificate based one otherwise.
 */
public class DefaultDecorator extends CommonSignatureDecorator {

	public static final String ARG_RENDER_SIGNERNAME = "renderSignername";

	public static final String ARG_RENDER_SIGNER = "renderSigner";

	public static final String ARG_RENDER_ISSUER = "renderIssuer";

	public static final String ARG_RENDER_DATE = "renderDate";

	private boolean renderSignerName = true;

	private boolean renderSigner = true;

	private boolean renderIssuer = true;

	private boolean renderDate = true;

	public DefaultDecorator(IProcessorFactory processorFactory) {
		super(processorFactory);
	}

	@Override
	protected IAppearanceCreator createAppearanceCreator()
			throws DocumentSignerException {
		IAppearanceCreator creator = null;
		// Any non-empty text selects the simple creator. Certificate details are rendered only
		// when no text results.
		String text = getText();
		if (StringTools.isEmpty(text)) {
			IX509PublicKeyCertificate certificate = getDigestSigner()
					.getSignerCertificate();
			// Without a signer certificate and without text, no creator is built and null is
			// returned.
			if (certificate != null) {
				X509PublicKeyInfo certificateInfo = new X509PublicKeyInfo(
						certificate);
				CertificateAppearanceCreator certCreator = new CertificateAppearanceCreator(
						certificateInfo);
				certCreator.setEmbedFonts(isEmbedFonts());
				certCreator.setRenderDate(isRenderDate());
				certCreator.setRenderIssuer(isRenderIssuer());
				certCreator.setRenderSigner(isRenderSigner());
				certCreator.setRenderSignerName(isRenderSignerName());
				creator = certCreator;
			}
		} else {
			SimpleAppearanceCreator simpleCreator = new SimpleAppearanceCreator(
					text);
			simpleCreator.setEmbedFonts(isEmbedFonts());
			creator = simpleCreator;
		}
		return creator;
	}

	/**
	 * @return the renderDate
	 */
	public boolean isRenderDate() {
		return renderDate;
	}

	/**
	 * @return the renderIssuer
	 */
	public boolean isRenderIssuer() {
		return renderIssuer;
	}

	/**
	 * @return the renderSigner
	 */
	public boolean isRenderSigner() {
		return renderSigner;
	}

	/**
	 * @return the renderSignerName
	 */
	public boolean isRenderSignerName() {
		return renderSignerName;
	}

	/**
	 * @param renderDate
	 *            the renderDate to set
	 */
	public void setRenderDate(boolean renderDate) {
		this.renderDate = renderDate;
	}

	/**
	 * @param renderIssuer
	 *            the renderIssuer to set
	 */
	public void setRenderIssuer(boolean renderIssuer) {
		this.renderIssuer = renderIssuer;
	}

	/**
	 * @param renderSigner
	 *            the renderSigner to set
	 */
	public void setRenderSigner(boolean renderSigner) {
		this.renderSigner = renderSigner;
	}

	/**
	 * @param renderSignerName
	 *            the renderSignerName to set
	 */
	public void setRenderSignerName(boolean renderSignerName) {
		this.renderSignerName = renderSignerName;
	}

}
