// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.functor;

/**
 * A plain functor call; null arguments are taken as empty ones.
 */
public class FunctorCall implements IFunctorCall {

	private final IArgs args;

	private final Object receiver;

	/**
	 * A call with receiver and no arguments.
	 */
	public static FunctorCall noargs(Object receiver) {
		return new FunctorCall(receiver, Args.create());
	}

	/**
	 * A call with receiver and the given values as positional arguments.
	 */
	public static FunctorCall create(Object receiver, Object[] values) {
		Args args = Args.create();
		for (Object value : values) {
			args.add(value);
		}
		return new FunctorCall(receiver, args);
	}

	public FunctorCall(Object receiver, IArgs args) {
		this.receiver = receiver;
		this.args = args == null ? Args.create() : args;
	}

	public IArgs getArgs() {
		return args;
	}

	public Object getReceiver() {
		return receiver;
	}
}
