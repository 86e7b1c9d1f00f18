package com.rentatix.claptz.hlapi;

/**
 * A handle that a caller of the high level API holds on an object of the stage.
 */
public interface IHandle {
}
