package com.rentatix.security.digester;

import com.rentatix.claptz.common.processor.CommonProcessor;
import com.rentatix.claptz.common.processor.CommonProcessorFactory;

import de.obvara.tools.functor.IArgs;
import de.obvara.tools.reflect.ObjectCreationException;

/**
 * A {@link DigesterFactory} can be used to create {@link IArgs} based objects
 * of class {@link Digester}
 */
public class DigesterFactory extends CommonProcessorFactory {
    /**
     * The args are ignored. Every call returns a new Digester that has this factory as its
     * configuration.
     */
    @Override
    protected CommonProcessor basicCreateProcessor(IArgs args)
            throws ObjectCreationException {
        return new Digester(this);
    }
}
