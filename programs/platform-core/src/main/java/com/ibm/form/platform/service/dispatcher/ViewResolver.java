/*
 * Maps a string returned by user code to a View.
 */
package com.ibm.form.platform.service.dispatcher;

import com.ibm.form.platform.service.view.View;

public interface ViewResolver {
  View resolveViewName(String usersReturnString);
}
