/*
 * Turns an injected reminder service into a static lookup. The framework calls setReminderService,
 * then activate copies that instance into a static field. getDefaultReminderService reads the
 * static field, so it works only after activation.
 */
package com.ibm.form.nitro.service.reminders;

import com.ibm.form.platform.service.framework.exception.ServicesPlatformException;
import com.ibm.form.platform.service.logging.Log;
import com.ibm.form.platform.service.logging.LogFactory;

import org.osgi.service.component.ComponentContext;

public class ReminderServiceProvider {

  private static final Log sLog = LogFactory.getLog(ReminderServiceProvider.class);

  // statically published on component activation
  private static IReminderService sREMINDER_SERVICE;
  private IReminderService mReminderService;

  public void activate(final ComponentContext pCtx) {
    // Publishes the injected instance; if setReminderService was never called, this stores null.
    sREMINDER_SERVICE = this.mReminderService;
  }

  public static IReminderService getDefaultReminderService() {
    // Called before activation, or after activating with nothing injected, this throws instead of
    // returning null.
    if(sREMINDER_SERVICE == null) {
      throw new ServicesPlatformException("Reminder Service is not activated properly.");
    }
    return sREMINDER_SERVICE;
  }

  public void setReminderService(final IReminderService pReminderService) {
    this.mReminderService = pReminderService;
  }
}
