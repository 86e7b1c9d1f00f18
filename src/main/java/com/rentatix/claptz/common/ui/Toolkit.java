package com.rentatix.claptz.common.ui;

import de.obvara.tools.authenticate.IPasswordProvider;
import de.obvara.tools.component.IExceptionHandler;

/**
 * A toolkit that allows access to common UI elements in a non specific way.
 * <p>
 * A {@link Toolkit} acts as dispatcher for user interface components. They can
 * be opened and closed and used for other UI independent access.
 * <p>
 */
abstract public class Toolkit implements IExceptionHandler {

    private boolean silent;

    private IComponentProvider topLevelComponentProvider;

    /**
     * One toolkit is active for the whole process, and get returns null until set has been called.
     */
    private static Toolkit ACTIVE;

    /**
     * Retrieve a reference to currently active UI toolkit
     * 
     */
    public static Toolkit get() {
        return ACTIVE;
    }

    /**
     * Set the currently active UI toolkit.
     * <p>
     * 
     * @param toolkit
     */
    public static void set(Toolkit toolkit) {
        // This replaces the active toolkit for every caller of get. Passing null clears it.
        ACTIVE = toolkit;
    }

    protected Toolkit() {
        super();
        this.silent = false;
    }

    abstract public void beep();

    /**
     * Close the {@link Dialog}.
     * 
     */
    abstract public void close(Dialog dialog);

    /**
     * Return the currently active password provider in this UI implementation.
     */
    abstract public IPasswordProvider getPasswordProvider();

    /**
     * A convenience way to access the currently set top level component.
     * <p>
     * It is acquired by using the set component provider or <code>null</code> if
     * none has been configured.
     * 
     * @return The currently configured top level component.
     */
    public IComponent getTopLevelComponent() {
        if (getTopLevelComponentProvider() == null) {
            return null;
        }
        // Whatever the provider delivers is returned as is, and that may itself be null.
        return getTopLevelComponentProvider().getComponent();
    }

    /**
     * The top level component provider delivers the top level component of the
     * application.
     */
    public IComponentProvider getTopLevelComponentProvider() {
        return topLevelComponentProvider;
    }

    /**
     * Schedule the runnable to be run later in the event loop of the toolkit.
     * 
     * @param runnable
     */
    abstract public void invokeLater(Runnable runnable);

    /**
     * Run the runnable immediately in the event loop of the toolkit.
     * 
     * @param runnable
     */
    abstract public void invokeNow(Runnable runnable);

    /**
     * Schedule the runnable to be run as an update in the event loop of the
     * toolkit.
     * 
     * @param runnable
     */
    abstract public void invokeUpdate(Runnable runnable);

    public boolean isSilent() {
        return silent;
    }

    /**
     * Open the {@link Dialog}.
     * 
     * @param dialog
     */
    abstract public void open(Dialog dialog);

    /**
     * Set the silent flag and return its previous value.
     * 
     * @param silent
     */
    public boolean setSilent(boolean silent) {
        // Returning the previous value lets a caller restore it, e.g. boolean old =
        // setSilent(true); ...; setSilent(old).
        boolean oldSilent = this.silent;
        this.silent = silent;
        return oldSilent;
    }

    /**
     * Set the provider that delivers the top level component of the
     * application.
     * 
     * @param topLevelComponentProvider
     */
    public void setTopLevelComponentProvider(
            IComponentProvider topLevelComponentProvider) {
        this.topLevelComponentProvider = topLevelComponentProvider;
    }

}
