package com.ibm.form.platform.service.repository.connector;

/**
 * The type of a {@link Document}, in repositories that type their documents. The file-system
 * connector gives its documents none.
 */
public interface DocumentType {
}
