/*
 * Supplies a fixed retrieveForm action with no URL, cached in the inherited xmlRepresentation
 * field after the first call.
 */
package com.ibm.form.webform.translator.fom.changeResponse;

public final class RetrieveFormChangeResponse extends AbstractActionTypeChangeResponse {

    public String getAsXML() {
        if (xmlRepresentation == null) {
            xmlRepresentation =
                "<action actionType=\"retrieveForm\"/>";

        }
        return xmlRepresentation;
    }
}
