package com.ibm.form.webform.translator.extensions;

import java.io.InputStream;

/**
 * The result of a custom action: content of a MIME type, sent back to the browser.
 */
public interface ActionHandlerResult {
    String getContentType();

    byte[] getContent();

    InputStream getContentAsStream();

    String getContentAsString();
}
