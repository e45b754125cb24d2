package com.ibm.form.webform.translator.extensions;

/**
 * Makes action handler results for a MIME type (JSON, XML or text).
 */
public interface ActionHandlerResultFactory {
    ActionHandlerResult createResult(String contentType, byte[] content);

    ActionHandlerResult createResult(String contentType, String content);
}
