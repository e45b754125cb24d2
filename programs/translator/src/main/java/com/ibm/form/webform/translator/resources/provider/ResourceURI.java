/*
 * Shared contract of the form and localized URI helper classes.
 */
package com.ibm.form.webform.translator.resources.provider;

import java.net.URI;
import java.net.URISyntaxException;

interface ResourceURI {

  URI toURI() throws URISyntaxException;

  public String toString();
}
