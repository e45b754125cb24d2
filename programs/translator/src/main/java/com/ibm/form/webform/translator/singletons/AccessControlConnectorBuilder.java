/*
 * Builder contract whose buildObject returns an AccessControlConnector, tagged as a
 * SingletonBuilder.
 */
package com.ibm.form.webform.translator.singletons;

import com.ibm.form.webform.accesscontrol.connectors.AccessControlConnector;

public interface AccessControlConnectorBuilder extends SingletonBuilder
{
  public AccessControlConnector buildObject();
}
