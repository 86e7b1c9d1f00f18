package com.rentatix.application.document.processor;

/**
 * The service of processor factories whose loaders are tried when no document type loads a
 * location.
 */
public interface IFallbackLoader {
}
