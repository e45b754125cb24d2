/*
 * Captures a servlet response in memory instead of sending it. Status, headers and cookies go into
 * fields that the caller reads back through getStatus, getResponseHeaders and getCookies. The body
 * goes into one of two buffers: a char buffer behind getWriter or a byte buffer behind
 * getOutputStream. Once one is chosen the other throws IOException, and getChars or getBytes
 * returns the content of whichever was used. Content type and character encoding are kept apart
 * and merged into a single Content-Type header each time either one changes.
 */
package com.ibm.form.platform.service.rest.jaxrs.impl;

import com.ibm.form.platform.service.framework.exception.ServicesPlatformException;
import com.ibm.form.platform.service.rest.jaxrs.RESTHeaderName;
import com.ibm.form.platform.service.rest.jaxrs.RESTHeadersMultivaluedMap;
import com.ibm.javax.ws.rs.core.MediaType;
import com.ibm.javax.ws.rs.core.Response;
import com.ibm.javax.ws.rs.ext.RuntimeDelegate;

import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.output.ByteArrayOutputStream;

/**
 * Wrapping class for HttpServletResponse.
 */
public class WrappedHttpServletResponse
implements HttpServletResponse {

    /**
     * While this is null, getCharacterEncoding reports ISO-8859-1 and no charset is added to the
     * content type.
     */
    private String mCharacterEncoding = null;
    private String mContentType = null;
    private Locale mLocale = null;
    private List<Cookie> mCookies = new ArrayList<Cookie>();
    /**
     * Values keep their Java types: Integer for lengths and int headers, Date for date headers,
     * Locale for Content-Language, and String otherwise.
     */
    private RESTHeadersMultivaluedMap<Object> mResponseHeaders = new RESTHeadersMultivaluedMap();

    /**
     * Stays 0 until a status is set, and reset returns it to 0.
     */
    private int mStatus;
    /**
     * mWriter and mCharWriter are created together by getWriter, and mOutputStream and
     * mByteOutputStream together by getOutputStream. At most one of the two pairs is ever
     * non-null.
     */
    private PrintWriter mWriter;
    private ServletOutputStream mOutputStream;
    private CharArrayWriter mCharWriter;
    private ByteArrayOutputStream mByteOutputStream;

    /**
     * Get Status.
     * @return Status code.
     */
    public int getStatus() {
        return mStatus;
    }

    /**
     * Get Headers.
     * @return Response Headers.
     */
    public RESTHeadersMultivaluedMap<Object> getResponseHeaders() {
        return mResponseHeaders;
    }

    /**
     * Get Bytes written into the body.
     * @return Bytes, or null if writer is used.
     */
    public byte[] getBytes() {
        if (mByteOutputStream == null) {
            return null;
        }

        try {
            // The stream is flushed before copying so that everything written so far shows up in
            // the returned bytes.
            mOutputStream.flush();
        } catch (IOException ex) {
            throw new ServicesPlatformException(ex);
        }
        return mByteOutputStream.toByteArray();
    }

    /**
     * Get Write chars into the body.
     * @return Chars, or null if outputstream is used.
     */
    public char[] getChars() {
        if (mCharWriter == null) {
            return null;
        }

        // The PrintWriter is flushed first so that characters it still holds reach the
        // CharArrayWriter.
        mWriter.flush();
        return mCharWriter.toCharArray();
    }

    /**
     * Get Cookies.
     * @return Cookies.
     */
    public List<Cookie> getCookies() {
        return mCookies;
    }

    public String getCharacterEncoding() {
        if (mCharacterEncoding == null) {
            return "ISO-8859-1";
        } else {
            return mCharacterEncoding;
        }
    }

    public String getContentType() {
        if (mContentType == null) {
            return null;
        }
        // The stored type is parsed again on each call, and its charset parameter is replaced by
        // mCharacterEncoding when that is set. For example, "text/html" with encoding UTF-8 comes
        // out with a charset=UTF-8 parameter.
        MediaType mediaType = RuntimeDelegate.getInstance().createHeaderDelegate(MediaType.class)
                .fromString(mContentType);

        Map<String, String> parameters = mediaType.getParameters();
        if (mCharacterEncoding != null) {
            parameters.put("charset", mCharacterEncoding);
        }
        return mediaType.toString();
    }

    public ServletOutputStream getOutputStream() throws IOException {
        if (mWriter != null) {
            // getWriter has been used.
            throw new IOException();
        }
        // Repeated calls return the same stream, so all writes land in one byte buffer.
        if (mOutputStream == null) {
            mByteOutputStream = new ByteArrayOutputStream();
            mOutputStream = new WrappedServletOutputStream(mByteOutputStream);
        }
        return mOutputStream;
    }

    public PrintWriter getWriter() throws IOException {
        if (mOutputStream != null) {
            // getOutputStream has been used.
            throw new IOException();
        }
        if (mWriter == null) {
            mCharWriter = new CharArrayWriter();
            mWriter = new PrintWriter(mCharWriter);
        }
        return mWriter;
    }

    public void setCharacterEncoding(String pCharset) {
        mCharacterEncoding = pCharset;
        // The header is only refreshed when a content type exists. An encoding set earlier is
        // still merged in by a later setContentType, as long as that type carries no charset of
        // its own.
        if (mContentType != null) {
            mResponseHeaders.putSingle(RESTHeaderName.CONTENT_TYPE.toString(), getContentType());
        }
    }

    public void setContentLength(int pLen) {
        mResponseHeaders.putSingle(RESTHeaderName.CONTENT_LENGTH.toString(), pLen);
    }

    public void setContentType(String pType) {
        mContentType = pType;
        MediaType mediaType = RuntimeDelegate.getInstance().createHeaderDelegate(MediaType.class)
                .fromString(mContentType);

        Map<String, String> parameters = mediaType.getParameters();
        String charset;
        // A charset inside the type string takes over from any earlier setCharacterEncoding call.
        if (parameters != null && (charset = parameters.get("charset")) != null) {
            mCharacterEncoding = charset;
        }
        mResponseHeaders.putSingle(RESTHeaderName.CONTENT_TYPE.toString(), getContentType());
    }

    public void setBufferSize(int pSize) {

    }

    /**
     * The whole body stays in memory with no limit. flushBuffer does nothing, and isCommitted is
     * always false, so reset and resetBuffer can run at any time.
     */
    public int getBufferSize() {
        return Integer.MAX_VALUE;
    }

    public void flushBuffer() throws IOException {
    }

    public void resetBuffer() {
        if (mCharWriter != null) {
            // Flushing before the reset makes sure characters still held by the PrintWriter are
            // discarded too. The chosen writer or stream stays in place.
            mWriter.flush();
            mCharWriter.reset();
        }
        if (mByteOutputStream != null) {
            try {
                mOutputStream.flush();
            } catch (IOException ex) {
                throw new ServicesPlatformException(ex);
            }
            mByteOutputStream.reset();
        }
    }

    public boolean isCommitted() {
        return false;
    }

    public void reset() {
        // Body, status and headers are cleared. Cookies, the stored content type, the encoding and
        // the locale stay as they are.
        resetBuffer();
        mStatus = 0;
        mResponseHeaders.clear();
    }

    public void setLocale(Locale pLoc) {
        mLocale = pLoc;
        // Content-Language is stored as the Locale object itself, not as text.
        mResponseHeaders.putSingle(RESTHeaderName.CONTENT_LANGUAGE.toString(), pLoc);
    }

    public Locale getLocale() {
        return mLocale == null ? Locale.getDefault() : mLocale;
    }

    public void addCookie(Cookie pCookie) {
        mCookies.add(pCookie);
    }

    public boolean containsHeader(String pName) {
        return mResponseHeaders.containsKey(pName);
    }

    /**
     * URLs are returned unchanged; no session id is ever added.
     */
    public String encodeURL(String pUrl) {
        return pUrl;
    }

    public String encodeRedirectURL(String pUrl) {
        return pUrl;
    }

    public String encodeUrl(String pUrl) {
        return pUrl;
    }

    public String encodeRedirectUrl(String pUrl) {
        return pUrl;
    }

    public void sendError(int pSc, String pMsg) throws IOException {
        // If getOutputStream was used before, the message is written to that stream in the
        // character encoding instead of through the writer.
        reset();
        mStatus = pSc;
        // Because reset has just cleared the headers, Content-Type ends up as the only header,
        // carrying the current encoding.
        setContentType("text/html");
        if (mOutputStream != null) {
            // A null message is written as the text "null" on both paths. Bytes are produced in
            // getCharacterEncoding, which is ISO-8859-1 when nothing was set.
            mOutputStream.write(String.valueOf(pMsg).getBytes(getCharacterEncoding()));
        } else {
            getWriter().append(pMsg);
        }
    }

    public void sendError(int pSc) throws IOException {
        // Clears body and headers and sets the status; no body is written.
        reset();
        mStatus = pSc;
    }

    public void sendRedirect(String pLocation) throws IOException {
        // Uses 307 Temporary Redirect, and the location is stored exactly as given, without being
        // resolved against the request.
        mStatus = Response.Status.TEMPORARY_REDIRECT.getStatusCode();
        mResponseHeaders.putSingle(RESTHeaderName.LOCATION.toString(), pLocation);
    }

    public void setDateHeader(String pName, long pDate) {
        // The Date is stored as an object. Turning it into header text is left to whoever reads
        // the header map.
        mResponseHeaders.putSingle(pName, new Date(pDate));
    }

    public void addDateHeader(String pName, long pDate) {
        mResponseHeaders.add(pName, new Date(pDate));
    }

    public void setHeader(String pName, String pValue) {
        mResponseHeaders.putSingle(pName, pValue);
    }

    public void addHeader(String pName, String pValue) {
        mResponseHeaders.add(pName, pValue);
    }

    public void setIntHeader(String pName, int pValue) {
        mResponseHeaders.putSingle(pName, pValue);
    }

    public void addIntHeader(String pName, int pValue) {
        mResponseHeaders.add(pName, pValue);
    }

    public void setStatus(int pSc) {
        mStatus = pSc;
    }

    /**
     * @deprecated
     */
    public void setStatus(int pSc, String pSm) {
        try {
            // Routing through sendError means this also clears the body and headers and writes the
            // message as an HTML body. Any IOException is rethrown as ServicesPlatformException.
            sendError(pSc, pSm);
        } catch (IOException ex) {
            throw new ServicesPlatformException(ex);
        }
    }

    public String getHeader(String name) {
        // These header reads always throw. The collected headers are read through
        // getResponseHeaders instead.
        throw new RuntimeException();
    }

    public Collection<String> getHeaders(String name) {
        throw new RuntimeException();
    }

    public Collection<String> getHeaderNames() {
        throw new RuntimeException();
    }

}
