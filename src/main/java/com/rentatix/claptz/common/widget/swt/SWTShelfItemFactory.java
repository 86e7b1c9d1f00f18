/*
 * Builds a Nebula PShelf menu from widget items. A composite item whose parent is a plain
 * Composite becomes the PShelf itself, with title font and color. A composite item whose parent is
 * a PShelf becomes a shelf group with a vertically scrolling, one-column body. Primitive items
 * become entry rows with an icon and a label; a mouse up on a row invokes the item's "select"
 * method, and hovering over it swaps its background color. Colors and fonts come from item
 * attributes.
 */
package com.rentatix.claptz.common.widget.swt;

import com.rentatix.claptz.common.ui.Toolkit;
import com.rentatix.claptz.common.widget.WidgetItem;

import de.obvara.tools.attribute.Attribute;
import de.obvara.tools.enumeration.common.EnumIconSize;
import de.obvara.tools.functor.Args;
import de.obvara.tools.reflect.MethodException;

import org.eclipse.nebula.widgets.pshelf.PShelf;
import org.eclipse.nebula.widgets.pshelf.PShelfItem;
import org.eclipse.nebula.widgets.pshelf.RedmondShelfRenderer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Widget;

public class SWTShelfItemFactory extends SWTCompositeWidgetFactory {

	/**
	 * The getters below cast the attribute values, so these attributes must hold SWT Color and
	 * Font objects.
	 */
	public final static Attribute ATTR_BACKGROUNDCOLOR = new Attribute(
			"backgroundColor");

	public final static Attribute ATTR_BACKGROUNDCOLOR_HOVER = new Attribute(
			"backgroundColorHover");

	public final static Attribute ATTR_FONT_TITLE = new Attribute("fontTitle");

	public final static Attribute ATTR_FONTCOLOR_TITLE = new Attribute(
			"fontColorTitle");

	public final static Attribute ATTR_FONT_ENTRY = new Attribute("fontEntry");

	public final static Attribute ATTR_FONTCOLOR_ENTRY = new Attribute(
			"fontColorEntry");

	protected static Color getBackgroundColor(WidgetItem item) {
		return (Color) item.getAttribute(ATTR_BACKGROUNDCOLOR);
	}

	protected static Color getBackgroundColorHover(WidgetItem item) {
		return (Color) item.getAttribute(ATTR_BACKGROUNDCOLOR_HOVER);
	}

	protected static Color getFontColorEntry(WidgetItem item) {
		return (Color) item.getAttribute(ATTR_FONTCOLOR_ENTRY);
	}

	protected static Color getFontColorTitle(WidgetItem item) {
		return (Color) item.getAttribute(ATTR_FONTCOLOR_TITLE);
	}

	protected static Font getFontEntry(WidgetItem item) {
		return (Font) item.getAttribute(ATTR_FONT_ENTRY);
	}

	protected static Font getFontTitle(WidgetItem item) {
		return (Font) item.getAttribute(ATTR_FONT_TITLE);
	}

	protected Widget basicCreateImplComposite(final WidgetItem item,
			Object parent) {
		// Any parent that is neither a PShelf nor a Composite ends in the IllegalStateException
		// below.
		if (parent instanceof PShelf) {
			PShelf shelf = (PShelf) parent;
			// The group header uses the XLARGE icon, and a null label is shown as an empty string.
			PShelfItem operationsItem = new PShelfItem(shelf, SWT.NONE);
			Image image = SWTWidgetTools.getImage(item.getWidgetDefinition(),
					EnumIconSize.XLARGE, shelf.getDisplay(), false);
			operationsItem.setImage(image);
			String label = item.getWidgetDefinition().getLabel();
			operationsItem.setText(label == null ? "" : label);
			final Composite body = operationsItem.getBody();
			// FillLayout makes the scrolled composite fill the item body; only vertical scrolling
			// is enabled.
			body.setLayout(new FillLayout());
			final ScrolledComposite sc = new ScrolledComposite(body,
					SWT.V_SCROLL);
			sc.setBackground(getBackgroundColor(item));
			final Composite shelfComp = new Composite(sc, SWT.NONE);
			sc.setContent(shelfComp);
			body.addControlListener(new ControlAdapter() {
				@Override
				public void controlResized(ControlEvent e) {
					// Example: a body 200 pixels wide whose content prefers 150x600 gives content
					// sized 200x600, so it tracks the body width and scrolls only vertically.
					final Point size = shelfComp.computeSize(SWT.DEFAULT,
							SWT.DEFAULT);
					shelfComp.setSize(body.getSize().x, size.y);
				}
			});
			shelfComp.setLayout(new GridLayout(1, false));
			shelfComp.setBackground(getBackgroundColor(item));
			// The returned composite becomes the parent of the group's entries, which are laid out
			// in its single column.
			return shelfComp;
		} else if (parent instanceof Composite) {
			Composite composite = (Composite) parent;
			final PShelf shelf = new PShelf(composite, SWT.BORDER);
			RedmondShelfRenderer itemRenderer = new RedmondShelfRenderer();
			// When set, the title font is used for the shelf and for both normal and selected
			// headers in the renderer; null keeps the renderer defaults.
			final Font fontTitle = getFontTitle(item);
			if (fontTitle != null) {
				shelf.setFont(fontTitle);
				itemRenderer.setFont(fontTitle);
				itemRenderer.setSelectedFont(fontTitle);
			}
			final Color fontColorTitle = getFontColorTitle(item);
			if (fontColorTitle != null) {
				shelf.setForeground(fontColorTitle);
				itemRenderer.setForeground(fontColorTitle);
			}
			// The renderer is configured first and installed afterwards.
			shelf.setRenderer(itemRenderer);
			return shelf;
		}
		throw new IllegalStateException("illegal parent for shelf group");
	}

