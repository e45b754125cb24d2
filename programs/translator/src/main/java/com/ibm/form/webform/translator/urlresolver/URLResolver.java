package com.ibm.form.webform.translator.urlresolver;

import com.ZenmeZa.ByteListHolder;
import com.ZenmeZa.IFSObject;
import com.ZenmeZa.IFSObjectImplBase;
import com.ZenmeZa.IFSSingleton;
import com.ZenmeZa.IntHolder;
import com.ZenmeZa.StringHolder;
import com.ZenmeZa.error.UWIException;
import com.ZenmeZa.net.URLResolverCallback;
import com.ZenmeZa.stream.CustomLFBinInputStream;
import com.ZenmeZa.stream.InputDataStream;
import com.ZenmeZa.stream.LFBinInputStream;
import com.ZenmeZa.util.VotingManager;
import com.ZenmeZa.util.VotingMember;
import com.ZenmeZa.xfdl.FormNodeP;
import com.ZenmeZa.xforms.XFormsEventContext;
import com.ZenmeZa.xforms.XFormsProcessor;
import com.ibm.form.webform.translator.Logger;
import com.ibm.form.webform.translator.xforms.XFormsUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public class URLResolver extends IFSObjectImplBase
      implements com.ZenmeZa.net.URLResolver {

    /**
     * Return codes
     */
    public static final int OK = 0;
    public static final int NOTOK = -1;
    public static final int XFORMS_SUBMIT_ERROR = 2;

    /**
     * Constructor
     */
    public URLResolver() {
        currentFormFNP = new ThreadLocal();
        responseStream = new ThreadLocal();
        contentType = new ThreadLocal();
        replaceAll = new ThreadLocal();
        httpRequestHeaders = new ThreadLocal();
        submissionUrl = new ThreadLocal();
    }

    private ThreadLocal contentType;
    private ThreadLocal responseStream;
    private ThreadLocal replaceAll;
    private ThreadLocal currentFormFNP;
    private Logger theLogger = null;
    private ThreadLocal httpRequestHeaders;
    private ThreadLocal submissionUrl;

    /**
     * Initialize the URL Resolver
     *
     * @param logger
     * @throws UWIException
     */
    public void Init(Logger logger)
            throws UWIException{
        theLogger = logger;
        VotingMember vm = getVotingMember();
        if (vm != null) {
            VotingManager vManager = IFSSingleton.getVotingManager();
            vManager.registerVotingMember(vm, "com.ZenmeZa.net.URLResolver.vote");
        } else {
            throw new UWIException();
        }
    }

    /**
     * Get the VotingMember
     *
     * @return
     */
    public VotingMember getVotingMember() {
        VotingMember member = new URLResolverVotingMember(this);
        try {
            member.setElectableObject(this);
        } catch (UWIException e) {
            e.printStackTrace();
            theLogger.writeThrowableErrorLog(e);
            return null;
        }
        return member;
    }

    public String getLowestInterfaceName() {
        return "com.ZenmeZa.net.URLResolver";
    }

    /**
     * Returns an <code>InputDataStream</code> object for an HTTP GET,
     * given the <code>url</code> and error callback object.
     * <p/>
     * If the return value is NULL, <code>retCode</code> can be set:
     * 0=OK,
     * 2=error
     *
     * @param url        a String representing a URL
     * @param MIMEType   a StringHolder used to get the MIME type of the URL resource once it is computed
     * @param callBack   a Callback object (not used)
     * @param handleRslt a boolean as to if it is desired to handle the results of the call directly, or to return it using getResponseStream()
     * @param retCode    an IntHolder with optional return codes on wether or not the URLResolver has handled the results
     * @return an InputDataStream object, or NULL if the URL can't be read. If <code>handleRslt</code> is TRUE,
     * NULL is returned and the <code>url</code> value that was handed in is made available through getResponseStream()
     */
    public InputDataStream getURL(String url, boolean handleRslt, StringHolder MIMEType,
                                  URLResolverCallback callBack, IntHolder retCode) {

        retCode.value = OK;
        submissionUrl.set(url);
        replaceAll.set(new Boolean(handleRslt));

        if (handleRslt) {
            contentType.set("application" + "/" + "x-www-form-urlencoded");
            responseStream.set(new ByteArrayInputStream(url.getBytes()));
            return null;
        }

        try {
            URL uh = new URL(url);
            URLConnection uc = uh.openConnection();
            propagateRequestHeaders(uc);
            MIMEType.value = uc.getContentType();
            if (handleRslt) {
                contentType.set(uc.getContentType());
                responseStream.set(uc.getInputStream());
                return null;
            } else {
                return (InputDataStream) new URLInputDataStream(this, uc.getInputStream());
            }
        } catch (MalformedURLException e) {
            theLogger.writeThrowableErrorLog(e);
        } catch (IOException e) {
            theLogger.writeThrowableErrorLog(e);
        }

        retCode.value = XFORMS_SUBMIT_ERROR;
        return null;

    }

    /**
     * Returns an <code>InputDataStream</code> object for a POST,
     * given the <code>url</code> and <code>data</code> to write, and error callback object.
     * <p/>
     * If the return value is NULL, <code>retCode</code> can be set:
     * 0=OK,
     * 2=error
     *
     * @param url        a String representing a URL
     * @param data       an InputDataStream object providing the data to be posted
     * @param handleRslt a boolean as to if it is desired to handle the results of the call directly, or to return it using getResponseStream()
     * @param MIMEType   a StringHolder providing the MIME type of the data being posted
     * @param callBack   a Callback object (not used)
     * @param retCode    an IntHolder with optional return codes on if or not the URLResolver has handled the results
     * @return an InputDataStream object, or NULL if the URL can't be posted or <code>handleRslt</code> is TRUE
     */
    public InputDataStream postURL(String url, InputDataStream data, boolean handleRslt, String SOAPAction,
                                   StringHolder MIMEType, URLResolverCallback callBack, IntHolder retCode) {
        retCode.value = OK;
        submissionUrl.set(url);
        replaceAll.set(new Boolean(handleRslt));

        // Handle the result and return modified data
        if (handleRslt) {
            contentType.set("text" + "/" + "xml");
            byte[] buffer = new byte[32000];
            ByteListHolder bytes = new ByteListHolder(buffer);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int ret = 0;
            try {
                while ((ret = data.readIntoBuffer(bytes, 0, buffer.length)) >= 0) {
                    baos.write(bytes.value, 0, ret);
                }
                responseStream.set(new ByteArrayInputStream(baos.toByteArray()));
            }
            finally {
                if (data != null) {
                    ((IFSObject) data).release();
                }
            }
            return null;
        }

        try {
            URL uh = new URL(url);
            URLConnection uc = uh.openConnection();
            propagateRequestHeaders(uc);
            uc.setDoOutput(true);
            OutputStream out = null;
            byte[] buffer = new byte[16384];
            ByteListHolder bytes = new ByteListHolder(buffer);
            ByteArrayOutputStream bufferedData = new ByteArrayOutputStream();
            int ret = 0;
            while ((ret = data.readIntoBuffer(bytes, 0, buffer.length)) >= 0) {
                bufferedData.write(bytes.value, 0, ret);
            }
            bufferedData.flush();
            uc.setRequestProperty("Content-length", Integer.toString(bufferedData.toByteArray().length));
            uc.setRequestProperty("Content-type", (MIMEType.value != null) ? MIMEType.value : "text/xml");
            if (SOAPAction == null) SOAPAction = "";
            uc.setRequestProperty("SOAPAction", SOAPAction);
            out = uc.getOutputStream();
            try {
                out.write(bufferedData.toByteArray(), 0,
                        bufferedData.toByteArray().length);
                bufferedData.close();
                out.flush();
                MIMEType.value = uc.getContentType();
            } finally {
                out.close();
            }
            return (InputDataStream) new URLInputDataStream(this, uc.getInputStream());
        } catch (MalformedURLException e) {
            theLogger.writeThrowableErrorLog(e);
        } catch (IOException e) {
            theLogger.writeThrowableErrorLog(e);
        }
        finally {
            if (data != null) {
                ((IFSObject) data).release();
            }
        }
        retCode.value = XFORMS_SUBMIT_ERROR;
        return null;
    }

    /**
     * Performs a PUT, given the <code>url</code> and <code>data</code> to write, and error callback object.
     * <p/>
     * <code>retCode</code> can be set:
     * 0=OK,
     * 2=error
     *
     * @param url        a String representing a URL
     * @param data       an InputDataStream object providing the data to be put
     * @param handleRslt a boolean as to if it is desired to handle the results of the call directly, or to return it using getResponseStream()
     * @param MIMEType   a StringHolder providing the MIME type of the data being put
     * @param callBack   a Callback object (not used)
     * @param retCode    an IntHolder with optional return codes on if or not the URLResolver has handled the results
     * @return always NULL
     */
    public InputDataStream putURL(String url, InputDataStream data, boolean handleRslt, StringHolder MIMEType,
                                  URLResolverCallback callBack, IntHolder retCode) {
        retCode.value = OK;
        submissionUrl.set(url);
        replaceAll.set(Boolean.FALSE);

        // Handle the result and return modified data
        if (handleRslt) {
            contentType.set("text" + "/" + "xml");
            byte[] buffer = new byte[32000];
            ByteListHolder bytes = new ByteListHolder(buffer);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int ret = 0;
            try {
                while ((ret = data.readIntoBuffer(bytes, 0, buffer.length)) >= 0) {
                    baos.write(bytes.value, 0, ret);
                }
                responseStream.set(new ByteArrayInputStream(baos.toByteArray()));
            }
            finally {
                if (data != null) {
                    ((IFSObject) data).release();
                }
            }
            return null;
        }

        try {
            URL uh = new URL(url);
            URLConnection uc = uh.openConnection();
            propagateRequestHeaders(uc);
            uc.setDoOutput(true);
            uc.setDoInput(true);
            if (uc instanceof HttpURLConnection) {
                HttpURLConnection httpConnection = (HttpURLConnection) uc;
                httpConnection.setRequestMethod("PUT");

                byte[] buffer = new byte[16384];
                ByteListHolder bytes = new ByteListHolder(buffer);
                ByteArrayOutputStream bufferedData = new ByteArrayOutputStream();
                int ret = 0;
                while ((ret = data.readIntoBuffer(bytes, 0, buffer.length)) >= 0) {
                    bufferedData.write(bytes.value, 0, ret);
                }
                bufferedData.flush();

                httpConnection.setRequestProperty("Content-length", Integer.toString(bufferedData.toByteArray().length));
                httpConnection.setRequestProperty("Content-type", (MIMEType.value != null) ? MIMEType.value : "text/xml");

                OutputStream out = httpConnection.getOutputStream();
                try {
                    out.write(bufferedData.toByteArray(), 0, bufferedData.toByteArray().length);
                    bufferedData.close();
                    out.flush();
                    httpConnection.connect();
                    int retc = httpConnection.getResponseCode();
                    if (retc == HttpURLConnection.HTTP_OK || retc == HttpURLConnection.HTTP_CREATED) {
                        return null;
                    }
                } finally {
                    out.close();
                    httpConnection.disconnect();
                }
            }
        } catch (MalformedURLException e) {
            theLogger.writeThrowableErrorLog(e);
        } catch (IOException e) {
            theLogger.writeThrowableErrorLog(e);
        }
        finally {
            if (data != null) {
                ((IFSObject) data).release();
            }
        }
        retCode.value = XFORMS_SUBMIT_ERROR;
        return null;
    }

    /**
     * Propagate request Headers
     *
     * @param connection
     */
    void propagateRequestHeaders(URLConnection connection) {
        if (connection instanceof HttpURLConnection) {
            HttpURLConnection httpConnection = (HttpURLConnection) connection;
            propagateHttpRequestHeaders(httpConnection);
        }
    }

    /**
     * Propagate HTTP Request Headers
     *
     * @param connection
     */
    void propagateHttpRequestHeaders(HttpURLConnection connection) {
        Hashtable headers = (Hashtable) httpRequestHeaders.get();
        if (headers != null) {
            Iterator i = headers.keySet().iterator();
            while (i.hasNext()) {
                String headerName = (String) i.next();
                connection.addRequestProperty(headerName, (String) headers.get(headerName));
            }
        }
    }

    /**
     * Returns the HTTP Request Headers
     */
    public Hashtable getHttpRequestHeaders() {
        Hashtable headers = (Hashtable) httpRequestHeaders.get();
        if (headers == null) {
            headers = new Hashtable();
            httpRequestHeaders.set(headers);
        }
        return headers;
    }

    /**
     * Add a single HTTP Request Header
     *
     * @param headerName
     * @param headerValue
     */
    public void addHttpRequestHeader(String headerName, String headerValue) {
        getHttpRequestHeaders().put(headerName, headerValue);
    }

    /**
     * Populate HTTP Request Headers
     *
     * @param request
     * @param acceptableHeaders
     */
    public void addHttpRequestHeaders(HttpServletRequest request, String[] acceptableHeaders) {
        if (request == null)
            return;

        boolean addAll = acceptableHeaders == null;

        Enumeration headerNames = request.getHeaderNames();
        while (headerNames.hasMoreElements()) {
            String headerName = (String) headerNames.nextElement();
            headerName = headerName.trim();
            boolean headerIsAcceptable = false;
            if (!addAll) {
                for (int i = 0; i < acceptableHeaders.length; i++) {
                    if (headerName.equalsIgnoreCase(acceptableHeaders[i].trim())) {
                        headerIsAcceptable = true;
                        break;
                    }
                }
            }
            if (addAll || headerIsAcceptable) {
                Enumeration headerValues = null;

                if ("cookie".equalsIgnoreCase(headerName)) {
                    headerValues = request.getHeaders("x-browser-cookie");
                    if (!headerValues.hasMoreElements()) {
                        headerValues = request.getHeaders("cookie");
                    }
                } else {
                    headerValues = request.getHeaders(headerName);
                }

                StringBuffer headerValue = new StringBuffer();
                if (headerValues.hasMoreElements()) {
                    headerValue.append((String) headerValues.nextElement());
                    while (headerValues.hasMoreElements()) {
                        headerValue.append(",").append((String) headerValues.nextElement());
                    }
                }
                addHttpRequestHeader(headerName, headerValue.toString());
            }
        }
    }

    /**
     * Return the Content Type
     *
     * @return
     */
    public String getContentType() {
        return (String) contentType.get();
    }

    /**
     * Return the Response Stream
     *
     * @return
     */
    public InputStream getResponseStream() {
        return (InputStream) responseStream.get();
    }

    /**
     * Return the submission URL
     *
     * @return
     */
    public String getSubmissionUrl() {
        return (String) submissionUrl.get();
    }

    /**
     * Replace the form
     *
     * @return
     */
    public boolean isReplaceAll() {
        Boolean result = (Boolean) replaceAll.get();
        if (result == null)
            return false;

        return result.booleanValue();
    }

    /**
     * Reset the URLResolver
     */
    public void reset() {
        contentType.set(null);
        responseStream.set(null);
        replaceAll.set(Boolean.FALSE);
        httpRequestHeaders.set(null);
        submissionUrl.set(null);
        clearCurrentFormFNP();
    }

    public void setCurrentFormFNP(FormNodeP form) {
        this.currentFormFNP.set(form);
    }

    public void clearCurrentFormFNP() {
        currentFormFNP.set(null);
    }

    public void submit(XFormsEventContext context) throws UWIException {

        FormNodeP form = (FormNodeP) currentFormFNP.get();
        XFormsProcessor xProc = null;
        if (form != null)
            xProc = XFormsUtils.getXFormsProcessor(form);
        else
            xProc = context.getContextInformationXFormsProcessorType("submission-xforms-processor");

        LFBinInputStream stream = null;

        try {
            /* resource-uri: string that identifies the submission location.
             * submission-id: string that identifies the Submission Element.

             * submission-media-type: string that identifies the media type of the submission body.

             * submission-method: string that identifies the submission request method.

             * submission-soap-action: string that identifies the HTTP SOAPAction request header.

             * submission-body: The byte stream containing the data to be submitted.

             * submission-replace: The value of the Submission Element replace attribute.
             */

            String s_url = context.getContextInformationStringType("resource-uri");
            String s_id = context.getContextInformationStringType("submission-id");
            String s_mediaType = context.getContextInformationStringType("submission-media-type");
            String s_method = context.getContextInformationStringType("submission-method");
            String s_soapAction = context.getContextInformationStringType("submission-soap-action");
            String s_replaceType = context.getContextInformationStringType("submission-replace");
            if (s_soapAction == null) {
                s_soapAction = "";
            }
            stream = context.getContextInformationLFBinInputStreamType("submission-body");

            if ("ALL".equalsIgnoreCase(s_replaceType)) {
                replaceAll.set(new Boolean(true));
                contentType.set("text/xml");
                submissionUrl.set(s_url);
                ByteArrayOutputStream bufferedData = copyStreamIntoBuffer(stream);
                try {
                    // return the result so new form can be loaded
                    bufferedData.flush();
                    responseStream.set(new ByteArrayInputStream(bufferedData.toByteArray()));
                } catch (IOException e) {
                    theLogger.writeThrowableErrorLog(e);
                }


            } else {
                // submission-response-code
                int r_returnCode = -1;

                // submission-response-header
                String r_headerStrVal = "";

                // Result code
                String r_submissionResult = "xforms-submit-done";

                // submission-response-message
                String r_responseMessage = "";

                CustomLFBinInputStream r_lfBinStream = null;

                InputStream r_inputStream = null;

                String r_responseMediaType = null;

                boolean isGet = "GET".equalsIgnoreCase(s_method);
                boolean isPost = "POST".equalsIgnoreCase(s_method);
                boolean isPut = "PUT".equalsIgnoreCase(s_method);

                OutputStream out = null;
                try {
                    URL submitURL = new URL(s_url);
                    URLConnection urlConn = submitURL.openConnection();
                    if (!(isGet || isPost || isPut)
                            || !(urlConn instanceof HttpURLConnection)) {
                        r_returnCode = 400;
                    } else {
                        HttpURLConnection httpConn = (HttpURLConnection) urlConn;

                        // send a GET request
                        if (isGet) {

                            //Propagate all request headers
                            propagateRequestHeaders(urlConn);
                            urlConn.connect();
                            r_returnCode = httpConn.getResponseCode();

                            if (acceptableResultCode(r_returnCode)) {

                                r_responseMediaType = urlConn.getContentType();

                                // submission-response-replacement-data of LFBinInputStream type
                                r_inputStream = urlConn.getInputStream();
                                r_lfBinStream = new CustomLFBinInputStream(r_inputStream);
                            }
                        } // send a PUT request
                        else if (isPut) {
                            urlConn.setDoOutput(true);
                            urlConn.setDoInput(true);
                            httpConn.setRequestMethod("PUT");

                            ByteArrayOutputStream bufferedData = copyStreamIntoBuffer(stream);
                            bufferedData.flush();

                            byte[] bytes = bufferedData.toByteArray();

                            httpConn.setRequestProperty("Content-length", Integer.toString(bytes.length));
                            httpConn.setRequestProperty("Content-type", (s_mediaType != null) ? s_mediaType : "text/xml");

                            out = httpConn.getOutputStream();
                            out.write(bytes, 0, bytes.length);
                            out.flush();
                            httpConn.connect();

                            r_returnCode = httpConn.getResponseCode();

                            if (acceptableResultCode(r_returnCode)) {

                                r_responseMediaType = urlConn.getContentType();

                                // submission-response-message
                                // Only read when the response code was 200(Success) or 201(created).
                                r_responseMessage = httpConn.getResponseMessage();

                            }
                        } else // send a Post request
                        {
                            // Propagate all request headers
                            propagateRequestHeaders(urlConn);

                            urlConn.setDoOutput(true);
                            ByteArrayOutputStream bufferedData = copyStreamIntoBuffer(stream);
                            bufferedData.flush();

                            urlConn.setRequestProperty("Content-length", Integer.toString(bufferedData.size()));

                            urlConn.setRequestProperty("Content-type",
                                    (s_mediaType != null) ? s_mediaType : "text/xml");

                            urlConn.setRequestProperty("SOAPAction", s_soapAction);

                            byte[] bytes = bufferedData.toByteArray();
                            out = urlConn.getOutputStream();
                            out.write(bytes, 0, bytes.length);
                            out.flush();
                            urlConn.connect();

                            r_returnCode = httpConn.getResponseCode();

                            if (acceptableResultCode(r_returnCode)) {
                                // Retrieve the response headers from the result string if any exist
                                Map headers = urlConn.getHeaderFields();
                                Iterator it = headers.entrySet().iterator();
                                Map.Entry pairs = null;
                                while (it.hasNext()) {
                                    pairs = (Map.Entry) it.next();
                                    //Convert set of header fields to a string with the pattern "headerName=HeaderVal;"
                                    r_headerStrVal = r_headerStrVal + pairs.getKey() + "=" + pairs.getValue() + ";";
                                }

                                // Retrieve the media type of the response
                                r_responseMediaType = urlConn.getContentType();

                                r_inputStream = urlConn.getInputStream();
                                r_lfBinStream = new CustomLFBinInputStream(r_inputStream);
                            }
                        }
                    }
                } catch (IOException e) {

                    theLogger.writeThrowableErrorLog(e);

                    r_returnCode = 500;

                }
                finally {
                    if (out != null) {
                        try {
                            out.close();
                        }
                        catch (Exception e) {
                        }
                    }
                }

                // xforms-submit-error
                if (!acceptableResultCode(r_returnCode)) {
                    r_submissionResult = "xforms-submit-error";
                }

                if (r_responseMediaType == null && !isPut){
                    r_submissionResult = "xforms-submit-error";
                    if (r_inputStream != null) {
                        try {
                            r_inputStream.close();
                        }
                        catch (IOException e) {
                        }
                    }
                    r_lfBinStream = null;
                }
                xProc.signalXFormsSubmissionFinished(r_submissionResult, s_id, r_returnCode,
                        r_responseMediaType, r_headerStrVal, r_responseMessage, r_lfBinStream);
            }
        }
        finally {
            if (stream != null) {
                ((IFSObject) stream).release();
            }
        }
    }

    /**
     * Which return codes mean that this result was acceptable
     *
     * @param resultCode
     * @return
     */
    private boolean acceptableResultCode(int resultCode) {
        return resultCode == 200
                || resultCode == 201;
    }

    private ByteArrayOutputStream copyStreamIntoBuffer(LFBinInputStream stream) {
        int maxBuffer = 32768;

        ByteArrayOutputStream bufferedData = new ByteArrayOutputStream();
        ByteListHolder buffer = new ByteListHolder();
        int ret = 0;
        while ((ret = stream.readIntoBuffer4Java(buffer, maxBuffer)) > 0) {
            bufferedData.write(buffer.value, 0, ret);
        }

        return bufferedData;
    }

    /**
     * The Voting Member for the URL Resolver
     */
    private static class URLResolverVotingMember extends IFSObjectImplBase implements VotingMember {
        //Constructors
        public URLResolverVotingMember(URLResolver aURLResolver) {
            _urlResolver = aURLResolver;
            _electableObject = null;
        }

        public int castVote(int option_number, String object_classname, IFSObject[] options_list)
                throws UWIException {
            int option = 91;
            return option;
        }

        public IFSObject getElectedObject(int instance)
                throws UWIException {
            return _electableObject;
        }

        public void setElectableObject(IFSObject object)
                throws UWIException {
            _electableObject = object;
        }

        public void notElected(int instance)
                throws UWIException {
            //not interested
        }

        public IFSObject getElectableObject()
                throws UWIException {
            return _electableObject;
        }

        private IFSObject _electableObject;
        /**
         * URL Resolver
         */
        private final URLResolver _urlResolver;

        /**
         * Return interface name
         */
        public String getLowestInterfaceName() {
            return "com.uwi.util.VotingMember";
        }
    }


    /**
     * Pure edge input datastream implementation
     */
    private static class URLInputDataStream extends IFSObjectImplBase implements
            InputDataStream {

        private InputStream input;

        public URLInputDataStream(URLResolver resolver, InputStream iStream) {
            this.resolver = resolver;
            this.input = iStream;
        }

        public String getEncoding() {
            return null;
        }

        public void setEncoding(String encoding) {
        }

        public byte[] read(int length) {
            return null;
        }

        public char[] readChars(int i) {
            return null;
        }

        public String readString(int length) {
            return null;
        }

        public String readLine() {
            return null;
        }

        public void close() {
            try {
                input.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        public byte[] fillBuffer(byte[] buffer, int start, IntHolder length) {
            return null;
        }

        public int getEscaping() {
            return 0;
        }

        public void setEscaping(int flags) {
        }

        public String getLowestInterfaceName() {
            return "com.ZenmeZa.stream.InputDataStream";
        }

        private final URLResolver resolver;

        public int readIntoBuffer(ByteListHolder obuffer, int start, int length) {
            try {
                return input.read(obuffer.value, start, length);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return -1;
        }
    }
}
