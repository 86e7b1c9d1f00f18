package com.rentatix.claptz.stage.extension;

/**
 * The stage's view of its extension registry as the place extensions are made for.
 */
public interface IExtensionFactory {
}
