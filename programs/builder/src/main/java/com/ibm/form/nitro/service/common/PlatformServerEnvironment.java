package com.ibm.form.nitro.service.common;

import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.osgi.service.component.ComponentContext;

/**
 * The servlet container the platform runs in. Its container type and cluster name are the
 * component properties "serverContainerType" (one of the *_SERVER_CONTAINER names, none for
 * another container) and "clusterName" (this host's name when not set).
 */
public class PlatformServerEnvironment implements IServerEnvironment {

    private String mServerContainerType;
    private String mClusterName;

    public void activate(ComponentContext pContext) {
        mServerContainerType = (String) pContext.getProperties().get("serverContainerType"); //$NON-NLS-1$
        mClusterName = (String) pContext.getProperties().get("clusterName"); //$NON-NLS-1$
    }

    /**
     * Ends the user's sign-in with the container and drops the session.
     */
    public void logoutUser(HttpServletRequest pRequest, HttpServletResponse pResponse) {
        HttpSession session = pRequest.getSession(false);
        if (session != null) {
            session.invalidate();
        }
        try {
            pRequest.logout();
        } catch (ServletException ex) {
            throw new IllegalStateException(ex);
        }
    }

    public String getUniqueClusterName() {
        if (mClusterName != null) {
            return mClusterName;
        }
        try {
            return InetAddress.getLocalHost().getHostName();
        } catch (UnknownHostException ex) {
            return "localhost"; //$NON-NLS-1$
        }
    }

    public String getServerContainerType() {
        return mServerContainerType;
    }
}
