package com.ibm.form.webform.resourcestore;

/**
 * This resource provider is used to get access to data blobs in an unspecified format.
 */
public interface GenericResourceProvider extends ResourceProvider {
}
