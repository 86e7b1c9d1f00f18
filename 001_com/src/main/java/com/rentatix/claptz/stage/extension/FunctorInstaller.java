package com.rentatix.claptz.stage.extension;

import de.obvara.tools.functor.Args;
import de.obvara.tools.functor.FunctorCall;
import de.obvara.tools.functor.IFunctor;

import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.dom4j.Element;

/**
 * Installer of the point whose extensions set up and tear down a part of an instrument: each
 * "install" element names a functor (attribute "class" or "perform") that is performed with the
 * extension as receiver when the extension is installed; each "uninstall" element one that is
 * performed when it is uninstalled. The receiver's provider is the instrument, so a functor finds
 * the instrument's folder there.
 */
public class FunctorInstaller extends ExtensionPointInstallerAdapter {

	private static final Logger Log = PACKAGE.Log;

	public static final String XE_INSTALL = "install"; //$NON-NLS-1$

	public static final String XE_UNINSTALL = "uninstall"; //$NON-NLS-1$

	@Override
	protected void basicInstall(IExtension extension, Element element) {
		if (XE_INSTALL.equals(element.getName())) {
			perform(extension, element);
		} else if (!XE_UNINSTALL.equals(element.getName())) {
			super.basicInstall(extension, element);
		}
	}

	@Override
	protected void basicUninstall(IExtension extension) {
		if (extension.getElement() == null) {
			return;
		}
		for (Iterator it = extension.getElement().elementIterator(XE_UNINSTALL); it.hasNext();) {
			perform(extension, (Element) it.next());
		}
	}

	/**
	 * A functor that fails is logged; the others still run.
	 */
	protected void perform(IExtension extension, Element element) {
		try {
			IFunctor functor = ExtensionTools.createFunctor(extension, element);
			functor.perform(new FunctorCall(extension, Args.create()));
		} catch (Exception e) {
			log(Log, Level.SEVERE, extension, element, "error performing " + element.getName(), e); //$NON-NLS-1$
		}
	}
}
