/*
 * Finds the properties pages that apply to an object and shows them in a dialog. Factories
 * registered in PropertiesPageOutlet are filtered by accept, and each page they create must also
 * support the context before it joins the context's page tree. showProperties opens either a new
 * modal dialog or one shared non-modal dialog kept in a static field, which updateProperties
 * reuses. All dialog work runs through Toolkit.invokeNow.
 */
package com.rentatix.claptz.common.properties.swt;

import com.rentatix.claptz.common.properties.IPropertiesPage;
import com.rentatix.claptz.common.properties.IPropertiesPageFactory;
import com.rentatix.claptz.common.properties.PropertiesContext;
import com.rentatix.claptz.common.properties.PropertiesPageOutlet;
import com.rentatix.claptz.common.settings.ISettingsContainer;
import com.rentatix.claptz.common.ui.IComponent;
import com.rentatix.claptz.common.ui.Toolkit;

import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.reflect.ObjectCreationException;
import de.obvara.tools.reporter.Reporter;

import java.util.Iterator;
import java.util.logging.Level;

public class PropertiesTools {

	private static final MessageBundle Msg = PACKAGE.Messages;

	/**
	 * The one non-modal dialog shared by showProperties and updateProperties; a null dialog, or a
	 * null or disposed shell, means a new one must be opened.
	 */
	private static PropertiesDialog myDialog;

	protected static boolean accept(PropertiesContext context,
			IPropertiesPageFactory factory) {
		Class objectClass = factory.getObjectClass();
		// In multi-edit mode the factory must support multi-edit and every object must be an
		// instance of its object class; for example, a factory for Number rejects a list holding
		// an Integer and a String.
		if (context.isMultiEdit()) {
			if (!factory.isMultiEdit()) {
				return false;
			}
			boolean accepted = true;
			Iterator<?> it = context.getObjects().iterator();
			while (it.hasNext()) {
				if (!objectClass.isAssignableFrom(it.next().getClass())) {
					accepted = false;
					break;
				}
			}
			if (!accepted) {
				return false;
			}
		} else {
			if (context.getObject() == null) {
				return false;
			}
			if (!objectClass.isAssignableFrom(context.getObject().getClass())) {
				return false;
			}
		}
		return true;
	}

	protected static PropertiesContext createContext(Object object, String label) {
		return new PropertiesContext(object, label);
	}

	public static void createPropertiesPages(PropertiesContext context) {
		if (context.isUndefined()) {
			return;
		}
		IPropertiesPageFactory[] factories = PropertiesPageOutlet.get()
				.getPropertiesPageFactories();
		for (int i = 0; i < factories.length; i++) {
			IPropertiesPageFactory factory = factories[i];
			if (accept(context, factory)) {
				try {
					IPropertiesPage page = factory
							.createPropertiesPage(context);
					// A factory may return null or a page that declines the context; such a page
					// is dropped, not added.
					if (page != null && page.supports(context)) {
						// Detail pages get the child context made for this page's node, not the
						// top-level context.
						PropertiesContext newContext = (PropertiesContext) context
								.addSettingsPage(page);
						page.createDetailPages(newContext);
					}
				} catch (ObjectCreationException e) {
					// A failing factory is logged and skipped so that the remaining factories
					// still add their pages.
					PACKAGE.Log.log(Level.WARNING,
							"error creating properties page", e);
				}
			}
		}
	}

	public static boolean hasProperties(Object object) {
		// Builds a throwaway context with an empty label only to check for pages; no dialog is
		// shown.
		PropertiesContext context = createContext(object, "");
		createPropertiesPages(context);
		return context.hasPages();
	}

	public static int showProperties(final IComponent parent,
			final Object object, final String label) {
		return showProperties(parent, object, label, true);
	}

	public static int showProperties(final IComponent parent,
			final Object object, final String label, final boolean modal) {
		return showProperties(parent, object, label, modal, true);
	}

	public static int showProperties(final IComponent parent,
			final Object object, final String label, final boolean modal,
			boolean showErrorIfNoPages) {
		final PropertiesContext context = createContext(object, label);
		createPropertiesPages(context);
		if (!context.hasPages()) {
			if (showErrorIfNoPages) {
				Reporter.get().reportMessage(
						Msg.getString("PropertiesTools.ErrorTitleNoPropertyPages"), 
						Msg.getString("PropertiesTools.ErrorMessageNoPropertyPages"), 
						0);
			}
			// NO_SETTINGS is returned whether or not the error was reported.
			return ISettingsContainer.NO_SETTINGS;
		}
		// A one-element array lets the Runnable pass its result back out of invokeNow.
		final int[] result = new int[1];
		Toolkit.get().invokeNow(new Runnable() {
			@Override
			public void run() {
				if (modal) {
					PropertiesDialog dlg = new PropertiesDialog(parent,
							context, true);
					result[0] = dlg.open();
				} else {
					// An open non-modal dialog is kept: its pending edits are applied, it switches
					// to the new context, and the call counts as OK.
					if (myDialog == null
							|| myDialog.getShell() == null
							|| myDialog.getShell().isDisposed()) {
						myDialog = new PropertiesDialog(parent, context, false);
						result[0] = myDialog.open();
					} else {
						myDialog.apply();
						myDialog.setSettingsContext(context);
						result[0] = ISettingsContainer.OK;
					}
				}
			}
		});
		// Any result other than CANCEL is reported as OK.
		if (result[0] == ISettingsContainer.CANCEL) {
			return ISettingsContainer.CANCEL;
		} else {
			return ISettingsContainer.OK;
		}
	}

	/**
	 * Update the property page currently shown.
	 * 
	 * @param object
	 *            The object to show properties for
	 * @param label
	 * 
	 * @return <code>true</code> if and only if the current properties
	 *         dialog could be updated.
	 */
	public static boolean updateProperties(Object object, String label) {
		if (myDialog == null || myDialog.getShell() == null
				|| myDialog.getShell().isDisposed()) {
			return false;
		}
		final PropertiesContext context = createContext(object, label);
		createPropertiesPages(context);
		// Unlike showProperties, an object without pages leaves the open dialog unchanged and
		// reports no error.
		if (!context.isUndefined() && context.hasPages()) {
			Toolkit.get().invokeNow(new Runnable() {
				@Override
				public void run() {
					myDialog.apply();
					myDialog.setSettingsContext(context);
				}
			});
			// we updated the current dialog
			return true;
		} else {
			// we did not update the current dialog
			return false;
		}
	}

}
