/*
 * Builds the XML change element that reports a justify option value for one item, and caches it.
 * The constructor rejects a null option, which lets getAsXML call getAsText without a check. The
 * first getAsXML call fills the inherited xmlRepresentation field, and later calls return that
 * same string.
 */
package com.ibm.form.webform.translator.fom.changeResponse;

import com.ZenmeZa.error.UWIException;
import com.ibm.form.webform.resources.ResourceManager;
import com.ibm.form.webform.translator.fom.option.JustifyOption;

public class JustifyChangeResponse extends AbstractChangeTypeChangeResponse {

    private String itemSID;
    private JustifyOption value;

    public JustifyChangeResponse(String itemSID, JustifyOption value) {
        this.itemSID = itemSID;
        if (value == null) {
            throw new IllegalArgumentException(ResourceManager.getErrorMessage("com.ibm.form.webform.resources/STRING/INVALID_ARGUMENT_SEEN"));
        }
        this.value = value;
    }

    protected String getAsXML() throws UWIException {
        // the XML string is cached
        if (xmlRepresentation == null) {
            StringBuffer theOutput = new StringBuffer();
            // Example: item "f1" with an option whose text is "center" produces <change item="f1"
            // option="justify"><value>center</value></change>.
            theOutput.append("<change item=\"" + itemSID + "\" option=\"justify\">");
            theOutput.append("<value>");
            theOutput.append(value.getAsText());
            theOutput.append("</value>");
            theOutput.append("</change>");
            xmlRepresentation = theOutput.toString();
        }
        return xmlRepresentation;
    }
}
