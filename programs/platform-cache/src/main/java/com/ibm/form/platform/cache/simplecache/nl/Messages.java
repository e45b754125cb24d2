/*
 * Declares localized message constants for the simple cache, and passes the bundle name and this
 * class to LocalizedStringUtils when the class first loads.
 */
package com.ibm.form.platform.cache.simplecache.nl;

import com.ibm.form.platform.service.framework.i18n.LocalizedString;
import com.ibm.form.platform.service.framework.i18n.LocalizedStringUtils;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
  private static final String BUNDLE_NAME = "com.ibm.form.platform.cache.simplecache.nl.messages"; //$NON-NLS-1$
  public static LocalizedString SimpleCacheWrapper_SimpleCacheWrapper_NON_CLF_Cache_Not_Initialized;

  static {
    LocalizedStringUtils.initialize(BUNDLE_NAME, Messages.class);
  }

  /**
   * The private constructor keeps this holder of static constants from being instantiated.
   */
  private Messages() {
  }
}
