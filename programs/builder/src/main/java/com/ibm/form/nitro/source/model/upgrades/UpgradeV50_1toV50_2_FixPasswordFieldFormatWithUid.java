package com.ibm.form.nitro.source.model.upgrades;

import com.ibm.form.nitro.service.source.AbstractSourceUpgrade;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Upgrades source model version by fixing the format of string fields using their uid. <br>
 * 
 */
public class UpgradeV50_1toV50_2_FixPasswordFieldFormatWithUid extends AbstractSourceUpgrade<Document, Document>
{

	@Override
	public Document performUpgrade(Document pInput)
	{

		// for string fields with a password format, take the format from the type with the same uid, or drop it
		NodeList fieldNodes = search(pInput, "//fields/string[@format='password']");
		Element fieldNode;
		String uid;
		// Each string field with password format is checked against every element sharing its uid;
		// the first non-string match of a known kind decides the format.
		for (int i = 0; i < fieldNodes.getLength(); i++)
		{
			fieldNode = (Element)fieldNodes.item(i);
			uid = fieldNode.getAttribute("uid");

			if (uid != null && uid != "")
			{
				NodeList matching = search(pInput, "//*[@uid=" + toXPathLiteral(uid) + "]");
				Element matchingNode;
				boolean match = false;
				for (int o = 0; o < matching.getLength(); o++)
				{
					matchingNode = (Element)matching.item(o);
					// Expanded string elements, including the field itself, share the uid and must
					// not decide the format.
					if ("string".equalsIgnoreCase(matchingNode.getNodeName()))
					{
						// simply cont on string, some types might be expanded and overwrite their originating type
						continue;
					}
					// A matching password element keeps the existing password format unchanged.
					if ("password".equalsIgnoreCase(matchingNode.getNodeName()))
					{
						match = true;
						break;
					}
					if ("textArea".equalsIgnoreCase(matchingNode.getNodeName()))
					{
						fieldNode.setAttribute("format", "textArea");
						match = true;
						break;
					}
					if ("emailAddress".equalsIgnoreCase(matchingNode.getNodeName()))
					{
						fieldNode.setAttribute("format", "emailAddress");
						match = true;
						break;
					}
					if ("webLink".equalsIgnoreCase(matchingNode.getNodeName()))
					{
						fieldNode.setAttribute("format", "webLink");
						match = true;
						break;
					}
					if ("phoneNumber".equalsIgnoreCase(matchingNode.getNodeName()))
					{
						fieldNode.setAttribute("format", "phoneNumber");
						match = true;
						break;
					}
				}
				// With no password, textArea, emailAddress, webLink or phoneNumber element sharing
				// the uid, the format is dropped.
				if (!match)
				{
					fieldNode.removeAttribute("format");
				}				
			}
		}
		
		//Set the password format on the string fields matching password types by uid
		NodeList typeNodes = search(pInput, "//password");
		// Runs after the first pass, so fields without a format still get password when a password
		// element shares their uid.
		for (int i = 0; i < typeNodes.getLength(); i++)
		{
			Element typeNode = (Element)typeNodes.item(i);
			String name = typeNode.getAttribute("uid");
			
			if (name != null && name != "")
			{				
				NodeList matching = search(pInput, "//fields/string[@uid=" + toXPathLiteral(name) + "]");
				
				// Only the first matching string field in document order is changed; later ones
				// with the same uid are left as they are.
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
