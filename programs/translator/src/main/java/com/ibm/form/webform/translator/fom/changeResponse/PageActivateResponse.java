/*
 * Produces a cached retrieveForm action whose xfdlURL attribute holds the page SID given to the
 * constructor.
 */
package com.ibm.form.webform.translator.fom.changeResponse;

/**
 * <code>PageActivateResponse</code> requests the client to retrieve
 * the page given by <code>newPageSID</code>.
 */
public final class PageActivateResponse extends AbstractActionTypeChangeResponse {

    private String newPageSID;

    public PageActivateResponse (String newPageSID) {
        this.newPageSID = newPageSID;
    }

    public String getAsXML() {
        if (xmlRepresentation == null) {
            StringBuffer buffer = new StringBuffer();
            buffer.append("<action actionType=\"retrieveForm\" xfdlURL=\"");
            // A null SID is appended as the text null, because StringBuffer.append writes that for
            // a null String reference.
            buffer.append(newPageSID);
            buffer.append("\"/>");
            xmlRepresentation = buffer.toString();
        }
        return xmlRepresentation;
    }
}
