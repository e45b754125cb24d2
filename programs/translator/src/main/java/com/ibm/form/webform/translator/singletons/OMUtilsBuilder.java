/*
 * Builder contract whose buildObject returns an OMUtils, tagged as a SingletonBuilder.
 */
package com.ibm.form.webform.translator.singletons;

import com.ZenmeZa.fom.OMUtils;

public interface OMUtilsBuilder extends SingletonBuilder
{
  public OMUtils buildObject();
}
