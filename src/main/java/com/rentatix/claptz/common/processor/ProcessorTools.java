package com.rentatix.claptz.common.processor;

import de.obvara.tools.functor.ArgTools;
import de.obvara.tools.functor.Args;
import de.obvara.tools.functor.FunctorInvocationException;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.proxy.IProxy;
import de.obvara.tools.reflect.ObjectCreationException;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Processor utility functions.
 * 
 */
public class ProcessorTools {
    /**
     * Create a processor using the factory with id <code>processorId</code>
     * and arguments <code>processorArgs</code>.
     * 
     * @param processorId
     *            The factory id of the processor to be created.
     * @param processorArgs
     *            The argumnets of the processor.
     * 
     * @return The new processor instance.
     * @throws ObjectCreationException
     */
    public static IProcessor createProcessor(String processorId, IArgs processorArgs)
            throws ObjectCreationException {
        // Unlike getArgProcessor, an unknown id fails here with an exception instead of yielding
        // null.
        IProcessorFactory factory = lookupProcessorFactory(processorId);
        if (factory == null) {
            throw new ObjectCreationException("processor factory '" + processorId
                    + "'not found");
        }
        return factory.createProcessor(processorArgs);
    }

    /**
     * Get a processor from the processor specification in
     * <code>key/defaultValue</code> found in <code>functorArgs</code>.
     * <p>
     * 
     * The <code>arg</code> value can be:
     * <ul>
     * <li>IProcessor: returned directly
     * <li>name of an IProcessorFactory: a processor is created using this
     * factory with the arguments found at <code>key</code> prefixed with args
     * <li>a processor factory instance
     * <li>a map with: key: processor -> name of processor factory key:
     * args -> named args for creation
     * </ul>
     * 
     * @param functorArgs
     *            The argument map to look up the processor specification.
     * @param key
     *            The key to look up the specification.
     * @param defaultValue
     *            The value to use if no explicit argument was found.
     * 
     * @return The processor instance.
     * 
     * @throws ObjectCreationException
     */
    public static IProcessor getArgProcessor(IArgs functorArgs, String key,
            Object defaultValue) throws ObjectCreationException {
        // A null functorArgs is accepted. defaultValue is used when the key is absent or mapped to
        // null.
        Object value = null;
        if (functorArgs != null) {
            value = functorArgs.get(key);
        }
        if (value == null) {
            value = defaultValue;
        }
        // A ready processor is returned as is, and any "args" for it are ignored.
        if (value instanceof IProcessor) {
            return (IProcessor) value;
        }
        if (value instanceof Map) {
            // if we got a structured parameter, assume it to be the elements
            // (processor,args)
            String processorId = (String) ((Map) value).get("processor");
            // The "args" entry is read whether or not "processor" is present. A map without
            // "processor" matches none of the later checks and ends in null.
            IArgs processorArgs = ArgTools.toArgs(((Map) value).get("args"));
            if (processorId != null) {
                IProcessorFactory factory = ProcessorOutlet.get()
                        .lookupProcessorFactory(processorId);
                // An unknown factory id yields null rather than an ObjectCreationException.
                return factory != null ? factory.createProcessor(processorArgs) : null;
            }
        }
        // The string is replaced by the looked-up factory. If no factory has that id, value
        // becomes null and the method returns null.
        if (value instanceof String) {
            // if we got a string, assume this to be the name of a processor
            // factory
            value = ProcessorOutlet.get().lookupProcessorFactory((String) value);
        }
        // The creation args come from the nested entry ArgTools.prefix(key, "args") in
        // functorArgs, not from the map form. An empty Args is used when that entry is missing.
        if (value instanceof IProcessorFactory) {
            // if we got a processor factory, create a processor with the
            // arguments of the function
            return ((IProcessorFactory) value).createProcessor(ArgTools.getArgs(
                    functorArgs, ArgTools.prefix(key, "args"), Args.create()));
        }
        // Any other value type yields null.
        return null;
    }

