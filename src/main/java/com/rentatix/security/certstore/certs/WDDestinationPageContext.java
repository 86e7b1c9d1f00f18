/*
 * Declares the popup menu, shortcuts and toolbar for the destination page's certificate library
 * view, and claims only objects that are DestinationPage instances. The popup shows "addGroup" and
 * "sort" through an isSelection check on container nodes with bounds 0 and 1, and "rename" and
 * "delete" through an isSelection check on group nodes with bounds 1 and 1. The shortcuts and
 * toolbar refer to the same trigger names as the popup, so renaming a trigger means changing it in
 * each of these methods.
 */
package com.rentatix.security.certstore.certs;

import com.rentatix.claptz.common.widget.WidgetDefinitionBuilder;
import com.rentatix.security.certstore.CertificateGroupNode;
import com.rentatix.security.certstore.CommonWDCertificateLibraryControlContext;
import com.rentatix.security.certstore.ICertificateContainerNode;

import de.obvara.tools.reflect.IMethodHandler;
import de.obvara.tools.reflect.Predicates;

/**
 * The WDDestinationPageContext is a Context for the {@link DestinationPage}.
 * <p>
 * It provides an adapted context menu, toolbar and shortcuts for adding, renaming and deleting groups.
 */
public class WDDestinationPageContext extends CommonWDCertificateLibraryControlContext {

	@Override
	protected void declareWidgetDefinitionsPopup(WidgetDefinitionBuilder builder) {
		// The inherited popup entries are declared before the groups added here.
		super.declareWidgetDefinitionsPopup(builder);
		builder.startGroup("top", "flat; separator");
		{
			builder.startGroup(null, "flat; separator");
			{
				builder
						.createTrigger("addGroup")
						.setValue("visible", isSelection(ICertificateContainerNode.class, 0, 1));
			}
			builder.endGroup();
		}
		builder.endGroup();
		builder.startGroup("additions", "flat; separator");
		{
			builder.startGroup(null, "flat; separator");
			{
				// Predicates.or over a single handler gives the same test as that handler alone.
				builder.createTrigger("sort").setValue("visible", Predicates.or(
						new IMethodHandler[] { isSelection(ICertificateContainerNode.class, 0, 1) }));
			}
			builder.endGroup();
			builder.startGroup(null, "flat; separator");
			{
				builder
						.createTrigger("rename")
						.setValue("visible",
								Predicates.or(new IMethodHandler[] { isSelection(CertificateGroupNode.class, 1, 1) }));
				builder.createTrigger("delete").setValue("visible",
						Predicates.or(new IMethodHandler[] { isSelection(CertificateGroupNode.class, 1, 1) }));
			}
			builder.endGroup();
		}
		builder.endGroup();
	}

	protected void declareWidgetDefinitionsShortcuts(WidgetDefinitionBuilder builder) {
		builder.createShortcut("rename", "F2");
		builder.createShortcut("delete", "Delete");
		builder.createShortcut("addGroup", "Ctrl+Insert");
	}

	protected void declareWidgetDefinitionsToolbar(WidgetDefinitionBuilder builder) {
		builder.startGroup(null, null);
		builder.createTrigger("addGroup");
		builder.createTrigger("delete");
		builder.endGroup();
	}

	@Override
	public boolean supports(Object anObjectServed, Object anObjectContext) {
		// Ignores the context object; the served object's type alone decides.
		return anObjectServed instanceof DestinationPage;
	}
}
