package de.obvara.tools.license;

import de.obvara.tools.bean.BeanContainer;
import de.obvara.tools.message.MessageBundle;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

public class LicenseEnvironment {

	public static final String LICPROPNAME_BUNDLE = "bundle"; //$NON-NLS-1$

	public static final String LICPROPVALUE_BASIC = "basic"; //$NON-NLS-1$

	public static final String LICPROPVALUE_PROFESSIONAL = "professional"; //$NON-NLS-1$

	public static final String LICPROPVALUE_BACKSTAGE = "backstage"; //$NON-NLS-1$

	public static final String LICPROPVALUE_TRUE = "true"; //$NON-NLS-1$

	/**
	 * The delay for automation tasks.
	 */
	private static int DELAY = 5;

	//
	// initialize the product at first usage an make it final for this execution time
	//
	static private LicenseProduct product;

	//
	// initialize at first usage; reset when a new product is assigned
	//
	private static boolean initialized;

	private static boolean authorized;
	private static boolean authorizedBasic;
	private static boolean authorizedProfessional;

	private static Logger Log = PACKAGE.Log;
	private static MessageBundle Msg = PACKAGE.Messages;

	/**
	 * List of handles for automation tasks.
	 */
	private static ThreadLocal automationHandles = new ThreadLocal() {
		protected Object initialValue() {
			return new ArrayList<Object>();
		}
	};

	static private final void checkAuthorization() {
		LicenseEnvironment.initialized = true;

		if (getProduct() == null) {
			//
			// without a product there is no licensing - everything is
			// authorized
			//
			authorized = true;
			authorizedBasic = true;
			authorizedProfessional = true;
		} else {
			if (LicenseTools.getLicenseState(getProduct()).isAuthorized()) {
				authorized = true;
			}
			if (LicenseTools.getLicenseState(getProduct(), LICPROPNAME_BUNDLE,
					LICPROPVALUE_BASIC).isAuthorized()) {
				authorizedBasic = true;
			}
			if (LicenseTools.getLicenseState(getProduct(), LICPROPNAME_BUNDLE,
					LICPROPVALUE_PROFESSIONAL).isAuthorized()) {
				authorizedBasic = true;
				authorizedProfessional = true;
			}
		}
	}

	/**
	 * All LicenseEnvironment components have their own product context. This
	 * method answers this product.
	 * 
	 * The retrieval of the context is delegated to a lookup in the globally
	 * available {@link BeanContainer}.
	 * 
	 * @return The product context of this LicenseEnvironment.
	 */
	static public synchronized LicenseProduct getProduct() {
		if (product == null) {
			product = (LicenseProduct) BeanContainer.get().lookupBean(
					"de.obvara.license.product", LicenseProduct.class); //$NON-NLS-1$
		}
		return product;
	}

	public static final synchronized boolean isAuthorized() {
		if (!LicenseEnvironment.initialized) {
			checkAuthorization();
		}
		return LicenseEnvironment.authorized;
	}

	/**
	 * The check for an authorization of an automated task. If there is no
	 * automation task registered for the current thread, the answer is always
	 * <code>true</code>.
	 * 
	 * @return <code>true</code> if no automation is running or the
	 *         professional bundle is authorized.
	 */
	public static boolean isAuthorizedAutomation() {
		if (!isAutomation()) {
			//
			// you can not run a task that is not automated - always ok
			//
			return true;
		}
		return isAuthorizedProfessional();
	}

	public static final synchronized boolean isAuthorizedBasic() {
		if (!LicenseEnvironment.initialized) {
			checkAuthorization();
		}
		return LicenseEnvironment.authorizedBasic;
	}

	/**
	 * Check for a named feature license.
	 * 
	 * @param name
	 *            The feature name.
	 * @return <code>true</code> if the feature is authorized.
	 */
	public static final boolean isAuthorizedFeature(String name) {
		return LicenseTools.getLicenseState(getProduct(), name,
				LICPROPVALUE_TRUE).isAuthorized();
	}

	public static final synchronized boolean isAuthorizedProfessional() {
		if (!LicenseEnvironment.initialized) {
			checkAuthorization();
		}
		return LicenseEnvironment.authorizedProfessional;
	}

	/**
	 * Test if any automation tasks are registered.
	 * 
	 * @return <code>true</code> If there is at least one running automation.
	 *         Otherwise <code>false</code> is answered.
	 */
	public static synchronized boolean isAutomation() {
		return ((List<?>) automationHandles.get()).size() > 0;
	}

	/**
	 * Assign the product license information to be used by this environment.
	 * When the environment has a non-<code>null</code> product, future
	 * changes are disallowed.
	 * 
	 * @param product
	 *            The product to use in this environment.
	 */
	static public void setProduct(LicenseProduct product) {
		if (LicenseEnvironment.product != null) {
			throw new IllegalStateException("product already assigned"); //$NON-NLS-1$
		}
		LicenseEnvironment.product = product;
		initialized = false;
	}

	/**
	 * This method should be called to mark the environment as "in automation".
	 * This call registers a new automation task for the current thread and
	 * withdraws a token from the license.
	 * <p>
	 * After the automation is finished stopAutomation should be called. Not
	 * calling stopAutomation might produce a memory leak.
	 * 
	 * @return An handle for the run of an automation task. If this handle is
	 *         passed to {@link #stopAutomation(Object)} unregistering is
	 *         possible without exceptions (convenience).
	 * @throws LicenseException
	 *             if the withdrawal is denied
	 */
	public static Object startAutomation(String unit) throws LicenseException {
		Object handle = new Object();
		synchronized (LicenseEnvironment.class) {
			((List<Object>) automationHandles.get()).add(handle);
		}
		if (getProduct() != null) {
			LicenseTools.withdraw(getProduct(), unit, 1, 10,
					LicensePropertyUnit.PER_MINUTE);
		}
		return handle;
	}

	/**
	 * This method is to be called to unregister an agent from automation.
	 * 
	 * @param handle
	 *            The handle for the automation task. This handle is required to
	 *            allow multiple agents per thread.
	 * 
	 * @return <code>true</code> if there was a registered agent, otherwise
	 *         <code>false</code> (if the agent was not registered, or if
	 *         <code>null</code> is passed).
	 */
	public static boolean stopAutomation(Object handle) {
		if (handle == null) {
			return false;
		}
		synchronized (LicenseEnvironment.class) {
			return ((List<?>) automationHandles.get()).remove(handle);
		}
	}
}
