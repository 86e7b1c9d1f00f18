/*
 * A processor factory that also reports the file extensions it handles; the keystore wizard uses
 * them for file selection.
 */
package com.rentatix.security.tools.password;

import com.rentatix.claptz.common.processor.IProcessorFactory;
import com.rentatix.tools.deprecated.IFileExtensionSet;

public interface IFileBasedPasswordChangerFactory extends IProcessorFactory {

	public IFileExtensionSet getSupportedFileExtensions();

}
