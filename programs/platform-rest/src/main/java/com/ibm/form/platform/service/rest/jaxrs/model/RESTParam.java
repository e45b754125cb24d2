/*
 * Plain data holder describing one parameter or field to be injected, with every member public and
 * assigned directly rather than through accessors.
 */
package com.ibm.form.platform.service.rest.jaxrs.model;

import com.ibm.form.platform.service.rest.jaxrs.RESTHeaderName;

import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class RESTParam
{
  public Class<?> paramClass;
  public int type;
  public String defaultValue;
  public Method valueOf;
  public Constructor<?> constructor;
  public String pathParam;
  public String queryParam;
  public String matrixParam;
  public String formParam;
  public String cookieParam;
  public String headerParam;
  public RESTHeaderName mHeaderParamName;
  public Annotation annotations[];
  public boolean isDecoded;
  public Class<?>[] genericTypes;
  public boolean isContext;
  /**
   * Set for context fields, through which RESTClass.injectContext assigns the generated context
   * value to an instance.
   */
  public Field field;
}
