package com.ibm.form.nitro.source.model.upgrades;

import com.ibm.form.nitro.service.source.AbstractSourceUpgrade;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Upgrades source model version by setting the password format on matching string fields. <br>
 * 
 */
public class UpgradeV50toV50_1FixPasswordFieldFormat extends AbstractSourceUpgrade<Document, Document>
{

	@Override
	public Document performUpgrade(Document pInput)
	{
		
		//Set the password format on the string fields matching password types by name
		NodeList typeNodes = search(pInput, "//password");
		// Matching is by name attribute, not uid.
		for (int i = 0; i < typeNodes.getLength(); i++)
		{
			Element typeNode = (Element)typeNodes.item(i);
			String name = typeNode.getAttribute("name");
			
			if (name != null && name != "")
			{				
				NodeList matching = search(pInput, "//fields/string[@name=" + toXPathLiteral(name) + "]");
				
				// Only the first string field with that name, in document order, gets the password
				// format.
				if (0 < matching.getLength())
				{
					Element elem =(Element)matching.item(0);
					elem.setAttribute("format", "password");
				}
			}
		}
		
		// Upgrade version
		assignEndVersion(pInput);

		return pInput;
	}

	/**
	 * Quotes a value as an XPath string literal.
	 */
	private static String toXPathLiteral(String pValue)
	{
		// Picks quoting that the value cannot break: abc gives 'abc', it's gives "it's", and a'b"c
		// gives concat('a',"'",'b"c').
		if (pValue.indexOf('\'') < 0)
		{
			return "'" + pValue + "'";
		}
		if (pValue.indexOf('"') < 0)
		{
			return "\"" + pValue + "\"";
		}
		return "concat('" + pValue.replace("'", "',\"'\",'") + "')";
	}

}
