/*
 * Holds static localized message fields for data bucket and pipe utility errors. A static block
 * runs once when the class loads and passes the bundle name and this class to
 * LocalizedStringUtils.initialize.
 */
package com.ibm.form.platform.service.pipes.nl;

import com.ibm.form.platform.service.framework.i18n.LocalizedString;
import com.ibm.form.platform.service.framework.i18n.LocalizedStringUtils;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {

    /**
     * Base name of the message bundle; it is used only by the static initializer below.
     */
    private static final String BUNDLE_NAME = "com.ibm.form.platform.service.pipes.nl.messages"; //$NON-NLS-1$

    public static LocalizedString DataBucket_NonSerializableKey;

    public static LocalizedString DataBucket_NonSerializableValue;

    public static LocalizedString DataBucket_UnableToFindPipe;

    public static LocalizedString PipeUtils_NoSuchPipelineExists;

    public static LocalizedString PipeUtils_NotABoolean;

    public static LocalizedString PipeUtils_NotValidExcecutionLine;

    public static LocalizedString PipeUtils_ResolvesToManyPipelines;

    static {                
        // Runs before any field is first read, because it sits in the class's static initializer.
        LocalizedStringUtils.initialize(BUNDLE_NAME, Messages.class);
    }

    /**
     * Private, so the messages are reached only through the static fields.
     */
    private Messages() {
        // Do not instantiate       
    }
}
