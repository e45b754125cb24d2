/*
 * Serves a localized static resource named by a request parameter that holds an id and an optional
 * mime type separated by a colon. handle asks getResource for the resource. getResource builds one
 * lookup URI per candidate locale and asks the shared resource provider for each in turn, then
 * tries once more without a locale. A found resource is streamed to the response after its content
 * type, last-modified and expires headers are set. A missing resource, or an exception from the
 * lookup, yields 404, and an I/O failure during the copy yields 503.
 */
package com.ibm.form.webform.translator.resources;

import com.ibm.form.webform.resources.ResourceManager;
import com.ibm.form.webform.resourcestore.exceptions.InvalidCredentialsException;
import com.ibm.form.webform.resourcestore.exceptions.ResourceSystemError;
import com.ibm.form.webform.resourcestore.exceptions.UnhandledResourceTypeException;
import com.ibm.form.webform.translator.Translator;
import com.ibm.form.webform.translator.resources.provider.IFXResource;
import com.ibm.form.webform.translator.utilities.RequestUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class LocalizedResourceServiceRequestHandler extends ResourceServiceRequestHandler {

	private static final String HTTP_PARAM_GID = "GID";

	public LocalizedResourceServiceRequestHandler(HttpServletRequest request, HttpServletResponse response) {
		super(request, response);
	}

	/**
	 * @see com.ibm.form.webform.translator.resources.ResourceServiceRequestHandler#handle()
	 */
	public void handle() throws IOException {
		try {
			// Any exception thrown by the lookup, including URISyntaxException, lands in the outer
			// catch and becomes a 404.
			IFXResource resource = getResource(getRequest());
			if (resource == null) {				
				getResponse().sendError(HttpServletResponse.SC_NOT_FOUND);
				return;
			}
			// Headers are set before the output stream is opened and written to, because headers
			// added after the response is committed have no effect.
			getResponse().setContentType(resource.getMimeType());
			getResponse().setHeader("last-modified", ResourceManager.getStaticResourceLastModifiedTime());
			getResponse().setDateHeader("expires", calculateExpiryDateFromNow());

			InputStream in = null;
			OutputStream out = null;
			try {
				in = resource.getInputStream();
				out = getResponse().getOutputStream();

				// The copy buffer is 256 * 1024 = 262144 bytes, and each read fills at most that
				// much.
				final int BUFFER_SIZE = 256 * 1024;
				byte[] buffer = new byte[BUFFER_SIZE];
				int count = 0;
				// read returns -1 at end of stream, which ends the loop; each chunk is written
				// with only the byte count actually read.
				while ((count = in.read(buffer, 0, BUFFER_SIZE)) > 0) {
					out.write(buffer, 0, count);
				}
			} catch (IOException iox) {
				getResponse().sendError(HttpServletResponse.SC_SERVICE_UNAVAILABLE);				
			} finally {
				// Each stream is closed in its own try, so a failure closing the input still lets
				// the output be closed.
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						getResponse().sendError(HttpServletResponse.SC_SERVICE_UNAVAILABLE);						
					}
				}
				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
						getResponse().sendError(HttpServletResponse.SC_SERVICE_UNAVAILABLE);						
					}
				}
			}
		} catch (Exception x) {
			getResponse().sendError(HttpServletResponse.SC_NOT_FOUND);			
		}
	}

	//*******************************
	// Private
	//*******************************

	/**
	 * Retrieves a static resource, trying each of the request's locales in turn and
	 * falling back to the resource without a locale.
	 */
	private IFXResource getResource(HttpServletRequest request) throws InvalidCredentialsException,
	UnhandledResourceTypeException, ResourceSystemError, URISyntaxException {

		/**
		 * Gets the list of locales of the request. If the parameter "lang" is provided, then it overrides the request's locale setting.
		 */
		Enumeration/* <Locale> */locales = null;
		// "lang" takes priority over "locale"; either one yields a single-entry enumeration, and
		// only when both are absent are the request's own locales used.
		if (request.getParameter("lang") != null) {
			Vector requestLocales = new Vector();
			// The whole parameter value becomes the language code, so a value such as "en_US" is
			// not split into a language and a country.
			requestLocales.add(new Locale(request.getParameter("lang")));
			locales = requestLocales.elements();
		} else if (request.getParameter("locale") != null) {
			Vector requestLocales = new Vector(1);
			requestLocales.add(new Locale(request.getParameter("locale")));
			locales = requestLocales.elements();
		} else {
			locales = request.getLocales();
		}

		IFXResource resource = null;
		// The parameter name is the request's URI prefix followed by "GID".
		String rawGID = getRequest().getParameter(RequestUtils.getUriPrefix(getRequest()) + HTTP_PARAM_GID);
		String gid = parseGID(rawGID); 
		String mimeType = parseMimeType(rawGID); 
		
		// Locales are tried in enumeration order, and the loop stops at the first one the provider
		// returns a resource for.
		while (locales.hasMoreElements() && resource == null) {
			URI resourceURI = IFXResource.buildURI(gid, mimeType, (Locale) locales.nextElement());
			resource = (IFXResource) Translator.getSingletonResourceProvider().get(resourceURI, null);
		}

		// Reached when no locale matched or the enumeration was empty; a null from this lookup as
		// well leads to 404 in handle.
		if (resource == null) {
			// fall back to the resource without a locale
			resource = (IFXResource) Translator.getSingletonResourceProvider().get(IFXResource.buildURI(gid, mimeType, null), null);
		}		
		
		return resource;
	}

	/**
	 * Returns the text before the first colon, or the whole value when there is no colon. For
	 * example, "abc:text/css" gives "abc" and "abc" gives "abc". Null or empty input gives null.
	 */
	String parseGID(String gid) {
		String code = null;
		if (gid != null && !gid.equals("")){
			int markerPosition = gid.indexOf(':');
			if (markerPosition>-1){
				code = gid.substring(0, markerPosition);
			} else {
				code = gid;
			}
		}
		return code;
	}
	/**
	 * Returns the text after the first colon, defaulting to "text/plain" when that part is missing
	 * or blank. For example, "abc:image/png" gives "image/png", while both "abc:" and "abc" give
	 * "text/plain". Null or empty input gives null.
	 */
	String parseMimeType(String gid) {
		if (gid == null || gid.equals("")){
			return null;
		} 
		String mime = null;
		int markerPosition = gid.indexOf(':');
		if (markerPosition>-1){
			mime = gid.substring(markerPosition + 1, gid.length());
		}
		if (mime == null || mime.trim().equals("")){
			mime = "text/plain";
		}
		return mime;
	}
}
