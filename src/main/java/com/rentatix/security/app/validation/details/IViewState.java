package com.rentatix.security.app.validation.details;

/**
 * What a detail control hands on to the control of the next selected node, such as the tab that
 * was open. Each control knows its own kind of view state and ignores any other.
 */
public interface IViewState {
}
