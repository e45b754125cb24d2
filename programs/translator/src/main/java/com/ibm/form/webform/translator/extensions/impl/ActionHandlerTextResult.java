package com.ibm.form.webform.translator.extensions.impl;

import com.ibm.form.webform.translator.fom.changeResponse.AbstractChangeResponse;
import com.ibm.form.webform.translator.fom.changeResponse.JSAPIValueResultResponse;

/**
 * Created by the factory for "text/plain" content; the text reaches the client as a value result.
 */
public class ActionHandlerTextResult extends AbstractActionHandlerResult {
    /**
     * Constructs an <code>ActionHandlerTextResult</code> using the specified content type and content.
     * 
     * @param contentType
     * @param content
     */
    protected ActionHandlerTextResult(String contentType, byte[] content) {
        super(contentType, content);
    }

    /**
     * Gets a <code>JSAPIValueResultResponse</code> object through which the text content
     * will be delivered to the client Forms runtime engine.
     * 
     * @return JSAPIValueResultResponse The value result response 
     */
    public AbstractChangeResponse getChangeResponse() {
        // Content is decoded with the platform default charset before it is handed to the value
        // response.
        return new JSAPIValueResultResponse(getContentAsString(), true);
    }

}
