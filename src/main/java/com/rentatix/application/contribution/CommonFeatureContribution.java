package com.rentatix.application.contribution;

import java.util.HashMap;
import java.util.Map;

import com.rentatix.claptz.application.model.Application;
import com.rentatix.claptz.common.processor.IProcessor;

import de.obvara.tools.attribute.IAttributeSupport;
import de.obvara.tools.feature.IObjectFeature;
import de.obvara.tools.feature.IObjectFeatureImpl;
import de.obvara.tools.feature.IObjectFeatureRegistry;
import de.obvara.tools.feature.ObjectFeatureRegistry;

public abstract class CommonFeatureContribution implements
		IFeatureContribution {
	/**
	 * Identity key: a fresh Object, so no other code can store or read an attribute under
	 * the same key.
	 */
	protected static final Object ATTR_FEATURES = new Object();

	/**
	 * One fresh identity key per contribution class, so each class caches its own registry.
	 */
	private static final Map<Class<?>, Object> FEATURE_KEYS = new HashMap<Class<?>, Object>();

	private static Object featuresKey(Class<?> type) {
		synchronized (FEATURE_KEYS) {
			Object key = FEATURE_KEYS.get(type);
			if (key == null) {
				key = new Object();
				FEATURE_KEYS.put(type, key);
			}
			return key;
		}
	}

	protected CommonFeatureContribution() {
		super();
	}

	protected void declareFeatures(IObjectFeatureRegistry features,
			Object context) {
	}

	protected Object getFeatureScope(IObjectFeature feature, Object o,
			IProcessor processor) {
		return Application.get();
	}

	/**
	 * Final so every subclass keeps the context check ahead of the scoped lookup. Null means this
	 * contribution does not apply to the processor.
	 */
	public final IObjectFeatureImpl lookupFeatureImpl(IObjectFeature feature,
			Object o, IProcessor processor) {
		if (!supportsContext(processor)) {
			return null;
		}
		return myFeatures(getFeatureScope(feature, o, processor)).lookupFeatureImpl(
				feature, o);
	}

	/**
	 * The feature registry cached in the scope object, created and declared
	 * on first use.
	 */
	protected IObjectFeatureRegistry myFeatures(Object context) {
		IObjectFeatureRegistry result = null;
		if (context instanceof IAttributeSupport) {
			result = (IObjectFeatureRegistry) ((IAttributeSupport) context)
					.getAttribute(featuresKey(getClass()));
		}
		// When the scope is not an IAttributeSupport, nothing is cached, and a new registry is
		// created and declared on every call.
		if (result == null) {
			result = new ObjectFeatureRegistry();
			declareFeatures(result, context);
			if (context instanceof IAttributeSupport) {
				((IAttributeSupport) context)
						.setAttribute(featuresKey(getClass()), result);
			}
		}
		return result;
	}

	protected boolean supportsContext(IProcessor processor) {
		return true;
	}
}
