/*
 * An OSGi ServiceTracker that registers the owning service with TraceRecorder and wraps the given
 * customizer in a TracingServiceTrackerCustomizer holding the returned ID. Each add, modify and
 * remove the tracker sees is then reported before the customizer runs. The constructors mirror
 * ServiceTracker's filter, single-reference and class-name forms.
 */
package com.ibm.form.platform.service.framework.util;

import com.ibm.form.platform.service.framework.OSGiService;
import com.ibm.form.platform.service.framework.trace.TraceRecorder;

import org.osgi.framework.BundleContext;
import org.osgi.framework.Filter;
import org.osgi.framework.ServiceReference;
import org.osgi.util.tracker.ServiceTracker;
import org.osgi.util.tracker.ServiceTrackerCustomizer;

public class TracingServiceTracker
  extends ServiceTracker
{
  public TracingServiceTracker(OSGiService aService, BundleContext aContext, Filter aFilter, ServiceTrackerCustomizer customizer)
  {
    // The recorder call runs while the super arguments are evaluated; the filter text, an empty
    // string or the class name serves as its description, and aFilter must be non-null.
    super(aContext, aFilter, new TracingServiceTrackerCustomizer(customizer, aContext, TraceRecorder.INSTANCE.addServiceTracker(aService, TracingServiceTracker.class, aContext, aFilter.toString())));
  }
  
  public TracingServiceTracker(OSGiService aService, BundleContext aContext, ServiceReference reference, ServiceTrackerCustomizer customizer)
  {
    super(aContext, reference, new TracingServiceTrackerCustomizer(customizer, aContext, TraceRecorder.INSTANCE.addServiceTracker(aService, TracingServiceTracker.class, aContext, "")));
  }
  
  public TracingServiceTracker(OSGiService aService, BundleContext aContext, String clazz, ServiceTrackerCustomizer customizer)
  {
    super(aContext, clazz, new TracingServiceTrackerCustomizer(customizer, aContext, TraceRecorder.INSTANCE.addServiceTracker(aService, TracingServiceTracker.class, aContext, clazz)));
  }
}
