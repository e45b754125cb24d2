/*
 * Wraps a commons-logging Log named after the runtime class, so subclasses log under their own
 * name, and exposes only trace-level output.
 */
package com.ibm.form.platform.service.framework.util;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class TraceLogger
{
  private Log _log;
  
  public TraceLogger()
  {
    _log = LogFactory.getLog(getClass().getName());
  }
  
  public boolean isEnabled()
  {
    return _log.isTraceEnabled();
  }
  
  public void trace(Object msg)
  {
    _log.trace(msg);
  }
  
  public void trace(Object msg, Throwable t)
  {
    _log.trace(msg, t);
  }
}
