/*
 * Forwards each provider call as an HTTP request to translatorURL plus "/ResourceService", always
 * sending Action=providerAction and a Method parameter naming the operation. Queries travel as GET
 * query strings, while put sends a multipart POST carrying the Java-serialized resource as a file
 * part. execute turns every non-200 status into an exception. A response body is read either as
 * boolean text or as a serialized object whose class names are filtered. Each request releases its
 * connection in a finally block.
 */
package com.ibm.form.webform.resourcestore;

import com.ibm.form.webform.resources.ResourceManager;
import com.ibm.form.webform.resourcestore.exceptions.InvalidCredentialsException;
import com.ibm.form.webform.resourcestore.exceptions.ResourceDoesNotExistException;
import com.ibm.form.webform.resourcestore.exceptions.ResourceExistsException;
import com.ibm.form.webform.resourcestore.exceptions.ResourceProviderException;
import com.ibm.form.webform.resourcestore.exceptions.ResourceSystemError;
import com.ibm.form.webform.resourcestore.exceptions.UnhandledResourceTypeException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.net.URI;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpMethodBase;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.ByteArrayPartSource;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;
import org.apache.commons.httpclient.params.HttpMethodParams;

public class RemoteResourceProviderRESTImpl implements RemoteResourceProvider {
	
	/**
	 * One HttpClient is reused for every request this instance makes.
	 */
	private HttpClient client = new HttpClient();
	private String resourceServiceURL;

	public RemoteResourceProviderRESTImpl(String translatorURL) {
		this.resourceServiceURL = new StringBuffer()
				.append(translatorURL)
				.append("/ResourceService")
				.toString();
	}
	
	public boolean doesHandleResourceType(String scheme)
			throws ResourceSystemError {
		
		NameValuePair[] params = new NameValuePair[3];
		params[0] = new NameValuePair(ACTION, PROVIDER_ACTION);
		params[1] = new NameValuePair(METHOD, DOES_HANDLE_RESOURCE_TYPE);
		params[2] = new NameValuePair(SCHEME, scheme);
		
		// ResourceSystemError passes through unchanged, an IOException is wrapped in
		// ResourceSystemError, and any other exception becomes an IllegalStateException that keeps
		// only its message.
		try {
			return executeBooleanMethod(params);
		} catch (ResourceSystemError e){
			throw e;
		} catch (IOException e) {
			throw new ResourceSystemError(e);
		} catch (Exception e) {
			throw new IllegalStateException(e.getMessage());
		}
	}

	public boolean doesExist(URI id, ResourceAccessCredentials userCredentials)
			throws InvalidCredentialsException, UnhandledResourceTypeException,
			ResourceSystemError {

		NameValuePair[] params = new NameValuePair[5];
		params[0] = new NameValuePair(ACTION, PROVIDER_ACTION);
		params[1] = new NameValuePair(METHOD, DOES_EXIST);
		params[2] = new NameValuePair(SCHEME, id.getScheme());
		params[3] = new NameValuePair(ID, id.getSchemeSpecificPart());
		// A null credentials object is sent as the literal text "null"; otherwise its toString()
		// value is sent.
		params[4] = new NameValuePair(USER_CREDENTIALS,
				userCredentials == null ? NULL : userCredentials.toString());

		// Exceptions declared by this method are rethrown unchanged, an IOException is wrapped in
		// ResourceSystemError, and any other exception raised by execute becomes an
		// IllegalStateException with only its message.
		try {
			return executeBooleanMethod(params);
			
		} catch (InvalidCredentialsException e1) {
			throw e1;
		} catch (UnhandledResourceTypeException e1) {
			throw e1;
		} catch (ResourceSystemError e1){
			throw e1;
		} catch (IOException e) {
			throw new ResourceSystemError(e);
		} catch (Exception e) {
			throw new IllegalStateException(e.getMessage());

		} 
	}

	public StoredResource get(URI id, ResourceAccessCredentials userCredentials)
			throws InvalidCredentialsException, UnhandledResourceTypeException,
			ResourceSystemError {
		
		NameValuePair[] params = new NameValuePair[5];
		params[0] = new NameValuePair(ACTION, PROVIDER_ACTION);
		params[1] = new NameValuePair(METHOD, GET);
		params[2] = new NameValuePair(SCHEME, id.getScheme());
		params[3] = new NameValuePair(ID, id.getSchemeSpecificPart());
		params[4] = new NameValuePair(USER_CREDENTIALS,
				userCredentials == null ? NULL : userCredentials.toString());

		try {
			// get builds its own GET because the body is a serialized object, not boolean text; a
			// body that deserializes to something other than a StoredResource fails the cast and
			// surfaces as IllegalStateException.
			GetMethod method = new GetMethod(resourceServiceURL);
			try {
				method.setQueryString(params);
				return (StoredResource)doExecuteObjectMethod(method);
			} finally {
				method.releaseConnection();
			}
		} catch (InvalidCredentialsException e1) {
			throw e1;
		} catch (UnhandledResourceTypeException e1) {
			throw e1;
		} catch (ResourceSystemError e1){
			throw e1;
		} catch (IOException e) {
			throw new ResourceSystemError(e);
		} catch (Exception e) {
			throw new IllegalStateException(e.getMessage());
		} 
	}

