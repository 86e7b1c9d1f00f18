/*
 * Keeps the last constructed instance as the shared one, stores the element handed to configure,
 * and after construction builds the trusted list manager from it, optionally preloading it with
 * the validation environment's executor.
 */
package com.rentatix.security.trustedlist;

import com.rentatix.security.app.validation.ValidationEnvironment;

import de.obvara.security.tl.TrustedListManager;
import de.obvara.tools.component.ConfigurationException;
import de.obvara.tools.infoset.IElement;
import de.obvara.tools.infoset.IElementConfigurable;
import de.obvara.tools.yalf.api.ILogger;

import jakarta.annotation.PostConstruct;

/**
 * Installs a {@link LazyTrustedListManager} built from the "tlmanager"
 * configuration element as the global trusted list manager.
 */
public class TrustedListEnvironment implements IElementConfigurable {

    private static final ILogger Log = PACKAGE.Log;

    private static TrustedListEnvironment Active;

    /**
     * Creates an instance when none exists yet; the constructor itself stores it in Active, so the
     * result is never null.
     */
    public static TrustedListEnvironment get() {
        if (Active == null) {
            new TrustedListEnvironment();
        }
        return Active;
    }

    private IElement config;

    public TrustedListEnvironment() {
        super();
        Active = this;
    }

    @Override
    public void configure(IElement element) throws ConfigurationException {
        config = element;
    }

    /**
     * Relies on configure having run first, since the "tlmanager" child is read from the stored
     * element; preloading with the shared executor happens only when the validation environment
     * asks for preloaded certificates.
     */
    protected void createTrustedListManager() {
        LazyTrustedListManager trustedListManager = new LazyTrustedListManager(getConfig().element("tlmanager"));
        if (ValidationEnvironment.get().isPreloadCertificates()) {
            trustedListManager.initializeWith(ValidationEnvironment.get().getExecutorService());
        }
        TrustedListManager.set(trustedListManager);
    }

    protected IElement getConfig() {
        return config;
    }

    @PostConstruct
    public void install() {
        createTrustedListManager();
    }

}
