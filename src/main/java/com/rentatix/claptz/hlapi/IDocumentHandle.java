package com.rentatix.claptz.hlapi;

/**
 * A handle on a document of the stage.
 */
public interface IDocumentHandle extends IHandle {
}
