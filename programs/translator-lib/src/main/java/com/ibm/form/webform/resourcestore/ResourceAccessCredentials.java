package com.ibm.form.webform.resourcestore;

import java.io.Serializable;

/**
 * A placeholder interface for the credentials that will be provided to all Webform ResourceProviders
 * to gain access to the underling resource.
 */
public interface ResourceAccessCredentials extends Serializable {
}
