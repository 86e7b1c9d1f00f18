// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.enumeration.common;

import de.obvara.tools.functor.ArgTools;
import de.obvara.tools.functor.IArgs;

/**
 * How an object is placed into a rectangle: when it is scaled, whether proportionally, and its
 * alignment. An option that is not set is the default of its enumeration (proportional scaling is
 * on by default). In args the options stand under the prefix followed by "HAlign", "VAlign",
 * "ScaleWhen" and "ScaleProportional".
 */
public class LayoutOptions {

	private EnumHAlign horizontalAlignment;

	private EnumVAlign verticalAlignment;

	private EnumScaleWhen scaleWhen;

	private boolean scaleProportional = true;

	/**
	 * Take the options found under prefix in args; the others stay as they are.
	 */
	public void fromArgs(IArgs args, String prefix) {
		EnumHAlign hAlign = (EnumHAlign) ArgTools.getEnumItem(args, EnumHAlign.META, prefix + "HAlign"); //$NON-NLS-1$
		if (hAlign != null) {
			horizontalAlignment = hAlign;
		}
		EnumVAlign vAlign = (EnumVAlign) ArgTools.getEnumItem(args, EnumVAlign.META, prefix + "VAlign"); //$NON-NLS-1$
		if (vAlign != null) {
			verticalAlignment = vAlign;
		}
		EnumScaleWhen when = (EnumScaleWhen) ArgTools.getEnumItem(args, EnumScaleWhen.META, prefix + "ScaleWhen"); //$NON-NLS-1$
		if (when != null) {
			scaleWhen = when;
		}
		scaleProportional = ArgTools.getBool(args, prefix + "ScaleProportional", scaleProportional); //$NON-NLS-1$
	}

	public EnumHAlign getHorizontalAlignment() {
		return horizontalAlignment == null ? (EnumHAlign) EnumHAlign.META.getDefault() : horizontalAlignment;
	}

	public EnumScaleWhen getScaleWhen() {
		return scaleWhen == null ? (EnumScaleWhen) EnumScaleWhen.META.getDefault() : scaleWhen;
	}

	public EnumVAlign getVerticalAlignment() {
		return verticalAlignment == null ? (EnumVAlign) EnumVAlign.META.getDefault() : verticalAlignment;
	}

	public boolean isScaleProportional() {
		return scaleProportional;
	}

	public void setHorizontalAlignment(EnumHAlign horizontalAlignment) {
		this.horizontalAlignment = horizontalAlignment;
	}

	public void setScaleProportional(boolean scaleProportional) {
		this.scaleProportional = scaleProportional;
	}

	public void setScaleWhen(EnumScaleWhen scaleWhen) {
		this.scaleWhen = scaleWhen;
	}

	public void setVerticalAlignment(EnumVAlign verticalAlignment) {
		this.verticalAlignment = verticalAlignment;
	}

	/**
	 * Write the options under prefix into args, the enumerations by their ids.
	 */
	public void toArgs(IArgs args, String prefix) {
		args.put(prefix + "HAlign", getHorizontalAlignment().getId()); //$NON-NLS-1$
		args.put(prefix + "VAlign", getVerticalAlignment().getId()); //$NON-NLS-1$
		args.put(prefix + "ScaleWhen", getScaleWhen().getId()); //$NON-NLS-1$
		args.put(prefix + "ScaleProportional", Boolean.valueOf(scaleProportional)); //$NON-NLS-1$
	}
}
