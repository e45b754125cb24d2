/*
 * Contract for services that report a unique id and a description.
 */
package com.ibm.form.platform.service.framework;

public interface OSGiService {
    String getServiceUniqueID();

    String getServiceDescription();
}
