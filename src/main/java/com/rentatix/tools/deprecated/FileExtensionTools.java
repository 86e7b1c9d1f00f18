/*
 * Fills two caller-supplied lists in step with filter patterns and labels for each extension
 * group, ending with a catch-all entry.
 */
package com.rentatix.tools.deprecated;

import de.obvara.tools.message.MessageBundle;

import java.util.Iterator;
import java.util.List;

public class FileExtensionTools {

	static private final MessageBundle Msg = PACKAGE.Messages;

	public static void fillFileFilter(IFileExtensionSet fileExtensionSet,
			List<String> finalFileExtensionFilter,
			List<String> finalFileExtensionLabels) {
		for (IFileExtension fileExtension : (List<IFileExtension>) fileExtensionSet
				.getFileExtensions()) {
			finalFileExtensionLabels.add(fileExtension.getLabel());

			String extensionLabels = "";
			Iterator<String> iter = fileExtension.getExtensions().iterator();
			while (iter.hasNext()) {
				String extension = iter.next();
				extensionLabels = extensionLabels + "*." + extension;
				// Separator only between entries: extensions a and b give "*.a;*.b"; no extensions
				// give "".
				if (iter.hasNext()) {
					extensionLabels = extensionLabels + ";";
				}
			}

			finalFileExtensionFilter.add(extensionLabels);
		}
		// Added to both lists so patterns and labels stay index-aligned.
		finalFileExtensionFilter.add("*.*");
		finalFileExtensionLabels.add(Msg.getString(
				"FileExtensionTools.allFiles", new Object[0]));
	}
}
