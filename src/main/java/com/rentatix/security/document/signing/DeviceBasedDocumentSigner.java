package com.rentatix.security.document.signing;

import com.rentatix.security.device.common.signing.IDigestSigner;

import com.rentatix.claptz.common.document.IDocument;
import de.obvara.tools.expression.IStringEvaluator;
import de.obvara.tools.expression.MapResolver;
import com.rentatix.claptz.common.processor.IProcessorFactory;
import de.obvara.tools.license.ILicenseStateSupport;

import java.util.Collection;
import java.util.logging.Logger;

/**
 * A generic base class for hardware based document signers.
 * 
 */
public abstract class DeviceBasedDocumentSigner extends CommonDocumentSigner {
  private IDigestSigner digestSigner;

  /**
   * Set only when this signer started the device itself, so a device that was already started is
   * never stopped here.
   */
  private boolean stopDigestSigner;

  private static final Logger Log = PACKAGE.Log;
  
  protected DeviceBasedDocumentSigner(IProcessorFactory factory, IDocument document) {
    super(factory, document);
  }

  @Override
  protected void basicStart() throws Exception {
    super.basicStart();
    // The device is started only after the base hook has run.
    startDigestSigner();
  }

  @Override
  protected void basicStop() throws Exception {
    super.basicStop();
    // The device is stopped after the base stop, and only if this signer started it.
    stopDigestSigner();
  }
  
  protected Exception castException(Exception e) {
    // Existing DocumentSignerExceptions pass through. Anything else is wrapped, keeping its
    // localized message and the original as cause.
    if (e instanceof DocumentSignerException) {
      return e;
    }
    return new DocumentSignerException(e.getLocalizedMessage(), e);
  }

  @Override
  protected void createUnprefixedResolver(MapResolver mapResolver) {
    super.createUnprefixedResolver(mapResolver);

    if (getDigestSigner() instanceof IStringEvaluator) {
      // Registered under the lower-cased key "digestsigner", and only if the digest signer can
      // evaluate strings.
      mapResolver.put("digestSigner".toLowerCase(), getDigestSigner()); //$NON-NLS-1$
    }
  }

  /**
   * The <tt>IDigestSigner</tt> to be used.
   * 
   * @return The current <tt>IDigestSigner</tt>.
   */
  public IDigestSigner getDigestSigner() {
    return digestSigner;
  }

  protected String getPreferredHashAlgorithmName() {
    // Delegates to the digest signer, so setDigestSigner must have been called before getDigester
    // is first used.
    return getDigestSigner().getPreferredHashAlgorithmName();
  }

  protected Collection<String> getSupportedHashAlgorithmNames() {
    return getDigestSigner().getSupportedHashAlgorithmNames();
  }

  @Override
  protected boolean isAuthorized() {
    if (!super.isAuthorized()) {
      return false;
    }
    // A digest signer without license state adds no restriction beyond the base check.
    if (!(digestSigner instanceof ILicenseStateSupport)) {
      return true;
    }
    ILicenseStateSupport support = (ILicenseStateSupport) digestSigner;
    return !support.getLicenseState().isNotAuthorized();
  }

  /**
   * Set the <tt>IDigestSigner</tt> to be used.
   * 
   * @param digestSigner
   *          The <tt>IDigestSigner</tt> to use.
   */
  public void setDigestSigner(IDigestSigner digestSigner) {
    this.digestSigner = digestSigner;
  }

  /**
   * Start the device of the DigestSigner.
   * <p>
   * Note: This may be a long operation (e.g. asking to unlock the device via
   * PIN dialog)
   * 
   * @throws DocumentSignerException
   */
  private void startDigestSigner() throws DocumentSignerException {
    // Requires a digest signer to be set.
    if (digestSigner.isStarted()) {
      return;
    }
    digestSigner.start();
    stopDigestSigner = true;
  }

  /**
   * Stop the device of the DigestSigner.
   */
  private void stopDigestSigner() {
    if (stopDigestSigner) {
      stopDigestSigner = false;
      digestSigner.stop();
    }
  }
    
}
