// Part of the stand-in for the content repository com.ibm.icm (not served by any registry): the
// node selection of the export command, with the members the platform's JCRExportNodeCommand calls.
package com.ibm.icm.jcr.command;

import java.io.PrintStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import javax.jcr.Node;
import javax.jcr.NodeIterator;
import javax.jcr.RepositoryException;
import javax.jcr.Session;

import org.apache.jackrabbit.commons.iterator.NodeIteratorAdapter;

import com.ibm.icm.jcr.Wrappers;

/**
 * Selects a node and all its descendants, in document order (a node before its children), and
 * hands them out in batches.
 */
public class NodeSelector {

	private final Session session;
	private final String rootPath;
	private final int batchSize;
	private Deque<String> pending;
	private long committed;

	/**
	 * @param session the session to read through
	 * @param rootPath the absolute path of the topmost node to select
	 * @param batchSize the largest number of nodes nextNodes returns (at least 1)
	 */
	public NodeSelector(Session session, String rootPath, int batchSize) {
		if (batchSize < 1) {
			throw new IllegalArgumentException("batch size must be at least 1");
		}
		this.session = session;
		this.rootPath = rootPath;
		this.batchSize = batchSize;
	}

	public Session getSession() {
		return session;
	}

	/** The topmost selected node, which also answers the workspace it is read through. */
	public com.ibm.icm.jcr.Node getRootNode() throws RepositoryException {
		return Wrappers.node(session.getNode(rootPath), session);
	}

	public boolean hasMoreNodes() throws RepositoryException {
		start();
		return !pending.isEmpty();
	}

	/**
	 * The next batch of selected nodes. Children are found when their parent is handed out, so a
	 * batch's nodes can be dropped from memory (Workspace.clearState) before the next batch.
	 */
	public NodeIterator nextNodes() throws RepositoryException {
		start();
		List<Node> batch = new ArrayList<Node>();
		while (!pending.isEmpty() && batch.size() < batchSize) {
			Node node = session.getNode(pending.removeFirst());
			batch.add(node);
			List<String> children = new ArrayList<String>();
			for (NodeIterator it = node.getNodes(); it.hasNext();) {
				children.add(it.nextNode().getPath());
			}
			for (int i = children.size() - 1; i >= 0; i--) {
				pending.addFirst(children.get(i));
			}
		}
		return new NodeIteratorAdapter(batch);
	}

	/** Saves what the batch changed in the session and reports it. */
	public void commitChanges(PrintStream userMessages) throws RepositoryException {
		if (session.hasPendingChanges()) {
			session.save();
		}
		committed++;
		if (userMessages != null) {
			userMessages.println("batch " + committed + " committed");
		}
	}

	/** Starts the selection again from the root. */
	public void reset() {
		pending = null;
		committed = 0;
	}

	private void start() throws RepositoryException {
		if (pending == null) {
			pending = new ArrayDeque<String>();
			pending.add(session.getNode(rootPath).getPath());
		}
	}
}
