/*
 * Declares the access checks that run against an incoming servlet request. One check works through
 * the helper wrapper, and the others take the raw request and response. Each check returns either
 * a yes/no result or a guest-access mode.
 */
package com.ibm.form.nitro.service.data;

import com.ibm.form.nitro.service.model.IUser;
import com.ibm.form.nitro.service.web.IHttpHelper;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface IApplicationACLChecker
{
    /**
     * There are three guest modes, covering none, guest only, and guest plus authenticated users.
     */
    public static enum GuestType { noGuestAllowed, guestOnlyAllowed, guestAndAuthAllowed };

    public boolean handleResourceSecurity(IHttpHelper httpHelper);
    /**
     * Takes the raw request and response, so an implementation can write to the response. The
     * declared IOException lets such a write failure reach the caller.
     */
    public boolean handleApplicationACLs(HttpServletRequest request, HttpServletResponse response, IUser user) throws IOException;
    public GuestType getGuestAccessType(HttpServletRequest request, HttpServletResponse response) throws IOException;
    /**
     * Unlike the other request methods, this returns a boolean verdict on the invite code rather
     * than a mode.
     */
    public boolean isInvalidInviteCode(HttpServletRequest request, HttpServletResponse response) throws IOException;

}
