package com.ibm.form.nitro.service.unittests;

import com.ibm.form.nitro.service.model.IRootModel;
import com.ibm.form.nitro.service.model.IUser;
import com.ibm.form.platform.service.framework.util.ThreadLocalStorage;

/**
 * Provides utilities to access and use the Nitro Backend purely JUnit-supported. <br>
 * This means that the access-control isn't used. Any junit-invoked access to the methods
 * will modify and access all data that is available by the underlying backend.
 * <p>
 * Call this methods only from JUnit tests! They implicitly require a Servlet environment, because they use the thread-local storage.
 */
public class JUnitAccess {
  /**
   * Key for the logged-in user in thread-local storage. Logout clears the whole
   * ON_REQUEST_COMPLETE scope rather than only this key, so anything else stored under that scope
   * is dropped too.
   */
  private static String sNITRO_CURRENT_USER = "NitroCurrentUser";
  
  /**
   * Gets the JUnit dummy user (login id "junituser", created if necessary) and
   * logs in this user. 
   */
  public static void loginJUnitUser(final IRootModel pRootModel) {
    /* get the Junit dummy user */
    IUser junitUser = pRootModel.getUserModel().getUserByLoginId("1", "junituser", true);
    /* login this user into thread local storage (cleared on request completion) */
    ThreadLocalStorage.setThreadLocal(sNITRO_CURRENT_USER, junitUser, null, new Integer[]{ThreadLocalStorage.ON_REQUEST_COMPLETE});    
  }

  /**
   * Removes the current login
   */
  public static void logoutCurrentUser() {    
    /* remove the login from the thread local */
    ThreadLocalStorage.clear(ThreadLocalStorage.ON_REQUEST_COMPLETE);    
  }

  

}
