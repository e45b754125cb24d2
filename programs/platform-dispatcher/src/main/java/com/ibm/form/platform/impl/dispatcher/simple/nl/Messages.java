/*
 * Holds the dispatcher's localized message strings as public static fields that callers read
 * directly. The static initializer runs once when the class first loads and passes the bundle name
 * and this class to LocalizedStringUtils.initialize to set up those fields.
 */
package com.ibm.form.platform.impl.dispatcher.simple.nl;

import com.ibm.form.platform.service.framework.i18n.LocalizedString;
import com.ibm.form.platform.service.framework.i18n.LocalizedStringUtils;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS
{
    private static final String BUNDLE_NAME = "com.ibm.form.platform.impl.dispatcher.simple.nl.messages";

    // Static Strings
    public static LocalizedString ExecutionStackInfoInputStream_DoesNotSupportUpdating;
    public static LocalizedString SimpleDispatcher_DispatcherCallingPerformError;
  public static LocalizedString SimpleDispatcher_ErrorProcessingError;
    public static LocalizedString SimpleDispatcher_ErrorProcessingRequest;
  public static LocalizedString SimpleDispatcher_PipelineDoesNotExist;
  public static LocalizedString SimpleDispatcher_PipelineURLDoesNotMatch;
  public static LocalizedString SimpleDispatcher_PipelineHasNoURL;
    public static LocalizedString SimpleDispatcher_Request_Path;
    public static LocalizedString SimpleDispatcher_Request_Time;
  public static LocalizedString SimpleDispatcher_UnableToFindPipelineAtUrl;
    public static LocalizedString SimpleDispatcher_UnableToResolveView;

  // Initialize the class
    static
    {
        LocalizedStringUtils.initialize(BUNDLE_NAME, Messages.class);
    }

    /**
     * Private, so the class is used only through its static fields.
     */
    private Messages()
    {
    }
}
