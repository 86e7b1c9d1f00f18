package com.rentatix.developer.explorer.model;

/**
 * Common base of the {@link ITreeNodeFactory}s: a factory made without a model (as from an
 * extension) belongs to the shared {@link TreeModel}.
 */
public abstract class CommonTreeNodeFactory implements ITreeNodeFactory {

	private final ITreeModel model;

	public CommonTreeNodeFactory() {
		this(null);
	}

	public CommonTreeNodeFactory(ITreeModel model) {
		super();
		this.model = model;
	}

	public ITreeModel getModel() {
		return model == null ? TreeModel.get() : model;
	}
}
