/*
 * Collects properties pages for one or several objects from the registered page factories and
 * shows them in a dialog made by a bean-supplied factory. Both showProperties and hasProperties
 * start with createPropertiesPages, which filters each factory through accept and then adds the
 * pages that support the context. Modal calls get a fresh dialog each time. Non-modal calls share
 * one static dialog that is reused until disposed, and updateProperties can retarget it; pending
 * edits are applied before it switches context.
 */
package com.rentatix.claptz.common.properties;

import com.rentatix.claptz.common.settings.ISettingsContext;
import com.rentatix.claptz.common.settings.ISettingsPage;
import com.rentatix.claptz.common.settings.SettingsContext;
import com.rentatix.claptz.common.ui.IComponent;

import de.obvara.tools.bean.BeanContainer;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.reflect.ObjectCreationException;
import de.obvara.tools.reporter.Reporter;

import java.util.logging.Level;

public class PropertiesTools {

	private static final MessageBundle Msg = PACKAGE.Messages;

	private static IPropertiesDialog myDialog;

	/**
	 * A single-edit context passes only with a non-null object that is an instance of the
	 * factory's object class. A multi-edit context also needs a multi-edit factory and every
	 * object to be an instance of that class.
	 */
	protected static boolean accept(ISettingsContext context,
			IPropertiesPageFactory pageFactory) {
		Class objectClass = pageFactory.getObjectClass();
		if (context.isMultiEdit()) {
			if (!pageFactory.isMultiEdit()) {
				return false;
			}
			boolean result = true;
			for (Object object : context.getObjects()) {
				if (!objectClass.isAssignableFrom(object.getClass())) {
					result = false;
					break;
				}
			}
			if (result == false) {
				return false;
			}
			return true;
		} else {
			if (context.getObject() == null) {
				return false;
			}
			if (!objectClass.isAssignableFrom(context.getObject().getClass())) {
				return false;
			}
			return true;
		}
	}

	public static void createPropertiesPages(ISettingsContext context) {
		if (context.getObjects() == null) {
			return;
		}
		IPropertiesPageFactory[] pageFactories = PropertiesPageOutlet.get()
				.getPropertiesPageFactories();
		for (int i = 0; i < pageFactories.length; i++) {
			IPropertiesPageFactory pageFactory = pageFactories[i];
			if (!accept(context, pageFactory)) {
				continue;
			}
			try {
				ISettingsPage settingsPage = pageFactory
						.createSettingsPage(context);
				// A factory may decline by returning null; that page is skipped, as is a page
				// whose supports check fails.
				if (settingsPage == null) {
					continue;
				}
				if (settingsPage.supports(context)) {
					context.addPage(settingsPage);
				}
			} catch (ObjectCreationException e) {
				// A failing factory is only logged, so the remaining factories still contribute
				// pages.
				PACKAGE.Log.log(Level.WARNING,
						"error creating properties page", e);
			}
		}
	}

	public static boolean hasProperties(Object object) {
		SettingsContext context = SettingsContext.create(object, "");
		createPropertiesPages(context);
		return context.hasPages();
	}

	public static int showProperties(IComponent parent,
			ISettingsContext context, boolean modal, boolean verbose) {
		createPropertiesPages(context);
		// The cast requires callers to pass a SettingsContext. With no pages the result is -1,
		// after a message when verbose is set.
		if (!((SettingsContext) context).hasPages()) {
			if (verbose) {
				Reporter.get().reportMessage(
						Msg.getString("PropertiesTools.ErrorTitleNoPropertyPages"), //$NON-NLS-1$
						Msg.getString("PropertiesTools.ErrorMessageNoPropertyPages"), //$NON-NLS-1$
						0);
			}
			return -1;
		}
		int returnCode[] = new int[1];
		if (modal) {
			returnCode[0] = createPropertiesDialog(parent, context, modal)
					.open();
		} else {
			// A live shared dialog stays open: its edits are applied to the previous objects, then
			// it is pointed at the new context, and 0 is returned without calling open again.
			if ((myDialog == null) || myDialog.isDisposed()) {
				myDialog = createPropertiesDialog(parent, context, modal);
				returnCode[0] = myDialog.open();
			} else {
				myDialog.apply();
				myDialog.setSettingsContext(context);
				returnCode[0] = 0;
			}
		}
		return returnCode[0];
	}

	protected static IPropertiesDialog createPropertiesDialog(
			IComponent parent, ISettingsContext context, boolean modal) {

		// The dialog implementation comes from the bean registered as propertiesdialog.factory.
		IPropertiesDialogFactory propertiesDialogFactory = BeanContainer.get()
				.lookupBean("propertiesdialog.factory",
						IPropertiesDialogFactory.class);
		IPropertiesDialog dialog = propertiesDialogFactory
				.createPropertiesDialog(parent, context, modal);
		return dialog;
	}

	public static int showProperties(IComponent parent, Object object,
			String title) {
		return showProperties(parent, object, title, true);
	}

	public static int showProperties(IComponent parent, Object object,
			String title, boolean modal) {
		return showProperties(parent, object, title, modal, true);
	}

	public static int showProperties(IComponent parent, Object object,
			String title, boolean modal, boolean verbose) {
		SettingsContext context = SettingsContext.create(object, title);
		return showProperties(parent, context, modal, verbose);
	}

	public static boolean updateProperties(Object object, String title) {
		// This only retargets an existing non-modal dialog. It returns false and leaves the dialog
		// untouched when there are no objects or no pages.
		if ((myDialog == null) || myDialog.isDisposed()) {
			return false;
		}
		SettingsContext context = SettingsContext.create(object, title);
		createPropertiesPages(context);
		if (context.getObjects() == null) {
			return false;
		}
		if (!context.hasPages()) {
			return false;
		}
		myDialog.apply();
		myDialog.setSettingsContext(context);
		return true;
	}

}
