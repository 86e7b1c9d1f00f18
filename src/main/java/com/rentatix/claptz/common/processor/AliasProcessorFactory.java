package com.rentatix.claptz.common.processor;

import de.obvara.tools.proxy.IProxy;

/**
 * A factory that delegates to another factory under a different id.
 */
public class AliasProcessorFactory extends DelegatingProcessorFactory {

	private final IProcessorFactory wrapped;

	/**
	 * Only the id differs; everything else goes to the wrapped factory.
	 */
	private final String id;

	/**
	 * Create an AliasProcessorFactory for delegating to another Factory with a different ID.
	 *
	 * @param wrapped The IProcessorFactory that should be wrapped
	 * @param id The new id
	 */
	public AliasProcessorFactory(IProcessorFactory wrapped, String id) {
		super();
		this.wrapped = wrapped;
		this.id = id;
	}

	/**
	 * @see com.rentatix.claptz.common.processor.DelegatingProcessorFactory#getDelegate()
	 */
	@Override
	public IProcessorFactory getDelegate() {
		return wrapped;
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public Object getRealized() {
		// Unwraps one proxy level; a delegate that is no IProxy is itself the realized object.
		IProcessorFactory delegate = getDelegate();
		if (delegate instanceof IProxy) {
			return ((IProxy) delegate).getRealized();
		}
		return delegate;
	}

	/**
	 * @return the wrapped
	 */
	protected IProcessorFactory getWrapped() {
		return wrapped;
	}
}
