/*
 * Declares a writer that appends a business-object map into a supplied DOM document under a given
 * parent element.
 */
package com.ibm.form.nitro.service.data;

import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public interface IBO2XmlGenerator
{
    public void generateXml(Map<String, Object> businessObject, Document xmlDocument, Element parentElement);
}
