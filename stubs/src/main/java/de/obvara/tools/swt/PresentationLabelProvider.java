// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.swt;

import de.obvara.tools.enumeration.common.EnumIconSize;
import de.obvara.tools.presentation.IPresentationSupport;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

/**
 * Labels viewer elements that present themselves ({@link IPresentationSupport}) with their label
 * and small icon; other elements show their string and no icon.
 */
public class PresentationLabelProvider extends LabelProvider {

	private final Display display;

	public PresentationLabelProvider(Display display) {
		super();
		this.display = display;
	}

	@Override
	public Image getImage(Object element) {
		if (!(element instanceof IPresentationSupport)) {
			return null;
		}
		Class<?> clazz = element.getClass();
		return SWTTools.getImage(((IPresentationSupport) element).getIconName(), clazz, clazz.getClassLoader(),
				EnumIconSize.SMALL, display, true);
	}

	@Override
	public String getText(Object element) {
		if (element instanceof IPresentationSupport) {
			return ((IPresentationSupport) element).getLabel();
		}
		return super.getText(element);
	}
}
