/*
 * Chooses the entity for a static-file request. Paths under /WEB-INF/ or failing the jail checks
 * get 404; then the date preconditions choose between a 304 reply and the file, with a .gz copy
 * used when the client accepts gzip and the copy exists.
 */
package com.ibm.form.webform.http.entity;

import com.ibm.form.webform.translator.TranslatorUtils;

import java.io.File;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FileEntityFactory {
	
	private ServletContext context = null;

	public FileEntityFactory(ServletContext context) {
		this.context = context;
	}
	
	public HttpEntity getEntity(HttpServletRequest request) {
		String path = request.getPathTranslated();
		if (request.getPathInfo().toLowerCase().startsWith("/web-inf/")) {
			return new FileNotFoundEntity();
		}
		// Not found unless isPhysicalResourceJailed holds for the context root and does not hold
		// for the WEB-INF directory.
		if (!TranslatorUtils.isPhysicalResourceJailed(context.getRealPath("/"), new File(path)) ||
			 TranslatorUtils.isPhysicalResourceJailed(context.getRealPath("WEB-INF"), new File(path))) {
			return new FileNotFoundEntity();
		}
		File file = new File(path);
		int preconditionCheck = checkPreconditions(request, file);
		// SC_PRECONDITION_FAILED here means serve the file; any other result gives the 304 entity.
		if (preconditionCheck == HttpServletResponse.SC_PRECONDITION_FAILED) {
			// The type comes from the uncompressed name, so a .gz copy is still labelled with the
			// original file's type.
			String contentType = context.getMimeType(file.getName());
			if (requestAcceptsGZipEncoding(request)) {
				File compressedFile = new File(path + ".gz");
				if (compressedFile.exists()) {
					return new CompressedFileEntity(compressedFile, contentType, "gzip");
				} else {
					return new FileEntity(file, contentType);
				}
			} else {
				return new FileEntity(file, contentType);
			}
		} else {
			return new FileNotModifiedEntity();
		}
	}
	
	private boolean requestAcceptsGZipEncoding(HttpServletRequest request) {
		String acceptEncoding = request.getHeader("accept-encoding");
		if (acceptEncoding == null) {
			return false;
		}
		String[] acceptEncodings = acceptEncoding.split(",");
		for (int i = 0; i < acceptEncodings.length; i++) {
			String encoding = acceptEncodings[i].trim().toLowerCase();
			// Prefix match, so "deflate, gzip;q=0.8" counts as accepting gzip.
			if (encoding.startsWith("gzip")) {
				return true;
			}
		}
		return false;
	}
	
	private int checkPreconditions(HttpServletRequest request, File file) {
		boolean preconditionFailure = false;
		boolean preconditionSeen = false;
			
		long ifModifiedSince = request.getDateHeader("if-modified-since");
		// getDateHeader returns -1 when the header is absent, so with neither date header the
		// method returns SC_PRECONDITION_FAILED.
		if (ifModifiedSince > -1) {
			preconditionSeen = true;
			if (ifModifiedSince < lastModifiedTime_s(file)) {
				preconditionFailure = true;
				return preconditionSeen && !preconditionFailure ? HttpServletResponse.SC_NOT_MODIFIED : HttpServletResponse.SC_PRECONDITION_FAILED;
			}
		}
			
		long ifNotModifiedSince = request.getDateHeader("if-not-modified-since");
		if (ifNotModifiedSince > -1) {
			preconditionSeen = true;
			if (ifNotModifiedSince > lastModifiedTime_s(file)) {
				preconditionFailure = true;
			}
		}
		
		return preconditionSeen && !preconditionFailure ? HttpServletResponse.SC_NOT_MODIFIED : HttpServletResponse.SC_PRECONDITION_FAILED;
	}
	
	private static long lastModifiedTime_s(File file) {
		// Drops milliseconds to match the second resolution of HTTP dates, e.g. 12345 becomes
		// 12000.
		return (file.lastModified()/1000)*1000;
	}
	
}