    /**
     * Get a processor factory instance from processor factory specification in
     * <code>key/defaultValue</code> found in <code>functorArgs</code>.
     * <p>
     * 
     * The <code>arg</code> value can be:
     * <ul>
     * <li>IProcessor: processor's factory instance
     * <li>name of an IProcessorFactory: the factory instance
     * <li>a processor factory instance: the instance
     * <li>a map with: key: processor -> name of processor factory
     * </ul>
     * 
     * @param functorArgs
     *            The argument map to look up the processor specification.
     * @param key
     *            The key to look up the specification.
     * @param defaultValue
     *            The value to use if no explicit argument was found.
     * 
     * @return The processor factory instance.
     * 
     */
    public static IProcessorFactory getArgProcessorFactory(IArgs functorArgs, String key,
            Object defaultValue) {
        Object value = null;
        if (functorArgs != null) {
            value = functorArgs.get(key);
        }
        if (value == null) {
            value = defaultValue;
        }
        if (value instanceof IProcessor) {
            // Returns the factory that created the processor, not a lookup by id.
            return ((IProcessor) value).getProcessorFactory();
        }
        if (value instanceof Map) {
            // if we got a structured parameter, assume it to be the elements
            // (processor,args)
            String processorId = (String) ((Map) value).get("processor");
            // Only the "processor" entry counts, and "args" is ignored. If it is missing, the
            // lookup is made with a null id.
            return ProcessorOutlet.get().lookupProcessorFactory(processorId);
        }
        if (value instanceof String) {
            // if we got a string, assume this to be the id of a processor
            // factory
            return ProcessorOutlet.get().lookupProcessorFactory((String) value);
        }
        if (value instanceof IProcessorFactory) {
            return (IProcessorFactory) value;
        }
        return null;
    }

    /**
     * Get a processor factory id from processor factory specification in
     * <code>key/defaultValue</code> found in <code>functorArgs</code>.
     * <p>
     * 
     * The <code>arg</code> value can be:
     * <ul>
     * <li>IProcessor: processor's factory id
     * <li>name of an IProcessorFactory: the name
     * <li>a processor factory instance: the instances id
     * <li>a map with: key: processor -> name of processor factory
     * </ul>
     * 
     * No processor factory lookup will be done to look up wether a factory is
     * available.
     * 
     * @param functorArgs
     *            The argument map to look up the processor specification.
     * @param key
     *            The key to look up the specification.
     * @param defaultValue
     *            The value to use if no explicit argument was found.
     * 
     * @return The processor factory id.
     * 
     */
    public static String getArgProcessorFactoryId(IArgs functorArgs, String key,
            String defaultValue) {
        // The default is returned verbatim and is never interpreted or looked up. This differs
        // from the two methods above, which resolve it.
        if (functorArgs == null) {
            return defaultValue;
        }
        Object value = functorArgs.get(key);
        if (value == null) {
            return defaultValue;
        }
        if (value instanceof IProcessor) {
            return ((IProcessor) value).getProcessorFactory().getId();
        }
        if (value instanceof Map) {
            // if we got a structured parameter, assume it to be the elements
            // (processor,args)
            return (String) ((Map) value).get("processor");
        }
        if (value instanceof String) {
            // if we got a string, assume this to be the id of a processor
            // factory
            return (String) value;
        }
        if (value instanceof IProcessorFactory) {
            return ((IProcessorFactory) value).getId();
        }
        // Unrecognised value types fall back to defaultValue, whereas the sibling methods return
        // null.
        return defaultValue;
    }

    /**
     * Lookup all factories registered for {@code serviceType}
     * 
     * @param serviceType
     *            The service type to lookup.
     * 
     * @return Matching factory instances. Those instances will be instantiated.
     */
    public static IProcessorFactory[] lookupProcessorFactories(Class serviceType) {
        IProcessorOutlet manager = ProcessorOutlet.get();
        // The set collapses duplicates. The order of the returned array is unspecified.
        Set set = new HashSet();
        IProcessorFactory factories[] = manager.getProcessorFactories();
        for (int i = 0; i < factories.length; i++) {
            IProcessorFactory factory = factories[i];
            Class service = factory.getService();
            // Factories that declare no service are skipped. A factory matches when its service is
            // serviceType or a subtype of it.
            if ((service != null) && (serviceType.isAssignableFrom(service))) {
                if (factory instanceof IProxy) {
                    // Proxies are realized, so callers always receive the realized factory and
                    // never the proxy.
                    factory = (IProcessorFactory) ((IProxy) factory).getRealized();
                }
                set.add(factory);
            }
        }
        return (IProcessorFactory[]) set.toArray(new IProcessorFactory[set.size()]);
    }

