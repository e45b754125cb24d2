/*
 * Upgrades an application XML document in place and returns the same document after stamping its
 * end version. Each pass selects nodes with the inherited XPath search helper and rewrites them.
 * Final states become plain state elements, and every service step gets an empty title. URL
 * notifications under a UI action's uponLeaving become navigation elements. Step parameters that
 * name a field are replaced by rich-text markup, which points at the field's uid and shows the
 * field's label.
 */
package com.ibm.form.nitro.source.model.upgrades;

import com.ibm.form.nitro.service.source.AbstractSourceUpgrade;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class UpgradeV70toV71_WorkflowSchemaChanges
extends AbstractSourceUpgrade<Document,Document>
{

	/* (non-Javadoc)
	 * @see com.ibm.form.nitro.service.source.AbstractSourceUpgrade#performUpgrade(java.lang.Object)
	 */
	@Override
	public Document performUpgrade(final Document pDocNode)
	{
	
		// Rename every <final> state to a plain <state>
		NodeList finalStateList = search(pDocNode, "/application/services//states/final");
		for(int i=0; i<finalStateList.getLength(); i++)
		{
			Node finalState = finalStateList.item(i);
			pDocNode.renameNode(finalState, null, "state");
		}
		
		NodeList stepNodeList = search(pDocNode, "/application/services//step");
		for(int i=0; i<stepNodeList.getLength(); i++)
		{
			Element step = (Element) stepNodeList.item(i);
			// Overwrites any title already present, so every step under services ends up with an
			// empty title.
			step.setAttribute("title", "");
		}
		
		NodeList notificationNodeList = search(pDocNode, "/application/ui//action/uponLeaving/notification[@presentationType=\"url\"]");
		for(int i=0; i<notificationNodeList.getLength(); i++)
		{
			Element notificationNode = (Element) notificationNodeList.item(i);
			String oldContents = notificationNode.getTextContent();
			// The prefix is added before the element is renamed, so the text page.html becomes
			// url:page.html inside the resulting navigation element.
			notificationNode.setTextContent("url:" + oldContents);
			pDocNode.renameNode(notificationNode, null, "navigation");
			notificationNode.removeAttribute("presentationType");
			notificationNode.removeAttribute("sendEmail");
		}
		

		NodeList serviceNodes = search(pDocNode, "/application/services/service");
		for(int i=0; i<serviceNodes.getLength(); i++)
		{
			Element serviceNode = (Element) serviceNodes.item(i);
			String serviceShortName = serviceNode.getAttribute("name");
			
			// The search is relative to this service and matches only parameters that still carry
			// a field attribute; the attribute is removed once a parameter is converted, so no
			// parameter is converted twice.
			NodeList parameterNodeList = search(serviceNode, "actions/action/steps/step/parameters/parameter[@field]");
			for (int j=0; j<parameterNodeList.getLength(); j++)
			{
				Element parameterNode = (Element) parameterNodeList.item(j);
				String fieldShortName = parameterNode.getAttribute("field");
				
				Element field = getFieldElement(pDocNode, serviceShortName, fieldShortName);
				
				String fieldUid = field.getAttribute("uid");
				
				Node item = search(field, "label").item(0);
				String fieldLabel = item.getTextContent();
				
				// An empty label falls back to the field name, so a field amount with no label
				// text shows {amount}.
				if(fieldLabel.isEmpty())
				{
					fieldLabel = fieldShortName;
				}
				
				// The & is escaped first so the entities added after it are not escaped twice;
				// e.g. the label Cost <USD> gives Cost &lt;USD&gt;. The title attribute form also
				// escapes ' as &#39;.
				String body = fieldLabel.replaceAll("&", "&amp;").replaceAll("<", "&lt;").replaceAll(">", "&gt;").replaceAll("\"", "&quot;");
				String attribute = body.replaceAll("'", "&#39;");
				
				// setTextContent stores this markup as character data, not as child elements; a
				// field with uid f1 and label Cost gives nid _nitrofielduid.f1, title Cost and
				// visible text {Cost}.
				String newContent = "<div class=\"rich-text-body\" style=\"font-size: 16px; font-family:Arial, Helvetica, sans-serif;\"><p><a class=\"nitro-field-markup\" contenteditable=\"false\" nid=\"_nitrofielduid." + fieldUid + "\" title=\"" + attribute +  "\">{" + body + "}</a></p></div>";
				parameterNode.setTextContent(newContent);
				parameterNode.removeAttribute("field");
			}
		}
		

		
		assignEndVersion(pDocNode);
		return pDocNode;
	}

}
