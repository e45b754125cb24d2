/*
 * Abstracts the servlet container the code runs in: it logs a user out for a given request and
 * response, names the cluster, and reports the container type.
 */
package com.ibm.form.nitro.service.common;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface IServerEnvironment {
    
    /**
     * These four strings name container types, and results of getServerContainerType() can be
     * compared with them.
     */
    public static final String WAS_SERVER_CONTAINER = "WAS";
    public static final String WASCE_SERVER_CONTAINER = "WASCE";
    public static final String WASLiberty_SERVER_CONTAINER = "WASLiberty";
    public static final String ECLIPSE_SERVER_CONTAINER = "Eclipse";

    public void logoutUser(HttpServletRequest pRequest, HttpServletResponse pResponse);

    public String getUniqueClusterName();
    
    public String getServerContainerType();
}