	protected Widget basicCreateImplPrimitive(final WidgetItem item,
			Object parent) {
		if (parent instanceof Composite) {
			Composite composite = (Composite) parent;
			final Composite button = new Composite(composite, SWT.NONE);
			// This GridData fits the one-column GridLayout of a shelf group body. The row fills
			// the width and is not stretched vertically.
			button.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
			// Two columns: the icon first, then the text, which takes the remaining width.
			GridLayout gl = new GridLayout(2, false);
			gl.horizontalSpacing = 10;
			gl.marginHeight = 10;
			gl.marginWidth = 10;
			gl.verticalSpacing = 10;
			button.setLayout(gl);
			button.setBackground(getBackgroundColor(item));

			final Label labelImage = new Label(button, SWT.NONE);
			Image image = SWTWidgetTools.getImage(item.getWidgetDefinition(),
					EnumIconSize.LARGE, composite.getDisplay(), false);
			labelImage.setBackground(getBackgroundColor(item));
			labelImage.setImage(image);
			labelImage.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER,
					false, false));

			final Label labelText = new Label(button, SWT.NONE);
			labelText.setBackground(getBackgroundColor(item));
			String label = item.getWidgetDefinition().getLabel();
			labelText.setText(label == null ? "" : label);
			final Font fontEntry = getFontEntry(item);
			if (fontEntry != null) {
				labelText.setFont(fontEntry);
			}
			final Color fontColorEntry = getFontColorEntry(item);
			if (fontColorEntry != null) {
				labelText.setForeground(fontColorEntry);
			}
			labelText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true,
					false));

			// The same listener is attached to the row and to both labels, so a click on any of
			// them selects the entry.
			MouseAdapter mouseListener = new MouseAdapter() {
				@Override
				public void mouseUp(MouseEvent e) {
					try {
						item.invoke("select", Args.create());
					} catch (MethodException exc) {
						// A MethodException is unwrapped to its cause when that cause is an
						// Exception; otherwise the MethodException itself is reported.
						Exception root = (Exception) ((exc.getCause() instanceof Exception) ? exc
								.getCause() : exc);
						Toolkit.get().handleException(root);
					} catch (Exception exc) {
						Toolkit.get().handleException(exc);
					}
				}
			};
			button.addMouseListener(mouseListener);
			labelImage.addMouseListener(mouseListener);
			labelText.addMouseListener(mouseListener);

			// Entering shows the hover color on the row and both labels. Exiting restores the base
			// color.
			MouseTrackAdapter trackListener = new MouseTrackAdapter() {
				@Override
				public void mouseEnter(MouseEvent e) {
					Color backgroundColor = getBackgroundColorHover(item);
					button.setBackground(backgroundColor);
					labelImage.setBackground(backgroundColor);
					labelText.setBackground(backgroundColor);
				}

				@Override
				public void mouseExit(MouseEvent e) {
					Color backgroundColor = getBackgroundColor(item);
					button.setBackground(backgroundColor);
					labelImage.setBackground(backgroundColor);
					labelText.setBackground(backgroundColor);
				}
			};
			button.addMouseTrackListener(trackListener);
			labelImage.addMouseTrackListener(trackListener);
			labelText.addMouseTrackListener(trackListener);
			return button;
		}
		throw new IllegalStateException("illegal parent for shelf item");
	}

}
