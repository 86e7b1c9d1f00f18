package com.rentatix.claptz.application.ui;

/**
 * Tells an application window where a view part is placed.
 */
public interface ILayoutInfo {
}
