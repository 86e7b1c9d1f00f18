package com.rentatix.application.aspect;

import java.util.HashMap;
import java.util.Map;

/**
 * What an {@link AspectViewer} keeps per subject: the selected aspect and the state of the
 * renderer of each aspect.
 */
public class AspectViewerState {

	private final Map<Aspect, Object> rendererStates = new HashMap<Aspect, Object>();

	private Aspect selectedAspect;

	public Object getAspectRendererState(Aspect aspect) {
		return rendererStates.get(aspect);
	}

	public Aspect getSelectedAspect() {
		return selectedAspect;
	}

	public void setAspectRendererState(Aspect aspect, Object state) {
		rendererStates.put(aspect, state);
	}

	public void setSelectedAspect(Aspect selectedAspect) {
		this.selectedAspect = selectedAspect;
	}
}