	public boolean put(URI id, StoredResource ft, int replacePolicy,
			ResourceAccessCredentials userCredentials)
			throws InvalidCredentialsException, UnhandledResourceTypeException,
			ResourceExistsException, ResourceSystemError {
		
		NameValuePair[] params = new NameValuePair[6];
		params[0] = new NameValuePair(ACTION, PROVIDER_ACTION);
		params[1] = new NameValuePair(METHOD, PUT);
		params[2] = new NameValuePair(SCHEME, id.getScheme());
		params[3] = new NameValuePair(ID, id.getSchemeSpecificPart());
		params[4] = new NameValuePair(REPLACE_POLICY, Integer.toString(replacePolicy));
		params[5] = new NameValuePair(USER_CREDENTIALS, userCredentials == null ? NULL : userCredentials.toString());
		
		// One slot more than the parameters; the last slot holds the serialized resource.
		Part[] parts = new Part[params.length+1];

		for (int i=0; i<params.length; i++){
			parts[i] = new StringPart(params[i].getName(), params[i].getValue());
		}
		
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(baos);
			// A serialization failure, such as a non-serializable field in the resource, is
			// reported as ResourceSystemError before any request is sent.
			oos.writeObject(ft);
			ByteArrayPartSource baps = new ByteArrayPartSource(RESOURCE_NAME, baos.toByteArray());
			parts[params.length] = new FilePart(RESOURCE_NAME, baps);
		} catch (IOException e1) {
			throw new ResourceSystemError(e1);
		}
		
