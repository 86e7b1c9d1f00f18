package com.rentatix.security.device.common.signing;

/**
 * A {@link RemoteDigestSignerFactory} provides access to a remote service. It has to be configured to provide
 * information on where to reach such a service.
 */
public abstract class RemoteDigestSignerFactory extends CommonDigestSignerFactory {

    /**
     * Subclasses whose remote service accepts PKCS#1 input have to override this to return true.
     */
    @Override
    public boolean supportsPkcs1() {
        // PKCS#1 is not supported by remote signers by default
        return false;
    }
}
