package com.rentatix.application.processor;

import com.rentatix.claptz.application.model.IApplicationWindow;
import com.rentatix.claptz.common.ui.IComponentProvider;

import de.obvara.tools.event.INotificationSupport;
import de.obvara.tools.presentation.IPresentationSupport;

import org.eclipse.swt.graphics.Point;

/**
 * The definition wrapper for dialogs. This wrapper unifies the interactions with
 * dialogs across implementation technologies.
 * 
 */
public interface IDialog extends INotificationSupport, IPresentationSupport,
		IComponentProvider {

	public IApplicationWindow getApplicationWindow();

	/**
	 * Get the initial size of the dialog
	 * 
	 * @return The initial size, or <code>null</code> for the default size.
	 */
	public abstract Point getInitialSize();

	/**
	 * SWT style bits for the dialog shell.
	 */
	public abstract int getShellStyle();

	/**
	 * Whether opening the dialog waits until it is closed.
	 */
	public abstract boolean isBlockOnOpen();

	/**
	 * When true, closing the window counts as a cancel rather than an ok.
	 */
	public abstract boolean isCancelAvailable();

	public abstract boolean isCloseAvailable();

	public abstract boolean isOkAvailable();

	public abstract void setApplicationWindow(IApplicationWindow applicationWindow);

}
