package com.rentatix.security.certstore;

import de.obvara.tools.presentation.IPresentationSupport;

import org.eclipse.jface.window.IShellProvider;
import org.eclipse.swt.widgets.Composite;

/**
 * The library actions refuse to rename or delete immutable nodes. They also refuse to add to or
 * sort an immutable container.
 */
public interface ICertificateNode extends IPresentationSupport {

	/**
	 * Create the control (if one is available for this node type)
	 * 
	 * @param parent
	 * @param shellProvider
	 * 
	 * @return {@link ICertificateControl}
	 */
	public ICertificateControl createControl(Composite parent, IShellProvider shellProvider);

	/**
	 * Deletion in the library actions and in DefaultCertificateStore is done by calling dispose.
	 */
	public void dispose();

	public String getId();

	public String getName();

	public ICertificateContainerNode getParent();

	/**
	 * <code>true</code> if the control for this node may not be changed.
	 * 
	 * @return boolean
	 */
	public boolean isImmutable();

	public boolean isTransient();

	public void refresh();

	public void setName(String name);

	public void setParent(ICertificateContainerNode parent);
}
