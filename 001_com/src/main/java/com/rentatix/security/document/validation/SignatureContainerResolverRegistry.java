package com.rentatix.security.document.validation;

import de.obvara.claptz.IExtension;
import de.obvara.claptz.IExtensionPointHandler;
import de.obvara.claptz.InstrumentRegistry;
import de.obvara.claptz.InstrumentRegistryException;
import de.obvara.claptz.InstrumentTools;
import de.obvara.claptz.impl.ExtensionPointHandlerAdapter;
import de.obvara.tools.infoset.ElementTools;
import de.obvara.tools.infoset.IElement;
import de.obvara.tools.reflect.ObjectCreationException;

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
	private class InstallResolver extends ExtensionPointHandlerAdapter {
		public InstallResolver() {
			super();
		}

		@Override
		protected Object basicInstallInsert(IExtension extension,
				IElement element) {
			if (XE_RESOLVER.equals(element.getName())) {
				try {
					ISignatureContainerResolver resolver = (ISignatureContainerResolver) ElementTools
							.createObject(element,
									ISignatureContainerResolver.class,
									extension.getProvider());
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
				return null;
			} else {
				return super.basicInstallInsert(extension, element);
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

	private IExtensionPointHandler installResolver = new InstallResolver();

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
			InstrumentTools.installExtensions(InstrumentRegistry.get(), XP_RESOLVERS,
					installResolver);
		} catch (InstrumentRegistryException e) {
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
