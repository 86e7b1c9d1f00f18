package com.rentatix.claptz.common.preferences.swt;

import com.rentatix.claptz.common.preferences.IPreferencesPage;
import com.rentatix.claptz.common.preferences.IPreferencesPageFactory;
import com.rentatix.claptz.common.preferences.PreferencesContext;
import com.rentatix.claptz.common.preferences.PreferencesPageOutlet;
import com.rentatix.claptz.common.ui.IComponent;

import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.reflect.ObjectCreationException;

import java.util.logging.Level;

/**
 * Builds the preferences page tree from page factories and opens it in a PreferencesDialog.
 */
public class PreferencesTools {
	static private final MessageBundle Msg = PACKAGE.Messages;

	protected static PreferencesContext createContext(String title) {
		return new PreferencesContext(title);
	}

	/**
	 * Create the page of nodeFactory in the context, creating its parent
	 * pages first. Creation errors are logged.
	 * 
	 * @param ctx
	 *            The context holding the page tree.
	 * @param nodeFactory
	 *            The factory of the page.
	 * @param defaultFocus
	 *            Whether the page is the default page, or null.
	 */
	protected static void createPreferencesPageNode(PreferencesContext ctx,
			IPreferencesPageFactory nodeFactory, Boolean defaultFocus) {
		try {
			IPreferencesPage page = nodeFactory.createPreferencesPage(ctx);
			// A factory may return null to skip its page; its parent pages are then not created
			// either.
			if (page == null) {
				return;
			}
			// The parent chain is created first, with no default flag, so parent pages are added
			// before their child.
			if (page.getParentId() != null) {
				nodeFactory = PreferencesPageOutlet.get()
						.lookupPreferencesPageFactory(page.getParentId());
				if (nodeFactory != null) {
					createPreferencesPageNode(ctx, nodeFactory, null);
				}
			}
			// defaultFocus is passed through unchanged, so null reaches setDefault when no focus
			// was requested.
			ctx.getRootNode().addSettingsPage(page).setDefault(defaultFocus);
		} catch (ObjectCreationException e) {
			PACKAGE.Log.log(Level.WARNING, "error creating properties page", e); //$NON-NLS-explicit
		}
	}

	protected static void createPreferencesPageNodes(PreferencesContext ctx,
			IPreferencesPageFactory[] nodeFactories, IPreferencesPageFactory focus) {
		for (int i = 0; i < nodeFactories.length; i++) {
			IPreferencesPageFactory nodeFactory = nodeFactories[i];
			// Without a focus every page gets null; otherwise only the factory identical to focus
			// gets TRUE and all others get FALSE.
			createPreferencesPageNode(ctx, nodeFactory, focus == null ? null
					: Boolean.valueOf(nodeFactory == focus));
		}
	}

	/**
	 * Open the preferences dialog with the pages of all registered factories.
	 * 
	 * @param parentComponent
	 * @param title
	 * @return The result of the dialog.
	 */
	public static int openPreferences(final IComponent parentComponent, String title) {
		PreferencesContext ctx = createContext(Msg.getString("PreferencesInstrument.TitlePreferences", title)); //$NON-NLS-explicit
		// Every registered factory is used and none is focused.
		createPreferencesPageNodes(ctx, PreferencesPageOutlet.get()
				.getPreferencesPageFactories(), null);
		PreferencesDialog dialog = new PreferencesDialog(parentComponent, ctx);
		return dialog.open();
	}

	/**
	 * Open the preferences dialog with the given pages, focusing the first.
	 * 
	 * @param parentComponent
	 * @param title
	 * @param nodes
	 * @return The result of the dialog.
	 */
	public static int openPreferences(final IComponent parentComponent, String title,
			IPreferencesPageFactory[] nodes) {
		IPreferencesPageFactory focus = null;
		// With null or empty nodes no page is focused.
		if (nodes != null && nodes.length > 0) {
			focus = nodes[0];
		}
		return openPreferences(parentComponent, title, nodes, focus);
	}

	/**
	 * @param parentComponent
	 * @param title
	 * @param nodes
	 * @param focus
	 *            The node that should be initially focused.
	 * @return The result of the dialog.
	 */
	public static int openPreferences(final IComponent parentComponent, String title,
			IPreferencesPageFactory[] nodes, IPreferencesPageFactory focus) {
		PreferencesContext ctx = createContext(Msg.getString("PreferencesInstrument.TitlePreferences", title)); //$NON-NLS-explicit
		createPreferencesPageNodes(ctx, nodes, focus);
		PreferencesDialog dialog = new PreferencesDialog(parentComponent, ctx);
		return dialog.open();
	}
}
