package com.rentatix.claptz.application.model;

import com.rentatix.claptz.common.processor.IProcessor;

/**
 * The subject of a {@link IApplicationWindow} that represents the state of the
 * current application.
 */
public interface IApplicationSubject extends IProcessor {
}
