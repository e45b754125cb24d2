package com.ibm.form.webform.translator.extensions.impl;

import com.ibm.form.webform.translator.fom.changeResponse.AbstractChangeResponse;
import com.ibm.form.webform.translator.fom.changeResponse.JSAPIJSONResultResponse;

/**
 * This class wraps a JSON result returned from a custom action handler.
 *   For example,
 *   <br>JSON data for litte chart effect: {"dataset_0":[387, 224, 245], "dataset_1":[163, 220, 203]}
 *   <br>JSON data for big chart effect: {"chartType":"LINE","chartData":[250, 211, 359, 100, 330],"features":{"has3D":true,"dimentions":"640x480","type":"SOLID   "}}
 * 
 *
 */

public class ActionHandlerJSONResult extends AbstractActionHandlerResult {

    /**
     * @see com.ibm.form.webform.translator.extensions.impl.AbstractActionHandlerResult#AbstractActionHandlerResult(String, byte[])
     */
    protected ActionHandlerJSONResult(String mimeType, byte[] content) {
        // Protected; instances come from the factory for "text/javascript" or "text/json" content.
        super(mimeType, content);
    }

    public AbstractChangeResponse getChangeResponse() {
        // The content is decoded with the platform default charset and handed over as-is; it is
        // not parsed or checked as JSON here.
        return new JSAPIJSONResultResponse(getContentAsString());
    }
}
