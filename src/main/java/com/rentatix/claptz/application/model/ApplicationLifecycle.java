/*
 * Fans out lifecycle phases to each bean registered under "application.lifecycle", looked up
 * afresh on every call. Start drives IStartStop, IFunctor or Runnable beans in list order; stop
 * and stopRequested reach only IStartStop beans. A bean's exception is logged as a warning and the
 * loop moves on.
 */
package com.rentatix.claptz.application.model;

import de.obvara.tools.bean.BeanContainer;
import de.obvara.tools.component.IStartStop;
import de.obvara.tools.functor.FunctorCall;
import de.obvara.tools.functor.IFunctor;

import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ApplicationLifecycle {

	private static final Logger Log = PACKAGE.Log;

	public static void start(final Object context) {
		List lifecycleComponents = BeanContainer.get().lookupBeans(
				"application.lifecycle", Object.class);
		for (Object component : lifecycleComponents) {
			try {
				// Checked in this order, so a bean that is both IStartStop and Runnable is
				// started, not run; a functor receives the context and no arguments.
				if (component instanceof IStartStop) {
					((IStartStop) component).start();
				} else if (component instanceof IFunctor) {
					((IFunctor) component).perform(FunctorCall.create(context, new Object[0]));
				} else if (component instanceof Runnable) {
					((Runnable) component).run();
				}
			} catch (Exception e) {
				Log.log(Level.WARNING, "application.start has encountered exception "
						+ e.getMessage(), e);
			}
		}
	}

	public static void stop(final Object context) {
		List lifecycleComponents = BeanContainer.get().lookupBeans(
				"application.lifecycle", Object.class);
		for (Object component : lifecycleComponents) {
			try {
				if (component instanceof IStartStop) {
					((IStartStop) component).stop();
				}
			} catch (Exception e) {
				Log.log(Level.WARNING, "application.start has encountered exception "
						+ e.getMessage(), e);
			}
		}
	}

	public static boolean stopRequested(final Object context, final Set visited) {
		List lifecycleComponents = BeanContainer.get().lookupBeans(
				"application.lifecycle", Object.class);
		for (Object component : lifecycleComponents) {
			try {
				if (component instanceof IStartStop) {
					if (!((IStartStop) component).stopRequested(visited)) {
						// The first objection returns false and later beans go unasked; a bean
						// that throws counts as no objection, and an empty list yields true.
						return false;
					}
				}
			} catch (Exception e) {
				Log.log(Level.WARNING, "application.start has encountered exception "
						+ e.getMessage(), e);
			}
		}
		return true;
	}
}
