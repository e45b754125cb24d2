/*
 * Declares a callback that builds an ElementInfo from a name and a default value.
 */
package com.ibm.form.platform.service.framework.util;

public interface CreateOnDemandCallback{
   
   public ElementInfo<? extends Object> create(String aName, Object aDefaultValue);
   
}
