// Part of the stand-in for the content repository com.ibm.icm (not served by any registry): the
// file export of the export command, with the members the platform's JCRExportNodeCommand calls.
package com.ibm.icm.jcr.command;

import java.io.IOException;
import java.io.OutputStream;

import javax.jcr.ItemVisitor;
import javax.jcr.NodeIterator;
import javax.jcr.RepositoryException;

/**
 * Writes the selected tree as one JCR system view XML document. An item visitor, when set, is
 * shown every selected node first.
 */
public class NodeSerializer {

	private NodeSelector nodeSelector;
	private OutputStream outputStream;
	private ItemVisitor itemVisitor;

	public void setNodeSelector(NodeSelector nodeSelector) {
		this.nodeSelector = nodeSelector;
	}

	public void setOutputStream(OutputStream outputStream) {
		this.outputStream = outputStream;
	}

	public void setItemVisitor(ItemVisitor itemVisitor) {
		this.itemVisitor = itemVisitor;
	}

	public void serialize() throws IOException, RepositoryException {
		if (nodeSelector == null || outputStream == null) {
			throw new IllegalStateException("node selector and output stream must be set");
		}
		if (itemVisitor != null) {
			nodeSelector.reset();
			while (nodeSelector.hasMoreNodes()) {
				for (NodeIterator it = nodeSelector.nextNodes(); it.hasNext();) {
					it.nextNode().accept(itemVisitor);
				}
			}
			nodeSelector.reset();
		}
		String path = nodeSelector.getRootNode().getPath();
		nodeSelector.getSession().exportSystemView(path, outputStream, false, false);
		outputStream.flush();
	}
}
