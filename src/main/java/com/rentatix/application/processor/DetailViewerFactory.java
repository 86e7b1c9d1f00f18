package com.rentatix.application.processor;

/**
 * Base class for factories creating {@link DetailViewer} instances, the view parts beside the
 * documents that follow the window's subject. One instance per window is kept by an
 * {@link ApplicationWindowSingletonProcessorFactory} delegating to the factory.
 */
public abstract class DetailViewerFactory extends ViewPartProcessorFactory {

	public Class getService() {
		return DetailViewer.class;
	}
}
