// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.environment;

import de.obvara.tools.authenticate.IPasswordProvider;
import de.obvara.tools.bean.BeanContainer;

/**
 * The settings of the security library that devices share, such as where passwords come from.
 */
public class SecurityEnvironment {

	private static final SecurityEnvironment ACTIVE = new SecurityEnvironment();

	/**
	 * A provider that has no password to give.
	 */
	private static final IPasswordProvider NO_PASSWORD = new IPasswordProvider() {
		public char[] getPassword() {
			return null;
		}
	};

	public static SecurityEnvironment get() {
		return ACTIVE;
	}

	private IPasswordProvider passwordProvider;

	protected SecurityEnvironment() {
		super();
	}

	/**
	 * The provider devices ask for passwords: the one set, else the bean of id
	 * "de.obvara.tools.authenticate.IPasswordProvider", else one that gives none.
	 */
	public IPasswordProvider getPasswordProvider() {
		if (passwordProvider != null) {
			return passwordProvider;
		}
		IPasswordProvider bean = BeanContainer.get().lookupBean(IPasswordProvider.class.getName(),
				IPasswordProvider.class);
		return bean == null ? NO_PASSWORD : bean;
	}

	public void setPasswordProvider(IPasswordProvider passwordProvider) {
		this.passwordProvider = passwordProvider;
	}
}
