/*
 * Header delegate that adds fromStringPortion, which parses pValue using position pPos.
 */
package com.ibm.form.platform.service.rest.jaxrs;

import com.ibm.javax.ws.rs.ext.RuntimeDelegate;

public interface RESTHeaderDelegate<T> extends RuntimeDelegate.HeaderDelegate<T> {

    T fromStringPortion(String pValue, final int pPos) throws IllegalArgumentException;

}
