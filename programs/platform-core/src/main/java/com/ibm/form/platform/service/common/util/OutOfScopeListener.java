package com.ibm.form.platform.service.common.util;

import java.util.EventListener;

/**
 * Extends the EventListener marker interface, which adds no methods, so outOfScope is the only
 * callback.
 */
public interface OutOfScopeListener extends EventListener
{
  /**
   * Called when an object placed in the ContextUtils is about to be 
   * invalidated.  Giving the initiator an opportunity to cleanup 
   * any resource that it allocated before that resource goes out of scope.
   * 
   * @param requestObject
   */
  public void outOfScope(Object requestObject);
}
