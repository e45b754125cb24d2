// Stand-in for com.ibm.icm.jcr.command.ExportNodeCommandImpl of the content repository com.ibm.icm
// (not served by any registry): the members the platform's JCRExportNodeCommand calls or overrides.
package com.ibm.icm.jcr.command;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;

import javax.jcr.ItemVisitor;
import javax.jcr.Node;
import javax.jcr.NodeIterator;
import javax.jcr.RepositoryException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.sax.SAXTransformerFactory;
import javax.xml.transform.sax.TransformerHandler;
import javax.xml.transform.stream.StreamResult;

import com.ibm.icm.command.CommandException;

/**
 * Exports the nodes a NodeSelector picks to an OutputLocation as JCR system view XML. To a file the
 * whole tree is one document (through the NodeSerializer); otherwise each node is written on its
 * own, as a system view fragment without its children (they follow as nodes of their own).
 */
public class ExportNodeCommandImpl {

	/** Shown every exported node, when set. */
	protected ItemVisitor itemVisitor;

	private NodeSelector nodeSelector;
	private NodeSerializer nodeSerializer = new NodeSerializer();
	private OutputLocation outputLocation;
	private long exported;

	public ExportNodeCommandImpl() {
	}

	public NodeSelector getNodeSelector() {
		return nodeSelector;
	}

	public void setNodeSelector(NodeSelector nodeSelector) {
		this.nodeSelector = nodeSelector;
	}

	public NodeSerializer getNodeSerializer() {
		return nodeSerializer;
	}

	public OutputLocation getOutputLocation() {
		return outputLocation;
	}

	public void setItemVisitor(ItemVisitor itemVisitor) {
		this.itemVisitor = itemVisitor;
	}

	/** Whether the output goes to a file (one document) rather than node by node to a stream. */
	public boolean isOutputToFile() {
		return outputLocation != null && outputLocation.isFile();
	}

	/** Starts over: the selection from its root, the count from zero. */
	public void reset() {
		exported = 0;
		if (nodeSelector != null) {
			nodeSelector.reset();
		}
	}

	/** Exports every selected node, batch by batch, then completes the output. */
	public void execute(PrintStream userMessages) throws CommandException {
		try {
			if (isOutputToFile()) {
				nodeSerializer.setNodeSelector(nodeSelector);
				nodeSerializer.setOutputStream(outputLocation.getOutputStream());
				nodeSerializer.setItemVisitor(itemVisitor);
				nodeSerializer.serialize();
			}
			else {
				while (nodeSelector.hasMoreNodes()) {
					for (NodeIterator it = nodeSelector.nextNodes(); it.hasNext();) {
						exportNode(it.nextNode());
					}
					nodeSelector.commitChanges(userMessages);
				}
			}
			outputLocation.complete();
		}
		catch (IOException e) {
			throw new CommandException(e);
		}
		catch (RepositoryException e) {
			throw new CommandException(e);
		}
	}

	/** Writes the node and its properties, without its children, to the output location. */
	protected void exportNode(Node node) throws RepositoryException {
		if (itemVisitor != null) {
			node.accept(itemVisitor);
		}
		try {
			OutputStream out = outputLocation.getOutputStream();
			SAXTransformerFactory factory = (SAXTransformerFactory) SAXTransformerFactory.newInstance();
			TransformerHandler handler = factory.newTransformerHandler();
			handler.getTransformer().setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			handler.getTransformer().setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			handler.setResult(new StreamResult(out));
			node.getSession().exportSystemView(node.getPath(), handler, false, true);
			out.write('\n');
			exported++;
		}
		catch (TransformerConfigurationException e) {
			throw new RepositoryException("no XML writer", e);
		}
		catch (IOException e) {
			throw new RepositoryException(e);
		}
		catch (org.xml.sax.SAXException e) {
			throw new RepositoryException(e);
		}
	}
}
