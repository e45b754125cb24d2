package com.ibm.form.nitro.service.exception;

import com.ibm.form.platform.service.framework.exception.ServicesPlatformException;
import com.ibm.javax.ws.rs.core.MediaType;
import com.ibm.javax.ws.rs.core.Response;
import com.ibm.javax.ws.rs.ext.ExceptionMapper;
import com.ibm.javax.ws.rs.ext.Provider;

/**
 * Answers a failed REST call with the exception's message as plain text: a {@link NitroException}
 * with a status code gives that status; a user's error (AppAdminUserException, UseUserException)
 * and an input refused by a verifier of com.ibm.form.builder.verification give 400 Bad Request;
 * any other failure 500.
 */
@Provider
public class ServicesPlatformExceptionMapper implements ExceptionMapper<ServicesPlatformException> {

    private static final String VERIFICATION_PACKAGE = "com.ibm.form.builder.verification."; //$NON-NLS-1$

    public Response toResponse(ServicesPlatformException pException) {
        int status = 500;
        if (pException instanceof NitroException && ((NitroException) pException).getStatusCode() > 0) {
            status = ((NitroException) pException).getStatusCode();
        } else if (pException instanceof AppAdminUserException || pException instanceof UseUserException || isRefusedInput(pException)) {
            status = 400;
        }
        String message = pException.getLocalizedMessage();
        return Response.status(status).entity(message == null ? "" : message).type(MediaType.TEXT_PLAIN).build(); //$NON-NLS-1$
    }

    private static boolean isRefusedInput(ServicesPlatformException pException) {
        StackTraceElement[] trace = pException.getStackTrace();
        return trace.length > 0 && trace[0].getClassName().startsWith(VERIFICATION_PACKAGE);
    }
}
