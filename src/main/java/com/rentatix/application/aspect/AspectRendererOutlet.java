/*
 * Keeps a process-wide registry of AspectRendererFactory instances and picks one for a given
 * aspect content. Factories come from registerRendererFactory calls and from extensions of the
 * XP_RENDERERFACTORIES point, which every lookup triggers installing. Lookup asks each factory
 * whether it supports the content. It falls back to a text renderer factory when the content is
 * null or nothing matches.
 */
package com.rentatix.application.aspect;

import com.rentatix.claptz.stage.extension.ExtensionInstallationException;
import com.rentatix.claptz.stage.extension.ExtensionPointInstallerAdapter;
import com.rentatix.claptz.stage.extension.ExtensionTools;
import com.rentatix.claptz.stage.extension.IExtension;
import com.rentatix.claptz.stage.extension.IExtensionPointInstaller;

import de.obvara.tools.reflect.ObjectCreationException;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.dom4j.Element;

public class AspectRendererOutlet {
    public static final String XE_RENDERERFACTORY = "rendererfactory";

    public static AspectRendererOutlet get() {
        return ACTIVE;
    }

    private static AspectRendererOutlet ACTIVE = new AspectRendererOutlet();

    private static AspectRendererFactory DEFAULT_FACTORY = new TextAspectRendererFactory();

    /**
     * The definition of the extension point to register extensions of type
     * {@link AspectRendererFactory}
     */
    public static final String XP_RENDERERFACTORIES = "com.rentatix.aspect.rendererfactories";

    private static final Logger Log = PACKAGE.Log;

    private IExtensionPointInstaller installer = new ExtensionPointInstallerAdapter() {
        protected void basicInstall(IExtension extension, Element element) {
            // Only "rendererfactory" elements are handled here; other element names go to the
            // adapter's default handling.
            if (XE_RENDERERFACTORY.equals(element.getName())) {
                try {
                    AspectRendererFactory component = (AspectRendererFactory) ExtensionTools
                            .createObject(extension, element,
                                    AspectRendererFactory.class);
                    registerRendererFactory(component);
                } catch (ObjectCreationException e) {
                    log(
                            Log,
                            Level.SEVERE,
                            extension,
                            element,
                            "error installing extension",
                            e);
                }

            } else {
                super.basicInstall(extension, element);
            }
        }
    };

    private Collection rendererFactories = new HashSet();

    /**
     * A copy of the registered renderer factories.
     * 
     * @return
     */
    public Collection getRendererFactories() {
        // A copy keeps callers from changing the registry and lets lookup iterate while factories
        // are registered.
        return new HashSet(rendererFactories);
    }

    /**
     * Find a matching rendererFactory for <code>aspectContent</code>
     * 
     * @param aspectContent
     * @return
     */
    public AspectRendererFactory lookupRendererFactory(Object aspectContent) {
        registerExtensions();
        if (aspectContent == null) {
            return DEFAULT_FACTORY;
        }
        // HashSet iteration order is undefined, so when several factories support the same
        // content, which one wins is not fixed.
        for (Iterator it = getRendererFactories().iterator(); it.hasNext();) {
            AspectRendererFactory rendererFactory = (AspectRendererFactory) it
                    .next();
            if (rendererFactory.supports(aspectContent)) {
                return rendererFactory;
            }
        }
        return DEFAULT_FACTORY;
    }

    protected void registerExtensions() {
        try {
            ExtensionTools.installExtensions(XP_RENDERERFACTORIES, installer);
        } catch (ExtensionInstallationException e) {
            // Only logged; lookup continues with the factories already registered.
            Log.log(Level.WARNING, "error registering extension point '"
                    + XP_RENDERERFACTORIES + "'");
        }
    }

    /**
     * Register an {@link AspectRendererFactory} manually
     * 
     * @param renderer
     */
    public void registerRendererFactory(AspectRendererFactory renderer) {
        // Kept in a HashSet, so a factory equal to one already registered is stored once.
        rendererFactories.add(renderer);
    }

}
