/*
 * Collects the parts of a URI through chained setters and assembles them into a java.net.URI,
 * replacing {name} or {index} placeholders with supplied values. Setters encode their input with
 * RESTUtils against an allowed-character set for each component and store plain strings. Query and
 * matrix parameters live in two forms, either as text (_query, or a ";..." tail on _path) or as a
 * name-to-values MultiValueMap, and move between the two lazily. Each build first folds pending
 * maps back into text, then joins the components and resolves placeholders. Setting an opaque
 * scheme-specific part blocks the authority and path setters until uri() clears it.
 */
package com.ibm.form.platform.service.rest.jaxrs.impl;

import com.ibm.form.platform.service.framework.exception.ServicesPlatformException;
import com.ibm.form.platform.service.framework.i18n.LocalizedStringFormat;
import com.ibm.form.platform.service.rest.jaxrs.RESTUtils;
import com.ibm.form.platform.service.rest.jaxrs.impl.nl.Messages;
import com.ibm.javax.ws.rs.Path;
import com.ibm.javax.ws.rs.core.UriBuilder;
import com.ibm.javax.ws.rs.core.UriBuilderException;

import java.lang.reflect.Method;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.BitSet;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

import org.apache.commons.collections.map.MultiValueMap;

public class RESTUriBuilder extends UriBuilder {

	
	private String _userInfo;
	private String _scheme;
	private String _host;
	/**
	 * -1 means no port; build writes ":port" only for other values, and any other value alone is
	 * enough to write the "//" authority prefix.
	 */
	private int _port = -1;
	private String _fragment;
	/**
	 * Holds the query only while _queryParams is null; constructQueryParams moves it into the map
	 * and nulls it, and collapseQueryParams rebuilds it from the map.
	 */
	private String _query;
	private MultiValueMap _queryParams;
	/**
	 * Changed in place by the path setters; it may end with ";k=v" matrix text that
	 * constructMatrixParams cuts off into _matrixParams.
	 */
	private StringBuilder _path;
	/**
	 * Non-null only for an opaque URI; while set, every setter that calls
	 * checkIfSchemeSpecificPartPresent throws IllegalArgumentException.
	 */
	private String _schemeSpecificPart;
	/**
	 * Matrix parameters pending for the last path segment; appendMatrixParams writes them back
	 * onto _path before another segment is added or on build, so
	 * path("a").matrixParam("x","1").path("b") yields "/a;x=1/b".
	 */
	private MultiValueMap _matrixParams;

	
	@Override
	public URI build(Object ... values) throws IllegalArgumentException,
			UriBuilderException {

		// Positional values fill {0}, {1}, ... placeholders and are encoded per component;
		// buildFromEncoded appends them as given.
		return buildInternal(values, false);
	}

	
	public URI buildFromEncoded(Object ... values)	throws IllegalArgumentException, UriBuilderException {

		return buildInternal(values, true);
	}

	
	public URI buildFromEncodedMap(Map<String, ? extends Object> values) throws IllegalArgumentException,
			UriBuilderException {

		return buildInternal(values, true);
	}

	
	public URI buildFromMap(Map<String, ? extends Object> values)throws IllegalArgumentException, UriBuilderException {

		return buildInternal(values, false);
	}

	
	/**
	 * Named values fill {name} placeholders, and unlike the array variant the result is not
	 * normalized. Both variants flush pending matrix and query maps into _path and _query, which
	 * changes this builder's state; later query and matrix setters re-parse that text.
	 */
	private URI buildInternal(Map<String, ? extends Object> values, boolean valuesEncoded) {

		// Handle matrix parameters.
		appendMatrixParams();
		collapseQueryParams();

		StringBuilder sb = new StringBuilder();

		if (_scheme != null) {
			resolveVariables(_scheme, values, RESTUtils.ALLOWED_SCHEME, valuesEncoded, sb);
			sb.append(':');
		}

		if (_schemeSpecificPart != null) {
			sb.append(_schemeSpecificPart);
		}
		
		if (_userInfo != null || _host != null || _port != -1) {
			sb.append("//");
			if (_userInfo != null && _userInfo.length() > 0) {
				resolveVariables(_userInfo, values, RESTUtils.ALLOWED_USER_INFO, valuesEncoded, sb);
				sb.append('@');
			}
			if (_host != null) {
				resolveVariables(_host, values, RESTUtils.ALLOWED_HOST, valuesEncoded, sb);
			}
			if (_port != -1) {
				sb.append(':');
				// The port string holds only digits and no braces, so resolveVariables appends it
				// unchanged.
				resolveVariables(String.valueOf(_port), values, RESTUtils.ALLOWED_PORT, valuesEncoded, sb);
			}
		}
		
		if (_path != null) {
			resolveVariables(_path.toString(), values, RESTUtils.ALLOWED_PATH, valuesEncoded, sb);
		}
		
		if (_query != null && _query.length() > 0) {
			sb.append('?');
			resolveVariables(_query, values, RESTUtils.ALLOWED_QUERY_VALUE, valuesEncoded, sb);
		}
		
		if (_fragment != null && _fragment.length() > 0) {
			sb.append('#');
			resolveVariables(_fragment, values, RESTUtils.ALLOWED_FRAGMENT, valuesEncoded, sb);
		}

		// A syntax error in the assembled string is wrapped in the platform's exception.
		try {
			return new URI(sb.toString());
		} catch (URISyntaxException ex) {
			throw new ServicesPlatformException(ex);
		}
	}

	
	/**
	 * Same assembly as the map variant, but the final URI is normalized, so "/a/./b/../c" becomes
	 * "/a/c".
	 */
	private URI buildInternal(Object[] values, boolean valuesEncoded) {

		// Handle matrix parameters.
		appendMatrixParams();
		collapseQueryParams();

		StringBuilder sb = new StringBuilder();

		if (_scheme != null) {
			resolveVariables(_scheme, values, RESTUtils.ALLOWED_SCHEME, valuesEncoded, sb);
			sb.append(':');
		}

		if (_schemeSpecificPart != null) {
			sb.append(_schemeSpecificPart);
		}
		
		if (_userInfo != null || _host != null || _port != -1) {
			sb.append("//");
			if (_userInfo != null && _userInfo.length() > 0) {
				resolveVariables(_userInfo, values, RESTUtils.ALLOWED_USER_INFO, valuesEncoded, sb);
				sb.append('@');
			}
			if (_host != null) {
				resolveVariables(_host, values, RESTUtils.ALLOWED_HOST, valuesEncoded, sb);
			}
			if (_port != -1) {
				sb.append(':');
				resolveVariables(String.valueOf(_port), values, RESTUtils.ALLOWED_PORT, valuesEncoded, sb);
			}
		}
		
		if (_path != null) {
			resolveVariables(_path.toString(), values, RESTUtils.ALLOWED_PATH, valuesEncoded, sb);
		}
		
		if (_query != null && _query.length() > 0) {
			sb.append('?');
			resolveVariables(_query, values, RESTUtils.ALLOWED_QUERY_VALUE, valuesEncoded, sb);
		}
		
		if (_fragment != null && _fragment.length() > 0) {
			sb.append('#');
			resolveVariables(_fragment, values, RESTUtils.ALLOWED_FRAGMENT, valuesEncoded, sb);
		}

		try {
			return new URI(sb.toString()).normalize();
		} catch (URISyntaxException ex) {
			throw new ServicesPlatformException(ex);
		}
	}

	
	/**
	 * Copies template to builder, replacing each {tag} with the value mapped to tag. A missing or
	 * null value keeps the placeholder text, braces included, passed through the same encoding. A
	 * '{' with no later '}' throws ServicesPlatformException. For example, "/u/{id}/x" with id "a
	 * b" appends "/u/", the encoded "a b", then "/x".
	 */
	private void resolveVariables(String template, Map<String, ? extends Object> values, BitSet allowedSet, boolean valuesEncoded, StringBuilder builder) {

		int startOffset = 0;
		while (true) {

			int matchOffset = template.indexOf('{', startOffset);
			if (matchOffset == -1) {
				break;
			}
			
			// The search starts at the '{', so "{a{b}" yields the tag "a{b".
			int endOffset = template.indexOf('}', matchOffset);
			if (endOffset == -1) {
				throw new ServicesPlatformException(Messages.RESTUriBuilder_CLFNI1443E_InvalidTemplate,new String[] { template });
			}

			if (matchOffset != 0) {
				// Text between the previous placeholder and this one; startOffset is the position
				// just after the last '}'.
				builder.append(template.substring(startOffset, matchOffset));
			}

			String valueTag = template.substring(matchOffset + 1, endOffset);

			Object replacementObj = values.get(valueTag);
			if (replacementObj != null) {
				if (valuesEncoded) {
					builder.append(replacementObj.toString());
				} else {
					builder.append(RESTUtils.encode(replacementObj.toString(),allowedSet, true, false, true));
				}
			} else {
				builder.append(RESTUtils.encode(template.substring(matchOffset, endOffset + 1), allowedSet, true, false, true));
			}

			startOffset = endOffset + 1;
		}

		// Tail after the last placeholder, or the whole template if it had none.
		builder.append(template.substring(startOffset));

	}

	
	/**
	 * Positional variant: the tag must parse as an integer index into values. For "/a/{0}/b/{x}"
	 * with values ["p q"], "{0}" becomes the encoded "p q", while "x" fails to parse and stays as
	 * encoded placeholder text.
	 */
	private void resolveVariables(String template, Object[] values, BitSet allowedSet, boolean valuesEncoded, StringBuilder builder) {

		int startOffset = 0;
		while (true) {

			int matchOffset = template.indexOf('{', startOffset);
			if (matchOffset == -1) {
				break;
			}
			
			int endOffset = template.indexOf('}', matchOffset);
			if (endOffset == -1) {
				throw new ServicesPlatformException(Messages.RESTUriBuilder_CLFNI1443E_InvalidTemplate,new String[] { template });
			}

			if (matchOffset != 0) {
				builder.append(template.substring(startOffset, matchOffset));
			}

			String valueOffsetString = template.substring(matchOffset + 1, endOffset);
			int valueOffset;

			try {
				valueOffset = Integer.valueOf(valueOffsetString);
			} catch (NumberFormatException ex) {
				// -1 marks "not an index", so a literal "{-1}" is also kept as text.
				valueOffset = -1;
			}

			if (valueOffset != -1) {
				// A null array entry becomes an empty string, not "null".
				String replacementString = (values[valueOffset] == null) ? "" : values[valueOffset].toString();
				if (valuesEncoded) {
					builder.append(replacementString);
				} else {
					builder.append(RESTUtils.encode(replacementString, allowedSet, true, false, true));
				}
			} else {
				builder.append(RESTUtils.encode(template.substring(matchOffset, endOffset + 1), allowedSet, true, false, true));
			}

			startOffset = endOffset + 1;
		}

		builder.append(template.substring(startOffset));

	}

	
	/**
	 * Writes _queryParams into _query as name=value pairs joined by '&', one pair for each value,
	 * so a→[1,2], b→[3] gives "a=1&a=2&b=3" in the map's key iteration order. Names and values are
	 * written as stored, with no further encoding, and an empty map gives an empty query, which
	 * build omits.
	 */
	private void collapseQueryParams() {

		if (_queryParams != null) {
			StringBuilder b = new StringBuilder();
			boolean isFirst = true;

			// for each key value pair, generate tag.
			Iterator i = _queryParams.keySet().iterator();
			while (i.hasNext()) {
				String key = (String) i.next();
				Collection valueList = _queryParams.getCollection(key);
				Iterator i2 = valueList.iterator();
				while (i2.hasNext()) {
					String value = (String) i2.next();
					if (isFirst) {
						isFirst = false;
					} else {
						b.append('&');
					}
					b.append(key);
					b.append('=');
					b.append(value);
				}
			}

			_query = b.toString();
		}

		// With the map cleared, _query is the only form again, so a second call changes nothing.
		_queryParams = null;
	}

	
	/**
	 * _path is copied into a new StringBuilder and the parameter maps into new MultiValueMaps, so
	 * in-place appends on one builder don't reach the other's objects.
	 */
	@Override
	public UriBuilder clone() {
		RESTUriBuilder cloned = new RESTUriBuilder();
		cloned._fragment = _fragment;
		cloned._host = _host;
		cloned._path = (_path != null) ? new StringBuilder(_path) : null;
		cloned._queryParams = (_queryParams != null) ? new MultiValueMap() : null;
		if (_queryParams != null) {
			cloned._queryParams.putAll(_queryParams);
		}
		cloned._matrixParams = (_matrixParams != null) ? new MultiValueMap() : null;
		if (_matrixParams != null) {
			cloned._matrixParams.putAll(_matrixParams);
		}
		cloned._port = _port;
		cloned._query = _query;
		cloned._scheme = _scheme;
		cloned._schemeSpecificPart = _schemeSpecificPart;
		cloned._userInfo = _userInfo;

		return cloned;
	}

	
	@Override
	public UriBuilder fragment(String fragment) {

		// Unlike host and path, the fragment setter does not check for a scheme-specific part.
		_fragment = RESTUtils.encode(fragment, RESTUtils.ALLOWED_FRAGMENT, false, true, true);

		return this;
	}

	
	@Override
	public UriBuilder host(String host) throws IllegalArgumentException {

		checkIfSchemeSpecificPartPresent();
		
		_host = RESTUtils.encode(host, RESTUtils.ALLOWED_HOST, false, true, true);

		return this;
	}

	
	@Override
	public UriBuilder matrixParam(String name, Object ... values) throws IllegalArgumentException {

		checkIfSchemeSpecificPartPresent();
		
		// With no values nothing is added and any matrix text on _path stays unparsed.
		if (values.length > 0) {

			if (_matrixParams == null) {
				// Parses the matrix text already on the last segment into the map first, so new
				// values join the existing ones.
				constructMatrixParams();
			}
			
			String encodedName = RESTUtils.encode(name, RESTUtils.ALLOWED_MATRIX_KEY, false, true, true);
			
			for (Object value: values) {
				// Null values are skipped.
				if (value != null) {
					_matrixParams.put(encodedName, RESTUtils.encode(value.toString(), RESTUtils.ALLOWED_MATRIX_VALUE, false, true, true));
				}
			}
		}

		return this;
	}

	
	/**
	 * Cuts the ";..." tail of the last path segment off _path and parses it into _matrixParams,
	 * splitting on ';' and then on the first '='. For example, "/a/b;x=1;y" leaves "/a/b" with
	 * x→"1" and y→"", and y is later written back as "y=". Semicolons before the last '/' are
	 * untouched.
	 */
	@SuppressWarnings("unchecked")
	private void constructMatrixParams() {
		_matrixParams = new MultiValueMap();
		
		if (_path != null) {
			// Search after the last path separator.
			int lastSlashOffset = _path.lastIndexOf("/");
			if (lastSlashOffset == -1) {
				lastSlashOffset = 0;
			}
			
			int firstSemiColonOffset = _path.indexOf(";", lastSlashOffset);
			if (firstSemiColonOffset != -1) {
				String params = _path.substring(firstSemiColonOffset + 1);
				_path.setLength(firstSemiColonOffset);
				
				for (Enumeration e = new StringTokenizer(params, ";"); e.hasMoreElements();) {
					String matrixElement = (String) e.nextElement();
					int equalsOffset = matrixElement.indexOf('=');
					if (equalsOffset == -1) {
						// It is valid to have matrix element without an '=' and value.
						_matrixParams.put(matrixElement, "");
					} else {
						_matrixParams.put(matrixElement.substring(0, equalsOffset), matrixElement.substring(equalsOffset + 1));
					}
				}
			}
		}
	}

	
	/**
	 * A '/' is inserted only when the new part is non-empty, doesn't start with '/', and the
	 * current path is empty or doesn't end with '/'. Slashes are not collapsed, so "/a" plus "b"
	 * gives "/a/b" but "/a/" plus "/b" gives "/a//b".
	 */
	@Override
	public UriBuilder path(String path) throws IllegalArgumentException {

		checkIfSchemeSpecificPartPresent();
		
		// Need to handle matrix parameters
		appendMatrixParams();

		String encodedPath = RESTUtils.encode(path, RESTUtils.ALLOWED_PATH, false, true, true);

		if (_path == null) {
			_path = new StringBuilder();
		}

		if (encodedPath.length() > 0 && (_path.length() == 0 || _path.charAt(_path.length()-1) != '/') && encodedPath.charAt(0) != '/') {
			_path.append('/');
		}

		_path.append(encodedPath);

		return this;
	}

	
	@Override
	public UriBuilder path(Class resource) throws IllegalArgumentException {

		checkIfSchemeSpecificPartPresent();
		
		// Need to handle matrix parameters
		appendMatrixParams();

		// Takes the class's @Path value; a class without one is rejected with
		// IllegalArgumentException.
		Path pathAnno = (Path) resource.getAnnotation(Path.class);
		if (pathAnno == null) {
			throw new IllegalArgumentException(LocalizedStringFormat.bind(Messages.RESTUriBuilder_CLFNI1442E_ClassHasNoPathAnnotation,resource.getName()));
		}

		String encodedPath = RESTUtils.encode(pathAnno.value(), RESTUtils.ALLOWED_PATH, false, true, true);

		if (_path == null) {
			_path = new StringBuilder();
		}

		if (encodedPath.length() > 0 && (_path.length() == 0 || _path.charAt(_path.length()-1) != '/') && encodedPath.charAt(0) != '/') {
			_path.append('/');
		}
		_path.append(encodedPath);

		return this;
	}

	
	@Override
	public UriBuilder path(Method method) throws IllegalArgumentException {

		checkIfSchemeSpecificPartPresent();
		
		// Need to handle matrix parameters
		appendMatrixParams();

		Path pathAnno = method.getAnnotation(Path.class);
		if (pathAnno == null) {
			throw new IllegalArgumentException(LocalizedStringFormat.bind(Messages.RESTUriBuilder_CLFNI1444E_MethodHasNoPathAnnotation,new Object[] { method.getName(), method.getDeclaringClass().getName() }));
		}

		String encodedPath = RESTUtils.encode(pathAnno.value(), RESTUtils.ALLOWED_PATH, false, true, true);

		if (_path == null) {
			_path = new StringBuilder();
		}

		if (encodedPath.length() > 0 && (_path.length() == 0 || _path.charAt(_path.length()-1) != '/') && encodedPath.charAt(0) != '/') {
			_path.append('/');
		}
		_path.append(encodedPath);

		return this;
	}

	
	@Override
	public UriBuilder path(Class resource, String methodName) throws IllegalArgumentException {

		Method[] methods = resource.getMethods();
		for (Method method : methods) {
			if (method.getName().equals(methodName)) {

				// These checks run only after a match, so an unknown name is reported as such even
				// while a scheme-specific part is set.
				checkIfSchemeSpecificPartPresent();
				
				// Need to handle matrix parameters
				appendMatrixParams();

				Path pathAnno = method.getAnnotation(Path.class);
				if (pathAnno == null) {
					throw new IllegalArgumentException(LocalizedStringFormat.bind(Messages.RESTUriBuilder_CLFNI1444E_MethodHasNoPathAnnotation,new Object[] { method.getName(), method.getDeclaringClass().getName() }));
				}

				String encodedPath = RESTUtils.encode(pathAnno.value(), RESTUtils.ALLOWED_PATH, false, true, true);

				if (_path == null) {
					_path = new StringBuilder();
				}

				if (encodedPath.length() > 0 && (_path.length() == 0 || _path.charAt(_path.length()-1) != '/') && encodedPath.charAt(0) != '/') {
					_path.append('/');
				}
				_path.append(encodedPath);

				return this;
			}
		}

		throw new IllegalArgumentException(LocalizedStringFormat.bind(Messages.RESTUriBuilder_CLFNI1441E_ClassHasNoNamedMethod,new Object[] { resource.getName(), methodName }));
	}

	
	/**
	 * There is no range check; any value other than -1 marks the authority as present at build
	 * time.
	 */
	@Override
	public UriBuilder port(int port) throws IllegalArgumentException {
		
		checkIfSchemeSpecificPartPresent();

		_port = port;

		return this;
	}

	
	@Override
	public UriBuilder queryParam(String name, Object ... values) throws IllegalArgumentException {

		// With values, _query is first parsed into the map so existing params are kept; each value
		// adds its own name=value pair, so a name may repeat.
		if (values.length > 0) {

			if (_queryParams == null) {
				constructQueryParams();
			}

			for (Object value: values) {
				// Query names and values pass true as the third encode argument, the flag
				// checkIfValid calls plusEncodeSpace, while path, host and matrix parts pass
				// false.
				_queryParams.put(RESTUtils.encode(name.toString(), RESTUtils.ALLOWED_QUERY_KEY, true, true, true),RESTUtils.encode(value.toString(), RESTUtils.ALLOWED_QUERY_VALUE, true, true, true));
			}
		}

		return this;
	}

	
	/**
	 * Splits _query on '&' and each element on its first '=', so "a=1&b" gives a→"1" and b→"",
	 * then nulls _query so the map is the only form. Empty elements such as those in "&&" are
	 * dropped by StringTokenizer.
	 */
	@SuppressWarnings("unchecked")
	private void constructQueryParams() {
		_queryParams = new MultiValueMap();

		// Construct the query params from the current query string.
		if (_query != null && _query.length() > 0) {
			for (Enumeration e = new StringTokenizer(_query, "&"); e.hasMoreElements();) {
				String queryElement = (String) e.nextElement();
				int equalsOffset = queryElement.indexOf('=');
				if (equalsOffset == -1) {
					// It is valid to have query element without an '=' and value.
					_queryParams.put(queryElement, "");
				} else {
					_queryParams.put(queryElement.substring(0, equalsOffset), queryElement.substring(equalsOffset + 1));
				}
			}
		}
		
		// Remove as no longer needed.
		_query = null;
	}

	
	/**
	 * Drops every existing matrix param, both the text on the last segment and the pending map,
	 * then appends the given string, prefixed with ';' unless it already starts with one.
	 */
	@Override
	public UriBuilder replaceMatrix(String matrix) throws IllegalArgumentException {

		checkIfSchemeSpecificPartPresent();
		
		// Strip any existing matrix params from the path.
		if (_matrixParams == null) {
			// Called for its effect of stripping the matrix tail off _path; the parsed map is
			// discarded on the next line.
			constructMatrixParams();
		}
		_matrixParams = null;

		if (_path == null) {
			_path = new StringBuilder();
		}

		String encodedMatrix = RESTUtils.encode(matrix, RESTUtils.ALLOWED_PATH, false, true, true);
		if (encodedMatrix.charAt(0) != ';') {
			_path.append(';');
		}
		_path.append(encodedMatrix);

		return this;
	}

	
	/**
	 * Replaces all values of one matrix param, and passing no non-null values removes it; other
	 * params on the segment survive because the text is parsed into the map first.
	 */
	@Override
	public UriBuilder replaceMatrixParam(String name, Object... values) throws IllegalArgumentException {

		checkIfSchemeSpecificPartPresent();
		
		// Extract any existing matrix params from the path.
		if (_matrixParams == null) {
			constructMatrixParams();
		}

		String encodedName = RESTUtils.encode(name, RESTUtils.ALLOWED_MATRIX_KEY, false, true, true);
		// Only entries whose stored key equals this encoded form are removed.
		_matrixParams.remove(encodedName);
		
		for (Object value: values) {
			if (value != null) {
				String encodedValue = RESTUtils.encode(value.toString(), RESTUtils.ALLOWED_MATRIX_VALUE, false, true, true);
				_matrixParams.put(encodedName, encodedValue);
			}
		}

		return this;
	}

	
	/**
	 * Overwrites the whole path, matrix text included; entries still pending in _matrixParams are
	 * not cleared and attach to the new path later.
	 */
	@Override
	public UriBuilder replacePath(String path) {

		checkIfSchemeSpecificPartPresent();
		
		String encodedPath = RESTUtils.encode(path, RESTUtils.ALLOWED_PATH, false, true, true);
		
		if (_path == null) {
			_path = new StringBuilder();
		} else {
			_path.setLength(0);
		}

		_path.append(encodedPath);

		return this;
	}

	
	/**
	 * Discards both forms of the existing query and stores the new one as text.
	 */
	@Override
	public UriBuilder replaceQuery(String query) throws IllegalArgumentException {

		if (_queryParams == null) {
			// Called for its effect of nulling _query; the map is dropped next.
			constructQueryParams();
		}
		_queryParams = null;

		_query = RESTUtils.encode(query, RESTUtils.ALLOWED_QUERY, true, true, true);

		return this;
	}

	
	/**
	 * Parses the query into the map, removes every value of the encoded name and adds the non-null
	 * new values; with none, the param disappears.
	 */
	@Override
	public UriBuilder replaceQueryParam(String name, Object ... values) throws IllegalArgumentException {

		if (_queryParams == null) {
			constructQueryParams();
		}

		String encodedName = RESTUtils.encode(name, RESTUtils.ALLOWED_QUERY_KEY, true, true, true);
		_queryParams.remove(encodedName);
		
		for (Object value: values) {
			if (value != null) {
				String encodedValue = RESTUtils.encode(value.toString(), RESTUtils.ALLOWED_QUERY_VALUE, true, true, true);
				_queryParams.put(encodedName, encodedValue);
			}
		}

		return this;
	}

	
	/**
	 * The scheme is stored as given, and any character the encoder would change raises
	 * IllegalArgumentException; null passes and clears the scheme.
	 */
	@Override
	public UriBuilder scheme(String scheme) throws IllegalArgumentException {

		// Check if any invalid chars - using encoding to produce invalid value.
		checkIfValid(scheme, RESTUtils.ALLOWED_SCHEME, false);

		_scheme = scheme;

		return this;
	}

	
	/**
	 * The part is stored unencoded; scheme, query and fragment are kept and build still writes
	 * them around it.
	 */
	@Override
	public UriBuilder schemeSpecificPart(String ssp) throws IllegalArgumentException {

		// Setting the scheme specific part clears the user info, host, port and path.
		_schemeSpecificPart = ssp;
		_userInfo = null;
		_host = null;
		_port = -1;
		_path = null;

		return this;
	}

	
	/**
	 * Each segment is encoded with the segment character set and always gets a leading '/' unless
	 * the path already ends with one, so segment("a","b") on an empty path gives "/a/b".
	 */
	@Override
	public UriBuilder segment(String ... segments) throws IllegalArgumentException {

		checkIfSchemeSpecificPartPresent();
		
		if (segments.length > 0) {
			// Need to handle matrix parameters
			appendMatrixParams();
		}

		for (String segment : segments) {
			String encodedSegment = RESTUtils.encode(segment, RESTUtils.ALLOWED_SEGMENT, false, true, true);

			if (_path == null) {
				_path = new StringBuilder();
			}

			if ((_path.length() == 0 || _path.charAt(_path.length()-1) != '/')) {
				_path.append('/');
			}
			_path.append(encodedSegment);
		}

		return this;
	}

	
	/**
	 * Writes every pending value onto _path as ";key=value" in map iteration order and clears the
	 * map, creating an empty path if none exists.
	 */
	private void appendMatrixParams() {
		
		if (_matrixParams == null) {
			return;
		}

		if (_path == null) {
			_path = new StringBuilder();
		}

		// for each key value pair, generate tag.
		Iterator i = _matrixParams.keySet().iterator();
		while (i.hasNext()) {
			String key = (String) i.next();
			Collection valueList = _matrixParams.getCollection(key);
			Iterator i2 = valueList.iterator();
			while (i2.hasNext()) {
				String value = (String) i2.next();
				_path.append(';');
				_path.append(key);
				_path.append('=');
				_path.append(value);
			}
		}

		_matrixParams = null;
	}

	
	/**
	 * Guard used by the authority, path and matrix setters; the exception carries no message.
	 */
	private void checkIfSchemeSpecificPartPresent() {
		if (_schemeSpecificPart != null) {
			throw new IllegalArgumentException();
		}
	}

	
	/**
	 * Copies the components of uri over this builder's. For a hierarchical URI a component that is
	 * absent in uri, or an empty path or query, leaves the current value in place, so only present
	 * parts override. Raw accessors keep the URI's own encoding and nothing is re-encoded here.
	 */
	@Override
	public UriBuilder uri(URI uri) throws IllegalArgumentException {

		if (uri == null) {
			throw new IllegalArgumentException();
		}

		// If the URI contains a scheme then the _scheme is configured with the scheme.
		String value = uri.getScheme();
		if (value != null) {
			_scheme = value;
		}

		// If the URI contains a scheme specific part (and no path) then retrieve the
		// raw scheme specific part and clear the current _userInfo, _host, _port and _path.
		// If not, then retrieve the raw userinfo (if present) configuring the _userInfo, derive
		// the host and port (if present) configuring the _host and _port, retrieve the raw path
		// (if present) configuring the _path.
		
		if (uri.getRawSchemeSpecificPart() != null && uri.getRawPath() == null) {
			// Reached for opaque URIs such as "mailto:x@y", for which java.net.URI reports no
			// path; the query is not read separately here.
			_schemeSpecificPart = uri.getRawSchemeSpecificPart();
			_userInfo = null;
			_host = null;
			_port = -1;
			_path = null;
		} else {
			// Clearing the opaque part re-enables the authority and path setters.
			_schemeSpecificPart = null;

			value = uri.getRawUserInfo();
			if (value != null) {
				_userInfo = value;
			}

			value = uri.getHost();
			if (value != null) {
				_host = value;
			}

			int port = uri.getPort();
			if (port != -1) {
				_port = port;
			}

			value = uri.getRawPath();
			if (value != null && value.length() > 0) {
				// A new StringBuilder replaces _path, discarding any earlier path and its matrix
				// text.
				_path = new StringBuilder(value);
			}

			// Retrieve the raw query (if present) configuring the _query.
			value = uri.getRawQuery();
			if (value != null && value.length() > 0) {
				_query = value;
				// Dropping the map makes the new text the only query form.
				_queryParams = null;
			}
		}

		// Retrieve the raw fragment (if present) configuring the _fragment.
		value = uri.getRawFragment();
		if (value != null) {
			_fragment = value;
		}

		return this;
	}

	
	@Override
	public UriBuilder userInfo(String ui) {

		checkIfSchemeSpecificPartPresent();
		
		// An empty string is stored, but build writes no "@" for it.
		_userInfo = RESTUtils.encode(ui, RESTUtils.ALLOWED_USER_INFO, false, true, true);

		return this;
	}

	
	/**
	 * Finds invalid characters by encoding s and comparing the result with s, so s must already
	 * contain only allowed characters.
	 */
	private void checkIfValid(String s, BitSet allowed, boolean plusEncodeSpace) 
		throws IllegalArgumentException {

		// Check if any invalid chars - using encoding to produce invalid value.
		if (s == null) {
			return;
		}

		String encode = RESTUtils.encode(s, allowed, plusEncodeSpace, true, true);

		if (!encode.equals(s)) {
			throw new IllegalArgumentException();
		}
	}
	
	
}