    /**
     * Lookup a processor factory.
     * 
     * @param factoryId
     *            The id of the factory to lookup.
     * 
     * @return The factory or <code>null</code>.
     */
    public static IProcessorFactory lookupProcessorFactory(String factoryId) {
        return ProcessorOutlet.get().lookupProcessorFactory(factoryId);
    }

    /**
     * Propagate start and activate calls to <code>processor</code> and return
     * processor result value. If an exception is found, throw a
     * FunctorInvocationException.
     * 
     * @param processor
     *            The processor to start.
     * 
     * @return The processors result value.
     * 
     * @throws FunctorInvocationException
     */
    public static Object process(IProcessor processor) throws FunctorInvocationException {
        // A null processor yields null without any exception.
        if (processor != null) {
            processor.start();
            // An exception recorded during start takes precedence over the isFailed check. Both
            // abort before activate is called.
            if (processor.getException() != null) {
                throw new FunctorInvocationException("processor '"
                        + processor.getProcessorFactory().getId() + "' failed",
                        processor.getException());
            }
            if (processor.isFailed()) {
                throw new FunctorInvocationException("processor '"
                        + processor.getProcessorFactory().getId() + "' failed");
            }
            // Activation happens only if start left the processor in the started state. The result
            // is read in either case.
            if (processor.isStarted()) {
                processor.activate();
            }
            return processor.getResult();
        }
        return null;
    }

    /**
     * Create and start a processor using the factory {@code factory} and
     * arguments {@code processorArgs}.
     * <p>
     * Starting has the contract that the processor is in active state when the
     * call returns.
     * 
     * @param factory
     *            The factory of the processor to be started.
     * @param processorArgs
     *            The argumnets of the processor.
     * 
     * @return The started processor's result value.
     * @throws FunctorInvocationException
     */
    public static Object process(IProcessorFactory factory, IArgs processorArgs)
            throws FunctorInvocationException {
        IProcessor processor;
        try {
            // The creation exception is wrapped so all process variants throw only
            // FunctorInvocationException.
            processor = factory.createProcessor(processorArgs);
        } catch (ObjectCreationException e) {
            throw new FunctorInvocationException(e);
        }
        return ProcessorTools.process(processor);
    }

    /**
     * Create and start a processor using the factory with id
     * <code>processorId</code> and arguments <code>processorArgs</code>.
     * 
     * The processor is started. Starting has the contract that the processor is
     * in active state when the call returns.
     * 
     * @param processorId
     *            The factory id of the processor to be started.
     * @param processorArgs
     *            The argumnets of the processor.
     * 
     * @return The started processor's result value.
     * 
     * @throws FunctorInvocationException
     */
    public static Object process(String processorId, IArgs processorArgs)
            throws FunctorInvocationException {
        IProcessor processor;
        try {
            // An unknown id surfaces here as an ObjectCreationException and is wrapped like any
            // other creation failure.
            processor = createProcessor(processorId, processorArgs);
        } catch (ObjectCreationException e) {
            throw new FunctorInvocationException(e);
        }
        return ProcessorTools.process(processor);
    }

    /**
     * Create and start a processor using the factory with id
     * <code>processorId</code> and arguments <code>processorArgs</code>.
     * 
     * The processor is started. Starting has the contract that the processor is
     * in active state when the call returns.
     * 
     * @param processorId
     *            The factory id of the processor to be started.
     * @param processorArgs
     *            The argumnets of the processor.
     * 
     * @return The started processor instance.
     * 
     * @throws ObjectCreationException
     */
    public static IProcessor startProcessor(String processorId, IArgs processorArgs)
            throws ObjectCreationException {
        IProcessor processor = ProcessorTools.createProcessor(processorId, processorArgs);
        // createProcessor already throws for an unknown id. A null here can only come from the
        // factory itself.
        if (processor != null) {
            // Unlike process(), this checks neither getException nor isFailed. activate is called
            // unconditionally.
            processor.start();
            processor.activate();
            return processor;
        }
        return null;
    }

    /**
     * Static helpers only; no instances.
     */
    private ProcessorTools() {
        super();
    }
}
