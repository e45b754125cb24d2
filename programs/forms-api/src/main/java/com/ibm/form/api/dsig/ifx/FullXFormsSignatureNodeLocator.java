/*
 * Finds the signature node by asking the form's XForms processor which instance node the given
 * form node is bound to, then returning that instance node's parent. getXformsInstanceNode goes
 * from the form node to its owner document, queries the XForms processor and its UI processor, and
 * reads the bound instance node from a holder. getInstanceSignatureNode turns that native node
 * into a W3C DOM node. updateChangesToForm passes the same signature node, with the id of the
 * model that owns the instance, to XFormsSignatureNodeLocator.syncXForms.
 */
package com.ibm.form.api.dsig.ifx;

import com.ZenmeZa.StringHolder;
import com.ZenmeZa.dom.Document;
import com.ZenmeZa.error.UWIException;
import com.ZenmeZa.xfdl.FormNodeP;
import com.ZenmeZa.xforms.XFormsInstance;
import com.ZenmeZa.xforms.XFormsInstanceNode;
import com.ZenmeZa.xforms.XFormsInstanceNodeHolder;
import com.ZenmeZa.xforms.XFormsModelProcessor;
import com.ZenmeZa.xforms.XFormsProcessor;
import com.ZenmeZa.xforms.XFormsUIProcessor;
import com.ibm.form.api.dsig.XmlSignatureException;
import com.ibm.form.api.dsig.internal.Messages;
import com.ibm.form.api.dsig.internal.wrapper.DomNodeConverter;

import java.text.MessageFormat;

import org.w3c.dom.Node;

/**
 * This xforms signature node locator communicates with the XFormsInstance object bound to the form node to find the
 * signature node.
 * <p>
 * Note that if the XFormsInstance object has somehow been removed, this locator won't be able to communicate with the
 * XFormsInstance.
 */
class FullXFormsSignatureNodeLocator implements ISignatureNodeLocator {
	/**
	 * Used in both directions: convert maps native nodes to W3C DOM nodes, and convertToPENode
	 * maps form nodes back to native DOM nodes.
	 */
	private final DomNodeConverter converter;
	private final FormNodeP formNode;
	/**
	 * Taken once from the form node so that updateChangesToForm can reach the whole form's
	 * document rather than the trigger node's.
	 */
	private final FormNodeP topNode;

	public FullXFormsSignatureNodeLocator(FormNodeP formNode) throws XmlSignatureException {
		this.formNode = formNode;
		try {
			converter = new DomNodeConverter();
			topNode = formNode.getTopNode();
		} catch (UWIException e) {
			throw new XmlSignatureException(e);
		}
	}

	public Node getInstanceSignatureNode() throws XmlSignatureException {
		try {
			XFormsInstanceNode xformsInstanceNode = getXformsInstanceNode();
			com.ZenmeZa.dom.Node instanceNodeImpl = xformsInstanceNode.getDOMNode();
			xformsInstanceNode.release();
			// The instance node is released before this conversion; only its native DOM node is
			// used from here on.
			Node node = converter.convert(instanceNodeImpl);
			// we need to return the signature node instead of the instance node
			return node.getParentNode();
		} catch (UWIException e) {
			throw new XmlSignatureException(Messages.getString("NODE_CONVERSION_ERROR"), e);
		}

	}

	private XFormsInstanceNode getXformsInstanceNode() throws XmlSignatureException {
		try {
			// The form node becomes a native DOM node so that the UI processor can look up the
			// XForms control binding for it.
			com.ZenmeZa.dom.Node button = converter.convertToPENode(formNode);
			Document ownerDocument = button.getOwnerDocument();
			XFormsProcessor xformsProcessor = (XFormsProcessor) ownerDocument
					.queryInterface("com.ZenmeZa.xforms.XFormsProcessor");
			// The document is needed only for the interface query, so it is released straight
			// away.
			ownerDocument.release();
			XFormsUIProcessor xformsUIProcessor = xformsProcessor.getUIProcessor();
			StringHolder xformsRefHolder = new StringHolder();
			XFormsInstanceNodeHolder xformsInstanceNodeHolder = new XFormsInstanceNodeHolder();
			// This call fills the holders with the control's binding, and only the instance-node
			// holder is read below.
			xformsUIProcessor.getXFormsControlElement(button, null, null, xformsRefHolder, xformsInstanceNodeHolder,
					null);
			xformsUIProcessor.release();
			xformsProcessor.release();
			// A control with no bound instance node has no signature to locate, so this raises a
			// UWIException whose message names the node's text content; the catch below rethrows
			// it as XmlSignatureException with the same message.
			if (xformsInstanceNodeHolder.value == null) {
				throw new UWIException(MessageFormat.format(
						Messages.getString("CANNOT_FIND_SIGNATURE_NODE_IN_THE_XFORMS_INSTANCE_FOR_BUTTON"),
						button.getTextContent()));
			}
			return xformsInstanceNodeHolder.value;
		} catch (UWIException e) {
			throw new XmlSignatureException(e.getMessage(), e);
		}
	}

	public void updateChangesToForm() throws XmlSignatureException {
		// Called outside the try, so its XmlSignatureException propagates unwrapped; the instance
		// node it returns is released in the finally block.
		XFormsInstanceNode xformsInstanceNode = getXformsInstanceNode();
		XFormsModelProcessor modelProcessor = null;
		XFormsInstance xformsInstance = null;
		Document formDocument = null;
		try {
			xformsInstance = xformsInstanceNode.getParentInstance();
			// The instance's parent is the model processor, and its id tells syncXForms which
			// model to synchronize.
			modelProcessor = (XFormsModelProcessor) xformsInstance.getParent();
			formDocument = converter.convertToPENode(topNode).getOwnerDocument();
			// getInstanceSignatureNode repeats the processor lookup, fetching a second instance
			// node that it releases on its own.
			XFormsSignatureNodeLocator.syncXForms(formDocument, modelProcessor.getId(), getInstanceSignatureNode());
		} catch (UWIException e) {
			throw new XmlSignatureException(e);
		} finally {
			// Every reference is checked for null because a failure may come before some of them
			// were obtained.
			if (null != xformsInstance) {
				xformsInstance.release();
			}
			if (null != xformsInstanceNode) {
				xformsInstanceNode.release();
			}
			if (null != modelProcessor) {
				modelProcessor.release();
			}
			if (null != formDocument) {
				formDocument.release();
			}
		}
	}
}
