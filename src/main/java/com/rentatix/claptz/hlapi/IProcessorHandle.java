package com.rentatix.claptz.hlapi;

/**
 * A handle on a processor of the stage.
 */
public interface IProcessorHandle extends IHandle {
}
