/*
 * Builds the dynamic child entries of a widget item from the recent locations remembered for a
 * context. It reads the context and opener factory ID from the item, wraps each recent entry in a
 * RecentLocationAction, and returns them as widget definitions.
 */
package com.rentatix.application.swt.control;

import com.rentatix.application.common.LocatorUseMemory;
import com.rentatix.claptz.application.model.Application;
import com.rentatix.claptz.common.widget.CommonDynamicWidgetItemFactory;
import com.rentatix.claptz.common.widget.IWidgetDefinition;
import com.rentatix.claptz.common.widget.IWidgetItem;
import com.rentatix.claptz.common.widget.WidgetDefinition;

import de.obvara.tools.reflect.FieldException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RecentFilesWidgetItemFactory extends CommonDynamicWidgetItemFactory {

	@Override
	protected IWidgetDefinition[] getDynamicChildren(IWidgetItem item) {
		try {
			IWidgetDefinition[] result;
			String context = (String) item.getValue("locatorRecentContext");
			String openerFactoryID = (String) item.getValue("openerFactory");

			List list = LocatorUseMemory.get().getRecentList(context);
			List recentFilesList = new ArrayList();

			// Numbering starts at 1, so three recent entries get 1, 2 and 3 in list order.
			int index = 1;
			for (Iterator it = list.iterator(); it.hasNext();) {
				String element = (String) it.next();
				recentFilesList.add(WidgetDefinition.create(null, new RecentLocationAction(Application.get(), element, context, index, openerFactoryID))); //$NON-NLS-1$
				index++;
			}

			// An empty recent list yields an empty array.
			result = (IWidgetDefinition[]) recentFilesList.toArray(new IWidgetDefinition[recentFilesList.size()]);
			return result;
		} catch (FieldException e) {
			// Null is returned only when reading the item values throws FieldException.
			return null;
		}
	}

}
