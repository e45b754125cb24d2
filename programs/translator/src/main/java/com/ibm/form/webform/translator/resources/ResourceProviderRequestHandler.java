/*
 * Lets another server call this server's resource provider over HTTP. The "Method" request
 * parameter picks one operation: get, put, doesHandleResourceType, remove or doesExist. Each
 * operation reads its arguments from request parameters, calls the matching public method (remove
 * calls the provider directly), and writes the result to the response. get writes a
 * Java-serialized StoredResource, and the other operations print a boolean. put reads a serialized
 * StoredResource from the request through an ObjectInputStream that admits only classes whose
 * names pass isAllowedClass. Every public method fetches the singleton resource provider on each
 * call and delegates to it.
 */
package com.ibm.form.webform.translator.resources;

import com.ibm.form.webform.resourcestore.RemoteResourceProvider;
import com.ibm.form.webform.resourcestore.ResourceAccessCredentials;
import com.ibm.form.webform.resourcestore.ResourceProvider;
import com.ibm.form.webform.resourcestore.StoredResource;
import com.ibm.form.webform.resourcestore.exceptions.InvalidCredentialsException;
import com.ibm.form.webform.resourcestore.exceptions.ResourceExistsException;
import com.ibm.form.webform.resourcestore.exceptions.ResourceProviderException;
import com.ibm.form.webform.resourcestore.exceptions.ResourceSystemError;
import com.ibm.form.webform.resourcestore.exceptions.UnhandledResourceTypeException;
import com.ibm.form.webform.translator.Translator;
import com.ibm.form.webform.translator.utilities.RequestUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.net.URI;
import java.net.URISyntaxException;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This handler allows other Translator servers to use this Translators resource provider.
 * 
 */
public class ResourceProviderRequestHandler extends ResourceServiceRequestHandler implements RemoteResourceProvider {

	public ResourceProviderRequestHandler(HttpServletRequest request, HttpServletResponse response) {
		super(request, response);
	}

