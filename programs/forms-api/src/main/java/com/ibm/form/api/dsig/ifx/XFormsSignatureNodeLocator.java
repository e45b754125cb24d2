/*
 * Locates signature data inside an XForms form starting from the form's top node. The model id
 * comes from the id attribute of the instance node's parent, and the instance id from the instance
 * node itself. Together they select the model processor and instance whose root element is
 * returned as a W3C Element. updateChangesToForm pushes edits back by running the model's rebuild,
 * recalculate, revalidate and refresh steps, then synchronizing the processor. Each library object
 * obtained here is released once its value is taken.
 */
package com.ibm.form.api.dsig.ifx;

import com.ZenmeZa.dom.Document;
import com.ZenmeZa.dom.Node;
import com.ZenmeZa.error.UWIException;
import com.ZenmeZa.xfdl.FormNodeP;
import com.ZenmeZa.xforms.XFormsInstance;
import com.ZenmeZa.xforms.XFormsInstanceNode;
import com.ZenmeZa.xforms.XFormsModelProcessor;
import com.ZenmeZa.xforms.XFormsProcessor;
import com.ibm.form.api.dsig.XmlSignatureException;

import org.w3c.dom.Element;

class XFormsSignatureNodeLocator extends AbstractSignatureNodeLocator
{
	private FormNodeP topNode;

	public XFormsSignatureNodeLocator(FormNodeP formNode)
			throws XmlSignatureException
	{
		super(formNode);
		
		try
		{
			// The top node is fetched once, so both lookups below start from it rather than from
			// the node passed in.
			topNode = formNode.getTopNode();
		} catch (UWIException e)
		{
			throw new XmlSignatureException(e);
		}
	}

	@Override
	protected final Element getXformsInstanceRootElement()
			throws XmlSignatureException
	{
		try
		{
			String modelId = getModelId();
			String instanceId = getInstanceId();
			
			Node node = domNodeConverter.convertToPENode(topNode);
			Document document = node.getOwnerDocument();
			XFormsProcessor xformsProcessor =
				(XFormsProcessor)document.queryInterface(
						"com.ZenmeZa.xforms.XFormsProcessor");
			
			// The processor interface is already held, so the document reference can be dropped
			// before the null check.
			document.release();
			
			if (null == xformsProcessor) throw new XmlSignatureException(
					"getXformsInstanceRootElement() method cannot be used on a non-XForms form.");
			
			XFormsModelProcessor modelProcessor = xformsProcessor.getModelProcessor(modelId);
			XFormsInstance xformsInstance = modelProcessor.getInstance(instanceId);
			XFormsInstanceNode xformsInstancenode = xformsInstance.getRootNode();
			
			// The DOM node is taken before the wrappers around it are released, innermost first.
			Node rootImpl = xformsInstancenode.getDOMNode();
			
			xformsInstancenode.release();
			xformsInstance.release();
			modelProcessor.release();
			xformsProcessor.release();
			
			return (Element)domNodeConverter.convert(rootImpl);
		} catch (UWIException e)
		{
			throw new XmlSignatureException(e);
		}
	}
	
	private final String getModelId() throws XmlSignatureException
	{
		// The instance node's parent is treated as the model element, so its id names the model.
		Element xformsModel = (Element)formInstanceNode.getParentNode();
		return domUtil.getAttribute(xformsModel, "id");
	}

	private final String getInstanceId() throws XmlSignatureException
	{
		return domUtil.getAttribute(formInstanceNode, "id");
	}

	public final void updateChangesToForm() throws XmlSignatureException
	{
		Document document = null;
		try {
			Node node = domNodeConverter.convertToPENode(topNode);
			document = node.getOwnerDocument();
			
			syncXForms(document, getModelId(), getInstanceSignatureNode());
		} catch (UWIException e) {
			throw new XmlSignatureException(e);
		} finally {
			// The document is released even when the sync throws.
			if (null != document) {
				document.release();
			}
		}
	}
	

    public static void syncXForms(
    		Document documentImpl, String modelId, org.w3c.dom.Node signatureNode) {
    	
        XFormsProcessor xformsProcessor =
        		(XFormsProcessor) documentImpl.queryInterface("com.ZenmeZa.xforms.XFormsProcessor");

        XFormsModelProcessor modelProcessor = xformsProcessor.getModelProcessor(modelId);
        // An unknown model id skips the four passes, but the processor still synchronizes.
        if(modelProcessor != null) {
            // The order follows XForms processing: rebuild dependencies, recalculate values,
            // revalidate, then refresh.
            modelProcessor.handleRebuild();
            modelProcessor.handleRecalculate();
            modelProcessor.handleRevalidate();
            modelProcessor.handleRefresh();
            modelProcessor.release();
        }
        xformsProcessor.synchronize();
        
        xformsProcessor.release();
    }
}