		try {
			// Resolves to the multipart POST overload because parts is a Part array.
			return executeBooleanMethod(parts);

		} catch (InvalidCredentialsException e1) {
			throw e1;
		} catch (UnhandledResourceTypeException e1) {
			throw e1;
		} catch (ResourceExistsException e1) {
			throw e1;
		} catch (ResourceSystemError e1){
			throw e1;
		} catch (IOException e) {
			throw new ResourceSystemError(e);
		} catch (Exception e) {
			throw new IllegalStateException(e.getMessage());
		} 
	}

	public boolean remove(URI id, ResourceAccessCredentials userCredentials)
			throws InvalidCredentialsException, UnhandledResourceTypeException,
			ResourceSystemError {
		
		NameValuePair[] params = new NameValuePair[5];
		params[0] = new NameValuePair(ACTION, PROVIDER_ACTION);
		params[1] = new NameValuePair(METHOD, REMOVE);
		params[2] = new NameValuePair(SCHEME, id.getScheme());
		params[3] = new NameValuePair(ID, id.getSchemeSpecificPart());
		params[4] = new NameValuePair(USER_CREDENTIALS, userCredentials == null ? NULL : userCredentials.toString());

		try {
			return executeBooleanMethod(params);

		} catch (InvalidCredentialsException e1) {
			throw e1;
		} catch (UnhandledResourceTypeException e1) {
			throw e1;
		} catch (ResourceSystemError e1){
			throw e1;
		} catch (IOException e) {
			throw new ResourceSystemError(e);
		} catch (Exception e) {
			throw new IllegalStateException(e.getMessage());
		} 
	}

	/**
	 * Sends the parameters as a GET query string and parses the body as a boolean; the connection
	 * is released even when execute throws.
	 */
	public boolean executeBooleanMethod(NameValuePair[] params) throws ResourceProviderException, IOException {
		GetMethod method = new GetMethod(resourceServiceURL);
		try {
			method.setQueryString(params);
			return doExecuteBooleanMethod(method);

		} finally {
			method.releaseConnection();
		}
	}

	private boolean executeBooleanMethod(Part[] parts) throws ResourceProviderException, IOException {
		
		// Multipart POST used by put, so the serialized resource travels as a file part next to
		// the string parameters.
		PostMethod method = new PostMethod(resourceServiceURL);
		try {
			HttpMethodParams httpParams = new HttpMethodParams();
			MultipartRequestEntity mre = new MultipartRequestEntity(parts, httpParams);
			method.setRequestEntity(mre);
			return doExecuteBooleanMethod(method);
		} finally {
			method.releaseConnection();
		}
	}
	
	/**
	 * Reads the stream to its end but keeps only the first nMaxChars bytes, each cast straight to
	 * a char with no charset decoding; with a limit of 10, a 4000-byte body is still read
	 * completely while only its first 10 bytes are kept.
	 */
	private String transferStreamToStringBounded(InputStream is, int nMaxChars)
    throws IOException
	{
	    int nTotalBytesRead = 0;
	    StringBuffer result = new StringBuffer( nMaxChars );
	    
	    byte[] buf = new byte[ 32768 ];
	    
	    int nBytesRead = is.read( buf );
	    while ( nBytesRead != -1 )
	    {
	        for ( int i = 0; i < nBytesRead && nTotalBytesRead < nMaxChars; ++i )
	        {
	            ++nTotalBytesRead;
	            result.append( (char) buf[i] );
	        }
	        
	        nBytesRead = is.read( buf );
	    }
	    
	    return result.toString();
	}

	private boolean doExecuteBooleanMethod(HttpMethodBase method)
			throws ResourceProviderException, IOException {
		try {
			execute(method);
			InputStream resultStream = method.getResponseBodyAsStream();
			// Boolean.valueOf is true only for "true" in any letter case, so an empty, padded or
			// longer body reads as false; ten bytes are enough to hold that word.
			String resultText = transferStreamToStringBounded(resultStream, 10);
			return Boolean.valueOf(resultText).booleanValue();
		} catch (ResourceProviderException e){
			throw e;
		}
	}
	
	private Object doExecuteObjectMethod(HttpMethodBase method) throws ResourceProviderException, IOException {
		try {
			execute(method);
			InputStream is = method.getResponseBodyAsStream();
			// Each class descriptor in the stream is checked by isAllowedClassName before it is
			// loaded; a rejected name throws InvalidClassException, an IOException that the
			// callers wrap in ResourceSystemError.
			ObjectInputStream ois = new ObjectInputStream(is) {
				protected Class resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
					if (!isAllowedClassName(desc.getName())) {
						throw new InvalidClassException(desc.getName(), "class not allowed");
					}
					return super.resolveClass(desc);
				}
			};
			return ois.readObject();
		} catch (ResourceProviderException e){
			throw e;
		} catch (ClassNotFoundException e){
			throw new ResourceSystemError(e);
		}	
	}
	
	/**
	 * Strips array brackets before the prefix check. "[[Ljava.lang.String;" gives i=2 with 'L'
	 * next, so the name becomes "java.lang.String" and passes. "[I" gives i=1 with 'I' at the last
	 * position, so primitive arrays pass. A name without brackets passes only with "java." or the
	 * other listed package prefix.
	 */
	private static boolean isAllowedClassName(String name) {
		int i = 0;
		while (i < name.length() && name.charAt(i) == '[') {
			i++;
		}
		if (i > 0) {
			if (i >= name.length() || name.charAt(i) != 'L') {
				// After the brackets only one primitive type letter may follow: "[" alone gives 1
				// == 0 and "[IX" gives 1 == 2, both false.
				return i == name.length() - 1;
			}
			// Drops the 'L' and the trailing ';'.
			name = name.substring(i + 1, name.length() - 1);
		}
		return name.startsWith("java.") || name.startsWith("com.ibm.form.");
	}
	
	// Maps the HTTP status (and the exception class name in the status text) to an exception.
	private void execute(HttpMethodBase method) throws ResourceProviderException, IOException {
		// A 400 status is decoded from its status text, a 500 becomes ResourceSystemError with
		// that text, and any other non-200 status becomes an IOException that the public methods
		// wrap in ResourceSystemError.
		int status = client.executeMethod(method);
		if (status == HttpStatus.SC_OK){
			return;
		} else if (status == HttpStatus.SC_BAD_REQUEST){
			String statusText = method.getStatusText();
			// The server puts the exception class name at the start of the status text; startsWith
			// still matches when the name is followed by ':' and a message.
			if (statusText.startsWith(InvalidCredentialsException.class.getName())){
				throw new InvalidCredentialsException();
				
			} else if (statusText.startsWith(ResourceDoesNotExistException.class.getName())){
				// The message is everything after the first ':'; with no ':' indexOf gives -1, so
				// the whole status text is kept.
				throw new ResourceDoesNotExistException(statusText.substring(statusText
						.indexOf(':') + 1));
				
			} else if (statusText.startsWith(ResourceExistsException.class.getName())){
				throw new ResourceExistsException();
				
			} else if (statusText.startsWith(UnhandledResourceTypeException.class.getName())){
				throw new UnhandledResourceTypeException();
			} else {
				// An unrecognised type reports only the part before the first ':', or the whole
				// text when there is no ':'.
				int separator = statusText.indexOf(':');
				throw new IllegalStateException(ResourceManager
						.getErrorMessage("com.ibm.form.webform.resources/STRING/ERROR_UNKNOWN_RESOURCE_PROVIDER_EXCEPTION_TYPE")
						+ (separator < 0 ? statusText : statusText.substring(0, separator)));
			}
		} else if (status == HttpStatus.SC_INTERNAL_SERVER_ERROR){
			throw new ResourceSystemError(method.getStatusText());

		} else {
			throw new IOException(method.getStatusText());
		}
	}
		

}
