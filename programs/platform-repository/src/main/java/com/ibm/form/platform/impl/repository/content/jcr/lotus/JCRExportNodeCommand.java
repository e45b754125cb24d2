/*
 * Exports JCR nodes through the inherited export command in one of two ways, and completes the
 * output location after either one. When output does not go to a file, the node selector hands out
 * batches of nodes, and each node goes through exportNode. After each batch the changes are
 * committed and the workspace state is cleared. When output goes to a file, the node serializer is
 * wired to the selector, the output stream and the item visitor, and then serializes everything in
 * a single call.
 */
package com.ibm.form.platform.impl.repository.content.jcr.lotus;

import com.ibm.icm.command.CommandException;
import com.ibm.icm.jcr.command.ExportNodeCommandImpl;

import java.io.IOException;
import java.io.PrintStream;

import javax.jcr.Node;
import javax.jcr.NodeIterator;
import javax.jcr.RepositoryException;
import javax.jcr.Workspace;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class JCRExportNodeCommand extends ExportNodeCommandImpl {

	private Log _log;
	/**
	 * Running count of exported nodes across all batches; only reset() sets it back to zero.
	 */
	private long _count;
	private long _totalItems;

	public JCRExportNodeCommand(long totalItems) {
		_log = LogFactory.getLog(JCRExportNodeCommand.class);
		_count = 0L;
		_totalItems = -1L;
		_totalItems = totalItems;
	}

	private Log getLog() {
		return _log;
	}

	public void reset() {
		_count = 0L;
		super.reset();
	}

	public void execute(PrintStream userMessages) throws CommandException {
		if (!isOutputToFile()) {
			try {
				Workspace workspace = getNodeSelector().getRootNode().getWorkspace();
				do {
					if (!getNodeSelector().hasMoreNodes()) {
						break;
					}
					NodeIterator nodes = getNodeSelector().nextNodes();
					while (nodes.hasNext()) {
						Node node = nodes.nextNode();
						exportNode(node);
						_count++;
						// Logs only on every 50th node, for example after nodes 50, 100 and 150,
						// so large exports do not flood the debug log.
						if (getLog().isDebugEnabled() && _count % 50L == 0L) {
							getLog().debug((new StringBuffer()).append(_count).append(" exported ").append(node.getPath())
									.toString());
						}
					}
					// Commits each batch before the next is fetched, then clears the workspace's
					// cached state so the next batch starts from a fresh state.
					getNodeSelector().commitChanges(userMessages);
					((com.ibm.icm.jcr.Workspace) workspace).clearState();
				} while (true);
			} catch (RepositoryException exception) {
				throw new CommandException(exception);
			}
		} else {
			try {
				getNodeSerializer().setNodeSelector(getNodeSelector());
				getNodeSerializer().setOutputStream(getOutputLocation().getOutputStream());
				getNodeSerializer().setItemVisitor(itemVisitor);
				getNodeSerializer().serialize();
			} catch (IOException exception) {
				throw new CommandException(exception);
			} catch (RepositoryException exception) {
				throw new CommandException(exception);
			}
		}
		// Reached by both export paths; any exception thrown above skips completion of the output
		// location.
		try {
			getOutputLocation().complete();
			return;
		} catch (IOException exception) {
			throw new CommandException(exception);
		}
	}
}
