/*
 * Splits one encoded URI path segment such as "books;lang=en;x" at its first ';' into a path part
 * ("books") and matrix parameters. The parameters are kept twice: as given, and passed through
 * RESTUtils.decode. Only "name=value" pieces are stored, so "x" is dropped, and the tokenizer
 * skips empty pieces between ';'. The copy constructor gives a segment with a decoded path that
 * shares the source's parameter maps.
 */
package com.ibm.form.platform.service.rest.jaxrs.impl;

import com.ibm.form.platform.service.framework.exception.ServicesPlatformException;
import com.ibm.form.platform.service.rest.jaxrs.RESTMultivaluedMap;
import com.ibm.form.platform.service.rest.jaxrs.RESTUtils;
import com.ibm.javax.ws.rs.core.MultivaluedMap;
import com.ibm.javax.ws.rs.core.PathSegment;

import java.util.Enumeration;
import java.util.StringTokenizer;

public class RESTPathSegment implements PathSegment
{
    private final String _path;
    private final MultivaluedMap<String, String> _encodedMatrix;
    private final MultivaluedMap<String, String> _decodedMatrix;
    private final MultivaluedMap<String, String> _ROmatrix;

    /**
     * Accepts only a RESTPathSegment and otherwise throws ServicesPlatformException. The three
     * maps are shared with the source, not copied, and only the path is decoded here.
     */
    public RESTPathSegment(PathSegment copyToDecode) {
	if (!(copyToDecode instanceof RESTPathSegment))
	    throw new ServicesPlatformException();
	RESTPathSegment p = (RESTPathSegment) copyToDecode;
	_encodedMatrix = p._encodedMatrix;
	_decodedMatrix = p._decodedMatrix;
	_ROmatrix = p._ROmatrix;
	_path = RESTUtils.decode(p._path, false);
    }
    
    public RESTPathSegment(String encodedPath)
    {
	int offset = encodedPath.indexOf(';');
	if (offset != -1) {
	    _path = encodedPath.substring(0, offset);
	    _encodedMatrix = new RESTMultivaluedMap<String, String>();
	    _decodedMatrix = new RESTMultivaluedMap<String, String>();
	    // Callers of getMatrixParameters() get this wrapper around the decoded map rather than the
	    // map itself.
	    _ROmatrix = new RESTReadOnlyMultivaluedMap<String, String>(_decodedMatrix);
	    Enumeration<?> e = new StringTokenizer(encodedPath.substring(offset + 1), ";");
	    while (e.hasMoreElements()) {
		String matrix = (String) e.nextElement();
		int mOffset = matrix.indexOf('=');
		if (mOffset != -1) {
		    String key = matrix.substring(0, mOffset);
		    String value = matrix.substring(mOffset + 1);
		    String dKey = RESTUtils.decode(key, false);
		    String dValue = RESTUtils.decode(value, false);
		    _encodedMatrix.add(key, value);
		    _decodedMatrix.add(dKey, dValue);
		}
	    }
	}
	else 
	{
	    _path = encodedPath;
	    // With no ';' in the segment, all three fields point at the same shared EMPTY_STR map.
	    _encodedMatrix = RESTReadOnlyMultivaluedMap.EMPTY_STR;
	    _decodedMatrix = RESTReadOnlyMultivaluedMap.EMPTY_STR;
	    _ROmatrix = RESTReadOnlyMultivaluedMap.EMPTY_STR;
	}
    }

    @Override
    public MultivaluedMap<String, String> getMatrixParameters() {
	return _ROmatrix;
    }

    @Override
    public String getPath() {
	return _path;
    }
    
    /**
     * Returns the underlying encoded or decoded map itself, not the read-only wrapper that
     * getMatrixParameters() hands out.
     */
    public MultivaluedMap<String, String> getMatrixParameters(boolean decoded) {
	if (decoded)
	    return _decodedMatrix;
	return _encodedMatrix;
    }
}
