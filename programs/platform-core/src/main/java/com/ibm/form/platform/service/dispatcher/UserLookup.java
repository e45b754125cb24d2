package com.ibm.form.platform.service.dispatcher;

import org.osgi.service.useradmin.User;

/**
 * Finds user for the given request.
 */
public interface UserLookup {

  /**
   * @param request
   * @return The user that is logged in for this request or null if there is no user.
   */
  User lookupUser(Request request);
    
  /**
   * The authentication Scheme.
   * @param request
   * @return
   */
  String lookupAuthenticationScheme(Request request);


}
