package com.ibm.form.webform.translator.extensions.impl;

import com.ibm.form.webform.translator.fom.changeResponse.AbstractChangeResponse;
import com.ibm.form.webform.translator.fom.changeResponse.JSAPIXMLFragmentResultResponse;

/**
 * Created by the factory for "text/xml" content; the text reaches the client as an XML fragment.
 */
public class ActionHandlerXMLResult extends AbstractActionHandlerResult {
    /**
     * Constructs an <code>ActionHandlerXMLResult</code> of the given content type and content.
     * @param contentType
     * @param content
     */
    protected ActionHandlerXMLResult(String contentType, byte[] content) {
        super(contentType, content);
    }

    /**
     * Returns a JSAPIXMLFragmentResultResponse object containing the current XML fragment to then be
     * delivered to the client Forms runtime engine.
     * 
     * @see com.ibm.form.webform.translator.extensions.impl.AbstractActionHandlerResult
     * @see com.ibm.form.webform.translator.fom.changeResponse.JSAPIXMLFragmentResultResponse
     */
    public AbstractChangeResponse getChangeResponse() {
        // The content is passed on as a string and is not parsed here, so malformed XML is not
        // detected at this point.
        return new JSAPIXMLFragmentResultResponse(getContentAsString());
    }
}
