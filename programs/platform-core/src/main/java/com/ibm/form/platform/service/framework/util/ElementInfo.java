/*
 * Holds a value with its OutOfScopeListener and Integer codes in public fields, stored without
 * checks.
 */
package com.ibm.form.platform.service.framework.util;

public class ElementInfo<ResultType> {
   public ResultType object;
   public OutOfScopeListener<ResultType> listener;
   public Integer[] whenToCleanup;
 
   public ElementInfo(){}
 
   public ElementInfo(ResultType anObject, OutOfScopeListener<ResultType> aListener, Integer... aWhenToCleanup) {
      object = anObject;
      listener = aListener;
      // A call with no trailing arguments stores an empty array, not null.
      whenToCleanup = aWhenToCleanup;
   }
}