	/**
	 * @see com.ibm.form.webform.translator.resources.ResourceServiceRequestHandler#handle()
	 */
	public void handle() throws IOException {
		// Any other value, including an absent one, matches no branch, and the response is left
		// without a body.
		String method = getStringParam("Method");
		
		try{
			if("get".equals(method)){
				get();
			}else if("put".equals(method)){
				put();
			}else if("doesHandleResourceType".equals(method)){
				doesHandleResourceType();
			}else if("remove".equals(method)){
				remove();
			}else if("doesExist".equals(method)){
				doesExist();
			}
		} catch(ResourceSystemError rse) {
			// ResourceSystemError is answered with 500 and its message alone. Other provider
			// exceptions get 400, with the exception's fully qualified class name, a colon, and
			// its message.
			getResponse().sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, rse.getMessage());
		} catch(ResourceProviderException rpe) {
			getResponse().sendError(HttpServletResponse.SC_BAD_REQUEST, rpe.getClass().getName() + ":" + rpe.getMessage());
		}
	}

	private void doesExist() throws ResourceProviderException{
		try{
			boolean result = doesExist(getURIParam(), getCredentialsParam());
			ServletOutputStream sos = getResponse().getOutputStream();		
			// print writes the boolean as the text "true" or "false".
			sos.print(result);		
			sos.close();
		}catch(IOException iox){
			throw new ResourceSystemError(iox);
		}
	}

	private void doesHandleResourceType() throws ResourceProviderException{
		try{
			boolean result = doesHandleResourceType(getStringParam("Scheme"));
			ServletOutputStream sos = getResponse().getOutputStream();		
			sos.print(result);		
			sos.close();
		}catch(IOException iox){
			throw new ResourceSystemError(iox);
		}
	}
	
	private void get() throws ResourceProviderException{

		try{	
			StoredResource sr = get(getURIParam(), getCredentialsParam());		
			ServletOutputStream sos = getResponse().getOutputStream();
			// The StoredResource is written with Java serialization straight onto the servlet
			// output stream.
			ObjectOutputStream oos = new ObjectOutputStream(sos);		
			oos.writeObject(sr);		
			sos.close();
		}catch(IOException iox){
			throw new ResourceSystemError(iox);		
		}
	}

	private void put() throws ResourceProviderException{
		try{
			// Arguments are read in this order: URI, replace policy, credentials, then the
			// serialized resource. A failure in any of them stops the put before the provider is
			// called.
			URI uri = getURIParam();
			int replacePolicy = getIntegerParam("ReplacePolicy");
			ResourceAccessCredentials userCredentials = getCredentialsParam();
			StoredResource r = (StoredResource) getObject("resource");
			boolean result = put(uri,r,replacePolicy,userCredentials);
			ServletOutputStream sos = getResponse().getOutputStream();		
			sos.print(result);		
			sos.close();
		}catch(IOException iox){
			throw new ResourceSystemError(iox);
		}
	}

	private void remove() throws ResourceProviderException{
		ResourceProvider rp;
		rp = Translator.getSingletonResourceProvider();
		try{
			// This path calls the provider directly instead of the public remove, which does the
			// same delegation.
			boolean result = rp.remove(getURIParam(), getCredentialsParam());
			ServletOutputStream sos = getResponse().getOutputStream();		
			sos.print(result);		
			sos.close();
		}catch(IOException iox){
			throw new ResourceSystemError(iox);
		}
	}
	
	private URI getURIParam() throws ResourceProviderException{
		URI uri = null;
		try {
			// Uses the three-argument URI constructor with "Id" as the scheme-specific part and no
			// fragment, so illegal characters are quoted. For example, scheme "x" and id "a b"
			// give "x:a%20b". A syntax error becomes a ResourceSystemError and so a 500.
			uri = new URI(getStringParam("Scheme"), getStringParam("Id"), null);
		} catch (URISyntaxException use) {
			throw new ResourceSystemError(use);
		}
		return uri;
	}
	
	private String getStringParam(String paramName){
		return (String) RequestUtils.getParameter(getRequest(), paramName);
	}

	private int getIntegerParam(String paramName) throws ResourceSystemError{
		int number;
		try{
			// A value that does not parse as an int becomes a ResourceSystemError, which handle
			// answers with 500.
			number = Integer.parseInt((String) RequestUtils.getParameter(getRequest(), paramName));
		}catch(NumberFormatException nfe){
			throw new ResourceSystemError(nfe);
		}
		return number;
	}

	private ResourceAccessCredentials getCredentialsParam() throws InvalidCredentialsException{
		String userCredentials = getStringParam("UserCredentials");
		// Only the literal text "null" is accepted, and it means no credentials; any other value
		// throws InvalidCredentialsException, which handle answers with 400.
		if(userCredentials.equals("null")){
			return null;
		}
		throw new InvalidCredentialsException();
	}
	
	private Object getObject(String paramName) throws ResourceSystemError{
		try{
			ObjectInputStream ois;
			Object o = RequestUtils.getParameter(getRequest(), paramName);
			
			InputStream is;
			// A parameter that is neither an InputStream nor a byte[] makes the cast throw
			// ClassCastException. That exception is not caught in this class.
			if(o instanceof InputStream){
				// the parameter is already a stream
				is = (InputStream)o;
			}else{
				// otherwise the parameter holds the raw bytes of the resource
				byte[] bytes = (byte[]) RequestUtils.getParameter(getRequest(), paramName);
				is = new ByteArrayInputStream(bytes);
			}
			
			ois = new ObjectInputStream(is){
				protected Class resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException{
					// A class name that fails isAllowedClass raises InvalidClassException, an
					// IOException, which is turned into a ResourceSystemError below.
					if(!isAllowedClass(desc.getName())){
						throw new InvalidClassException(desc.getName(), "class not permitted");
					}
					return super.resolveClass(desc);
				}
			};
			return ois.readObject();
			
		}catch(IOException iox){
			throw new ResourceSystemError(iox);
		}catch(ClassNotFoundException cnfe){
			throw new ResourceSystemError(cnfe);
		}
	}

	/**
	 * Strips every leading '[' array marker. An array of a single-letter element type, such as
	 * "[B", is accepted at once. An object element type in "Lname;" form is unwrapped, so
	 * "[[Ljava.lang.String;" is checked as "java.lang.String". The remaining name must start with
	 * one of the four package prefixes; non-array names are checked unchanged.
	 */
	private static boolean isAllowedClass(String name){
		String n = name;
		boolean array = false;
		while(n.startsWith("[")){
			n = n.substring(1);
			array = true;
		}
		if(array){
			if(n.length() == 1){
				return true;
			}
			if(n.startsWith("L") && n.endsWith(";")){
				n = n.substring(1, n.length() - 1);
			}
		}
		return n.startsWith("com.ibm.form.") || n.startsWith("java.lang.")
			|| n.startsWith("java.util.") || n.startsWith("java.net.");
	}
	
	/*
	 * * * * * 
	 * The following methods implement RemoteResourceProvider by delegating
	 * to the ResourceProvider of this Translator.
	 * * * * *
	 */
	public boolean doesExist(URI id, ResourceAccessCredentials userCredentials)	throws InvalidCredentialsException, UnhandledResourceTypeException, ResourceSystemError {
		ResourceProvider rp;
		rp = Translator.getSingletonResourceProvider();
		return rp.doesExist(id, userCredentials);
	}
	public boolean doesHandleResourceType(String scheme) throws ResourceSystemError{
		ResourceProvider rp;
		rp = Translator.getSingletonResourceProvider();
		return rp.doesHandleResourceType(scheme);
	}
	public StoredResource get(URI id, ResourceAccessCredentials userCredentials)
	throws InvalidCredentialsException, UnhandledResourceTypeException, ResourceSystemError {
		ResourceProvider rp;
		rp = Translator.getSingletonResourceProvider();
		return rp.get(id, userCredentials);
	}
	public boolean put(URI id, StoredResource resource, int replacePolicy, ResourceAccessCredentials userCredentials)
	throws InvalidCredentialsException, UnhandledResourceTypeException, ResourceExistsException, ResourceSystemError {
		ResourceProvider rp;
		rp = Translator.getSingletonResourceProvider();
		return rp.put(id, resource, replacePolicy, userCredentials);
	}
	public boolean remove(URI id, ResourceAccessCredentials userCredentials) throws InvalidCredentialsException,
			UnhandledResourceTypeException, ResourceSystemError {
		ResourceProvider rp;
		rp = Translator.getSingletonResourceProvider();
		return rp.remove(id, userCredentials);
	}
}
