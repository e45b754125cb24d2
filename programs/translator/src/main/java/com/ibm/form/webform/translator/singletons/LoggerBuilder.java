/*
 * Builder contract whose buildObject returns a Logger, tagged as a SingletonBuilder.
 */
package com.ibm.form.webform.translator.singletons;

import com.ibm.form.webform.translator.Logger;

public interface LoggerBuilder extends SingletonBuilder
{
  public Logger buildObject();
}
