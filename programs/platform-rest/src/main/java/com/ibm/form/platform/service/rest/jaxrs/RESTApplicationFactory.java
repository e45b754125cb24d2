/*
 * Holds the current RESTApplication per thread. A value set on one thread is seen only by that
 * thread, and get returns null on a thread that never set one.
 */
package com.ibm.form.platform.service.rest.jaxrs;

public class RESTApplicationFactory {

    private static ThreadLocal<RESTApplication> _currentRESTApplication =
        new ThreadLocal<RESTApplication>();

    /**
     * Not instantiable; callers use the static methods.
     */
    private RESTApplicationFactory() {
        ;
    }

    public static void setCurrentRESTApplication(RESTApplication value) {
        synchronized (RESTApplicationFactory.class) {

            _currentRESTApplication.set(value);
        }
    }

    public static RESTApplication getCurrentRESTApplication() {

        synchronized (RESTApplicationFactory.class) {
            return _currentRESTApplication.get();
        }
    }
}
