/*
 * Pairs presentation data with an implementation object created on the first getImpl call. The
 * presentation data is delegated to a PresentationWrapper built from the constructor argument.
 * Subclasses supply the implementation by overriding createImpl or by injecting it through
 * setImpl.
 */
package com.rentatix.application.aspect;

import de.obvara.tools.presentation.IPresentationSupport;
import de.obvara.tools.presentation.common.PresentationWrapper;

/**
 * Presentation information with a lazily created implementation.
 */
public class Aspect implements IPresentationSupport {

    /**
     * Holds null, the created implementation, or the cached AspectImplException from a failed
     * creation.
     */
    private Object impl;

    private PresentationWrapper presentation;

    public Aspect(Object o) {
        super();
        presentation = PresentationWrapper.create(o);
    }

    protected Object createImpl() throws AspectImplException {
        // Without an override, the first getImpl call wraps this in an AspectImplException, caches
        // it and throws it.
        throw new UnsupportedOperationException();
    }

    public String getDescription() {
        return presentation.getDescription();
    }

    public String getIconName() {
        return presentation.getIconName();
    }

    public Object getImpl() throws AspectImplException {
        if (impl == null) {
            try {
                // A null result leaves impl unset, so creation is retried on the next call.
                impl = createImpl();
            } catch (Throwable e) {
                // the failure is kept and rethrown on every later access
                if (e instanceof AspectImplException) {
                    impl = e;
                } else {
                    impl = new AspectImplException(e);
                }
            }
        }
        if (impl instanceof AspectImplException) {
            throw (AspectImplException) impl;
        }
        return impl;
    }

    public String getLabel() {
        return presentation.getLabel();
    }

    public String getTip() {
        return presentation.getTip();
    }

    public void setDescription(String description) {
        presentation.setDescription(description);
    }

    public void setIconName(String iconName) {
        presentation.setIconName(iconName);
    }

    /**
     * Also replaces a cached failure; passing null makes the next getImpl retry creation.
     */
    public void setImpl(Object impl) {
        this.impl = impl;
    }

    public void setLabel(String label) {
        presentation.setLabel(label);
    }

    public void setTip(String tip) {
        presentation.setTip(tip);
    }

}
