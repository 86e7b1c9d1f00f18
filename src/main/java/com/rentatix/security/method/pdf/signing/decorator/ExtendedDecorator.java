/*
 * Reads signature decoration settings from the processor arguments and hands them to an
 * ExtendedAppearanceCreator. Static helpers map each argument key to a typed value with its
 * default. createAppearanceCreator copies text, icon, both layout option sets, layout and font
 * embedding onto a new creator. The icon is resolved once through a locator and cached. Text and
 * icon options are rebuilt from the arguments on every call.
 */
package com.rentatix.security.method.pdf.signing.decorator;

import com.rentatix.application.common.ApplicationLocatorFactory;
import com.rentatix.application.pdf.annotation.kernel.AnnotationTools;
import com.rentatix.claptz.common.processor.IProcessorFactory;
import com.rentatix.security.document.signing.DocumentSignerException;
import com.rentatix.security.method.pdf.signing.CommonSignatureDecorator;

import de.obvara.pdf.app.appearance.IAppearanceCreator;
import de.obvara.pdf.pd.PDForm;
import de.obvara.tools.enumeration.common.EnumBlockLayout;
import de.obvara.tools.enumeration.common.EnumHAlign;
import de.obvara.tools.enumeration.common.EnumScaleWhen;
import de.obvara.tools.enumeration.common.EnumVAlign;
import de.obvara.tools.enumeration.common.LayoutOptions;
import de.obvara.tools.expression.TemplateEvaluator;
import de.obvara.tools.functor.ArgTools;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.locator.ExpandingLocatorFactory;
import de.obvara.tools.locator.ILocator;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class ExtendedDecorator extends CommonSignatureDecorator {
	public static final String ARG_TEXTSCALEWHEN = "textScaleWhen";
	
	public static final String ARG_TEXTSCALEPROPORTIONAL = "textScaleProportional";

	public static final String ARG_TEXTVALIGN = "textVAlign";

	public static final String ARG_TEXTHALIGN = "textHAlign";

	public static final String ARG_ICON = "icon";

	public static final String ARG_ICONSCALEWHEN = "iconScaleWhen";

	public static final String ARG_ICONSCALEPROPORTIONAL = "iconScaleProportional";

	public static final String ARG_ICONVALIGN = "iconVAlign";

	public static final String ARG_ICONHALIGN = "iconHAlign";

	public static final String ARG_LAYOUT = "layout";

	private static final Logger Log = PACKAGE.Log;

	/**
	 * Template-expanding locator for the icon argument. With no icon argument the default is null,
	 * which leaves the creator without an icon.
	 */
	public static ILocator getIcon(IArgs args) {
		return ArgTools.getLocator(args, ARG_ICON, null,
				new ExpandingLocatorFactory(ApplicationLocatorFactory.get(),
						TemplateEvaluator.get(), null));
	}

	public static EnumHAlign getIconHAlign(IArgs args) {
		return (EnumHAlign) ArgTools.getEnumItem(args, EnumHAlign.META,
				ARG_ICONHALIGN);
	}

	public static EnumScaleWhen getIconScaleWhen(IArgs args) {
		// Defaults to ALWAYS, so the icon is scaled to its area unless configured otherwise.
		return (EnumScaleWhen) ArgTools.getEnumItem(args,
				EnumScaleWhen.META, ARG_ICONSCALEWHEN,
				EnumScaleWhen.ALWAYS.getId());
	}

	public static EnumVAlign getIconVAlign(IArgs args) {
		return (EnumVAlign) ArgTools.getEnumItem(args, EnumVAlign.META,
				ARG_ICONVALIGN);
	}

	/**
	 * The layout matters only when both text and icon are present.
	 */
	public static EnumBlockLayout getLayout(IArgs args) {
		return (EnumBlockLayout) ArgTools.getEnumItem(args, EnumBlockLayout.META,
				ARG_LAYOUT);
	}

	public static EnumHAlign getTextHAlign(IArgs args) {
		return (EnumHAlign) ArgTools.getEnumItem(args, EnumHAlign.META,
				ARG_TEXTHALIGN);
	}

	public static EnumScaleWhen getTextScaleWhen(IArgs args) {
		return (EnumScaleWhen) ArgTools.getEnumItem(args,
				EnumScaleWhen.META, ARG_TEXTSCALEWHEN, EnumScaleWhen.ALWAYS
						.getId());
	}

	public static EnumVAlign getTextVAlign(IArgs args) {
		return (EnumVAlign) ArgTools.getEnumItem(args, EnumVAlign.META,
				ARG_TEXTVALIGN);
	}

	public static boolean isIconScaleProportional(IArgs args) {
		// Defaults to true when the argument is absent.
		return ArgTools.getBool(args, ARG_ICONSCALEPROPORTIONAL, true);
	}

	/**
	 * Cached icon form loaded by getIcon(). It stays null when no icon locator is given.
	 */
	private PDForm icon;

	public ExtendedDecorator(IProcessorFactory processorFactory) {
		super(processorFactory);
	}

	@Override
	protected IAppearanceCreator createAppearanceCreator() throws DocumentSignerException {
		// A new creator is built per call, carrying the values current at that moment.
		ExtendedAppearanceCreator appearanceCreator = new ExtendedAppearanceCreator();
		appearanceCreator.setText(getText());
		appearanceCreator.setIcon(getIcon());
		appearanceCreator.setIconLayoutOptions(getIconLayoutOptions());
		appearanceCreator.setTextLayoutOptions(getTextLayoutOptions());
		appearanceCreator.setLayout(getLayout(getArgs()));
		appearanceCreator.setEmbedFonts(isEmbedFonts());
		return appearanceCreator;
	}

	protected PDForm getIcon() {
		if (icon == null) {
			// Delegates to the static overload that reads the icon argument.
			ILocator locator = getIcon(getArgs());
			if (locator != null) {
				try {
					icon = AnnotationTools.loadIcon(locator, 0);
				} catch (IOException ex) {
					Log.log(Level.WARNING, "can't find icon - " //$NON-NLS-1$
							+ ex.getMessage());
					// A load failure is logged and replaced by the unknown-icon form, so signing
					// continues with a placeholder instead of failing.
					icon = AnnotationTools.loadUnknownIcon();
				}
			}
		}
		return icon;
	}

	protected LayoutOptions getIconLayoutOptions() {
		LayoutOptions options = new LayoutOptions();
		options.setScaleWhen(getIconScaleWhen(getArgs()));
		options.setScaleProportional(isIconScaleProportional(getArgs()));
		options.setHorizontalAlignment(getIconHAlign(getArgs()));
		options.setVerticalAlignment(getIconVAlign(getArgs()));
		return options;
	}

	protected LayoutOptions getTextLayoutOptions() {
		LayoutOptions options = new LayoutOptions();
		options.setScaleWhen(getTextScaleWhen(getArgs()));
		// Text is always scaled proportionally. Unlike the icon, this is not configurable.
		options.setScaleProportional(true);
		options.setHorizontalAlignment(getTextHAlign(getArgs()));
		options.setVerticalAlignment(getTextVAlign(getArgs()));
		return options;
	}
}
