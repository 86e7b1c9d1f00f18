package com.rentatix.security.document.validation;

import com.rentatix.claptz.stage.extension.ExtensionInstallationException;
import com.rentatix.claptz.stage.extension.ExtensionPointInstallerAdapter;
import com.rentatix.claptz.stage.extension.ExtensionTools;
import com.rentatix.claptz.stage.extension.IExtension;
import com.rentatix.claptz.stage.extension.IExtensionPointInstaller;

import de.obvara.tools.reflect.ObjectCreationException;

import org.dom4j.Element;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A simple registry managing additional containers that might be attached to
 * given documents.
 * <p>
 * The registered extensions are installed when the resolvers are requested.
 * <p>
 * In order to work the default implementation "expects" signature containers
 * to extend the originally attached to document with the same name. Some signature
 * formats may explicitly state this but for most others the code implements some heuristic.
 */
public class SignatureContainerResolverRegistry {
	/**
	 * Installs every "resolver" element of the extension point as a resolver. Other elements go to
	 * the default handling.
	 */
	private class InstallResolver extends ExtensionPointInstallerAdapter {
		public InstallResolver() {
			super();
		}

		@Override
		protected void basicInstall(IExtension extension,
				Element element) {
			if (XE_RESOLVER.equals(element.getName())) {
				try {
					ISignatureContainerResolver resolver = (ISignatureContainerResolver) ExtensionTools
							.createObject(extension, element,
									ISignatureContainerResolver.class);
					registerResolver(resolver);
				} catch (ObjectCreationException e) {
					// A resolver that cannot be created is logged and skipped, so the remaining
					// elements still install.
					log(Log,
							Level.SEVERE,
							extension,
							element,
							"error installing extension", e); //$NON-NLS-1$
				}
			} else {
				super.basicInstall(extension, element);
			}
		}
	}

	public static final String XE_RESOLVER = "resolver";

	/**
	 * The extension point for signature container resolvers
	 */
	public static final String XP_RESOLVERS = "com.rentatix.security.validation.signaturecontainerresolvers";

	/**
	 * The log channel of this package.
	 */
	private static final Logger Log = PACKAGE.Log;

	private static SignatureContainerResolverRegistry Active;

	/**
	 * The instance is created lazily on the first call, without synchronization.
	 */
	public static SignatureContainerResolverRegistry get() {
		if (Active == null) {
			Active = new SignatureContainerResolverRegistry();
		}
		return Active;
	}

	private List<ISignatureContainerResolver> resolvers = new ArrayList<ISignatureContainerResolver>();

	private IExtensionPointInstaller installResolver = new InstallResolver();

	private SignatureContainerResolverRegistry() {
		super();
	}

	/**
	 * Extensions are installed on every call before the list is returned. The returned list is the
	 * registry's own list, not a copy.
	 */
	public List<ISignatureContainerResolver> getResolvers() {
		registerExtensions();
		return resolvers;
	}

	protected void registerExtensions() {
		try {
			ExtensionTools.installExtensions(XP_RESOLVERS, installResolver);
		} catch (ExtensionInstallationException e) {
			// The failure is only logged, and getResolvers still returns the resolvers already
			// registered.
			Log.log(Level.WARNING, "error registering extension point '"+XP_RESOLVERS+"'");
		}
	}

	/**
	 * There is no duplicate check. A resolver registered twice is queried twice.
	 */
	public void registerResolver(ISignatureContainerResolver resolver) {
		resolvers.add(resolver);
	}

	public void unregisterResolver(ISignatureContainerResolver resolver) {
		// Removes only the first equal entry.
		resolvers.remove(resolver);
	}

}
