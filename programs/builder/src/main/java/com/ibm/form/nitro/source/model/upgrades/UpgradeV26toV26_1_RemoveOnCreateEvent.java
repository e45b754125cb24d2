package com.ibm.form.nitro.source.model.upgrades;

import com.ibm.form.nitro.service.source.AbstractSourceUpgrade;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class UpgradeV26toV26_1_RemoveOnCreateEvent extends AbstractSourceUpgrade<Document, Document>{

	@Override
	public Document performUpgrade(Document pInput) 
	{
		NodeList forms = search(pInput, "/application/ui/form");
		// Each form is merged on its own, so one form's onLoad never receives another form's
		// onCreate.
		for (int formIndex = 0; formIndex < forms.getLength(); formIndex++)
		{
			Node form = forms.item(formIndex);

			// Retrieve all onCreate events for this form
			NodeList onCreateEventNodes = search(form, "events/event[@name='onCreate']");

			// Only the first onCreate of a form is merged or renamed. Any extra ones are dropped
			// at the end without merging.
			if (onCreateEventNodes.getLength() > 0)
			{
				// Retrieve the onCreate event-related properties
				Element onCreateEventElement = (Element) onCreateEventNodes.item(0);

				// Only the first onLoad is used as the merge target.
				NodeList onLoadEventNodes = search(form, "events/event[@name='onLoad']");

				// If there is no onLoad event ....
				if (onLoadEventNodes.getLength() == 0)
				{
					// ... rename the onCreate event to an onLoad event
					onCreateEventElement.setAttribute("name", "onLoad");
				}
				else 
				{
					// There is already an onLoad event, thus we need to move
					// all of the properties from the onCreate event to the onLoad event
					String onCreateServiceId = onCreateEventElement.getAttribute("serviceId");
					// getAttribute returns an empty string when the attribute is absent, which is
					// why the checks below compare with "".
					String onCreateFormulaId = onCreateEventElement.getAttribute("formulaId");

					Element onLoadEventElement = (Element) onLoadEventNodes.item(0);
					
					// If the onCreate event references a service ....
					if (!"".equals(onCreateServiceId))
					{
						// ... copy the serviceId to the onLoad event as long as
						// the latter does not have a serviceId
						if ("".equals(onLoadEventElement.getAttribute("serviceId")))
						{
							// An existing serviceId on onLoad wins, and the onCreate value is
							// lost.
							onLoadEventElement.setAttribute("serviceId", onCreateServiceId);
						}
					}

					// If the onCreate event references a formula ....
					if (!"".equals(onCreateFormulaId))
					{
						// ... copy the formulaId to the onLoad event as long as
						// the latter does not have a formulaId
						if ("".equals(onLoadEventElement.getAttribute("formulaId")))
						{
							// An existing formulaId on onLoad wins, and the onCreate value is
							// lost.
							onLoadEventElement.setAttribute("formulaId", onCreateFormulaId);
						}
					}
					
					// Retrieve the onCreate event child nodes
					NodeList onCreateChildren = onCreateEventElement.getChildNodes();
					
					// Move every child of the onCreate event to the onLoad event;
					// the live list shrinks as each child is moved
					while (onCreateChildren.getLength() > 0)
					{
						onLoadEventElement.appendChild(onCreateChildren.item(0));
					}
				}
			}

		}

		// Runs after the loop. A renamed event no longer matches onCreate, so only merged or extra
		// onCreate events are deleted.
		deleteExpression(pInput, "/application/ui/form/events/event[@name='onCreate']");
		assignEndVersion(pInput);
		return pInput;
	}

}
