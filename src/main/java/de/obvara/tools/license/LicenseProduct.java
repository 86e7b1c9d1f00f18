package de.obvara.tools.license;

import de.obvara.tools.component.IContextSupport;
import de.obvara.tools.component.IMetaInfoSupport;

/**
 * License specific information about the product.
 */
public final class LicenseProduct implements IContextSupport {

	private Object context;

	/**
	 * Create a new instance.
	 */
	public LicenseProduct() {
		super();
	}

	/**
	 * Create a new instance with an explicit object context.
	 * 
	 * @param context
	 *            the object context
	 */
	public LicenseProduct(Object context) {
		super();
		this.context = context;
	}

	/**
	 * @see de.obvara.tools.component.IContextSupport#getContext()
	 */
	public Object getContext() {
		return context;
	}

	/**
	 * Answer the product id.
	 * 
	 * @return The product id of this product.
	 */
	public String getId() {
		if (context instanceof IMetaInfoSupport) {
			return ((IMetaInfoSupport) context).getMetaInfo("id"); //$NON-NLS-1$
		}
		return null;
	}

	/**
	 * Answer the name to be displayed to the user.
	 * 
	 * @return The name to be displayed to the user.
	 */
	public String getName() {
		if (context instanceof IMetaInfoSupport) {
			return ((IMetaInfoSupport) context).getMetaInfo("name"); //$NON-NLS-1$
		}
		return null;
	}

	/**
	 * Answer the product's version.
	 * 
	 * @return The product's version.
	 */
	public String getVersion() {
		if (context instanceof IMetaInfoSupport) {
			return ((IMetaInfoSupport) context).getMetaInfo("version"); //$NON-NLS-1$
		}
		return null;
	}

	/**
	 * @see de.obvara.tools.component.IContextSupport#setContext(java.lang.Object)
	 */
	final public void setContext(Object object) {
		if (context != null) {
			throw new IllegalStateException();
		}
		context = object;
	}
}
