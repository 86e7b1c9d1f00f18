package com.rentatix.claptz.common.processor;

/**
 * Declares no members; it only marks a factory by its type.
 */
public interface IPreprocessorFactory extends IProcessorFactory {
	// the preprocessor factory itself is just a marker
}
