/*
 * Declares the popup menu, keyboard shortcuts and toolbar for the certificate library control and
 * the certificate store dialog. Popup triggers get a `visible` value built from `isSelection`
 * checks on node types. Shortcuts and toolbar entries refer to the same trigger names: addGroup,
 * addCertificate, export, sort, refresh, rename and delete.
 */
package com.rentatix.security.certstore;

import com.rentatix.claptz.common.widget.WidgetDefinitionBuilder;

import de.obvara.tools.reflect.IMethodHandler;
import de.obvara.tools.reflect.Predicates;

public class WDCertificateLibraryControlContext extends CommonWDCertificateLibraryControlContext {

	protected void declareWidgetDefinitionsPopup(WidgetDefinitionBuilder builder) {
		// Inherited popup entries are declared first. The groups below are added after them in the
		// same builder.
		super.declareWidgetDefinitionsPopup(builder);

		// Each `startGroup` must be closed by the matching `endGroup` below, or later declarations
		// nest in the wrong group.
		builder.startGroup("top", "flat; separator");
		{
			builder.startGroup(null, "flat; separator");
			{
				builder.createTrigger("addGroup").setValue("visible",
						isSelection(ICertificateContainerNode.class, 0, 1));
				builder.createTrigger("addCertificate").setValue("visible",
						isSelection(ICertificateContainerNode.class, 0, 1));

				builder.createTrigger("export").setValue("visible", isSelection(IX509CertificateNode.class, 1, 1));

			}
			builder.endGroup();
		}
		builder.endGroup();
		builder.startGroup("additions", "flat; separator");
		{
			builder.startGroup(null, "flat; separator");
			{
				builder.createTrigger("sort").setValue(
						"visible",
						Predicates.or(new IMethodHandler[] { isSelection(ICertificateContainerNode.class, 0, 1) }));
				builder.createTrigger("refresh").setValue("visible",
						Predicates.or(new IMethodHandler[] { isSelection(ICertificateNode.class, 0, 1) }));
			}
			builder.endGroup();

			builder.startGroup(null, "flat; separator");
			{
				builder.createTrigger("rename").setValue(
						"visible",
						Predicates.or(new IMethodHandler[] { isSelection(CertificateGroupNode.class, 1, 1),
								isSelection(IX509CertificateNode.class, 1, 1) }));
				builder.createTrigger("delete").setValue(
						"visible",
						Predicates.or(new IMethodHandler[] { isSelection(CertificateGroupNode.class, 1, 1),
								isSelection(IX509CertificateNode.class, 1, 1) }));
			}
			builder.endGroup();
		}
		builder.endGroup();

	}

	protected void declareWidgetDefinitionsShortcuts(WidgetDefinitionBuilder builder) {
		// Keys are bound by trigger name, so they must match the names used in the popup and
		// toolbar.
		builder.createShortcut("rename", "F2");
		builder.createShortcut("delete", "Delete");
		builder.createShortcut("addCertificate", "Insert");
		builder.createShortcut("addGroup", "Ctrl+Insert");
	}

	protected void declareWidgetDefinitionsToolbar(WidgetDefinitionBuilder builder) {
		// Toolbar triggers get no `visible` value here, unlike the popup.
		builder.startGroup(null, null);
		{
			builder.createTrigger("addGroup");
			builder.createTrigger("addCertificate");
			builder.createTrigger("export");
			builder.createTrigger("delete");
			builder.createTrigger("refresh");

		}
		builder.endGroup();
	}

	public boolean supports(Object object, Object control) {
		// The `control` argument is not consulted. Only the type of `object` decides.
		return (object instanceof CertificateLibraryControl) || (object instanceof CertificateStoreDialog);
	}

}
