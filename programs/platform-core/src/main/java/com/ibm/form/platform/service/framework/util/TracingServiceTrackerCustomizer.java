/*
 * Sits between a ServiceTracker and an optional customizer, reporting each service event to
 * TraceRecorder under tracingID and then delegating. With no customizer it gets and ungets the
 * service through the bundle context itself.
 */
package com.ibm.form.platform.service.framework.util;

import com.ibm.form.platform.service.framework.trace.TraceRecorder;

import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.osgi.util.tracker.ServiceTrackerCustomizer;

public class TracingServiceTrackerCustomizer
  implements ServiceTrackerCustomizer
{
  private ServiceTrackerCustomizer _customizer;
  
  public TracingServiceTrackerCustomizer(ServiceTrackerCustomizer customizer, BundleContext aContext, long anID)
  {
    _customizer = customizer;
    _context = aContext;
    tracingID = anID;
  }
  
  private BundleContext _context;
  private long tracingID;
  
  public Object addingService(ServiceReference reference)
  {
    TraceRecorder.INSTANCE.updateServiceTrackerConnection(tracingID, 1, reference);
    if (_customizer != null) {
      return _customizer.addingService(reference);
    }
    // Without a customizer the tracked object is the service obtained here, which removedService
    // releases again.
    return _context.getService(reference);
  }
  
  public void modifiedService(ServiceReference reference, Object service)
  {
    // A modification is reported with the code removedService sends, then the code addingService
    // sends.
    TraceRecorder.INSTANCE.updateServiceTrackerConnection(tracingID, 2, reference);
    TraceRecorder.INSTANCE.updateServiceTrackerConnection(tracingID, 1, reference);
    if (_customizer != null) {
      _customizer.modifiedService(reference, service);
    }
  }
  
  public void removedService(ServiceReference reference, Object service)
  {
    TraceRecorder.INSTANCE.updateServiceTrackerConnection(tracingID, 2, reference);
    if (_customizer != null) {
      _customizer.removedService(reference, service);
    } else {
      _context.ungetService(reference);
    }
  }
  
  /**
   * Later events are reported under the new ID.
   */
  public void setTracingID(long anID)
  {
    tracingID = anID;
  }
}
