/*
 * Builds a business-object map from an XML data element.
 */
package com.ibm.form.nitro.service.data;

import java.util.Map;

import org.w3c.dom.Element;

public interface IXml2BusinessObjectParser {

	Map<String, Object> getBusinessObject(Element pDataElement);

}
