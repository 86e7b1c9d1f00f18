package com.rentatix.claptz.tools.locator;

import com.rentatix.claptz.stage.extension.IExtension;
import com.rentatix.claptz.stage.extension.IExtensionConfigurable;
import com.rentatix.claptz.stage.extension.IExtensionProvider;
import com.rentatix.claptz.stage.main.Stage;

import de.obvara.tools.environment.file.IFileEnvironment;

import java.io.File;

import org.dom4j.Element;

/**
 * A search path locator lookup whose search path is configured relative to
 * the base directory of the extension provider or, failing that, of the
 * active stage.
 * 
 */
public class SearchPathLocatorLookup extends
		de.obvara.tools.locator.SearchPathLocatorLookup implements
		IExtensionConfigurable {

	public static final String EA_SEARCHPATH = "searchpath";

	@Override
	public void configure(IExtension extension, Element element) {
		IExtensionProvider extensionProvider = extension.getProvider();
		// Stage.get() is called even when the provider supplies its own base directory, so an
		// active stage must be set. An IFileEnvironment provider overrides the stage directory,
		// and searchpath is resolved against the chosen one.
		File baseDir = Stage.get().getBaseDir();
		if (extensionProvider instanceof IFileEnvironment) {
			baseDir = ((IFileEnvironment) extensionProvider).getBaseDir();
		}
		setSearchPath(baseDir, element.attributeValue(EA_SEARCHPATH));
	}
}
