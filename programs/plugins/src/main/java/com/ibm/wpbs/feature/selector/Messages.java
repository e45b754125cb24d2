/*
 * Loads localized strings through NLS from this package's messages bundle; the static block fills
 * each public static String field from the bundle key of the same name.
 */
package com.ibm.wpbs.feature.selector;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {

    public static final String COPYRIGHT = "(c) Copyright IBM Corporation 2009."; 
    private static final String BUNDLE_NAME = "com.ibm.wpbs.feature.selector.messages"; //$NON-NLS-1$

    public static String block_add_basic_feature_message;
    public static String block_add_basic_feature_message_linux;
    
    static {
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }
}
