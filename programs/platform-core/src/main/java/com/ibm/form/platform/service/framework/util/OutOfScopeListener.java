/*
 * Declares an event listener that receives an object and an int code when it goes out of scope.
 */
package com.ibm.form.platform.service.framework.util;

import java.util.EventListener;

public interface OutOfScopeListener<DataType> extends EventListener {
   
   public void outOfScope(DataType object, int clazz);
}
