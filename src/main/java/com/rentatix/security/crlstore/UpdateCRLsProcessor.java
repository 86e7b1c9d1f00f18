/*
 * Downloads updates for the node list passed to setCrls, one node after another, and records each
 * outcome in an UpdateResult keyed by node. Failed updates are logged. Progress runs over 100
 * units split evenly across the nodes, and the run stops when the progress monitor is cancelled.
 * getResult exposes the record only after basicRun has started.
 */
package com.rentatix.security.crlstore;

import com.rentatix.claptz.common.processor.CommonProcessor;
import com.rentatix.claptz.common.processor.IProcessorFactory;

import de.obvara.security.crl.IUpdateResult;
import de.obvara.tools.message.MessageBundle;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

public class UpdateCRLsProcessor extends CommonProcessor {

	/**
	 * The LinkedHashMap keeps processing order; adding a second entry for the same node replaces
	 * it in its original position.
	 */
	public static class UpdateResult {

		private Map entries = new LinkedHashMap();

		public UpdateResult() {
			super();
		}

		public void addEntry(UpdateResultEntry entry) {
			entries.put(entry.getNode(), entry);
		}

		public Collection getEntries() {
			return entries.values();
		}
		
		public UpdateResultEntry getEntry(IX509CRLNode node) {
			return (UpdateResultEntry) entries.get(node);
		}
		
	}

	/**
	 * The result stays null until setResult, and getErrorMessage and isSuccessful read it, so they
	 * need the result to be set first.
	 */
	static public class UpdateResultEntry {

		private IX509CRLNode node;

		private IUpdateResult result;

		public UpdateResultEntry(IX509CRLNode node) {
			super();
			this.node = node;
		}

		/**
		 * @return Returns the errorMessage.
		 */
		public String getErrorMessage() {
			return getResult().getErrorMessage();
		}

		/**
		 * @return Returns the node.
		 */
		public IX509CRLNode getNode() {
			return node;
		}

		/**
		 * @return Returns the result.
		 */
		public IUpdateResult getResult() {
			return result;
		}

		public boolean isSuccessful() {
			return getResult().isSuccessful();
		}

		/**
		 * @param result
		 *            The result to set.
		 */
		public void setResult(IUpdateResult result) {
			this.result = result;
		}
	};

	public static final String ARG_CRLS = "crls"; //$NON-NLS-1$

	private static final MessageBundle Msg = PACKAGE.Messages;

	private static final Logger Log = PACKAGE.Log;

	private List<IX509CRLNode> crls;

	private UpdateResult result;

	public UpdateCRLsProcessor(IProcessorFactory factory) {
		super(factory);
	}

	protected void basicRun() {
		result = new UpdateResult();
		String msg = Msg.getString("UpdateCRLsProcessor.ActivityUpdatingCRLs"); //$NON-NLS-1$
		getProgressMonitor().begin(msg, 100);
		try {
			if (!getCrls().isEmpty()) {
				// Integer division: 3 nodes give 33 each and 99 in total; more than 100 nodes give
				// 0 per node.
				int work = 100 / getCrls().size();
				int currentWork = 0;
				for (Iterator iter = getCrls().iterator(); iter.hasNext();) {
					IX509CRLNode node = (IX509CRLNode) iter.next();
					// Checked before each node; entries already recorded stay in the result and
					// ok() is not reached.
					if (getProgressMonitor().isCancelled()) {
						cancel();
						return;
					}
					String work1 = Msg
							.getString(
									"UpdateCRLsProcessor.ActivityUpdatingCRL", node.getName());//$NON-NLS-1$
					getProgressMonitor().subTask(work1);
					UpdateResultEntry entry = new UpdateResultEntry(node);
					try {
						// Passes true for replaceURLs, as createNode does in ManagedCRLProvider.
						IUpdateResult updateResult = node.update(true);
						entry.setResult(updateResult);
						if (!entry.isSuccessful()) {
							Log.warning(entry.getNode().getName() + ":" //$NON-NLS-1$
									+ updateResult.getErrorMessage());
						}
					} finally {
						result.addEntry(entry);
						currentWork += work;
						// Passes the running total, for example 33, 66 and 99 for three nodes.
						getProgressMonitor().worked(currentWork);
					}
				}
			}
			ok();
		} finally {
			getProgressMonitor().end();
		}

	}

	/**
	 * @return Returns the crls.
	 */
	public List<IX509CRLNode> getCrls() {
		return crls;
	}

	public Object getResult() {
		return result;
	}

	/**
	 * @param crls
	 *            The crls to set.
	 */
	public void setCrls(List<IX509CRLNode> crls) {
		this.crls = crls;
	}

}
