/*
 * Runs as a processor that updates the trusted list manager passed in its "manager" argument and
 * then reports success.
 */
package com.rentatix.security.trustedlist.update;

import com.rentatix.security.trustedlist.ITrustedListManagerUpdater;

import com.rentatix.claptz.common.processor.CommonProcessor;
import com.rentatix.claptz.common.processor.IProcessorFactory;
import de.obvara.security.tl.manager.StandardTrustedListManager;
import de.obvara.tools.functor.ArgTools;
import de.obvara.tools.message.IMessageBundle;
import de.obvara.tools.reporter.IReporter;
import de.obvara.tools.reporter.NullReporter;
import de.obvara.tools.reporter.Reporter;
import de.obvara.tools.yalf.api.ILogger;

public class StandardTrustedListManagerUpdater extends CommonProcessor<Object> implements ITrustedListManagerUpdater {

    private static final IMessageBundle Msg = PACKAGE.Messages;

    private static final ILogger Log = PACKAGE.Log;

    public StandardTrustedListManagerUpdater(IProcessorFactory factory) {
        super(factory);
    }

    @Override
    protected void basicRun() throws Exception {
        update();
        ok();
    }

    protected StandardTrustedListManager getManager() {
        // The argument must hold a StandardTrustedListManager; any other type fails the cast.
        return (StandardTrustedListManager) getArgs().get("manager");
    }

    protected void update() throws Exception {
        StandardTrustedListManager tlManager = getManager();
        IReporter reporter = null;
        // A true "silent" argument swaps in a NullReporter; when it is absent or false, the global
        // reporter from Reporter.get is used, and the update also receives this processor's
        // progress monitor.
        if (ArgTools.getBool(getArgs(), "silent", false)) {
            reporter = new NullReporter();
        } else {
            reporter = Reporter.get();
        }
        tlManager.update(getProgressMonitor(), reporter);
    }

}
