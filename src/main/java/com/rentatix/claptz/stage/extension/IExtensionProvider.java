package com.rentatix.claptz.stage.extension;

/**
 * The owner of extensions and extension points: an instrument, or the extension registry for the
 * points it declares itself.
 */
public interface IExtensionProvider {
}
